package it.cyrovia.app.splash.login;

import android.content.Context;

public interface LogInStarter {

    /** Logs in with the password, or with the Facebook id when the password is null. */
    void startLogin(Context context, String email, String password, String fbId);
}
