/*
 * Base class for the app's Robolectric tests. A static ApiStandIn serves the HTTP API, and before
 * each test RetrofitFactory is pointed at it and the app's static session state is cleared. The
 * helpers run the main looper while asynchronous calls finish, log in through LogInPresenter, feed
 * a simulated iBeacon sighting to the registered scan callbacks, and take activities through their
 * lifecycle.
 */
package it.cyrovia.app;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.UUID;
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

    /**
     * Static so every test class in the same sandbox reuses one server; it starts lazily and is
     * not stopped here.
     */
    protected static ApiStandIn api;

    /** One stand-in for each Robolectric sandbox (a graphics mode has its own). */
    @BeforeClass
    public static void startApi() {
        if (api == null) api = ApiStandIn.start(0);
    }

    @Before
    public void loggedOut() {
        // Must be set before any service is created, since RetrofitFactory reads the property each
        // time it builds one.
        System.setProperty(RetrofitFactory.ENDPOINT_PROPERTY, api.url());
        AppState.reset();
        AuthenticationStore.clear();
        EventsStore.clear();
        // Cleared as well, so a test starts with no selected event.
        EventsStore.event = null;
    }

    /** Runs the main looper until the condition holds, while the HTTP calls answer. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds with 10 ms sleeps, about five seconds, which gives background HTTP
        // threads time to post results for idle() to run.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        // One last check, so a failure reports "timed out".
        assertTrue("timed out", condition.call());
    }

    /** Logs in through the app's presenter, as the return visit does. */
    protected static void logIn(String email, String password) throws Exception {
        // The view callbacks do nothing; success is read from AppState instead.
        new LogInPresenter(new LogInView() {
            public void showError(int stringId) { }
            public void onLoginSuccess(String accessKey, String profileId, String penguinId) { }
            public void setInputsEnabled(boolean isEnabled) { }
            public void showNoInternetDialog() { }
            public void onLoginRefused() { }
        }).startLogin(RuntimeEnvironment.getApplication(), email, password, null);
        waitFor(AppState::isLoggedIn);
    }

    /** Puts pass #1's beacon (major 100, minor 1, measured power -59) in range, then ticks 1 s. */
    protected static void sight(int rssi) {
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        UUID uuid = UUID.fromString("B9407F30-F5F8-466E-AFF9-25556B57FE6D");
        // 27 bytes: a six-byte header, the UUID's 16 bytes, major and minor at two bytes each,
        // then the measured power byte.
        byte[] frame = ByteBuffer.allocate(27).put((byte) 26).put((byte) 0xFF).put((byte) 0x4C).put((byte) 0)
                .put((byte) 2).put((byte) 0x15).putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits()).putShort((short) 100).putShort((short) 1)
                .put((byte) -59).array();
        ScanResult result = new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"),
                ScanRecord.parseFromBytes(frame), rssi, SystemClock.elapsedRealtimeNanos());
        // Goes to every callback the scanner shadow has registered, so the sighting counts only if
        // the app is already scanning.
        for (ScanCallback cb : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())
            cb.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        // Advancing the clock by one second lets main-thread work that falls due in that second
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        // Uses a plain explicit intent for the screen.
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** As Android does, an activity that finishes in onCreate is not started or resumed. */
    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create();
        if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
        return controller.get();
    }
}
