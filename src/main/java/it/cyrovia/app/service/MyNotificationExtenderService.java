/*
 * Returning true tells OneSignal that the notification was handled, so the library does not
 * display it.
 */
package it.cyrovia.app.service;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

public class MyNotificationExtenderService extends NotificationExtenderService {

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        return true;
    }
}
