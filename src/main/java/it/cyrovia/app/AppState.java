package it.cyrovia.app;

/**
 * Static state of the logged-in session, filled by the login and cleared by logout.
 */
public class AppState {

    /** The client security code from the login; null when logged out. */
    public static String accessKey;
    /** The id of this device on the server; never null. */
    public static String deviceId = "";
    /** The URL of the user's profile picture. */
    public static String profilePicture;
    /** The user's name; never null. */
    public static String userName = "";

    public static boolean isLoggedIn() {
        return accessKey != null;
    }

    public static void reset() {
        accessKey = null;
        deviceId = "";
        profilePicture = null;
        userName = "";
    }
}
