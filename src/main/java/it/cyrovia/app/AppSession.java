package it.cyrovia.app;

/**
 * The session of a host that embeds these screens; nothing in this app sets it.
 */
public class AppSession {

    public static Object current;
}
