/*
 * Broadcast receiver whose onReceive does nothing, so any intent delivered to it is ignored.
 */
package it.cyrovia.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompletedBroadcastReceiver extends BroadcastReceiver {
    public BootCompletedBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
