/*
 * Ends the user's session. It sends a logout request without waiting for its answer and at once
 * clears the local stores, preferences, AppState and the Facebook session. It then stops beacon
 * scanning and reopens the new-user splash as the only activity in a new task.
 */
package it.cyrovia.app.splash;

import android.content.Context;
import android.content.Intent;

import com.facebook.login.LoginManager;

import it.cyrovia.app.AppState;
import it.cyrovia.app.mainGUI.MainActivity2;
import it.cyrovia.app.nogui.API.AuthenticationRequest;
import it.cyrovia.app.nogui.API.AuthenticationResponse;
import it.cyrovia.app.nogui.session.AuthenticationStore;
import it.cyrovia.app.nogui.session.BeaconFoundStore;
import it.cyrovia.app.nogui.session.EventsStore;
import it.cyrovia.app.nogui.session.PurchasesStore;
import it.cyrovia.app.service.BeaconService;
import it.cyrovia.app.utility.Logger;
import it.cyrovia.app.utility.RetrofitFactory;
import it.cyrovia.app.utility.SharedPrefs;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LogoutHelper {

    private static final String TAG = LogoutHelper.class.getSimpleName();

    public static void logout(final Context context){
        final AuthenticationRequest authenticationRequest = RetrofitFactory.createService(
                AuthenticationRequest.class, "https://api.events.example/");
        // AppState.accessKey is read here, before AppState.reset below, so the request still
        // carries the old key.
        authenticationRequest.logOut(AppState.accessKey, new Callback<AuthenticationResponse>() {

            @Override
            public void success(AuthenticationResponse authenticationResponse, Response response) {
            }
            @Override
            public void failure(RetrofitError error) {
            }
        });

        AuthenticationStore.clear();
        Logger.log(TAG, "" + AuthenticationStore.authentication);
        BeaconFoundStore.clear();
        EventsStore.clear();
        PurchasesStore.clear();
        // Resets the stored registration method to 0.
        SharedPrefs.setRegisteredWith(context, 0);
        AppState.reset();
        MainActivity2.usernameShown = true;

        LoginManager.getInstance().logOut();

        // Stops beacon check-ins, which need a logged-in user anyway.
        BeaconService.stop(context);
        Intent returnToSplash = new Intent(context, SplashNewUserActivity.class);
        // NEW_TASK lets a non-Activity context launch the splash screen, and CLEAR_TASK removes
        // the logged-in screens so Back cannot return to them.
        returnToSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(returnToSplash);

    }
}
