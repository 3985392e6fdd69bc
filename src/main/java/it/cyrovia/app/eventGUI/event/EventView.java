package it.cyrovia.app.eventGUI.event;

/**
 * View: descrive i metodi della schermata evento
 */
interface EventView {
  
  void showMessage(int messageId);
  /**
   * The privacy arguments are either all present or all null. The two arrays have the same length.
   */
  void showDetails(String date, String privacyPolicyUrl, Integer[] privacyPolicyCheckboxId, Boolean[] privacyPolicyCheckboxMandatory);

}
