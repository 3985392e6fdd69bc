package it.cyrovia.app.eventGUI.event;

/**
 * Descrive i metodi del layer di dati della schermata evento
 */
public interface EventDataSource {
	
  /**
   * Results of fetchDetails. onDetailsLoaded gets either a URL with both arrays or null for all
   * three.
   */
  public interface DetailsCallback {
    void onNoInternet();
    void onDetailsLoaded(String date, String privacyPolicyUrl, Integer[] privacyPolicyCheckboxId, Boolean[] privacyPolicyCheckboxMandatory);
  }

  public void fetchDetails(String eventId, DetailsCallback callback);

  public void savePrivacyPolicy(String eventId, String values);

}
