/*
 * Tests the beacon service end to end against the stub API. A logged-in sighting sends a check-in
 * line with pass, device, distance and signal. A sighting closer than the interval to the last one
 * sent is dropped, and a logged-out sighting neither sends anything nor starts an interval.
 * Stopping the service also removes its scan, and a second test shows that the service is not
 * started without Bluetooth LE.
 */
package it.cyrovia.app.service;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import it.cyrovia.app.AppState;
import it.cyrovia.app.ApiTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BeaconServiceTest extends ApiTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void beaconInRangeChecksInOncePerIntervalWhileLoggedIn() throws Exception {
        // Both switches are set before start(), which the second test shows queues nothing when
        // Bluetooth LE is missing.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setBackgroundDataSetting(true);
        logIn(EMAIL, PASSWORD);
        String pass = "1 100 1 " + AppState.deviceId + " "; // pass #1, the device this login registered
        BeaconService.start(app);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(BeaconService.class.getName(), intent.getComponent().getClassName());
        // start() only queues the intent, so the test builds the service from it and runs create
        // and startCommand itself.
        ServiceController<BeaconService> service =
                Robolectric.buildService(BeaconService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        Thread.sleep(1200); // past a check-in that an earlier test sent
        // Distance 10^((-59 - rssi) / 20) m, sent in cm: -65 -> 199, -62 -> 141, -70 -> 354, -68 -> 281.
        sight(-65);
        sight(-62); // within 1.1 s of the call: nothing sent
        // Distances are truncated to whole centimetres, so -65 dB gives 199.5 cm and is sent as
        // 199.
        waitFor(() -> api.checkIns().contains(pass + "199 -65"));
        // Waiting past the interval lets -70 through, while -62 stays dropped, as the assertFalse
        // after it checks.
        Thread.sleep(1200);
        sight(-70);
        waitFor(() -> api.checkIns().contains(pass + "354 -70"));
        assertFalse(api.checkIns().contains(pass + "141 -62"));

        // Logged out, a sighting sends nothing, nor does it hold back the next one once logged in.
        AppState.reset();
        Thread.sleep(1200);
        // This sighting comes after the wait, while logged out. If it counted as a check-in, -68
        // right after login would fall inside the interval and be dropped.
        sight(-80);
        logIn(EMAIL, PASSWORD);
        sight(-68);
        waitFor(() -> api.checkIns().contains(pass + "281 -68"));

        BeaconService.stop(app);
        assertEquals(intent, shadowOf(app).getNextStoppedService());
        service.destroy(); // as Android does once the service is stopped: the scan stops too
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // No scan callback may be left on the LE scanner once the service is destroyed.
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void notStartedWithoutBluetoothLe() {
        // Without the feature, start() queues no service at all.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        BeaconService.start(app);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
