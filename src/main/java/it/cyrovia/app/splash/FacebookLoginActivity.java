/*
 * Base activity for the login and sign-up screens. login() creates a CallbackManager, registers
 * loginCallback and asks Facebook for read permissions. onActivityResult forwards the result to
 * that manager, which dispatches it to loginCallback. Success goes to the overridable
 * onLoginResult, while both cancel and error log out of Facebook. The LogInPresenter answers end
 * in onLoginSuccess, which starts beacon scanning, opens the main screen and closes the splash
 * screens.
 */
package it.cyrovia.app.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import it.cyrovia.app.R;
import it.cyrovia.app.mainGUI.MainActivity;
import it.cyrovia.app.service.BeaconService;
import it.cyrovia.app.utility.BaseToolbarActivity;
import it.cyrovia.app.utility.Logger;

import java.util.Arrays;

public class FacebookLoginActivity extends BaseToolbarActivity {

    private static final String TAG = FacebookLoginActivity.class.getSimpleName();

    /**
     * Used for toasts and cast to Activity when logging in, so it must hold an Activity before
     * login() runs.
     */
    public Context context;

    /**
     * Assigned only in login(); onActivityResult uses it, so login() must run before any activity
     * result arrives.
     */
    CallbackManager callbackManager;

    FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>() {

        @Override
        public void onSuccess(LoginResult loginResult) {
            Logger.log(TAG, "onSuccess");
            onLoginResult(loginResult);
        }

        @Override
        public void onCancel() {
            Logger.log(TAG, "onCancel");
            cancelLogin();
        }

        @Override
        public void onError(FacebookException exception) {

            Logger.log(TAG, "onError");
            // With a null message no toast is shown, but the Facebook session is still logged out.
            if (exception.getMessage() != null) {
                Logger.log(TAG, exception.getMessage());
                // Only this exact connection-failure text is mapped to the no-internet string; any
                // other message is shown to the user as is.
                if (exception.getMessage().equals("CONNECTION_FAILURE: CONNECTION_FAILURE"))
                    Toast.makeText(context, R.string.nointernet, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(context, exception.getMessage(), Toast.LENGTH_LONG).show();
            }
            // Clears any partial Facebook session so that the next attempt starts fresh.
            LoginManager.getInstance().logOut();
        }
    };

    // Called after a successful login; subclasses handle the result
    public void onLoginResult(LoginResult loginResult) {
    }

    public void login() {

        // Each call creates a new manager and registers the callback on it again.
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, loginCallback);
        LoginManager.getInstance()
                .logInWithReadPermissions(
                        (Activity) context,
                        Arrays.asList(
                                "public_profile", "email", "user_friends", "user_birthday"));
    }

    /** Sends the form only with a valid e-mail and a password of at least 8 characters. */
    public abstract class CredentialsClickListener extends FormValidatingClickListener {

        /**
         * Fields checked by validate.
         */
        private final EditText emailField;
        private final EditText passwordField;

        public CredentialsClickListener(EditText emailField, EditText passwordField) {
            this.emailField = emailField;
            this.passwordField = passwordField;
        }

        @Override
        protected boolean validate() {
            // The email is trimmed before it is checked, but the password is not, so spaces count
            // toward its minimum length.
            if (!isValidEmail(emailField.getText().toString().trim())) {
                // Checking stops at the first invalid field, so when both are wrong only the email
                // shows an error.
                emailField.setError(getString(R.string.invalid_email));
                return false;
            }
            if (!isValidPassword(passwordField.getText().toString())) {
                passwordField.setError(getString(R.string.invalid_password));
                return false;
            }
            return true;
        }
    }

    // The answers of the login and sign-up screens to LogInPresenter
    public void showError(int stringId) {
        Toast.makeText(this, stringId, Toast.LENGTH_LONG).show();
    }

    public void onLoginSuccess(String accessKey, String profileId, String penguinId) {
        // Beacon scanning starts before the main screen opens.
        BeaconService.start(this);
        startActivity(new Intent(this, MainActivity.class));
        // The landing splash and this activity are both finished, so Back does not lead back to
        // the login flow.
        SplashNewUserActivity.finishActivity();
        finish();
    }

    public void showNoInternetDialog() {
        // The OK button has no listener and only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.attention)
                .setMessage(R.string.nointernet)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public void cancelLogin() {

        LoginManager.getInstance().logOut();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the Facebook SDK, which then calls loginCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
