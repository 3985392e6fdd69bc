/*
 * Turns the outcome of an event join into a status icon and message for a ConfirmationView. join
 * hands the ticket id to the JoinEventRequester created in the constructor and registers the
 * presenter itself as listener, so the answer comes back through onResult or onFailure. Both
 * callbacks hide the progress indicator; only onResult also picks and shows a status.
 */
package it.cyrovia.app.eventGUI.eventconfirmation;

import it.cyrovia.app.R;

public class ConfirmationPresenter implements EventJoinService.JoinResultListener {

    private ConfirmationView view;
    private EventJoinService joinService;

    public ConfirmationPresenter(ConfirmationView view) {
        this.view = view;
        this.joinService = new JoinEventRequester();
    }

    @Override
    public void onFailure() {
        view.hideProgress();
    }

    public void join(String ticketId) {
        joinService.join(ticketId, this);
    }

    @Override
    public void onResult(boolean isOK, String key) {
        // These defaults cover a failure with an unrecognised key, e.g. isOK false with key "X"
        // gives the incomplete icon and the generic error.
        int statusIconId = R.drawable.transaction_incomplete;
        // Keys not handled below keep the generic error message
        int messageId = R.string.error;
        if (isOK) {
            statusIconId = R.drawable.transaction_complete;
            switch(key) {
                case "_THANK_YOU_SIMPLE_":
                    messageId = R.string.join_valid_simple;
                    break;
                case "_THANK_YOU_000001_":
                    messageId = R.string.join_valid_one;
                    break;
                default:
                    messageId = R.string.join_valid_simple;
            }
        } else {
            switch(key) {
                case "DATA_INVALID":
                    messageId = R.string.join_invalid_data;
                    break;
                case "ALREADY_JOINED":
                    messageId = R.string.join_already_joined;
                    // This is the only case that swaps the icon: isOK false with "ALREADY_JOINED"
                    // gives the warning icon instead of the incomplete one.
                    statusIconId = R.drawable.transaction_warning;
                    break;
                case "TICKETS_AVALABILITY_ENDED":
                    messageId = R.string.join_tickets_availability_ended;
                    break;
            }
        }
        view.hideProgress();
        view.showStatus(statusIconId, messageId);
    }
}
