package it.cyrovia.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import it.cyrovia.apistub.ApiStandIn;
import it.cyrovia.app.nogui.session.AuthenticationStore;
import it.cyrovia.app.nogui.session.EventsStore;
import it.cyrovia.app.splash.login.LogInPresenter;
import it.cyrovia.app.splash.login.LogInView;
import it.cyrovia.app.utility.RetrofitFactory;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against one API stand-in for the whole test run, and starts each test logged out.
 */
public abstract class ApiTestBase {

    public static final String EMAIL = "mario.rossi@example.com";
    public static final String PASSWORD = "Password1";

    protected static ApiStandIn api;

    @BeforeClass
    public static void startApi() {
        if (System.getProperty(RetrofitFactory.ENDPOINT_PROPERTY) == null) {
            api = ApiStandIn.start(0);
            System.setProperty(RetrofitFactory.ENDPOINT_PROPERTY, api.url());
        }
    }

    @Before
    public void loggedOut() {
        AppState.reset();
        AuthenticationStore.clear();
        EventsStore.clear();
        EventsStore.event = null;
    }

    /** Runs the main looper until the condition holds, while the HTTP calls answer. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** Logs in through the app's presenter, as the return visit does. */
    protected static void logIn(String email, String password) throws Exception {
        new LogInPresenter(new LogInView() {
            public void showError(int stringId) { }
            public void onLoginSuccess(String accessKey, String profileId, String penguinId) { }
            public void setInputsEnabled(boolean isEnabled) { }
            public void showNoInternetDialog() { }
            public void onRetryRequested() { }
        }).startLogin(RuntimeEnvironment.getApplication(), email, password, null);
        waitFor(AppState::isLoggedIn);
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** As Android does, an activity that finishes in onCreate is not started or resumed. */
    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create();
        if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
        return controller.get();
    }
}
