/*
 * Contract for joining an event by ticket id, with results delivered to a listener.
 */
package it.cyrovia.app.eventGUI.eventconfirmation;

public interface EventJoinService {
    void join(String ticketId, JoinResultListener listener);

    interface JoinResultListener {
        void onResult(boolean joined, String key);

        void onFailure();
    }
}
