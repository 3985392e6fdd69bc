/*
 * Home screen that routes the user into login or onboarding, then shows the pass status with
 * shortcuts to the pass and to event search. onCreate initialises crash reporting and the Facebook
 * SDK. If AppState reports no login, it reads the stored registration method: method 1 or 2 opens
 * the splash screen and starts a login through LogInPresenter, and anything else opens the
 * new-user splash and ends this activity. The LogInView callbacks below react to that login, and
 * onReady and onNotReady switch the logo and status text between the active and inactive pass
 * states.
 */
package it.cyrovia.app.mainGUI;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;

import io.fabric.sdk.android.Fabric;

import it.cyrovia.app.AppState;
import it.cyrovia.app.R;
import it.cyrovia.app.mypengGUI.MyCyroviaActivity;
import it.cyrovia.app.searchevents.SearchEventsActivity;
import it.cyrovia.app.service.BeaconService;
import it.cyrovia.app.splash.LogoutHelper;
import it.cyrovia.app.splash.SplashActivity;
import it.cyrovia.app.splash.SplashNewUserActivity;
import it.cyrovia.app.splash.login.LogInPresenter;
import it.cyrovia.app.splash.login.LogInStarter;
import it.cyrovia.app.splash.login.LogInView;
import it.cyrovia.app.utility.AppUtils;
import it.cyrovia.app.utility.FontUtils;
import it.cyrovia.app.utility.Logger;
import it.cyrovia.app.utility.SharedPrefs;

public class MainActivity extends MainActivity2 implements LogInView {

    private static final String TAG = MainActivity.class.getSimpleName();
    private TextView statusText;
    private ImageView logoImage;
    private LogInStarter loginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Fabric.with(this, new Crashlytics());

        // appContext must be set here, before SharedPrefs, getLoginStatus and the login calls
        // below read it.
        appContext = this;
        SharedPrefs.setAppVersion(appContext, 1);

        AppUtils.enableBluetooth();

        FacebookSdk.sdkInitialize(getApplicationContext());

        int logStatus = getLoginStatus();
        Logger.log(TAG, "logStatus: " + logStatus);
        Logger.log(TAG, "isUserLogged: " + AppState.isLoggedIn());

        // The presenter must exist before the switch, since handleLoginAction calls startLogin on
        // it.
        loginPresenter = new LogInPresenter(this);

        if(! AppState.isLoggedIn()) {
            Intent splashIntent;
            // 1: registered through the app, 2: registered through Facebook
            switch (logStatus) {
                // For methods 1 and 2 this activity is not finished, so onCreate continues into
                // the view setup below after the login starts.
                case 1:
                    splashIntent = new Intent(appContext, SplashActivity.class);
                    appContext.startActivity(splashIntent);
                    handleLoginAction(1);
                    break;
                case 2:
                    splashIntent = new Intent(appContext, SplashActivity.class);
                    appContext.startActivity(splashIntent);
                    handleLoginAction(2);
                    break;
                // Any other stored value sends the user to the new-user splash; the return skips
                // all view setup below, so this activity's views are never bound on that path.
                default:
                    Intent newUserIntent = new Intent(appContext, SplashNewUserActivity.class);
                    appContext.startActivity(newUserIntent);
                    finish();
                    return;
            }
        }

        setupToolbar((Toolbar) findViewById(R.id.toolbar));
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setTitle("");
        }
        statusText = (TextView) findViewById(R.id.tv_enable_to_pass);
        ImageView imgMyPass = (ImageView) findViewById(R.id.img_mypass);
        ImageView imgSearchEvents = (ImageView) findViewById(R.id.img_search);
        logoImage = (ImageView) findViewById(R.id.img_logobackground);
        TextView tvMyPass = (TextView) findViewById(R.id.tv_mypass);
        TextView tvSearchEvents = (TextView) findViewById(R.id.tv_searchevents);

        logoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the logo opens PassProblemActivity only when isSomethingMissing reports
                // a gap; otherwise the tap does nothing.
                if (isSomethingMissing()) {
					Intent i = new Intent(appContext, PassProblemActivity.class);
                    appContext.startActivity(i);
                }
            }
        });
        imgMyPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(appContext, MyCyroviaActivity.class);
                appContext.startActivity(i);
            }
        });
        imgSearchEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(appContext, SearchEventsActivity.class);
                appContext.startActivity(i);
            }
        });
        // refreshStatus runs here before the typefaces and drawer are set up, and again on every
        // onResume.
        refreshStatus();

        Typeface typeface = FontUtils.getTypeface(this);
        statusText.setTypeface(typeface);
        tvMyPass.setTypeface(typeface);
        tvSearchEvents.setTypeface(typeface);

        setupDrawer();

        startLocationTracking();

    }


    /**
     * Starts a login from the credentials SharedPrefs saved. Method 1 sends email and password
     * with a null Facebook id; method 2 sends email and the stored Facebook id with a null
     * password. With no saved credentials nothing happens, and an unknown method only logs an
     * error.
     */
    private void handleLoginAction(int loginMethod) {
        String email;
        String password = null;
        String fbId = null;

        String[] credentials = SharedPrefs.getSavedCredentials(appContext);
        if (null != credentials) {
            switch (loginMethod) {
                case 1:
                    // credentials[0] is the email for both methods; credentials[1] is read only
                    // for method 1.
                    email = credentials[0];
                    password = credentials[1];
                    loginPresenter.startLogin(appContext, email, password, fbId);
                    break;
                case 2:
                    email = credentials[0];
                    fbId = SharedPrefs.getFacebookId(appContext);
                    loginPresenter.startLogin(appContext, email, password, fbId);
                    break;
                default:
                    Logger.logError(TAG, "error");
            }
        }
    }

    private int getLoginStatus() {
        return SharedPrefs.getRegisteredWith(appContext);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with activateApp in onResume, so Facebook app-event logging follows the
        // foreground state.
        com.facebook.appevents.AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the logo and text to the inactive state before refreshStatus runs, so every
        // resume starts from inactive.
        onNotReady();
        com.facebook.appevents.AppEventsLogger.activateApp(this);
        refreshStatus();
        AppUtils.enableBluetooth();
    }


    @Override
    public void showError(int stringId) {

    }

    @Override
    public void onLoginSuccess(String accessKey, String profileId, String penguinId) {
        // The returned keys and ids are not used here; a successful login only starts
        // BeaconService.
        BeaconService.start(appContext);
    }

    @Override
    public void setInputsEnabled(boolean isEnabled) {
    }

    @Override
    public void onReady() {
        logoImage.setImageResource(R.drawable.ic_pass_background);
        statusText.setText(R.string.pass_is_active);
    }

    @Override
    public void onNotReady() {
        logoImage.setImageResource(R.drawable.ic_pass_disabled);
        statusText.setText(R.string.tap_for_pass_new);
    }

    @Override
    public void showNoInternetDialog() {
        new android.support.v7.app.AlertDialog.Builder(appContext)
                .setTitle(R.string.attention)
                .setMessage(R.string.checkinternet_press_ok)
                .setNegativeButton(
                        R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK retries the login with whatever registration method
                                // SharedPrefs now holds; the dialog cannot be cancelled, so OK is
                                // the only way out.
                                handleLoginAction(getLoginStatus());
                            }
                        })
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    public void onLoginRefused() {
        // A refused login logs the user out through LogoutHelper.
        LogoutHelper.logout(appContext);
    }
}
