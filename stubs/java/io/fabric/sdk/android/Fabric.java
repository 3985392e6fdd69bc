// Stand-in for the crash-reporting SDK's entry point (an outside service that no registry here
// serves): with(context, kits) starts reporting. Nothing is sent from here, so it does nothing.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    public static void with(Context context, Crashlytics... kits) {
    }
}
