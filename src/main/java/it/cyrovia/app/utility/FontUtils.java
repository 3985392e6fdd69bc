/*
 * Loads the Roboto typeface from assets on first use and keeps it in a static field, so later
 * calls share one instance.
 */
package it.cyrovia.app.utility;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtils {

    private static Typeface typeface;

    /** The app's typeface from assets, loaded once. */
    public static Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        }
        return typeface;
    }
}
