/*
 * Reads and writes each value straight through one private SharedPreferences file, with no caching
 * in this class. Every setter uses apply, so later reads see the value at once while the disk
 * write happens in the background.
 */
package it.cyrovia.app.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved preferences: version, how the user registered (0 none, 1 e-mail, 2 Facebook),
 * the saved credentials and Facebook id, and the saved category filters (on by default).
 */
public class SharedPrefs {

    private static final String FILE = "cyrovia_prefs";
    private static final String APP_VERSION = "app_version";
    private static final String REGISTERED_WITH = "registered_with";
    private static final String EMAIL = "email";
    private static final String PASSWORD = "password";
    private static final String FACEBOOK_ID = "facebook_id";
    private static final String FILTER_CULTURE = "filter_culture";
    private static final String FILTER_DISCO = "filter_disco";
    private static final String FILTER_SPORT = "filter_sport";
    private static final String FILTER_CONCERT = "filter_concert";
    private static final String FILTER_ON_INVITATION = "filter_oninvitation";

    /**
     * Looked up by file name on every call, so any Context of the app reaches the same file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void setAppVersion(Context context, int version) {
        prefs(context).edit().putInt(APP_VERSION, version).apply();
    }

    public static int getAppVersion(Context context) {
        // An install that never saved a version reads as 1.
        return prefs(context).getInt(APP_VERSION, 1);
    }

    public static int getRegisteredWith(Context context) {
        // Reads 0 until setRegisteredWith is called.
        return prefs(context).getInt(REGISTERED_WITH, 0);
    }

    public static void setRegisteredWith(Context context, int registeredWith) {
        prefs(context).edit().putInt(REGISTERED_WITH, registeredWith).apply();
    }

    /** The saved e-mail and password, or null when none is saved. */
    public static String[] getSavedCredentials(Context context) {
        String email = prefs(context).getString(EMAIL, null);
        // No e-mail means no credentials, even if a password alone was stored.
        if (email == null) return null;
        // The password slot can still be null when only an e-mail was saved; callers get a
        // two-element array with the e-mail first.
        return new String[]{email, prefs(context).getString(PASSWORD, null)};
    }

    public static void setSavedCredentials(Context context, String email, String password) {
        // Both keys go in one edit, so they are written together; a null value removes its key,
        // and a removed e-mail makes getSavedCredentials return null.
        prefs(context).edit().putString(EMAIL, email).putString(PASSWORD, password).apply();
    }

    public static String getFacebookId(Context context) {
        // Null until a Facebook id is saved.
        return prefs(context).getString(FACEBOOK_ID, null);
    }

    public static void setFacebookId(Context context, String facebookId) {
        prefs(context).edit().putString(FACEBOOK_ID, facebookId).apply();
    }

    public static boolean isFilterCulture(Context context) {
        // The five filters share one pattern: one key per category, read with true as the fallback
        // and written with apply.
        return prefs(context).getBoolean(FILTER_CULTURE, true);
    }

    public static void setFilterCulture(Context context, boolean on) {
        prefs(context).edit().putBoolean(FILTER_CULTURE, on).apply();
    }

    public static boolean isFilterDisco(Context context) {
        return prefs(context).getBoolean(FILTER_DISCO, true);
    }

    public static void setFilterDisco(Context context, boolean on) {
        prefs(context).edit().putBoolean(FILTER_DISCO, on).apply();
    }

    public static boolean isFilterSport(Context context) {
        return prefs(context).getBoolean(FILTER_SPORT, true);
    }

    public static void setFilterSport(Context context, boolean on) {
        prefs(context).edit().putBoolean(FILTER_SPORT, on).apply();
    }

    public static boolean isFilterConcert(Context context) {
        return prefs(context).getBoolean(FILTER_CONCERT, true);
    }

    public static void setFilterConcert(Context context, boolean on) {
        prefs(context).edit().putBoolean(FILTER_CONCERT, on).apply();
    }

    public static boolean isFilterOnInvitation(Context context) {
        return prefs(context).getBoolean(FILTER_ON_INVITATION, true);
    }

    public static void setFilterOnInvitation(Context context, boolean on) {
        prefs(context).edit().putBoolean(FILTER_ON_INVITATION, on).apply();
    }
}
