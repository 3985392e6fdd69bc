package it.cyrovia.app;

/**
 * Build constants. CUSTOMER names a customer's build; it is null in this app's build, so the
 * standard menu is shown.
 */
public class AppConstants {

    public static final String CUSTOMER = null;
}
