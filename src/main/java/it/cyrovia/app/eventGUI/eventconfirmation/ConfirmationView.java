/*
 * Screen side of the join confirmation, driven by ConfirmationPresenter callbacks.
 */
package it.cyrovia.app.eventGUI.eventconfirmation;

public interface ConfirmationView {
    void showStatus(int drawableId, int stringId);

    void hideProgress();
}
