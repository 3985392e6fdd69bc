/*
 * Robolectric tests of the first-visit, sign-up, login, Facebook, return-visit and logout flows,
 * run against the stub API and the session helpers of the base class. A static URL handler answers
 * the Graph /me request with the JSON held in me and makes every other https request fail as if
 * offline, so facebook() sets me before it drives a screen. Tests start screens with start() and
 * check each screen they open with next(), which takes the next started intent and asserts its
 * class. Services are read back from the started-service queue, since Robolectric does not run
 * them by itself.
 */
package it.cyrovia.app.splash;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

import it.cyrovia.apistub.ApiStandIn;
import it.cyrovia.app.ApiTestBase;
import it.cyrovia.app.AppState;
import it.cyrovia.app.R;
import it.cyrovia.app.mainGUI.MainActivity;
import it.cyrovia.app.mainGUI.MainActivity2;
import it.cyrovia.app.nogui.API.PurchasesRequest;
import it.cyrovia.app.nogui.API.PurchasesResponse;
import it.cyrovia.app.nogui.session.AuthenticationStore;
import it.cyrovia.app.profileGUI.ProfileActivity;
import it.cyrovia.app.service.BeaconService;
import it.cyrovia.app.splash.login.LogInActivity;
import it.cyrovia.app.splash.signup.SignUpActivity;
import it.cyrovia.app.utility.RetrofitFactory;
import it.cyrovia.app.utility.SharedPrefs;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest extends ApiTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Facebook's /me answer to the next Graph request; every other https call fails, as offline. */
    private static volatile String me;

    static {
        // The JVM accepts only one stream handler factory, and a second call throws an Error.
        // Returning null for any protocol other than https leaves those protocols on their default
        // handlers.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                // Every other https path fails as an unknown host, as it would with no network.
                if (!url.getPath().endsWith("/me")) throw new UnknownHostException(url.getHost());
                // The connection needs no socket: connect and disconnect do nothing, the code is
                // always 200, and the body is the current value of me, read when the stream is
                // opened.
                return new HttpURLConnection(url) {
                    public void connect() { }
                    public void disconnect() { }
                    public boolean usingProxy() { return false; }
                    public int getResponseCode() { return HTTP_OK; }
                    public InputStream getInputStream() {
                        return new ByteArrayInputStream(me.getBytes(StandardCharsets.UTF_8));
                    }
                };
            }
        });
    }

    @Before
    public void setUp() {
        MainActivity2.usernameShown = true;
        // Every test starts with Bluetooth LE present and background data on, so the flows that
        // start the beacon service can reach it.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setBackgroundDataSetting(true);
    }

    /** A first visit, launched as the launcher does, opens onboarding and its two buttons. */
    @Test
    public void firstVisitOpensOnboarding() {
        Activity main = launch();
        // With no saved login, the launched home screen finishes itself and hands over to
        // onboarding.
        assertTrue(main.isFinishing());
        // The onboarding intent is started for real so that its buttons exist; each click must
        // then start its own screen.
        SplashNewUserActivity splash = start(SplashNewUserActivity.class, next(main, SplashNewUserActivity.class));
        splash.findViewById(R.id.btn_login).performClick();
        next(splash, LogInActivity.class);
        splash.findViewById(R.id.btn_signup).performClick();
        next(splash, SignUpActivity.class);
    }

    /** Sign up lands on the home screen with the name in the drawer; a restart logs in again. */
    @Test
    public void signUpThenRestartLogsInAgain() throws Exception {
        // The nanoTime suffix makes each run sign up with an address not used before.
        String email = "anna." + System.nanoTime() + "@example.com";
        final SignUpActivity signUp = start(SignUpActivity.class);
        type(signUp, R.id.et_name, "Anna");
        type(signUp, R.id.et_surname, "Verdi");
        type(signUp, R.id.et_birthdate, "1990-01-02");
        signUp.findViewById(R.id.rb_female).performClick();
        type(signUp, R.id.et_email, email);
        type(signUp, R.id.et_password, "Secret123");
        signUp.findViewById(R.id.cb_privacy1).performClick();
        signUp.findViewById(R.id.btn_signup).performClick();
        // Sign-up waits on the server's answer, so the test polls until the screen finishes and
        // then expects the beacon service to be queued.
        waitFor(signUp::isFinishing);
        assertBeaconServiceStarted();

        MainActivity home = start(MainActivity.class, next(signUp, MainActivity.class));
        assertFalse(home.isFinishing());
        // The toolbar's buttons are found by type rather than by id. The test relies on clicking
        // each of them to open the drawer before it reads tv_username.
        Toolbar bar = (Toolbar) home.findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        assertEquals("Anna", ((TextView) home.findViewById(R.id.tv_username)).getText().toString());

        // Clearing the in-memory session keeps the saved credentials, so the relaunch goes to the
        // splash screen, which logs in from them and restores the name.
        AppState.reset();
        Activity restart = launch();
        next(restart, SplashActivity.class);
        waitFor(AppState::isLoggedIn);
        assertEquals("Anna", AppState.userName);
        assertEquals(email, SharedPrefs.getSavedCredentials(app)[0]);
    }

    /**
     * Bad input sends nothing, a wrong password is refused, the right one opens home and
     * starts the beacon check-in.
     */
    @Test
    public void logInWithEmail() throws Exception {
        final LogInActivity login = start(LogInActivity.class);
        final Button button = (Button) login.findViewById(R.id.btn_login);
        // The address has no domain suffix and is refused on the device: the error is set and the
        // button stays enabled, so no request went out.
        EditText email = type(login, R.id.et_email, "mario.rossi@example");
        EditText password = type(login, R.id.et_password, PASSWORD);
        button.performClick();
        assertEquals(login.getString(R.string.invalid_email), email.getError().toString());
        assertTrue(button.isEnabled());

        // The error is cleared by hand so that the next assertNull shows the valid address passed,
        // while the password now gets its own error.
        email.setError(null);
        type(login, R.id.et_email, EMAIL);
        type(login, R.id.et_password, "Pass1");
        button.performClick();
        assertNull(email.getError());
        assertEquals(login.getString(R.string.invalid_password), password.getError().toString());
        assertTrue(button.isEnabled());

        type(login, R.id.et_password, "WrongPassword");
        button.performClick();
        // The button is disabled during the request and comes back when the refusal arrives. The
        // refusal also shows a toast, empties the password field and leaves the user logged out.
        assertFalse(button.isEnabled());
        waitFor(button::isEnabled);
        assertEquals(login.getString(R.string.login_refused), ShadowToast.getTextOfLatestToast());
        assertEquals("", password.getText().toString());
        assertFalse(login.isFinishing() || AppState.isLoggedIn());

        type(login, R.id.et_password, PASSWORD);
        button.performClick();
        waitFor(login::isFinishing);
        next(login, MainActivity.class);
        assertTrue(AppState.isLoggedIn());
        // A value of 1 marks a login with e-mail and password; the Facebook tests expect 2.
        assertEquals(1, SharedPrefs.getRegisteredWith(app));
        // The queued intent is turned into a running service here, since nothing else would start
        // it.
        Robolectric.buildService(BeaconService.class, assertBeaconServiceStarted()).create().startCommand(0, 1);
        String checkIn = "1 100 1 " + AppState.deviceId + " 630 -75"; // pass #1, 6.3 m away
        // The sighting is repeated on each poll because one that falls within the interval of an
        // earlier check-in is dropped. At -75 dB the distance is 630.96 cm, sent as 630.
        waitFor(() -> {
            sight(-75);
            return api.checkIns().contains(checkIn);
        });
    }

    /** The Facebook button of both screens starts the SDK's login; a cancel changes nothing. */
    @Test
    public void facebookLoginCancelLeavesScreen() {
        FacebookSdk.sdkInitialize(app);
        // The same cancel path is checked on both screens, which share FacebookLoginActivity.
        for (Class<? extends FacebookLoginActivity> screen : new Class[]{LogInActivity.class, SignUpActivity.class}) {
            FacebookLoginActivity activity = start(screen);
            activity.findViewById(R.id.btn_facebook).performClick();
            next(activity, FacebookActivity.class);
            ShadowActivity.IntentForResult sdk = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(64206, sdk.requestCode);

            // The cancelled result goes back to the screen that asked for it, and afterwards
            // nothing may have changed: the screen is open, the button enabled, and there is no
            // new screen, no toast and no session.
            shadowOf(activity).receiveResult(sdk.intent, Activity.RESULT_CANCELED, null);
            assertFalse(activity.isFinishing());
            assertTrue(activity.findViewById(R.id.btn_facebook).isEnabled());
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertNull(ShadowToast.getLatestToast());
            assertFalse(AppState.isLoggedIn());
        }
    }

    /** A Facebook login logs in with the profile's e-mail and id, and starts the check-in. */
    @Test
    public void facebookLoginOpensHome() throws Exception {
        // The /me answer here carries only an id and an e-mail, and registered-with 2 marks a
        // Facebook login.
        facebook(start(LogInActivity.class), "10150000000000002", "\"email\":\"giulia.bianchi@example.com\"");
        assertEquals("Giulia", AppState.userName);
        assertEquals(2, SharedPrefs.getRegisteredWith(app));
    }

    /** A Facebook sign-up sends a full birthday year first and a partial or missing one as none. */
    @Test
    public void facebookSignUpSendsTheBirthdayYearFirst() throws Exception {
        // Each pair is the birthday in the /me answer and the birth date the profile then shows. A
        // month/day/year value is shown as day, month name and year, while a bare year and a
        // missing field both give an empty date.
        String[][] birthdays = {{"05/14/1991", "14 May 1991"}, {"1991", ""}, {null, ""}};
        for (String[] birthday : birthdays) {
            // Each case resets the session and uses a fresh id and e-mail, so every iteration is a
            // new sign-up.
            AppState.reset();
            String id = String.valueOf(System.nanoTime());
            facebook(start(SignUpActivity.class), id, "\"email\":\"lia." + id + "@example.com\","
                    + "\"first_name\":\"Lia\",\"last_name\":\"Neri\",\"gender\":\"female\""
                    + (birthday[0] == null ? "" : ",\"birthday\":\"" + birthday[0] + "\""));
            assertEquals("Lia", AppState.userName);
            ProfileActivity profile = start(ProfileActivity.class);
            assertEquals(birthday[1], ((TextView) profile.findViewById(R.id.tv_birth_date)).getText().toString());
        }
    }

    /** The return visit shows the splash, logs in again and starts the beacon service. */
    @Test
    public void returnVisitLogsInAndStartsBeacons() throws Exception {
        save(EMAIL, PASSWORD, 1);
        Activity main = launch();
        // Unlike a first visit, saved credentials keep the home screen open, and it starts the
        // splash screen, which logs in with them.
        assertFalse(main.isFinishing());
        next(main, SplashActivity.class);
        waitFor(AppState::isLoggedIn);
        assertEquals("Mario", AppState.userName);
        assertBeaconServiceStarted();
    }

    /** A Facebook user is logged in again with the saved Facebook id. */
    @Test
    public void returnVisitWithFacebookId() throws Exception {
        // No password is saved for a Facebook user; the relaunch must log in with the saved
        // Facebook id alone.
        save("giulia.bianchi@example.com", null, 2);
        SharedPrefs.setFacebookId(app, "10150000000000002");
        next(launch(), SplashActivity.class);
        waitFor(AppState::isLoggedIn);
        assertEquals("Giulia", AppState.userName);
    }

    /** A network failure shows the no-internet dialog; its OK retries once the server answers. */
    @Test
    public void returnVisitOfflineRetriesOnOk() throws Exception {
        save(EMAIL, PASSWORD, 1);
        int port;
        // Opening and closing a socket on port 0 yields a free local port on which nothing
        // listens, so every request sent there fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String endpoint = System.getProperty(RetrofitFactory.ENDPOINT_PROPERTY);
        System.setProperty(RetrofitFactory.ENDPOINT_PROPERTY, "http://127.0.0.1:" + port + "/");
        try {
            launch();
        } finally {
            System.setProperty(RetrofitFactory.ENDPOINT_PROPERTY, endpoint);
        }
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(AppState.isLoggedIn());

        ApiStandIn back = ApiStandIn.start(port);
        try {
            ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            waitFor(AppState::isLoggedIn);
        } finally {
            back.stop();
        }
    }

    /** Saved credentials that the server refuses log the user out. */
    @Test
    public void returnVisitRefusedLogsOut() throws Exception {
        // The server refuses this password. The failed login clears registered-with to 0, and home
        // then starts both onboarding and the splash screen.
        save(EMAIL, "OldPassword", 1);
        Activity main = launch();
        waitFor(() -> SharedPrefs.getRegisteredWith(app) == 0);
        next(main, SplashNewUserActivity.class);
        next(main, SplashActivity.class);
        assertFalse(AppState.isLoggedIn());
    }

    /** Logout ends the session on the server, clears the stores and returns to onboarding. */
    @Test
    public void logoutEndsSession() throws Exception {
        logIn(EMAIL, PASSWORD);
        // The key is kept so the server can be asked with it after the local session is gone.
        final String key = AppState.accessKey;
        assertNotNull(AuthenticationStore.authentication);
        LogoutHelper.logout(app);

        assertFalse(AppState.isLoggedIn());
        assertNull(AuthenticationStore.authentication);
        assertEquals(0, SharedPrefs.getRegisteredWith(app));
        Intent onboarding = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashNewUserActivity.class.getName(), onboarding.getComponent().getClassName());
        // With CLEAR_TASK, onboarding replaces the task's existing screens, so back cannot return
        // to a logged-in screen.
        assertTrue((onboarding.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // The old key is refused once the server has the logout.
        final String[] answer = {null};
        final PurchasesRequest passes =
                RetrofitFactory.createService(PurchasesRequest.class, "https://app.ticketing.example/");
        // The poll keeps its state in answer[0]: null sends a request, and an empty string means
        // one is pending. A failure or any other message resets it to null so the request is sent
        // again, and the loop ends once the server answers invalid_clientkey.
        waitFor(() -> {
            if (answer[0] == null) {
                answer[0] = "";
                passes.purchasesActive(key, new Callback<PurchasesResponse>() {
                    public void success(PurchasesResponse r, Response raw) { answer[0] = r.getMessage(); }
                    public void failure(RetrofitError e) { answer[0] = null; }
                });
            } else if (!answer[0].isEmpty() && !answer[0].equals("invalid_clientkey")) answer[0] = null;
            return "invalid_clientkey".equals(answer[0]);
        });

        // After logout, a relaunch behaves as a first visit: home finishes and onboarding starts.
        AppState.reset();
        assertTrue(launch().isFinishing());
        assertEquals(SplashNewUserActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Uses the intent a launcher sends, so home takes the same first-visit or return-visit path as
     * on a device.
     */
    private MainActivity launch() {
        return start(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The Facebook button, the SDK's login result for this user, then Facebook's /me answer. */
    private void facebook(FacebookLoginActivity screen, String userId, String profile) throws Exception {
        // me is set before the click so that the Graph /me request answers with this user's id and
        // profile fields.
        me = "{\"id\":\"" + userId + "\"," + profile + "}";
        FacebookSdk.sdkInitialize(app);
        screen.findViewById(R.id.btn_facebook).performClick();
        // The SDK's own login screen is skipped: a token for this user is built, and its result is
        // handed straight to the screen's callback.
        AccessToken token = new AccessToken("token-" + userId, FacebookSdk.getApplicationId(), userId,
                null, null, null, null, null, null);
        screen.loginCallback.onSuccess(new LoginResult(token, token.getPermissions(), token.getDeclinedPermissions()));
        waitFor(screen::isFinishing);
        next(screen, MainActivity.class);
        assertBeaconServiceStarted();
    }

    /**
     * Returns the queued intent so a caller can build and run the service from it.
     */
    private Intent assertBeaconServiceStarted() {
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BeaconService.class.getName(), service.getComponent().getClassName());
        return service;
    }

    private void save(String email, String password, int registeredWith) {
        // Writes what an earlier login would have left behind, so that launch() takes the
        // return-visit path.
        SharedPrefs.setSavedCredentials(app, email, password);
        SharedPrefs.setRegisteredWith(app, registeredWith);
    }

    /**
     * Returns the field so callers can check its error afterwards.
     */
    private static EditText type(Activity activity, int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        field.setText(text);
        return field;
    }

    /** The latest screen started and not yet checked, which must be the given one. */
    private static Intent next(Activity activity, Class<? extends Activity> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
