/*
 * Thin static wrappers over android.util.Log at debug, error and warning levels; the warning one
 * prefixes the message with the context's simple class name.
 */
package it.cyrovia.app.utility;

import android.content.Context;
import android.util.Log;

public class Logger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logWithContext(Context context, String tag, String message) {
        Log.w(tag, context.getClass().getSimpleName() + ": " + message);
    }
}
