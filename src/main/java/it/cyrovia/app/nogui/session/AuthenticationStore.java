/*
 * Keeps the signed-in user's authentication response in one static field shared app-wide, which
 * clear() empties again.
 */
package it.cyrovia.app.nogui.session;

import it.cyrovia.app.nogui.API.AuthenticationResponse;

public class AuthenticationStore {
    public static AuthenticationResponse authentication;

    public static void setAuthentication(AuthenticationResponse authentication) {
        AuthenticationStore.authentication = authentication;
    }

    public static void clear() {
        authentication = null;
    }

}
