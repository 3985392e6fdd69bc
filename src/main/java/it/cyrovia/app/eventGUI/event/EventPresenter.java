package it.cyrovia.app.eventGUI.event;

/**
 * Presenter: metodi richiesti dalla schermata evento
 */
interface EventPresenter {

  /**
   * Both calls start asynchronous requests and return at once.
   */
  public void loadDetails(String eventId);
  public void savePrivacyPolicy(String eventId, String values);

}
