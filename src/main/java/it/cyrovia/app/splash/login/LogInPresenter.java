/*
 * Sends login and sign-up requests with the device's details, language and app version, and
 * handles both through one session callback. A valid answer fills AuthenticationStore and
 * AppState, saves the credentials and the login kind in SharedPrefs, and calls onLoginSuccess. A
 * refused answer re-enables the inputs and reports an error. A network failure re-enables them and
 * shows the no-internet dialog. The buttons are disabled from the moment a request is sent.
 */
package it.cyrovia.app.splash.login;

import android.content.Context;

import java.util.List;
import java.util.Locale;

import it.cyrovia.app.AppState;
import it.cyrovia.app.R;
import it.cyrovia.app.nogui.API.AuthenticationRequest;
import it.cyrovia.app.nogui.API.AuthenticationResponse;
import it.cyrovia.app.nogui.session.AuthenticationStore;
import it.cyrovia.app.utility.AppUtils;
import it.cyrovia.app.utility.RetrofitFactory;
import it.cyrovia.app.utility.SharedPrefs;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Logs in or signs up on the server and keeps the session that the answer gives.
 */
public class LogInPresenter implements LogInStarter {

    private static final String APP_OWNER = "cyrovia";

    private final LogInView view;
    private final AuthenticationRequest request =
            RetrofitFactory.createService(AuthenticationRequest.class, "https://api.events.example/");

    public LogInPresenter(LogInView view) {
        this.view = view;
    }

    @Override
    public void startLogin(Context context, String email, String password, String fbId) {
        // Indexes 0 to 5 are read below, so getDeviceInfo must return at least six values.
        String[] device = AppUtils.getDeviceInfo(context);
        view.setInputsEnabled(false);
        // Sends the language code alone, for example "it" for an Italian locale.
        request.logIn(null, Locale.getDefault().getLanguage(), String.valueOf(SharedPrefs.getAppVersion(context)),
                device[0], device[1], device[2], device[3], device[4], device[5],
                email, password, fbId, APP_OWNER, null, sessionCallback(context, email, password, fbId));
    }

    /** Gender and the three privacy consents go as ints, as AuthenticationRequest.signUp takes them. */
    public void startSignUp(Context context, String name, String surname, String birthdate, int gender,
                            String email, String password, String fbId,
                            int privacy1, int privacy2, int privacy3) {
        String[] device = AppUtils.getDeviceInfo(context);
        view.setInputsEnabled(false);
        request.signUp(null, Locale.getDefault().getLanguage(), String.valueOf(SharedPrefs.getAppVersion(context)),
                device[0], device[1], device[2], device[3], device[4], device[5],
                name, surname, birthdate, gender, email, password, fbId, APP_OWNER,
                privacy1, privacy2, privacy3, null, sessionCallback(context, email, password, fbId));
    }

    private Callback<AuthenticationResponse> sessionCallback(final Context context, final String email,
                                                             final String password, final String fbId) {
        return new Callback<AuthenticationResponse>() {
            @Override
            public void success(AuthenticationResponse response, Response raw) {
                // A missing isValid is treated like false.
                if (!Boolean.TRUE.equals(response.getIsValid())) {
                    view.setInputsEnabled(true);
                    view.showError(R.string.login_refused);
                    view.onLoginRefused();
                    return;
                }
                AuthenticationResponse.User user = response.getLogin().getUser();
                List<AuthenticationResponse.Device> devices = user.getDevice();
                // Takes the first device registered for the user, or an empty string when the list
                // is empty, which keeps AppState.deviceId non-null.
                String deviceId = devices.isEmpty() ? "" : devices.get(0).getId();

                AuthenticationStore.setAuthentication(response);
                AppState.accessKey = response.getLogin().getToken();
                AppState.deviceId = deviceId;
                // A null name becomes an empty string, so AppState.userName is never null.
                AppState.userName = user.getName() == null ? "" : user.getName();
                AppState.profilePicture = user.getProfilePicture();

                SharedPrefs.setSavedCredentials(context, email, password);
                // 1 records an e-mail login or sign-up and 2 a Facebook one. A Facebook login
                // passes a null password, so the saved password is null in that case.
                SharedPrefs.setRegisteredWith(context, fbId == null ? 1 : 2);
                SharedPrefs.setFacebookId(context, fbId);

                // The third argument is the device id picked above, and it fills the view's
                // penguinId parameter.
                view.onLoginSuccess(AppState.accessKey, user.getId(), deviceId);
            }

            @Override
            public void failure(RetrofitError error) {
                view.setInputsEnabled(true);
                view.showNoInternetDialog();
            }
        };
    }
}
