/*
 * A started service that sends a check-in for nearby beacons while the user is logged in. Each
 * start rebuilds a BeaconManager, connects it and, once the service is ready, monitors one region.
 * Entering the region starts ranging and leaving it stops ranging. Each ranging batch is throttled
 * and then reports the first beacon to the check-in endpoint. The manager, intent, device id and
 * last ranging time are static, so the static start/stop helpers, the monitoring listener and the
 * live instance all share them; stop only acts after start has created the intent.
 */
package it.cyrovia.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;
import com.estimote.sdk.SystemRequirementsHelper;
import com.estimote.sdk.Utils;

import it.cyrovia.app.AppState;
import it.cyrovia.app.nogui.API.BeaconFoundRequest;
import it.cyrovia.app.nogui.API.BeaconFoundResponse;
import it.cyrovia.app.utility.Logger;
import it.cyrovia.app.utility.RetrofitFactory;

import java.util.List;
import java.util.UUID;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/*
 * Calls web-services when user approaches an estimote
 */
public class BeaconService extends Service {

    private static final String logTag = BeaconService.class.getSimpleName();
    /**
     * Copied from AppState on each scan start and read by the ranging listener when it builds a
     * check-in.
     */
    private static String deviceId = null;
    /**
     * Null until the first scan start and replaced on every later one, so the static ranging
     * helpers always reach the newest manager.
     */
    private static BeaconManager beaconManager;
    /**
     * Built once, when the class loads, and shared by every check-in.
     */
    private static final BeaconFoundRequest beaconFoundApi = RetrofitFactory.createService(
            BeaconFoundRequest.class, "https://api.events.example/");
    private static final UUID beaconUuid = UUID.fromString("B9407F30-F5F8-466E-AFF9-25556B57FE6D");
    /**
     * Null major and minor act as wildcards, so any beacon carrying this UUID belongs to the
     * region.
     */
    private static final Region region = new Region("rid", beaconUuid, null, null);
    /**
     * Time in epoch milliseconds of the last accepted ranging batch; starting at 0 lets the first
     * batch through.
     */
    private static long lastRangingTime = 0;
    /**
     * Created lazily by start and reused by stop, so both refer to the same service.
     */
    private static Intent serviceIntent;

    /*
     * Starts ranging when entering the beacon region, stops it when leaving
     */
    private static BeaconManager.MonitoringListener monitoringListener = new BeaconManager.MonitoringListener() {

        @Override
        public void onEnteredRegion(Region region, List<Beacon> beacons) {
            Logger.log(logTag,"Monitor onEnteredRegion");
            startRanging();
        }
        @Override
        public void onExitedRegion(Region region) {
            Logger.log(logTag,"Monitor onExidetRegion");
            stopRanging();
        }
    };

    /**
     * Check-in outcomes, success or failure, are not acted on here.
     */
    private final Callback<BeaconFoundResponse> beaconFoundCallback = new Callback<BeaconFoundResponse>() {
        @Override
        public void success(BeaconFoundResponse beaconFoundResponse, Response response) {
        }
        @Override
        public void failure(RetrofitError error) {
        }
    };
    private final BeaconManager.RangingListener rangingListener = new BeaconManager.RangingListener() {
        @Override public void onBeaconsDiscovered(Region region, List<Beacon> beacons) {

            // Ranging can keep running after logout, but no check-in is sent then.
            if(!AppState.isLoggedIn()){
                Logger.log(logTag, "user not logged");
                return;
            }

            long currentRangingRequestTime = System.currentTimeMillis();
            // Throttle: with the last accepted batch at 10000 ms, a batch at 11000 (gap 1000) is
            // dropped and only logged, while one at 11200 (gap 1200) is accepted and becomes the
            // new reference. Dropped batches leave the reference unchanged.
            if (currentRangingRequestTime - lastRangingTime > 1100){
                lastRangingTime = currentRangingRequestTime;

                // The time is recorded before this check, so an empty batch still uses up the 1100
                // ms window.
                if(beacons.size() > 0){
                    // Only the first beacon in the SDK's list is reported, even when several are
                    // in range.
                    int major = beacons.get(0).getMajor();
                    int minor = beacons.get(0).getMinor();

                    // The SDK's distance estimate is multiplied by 100 and cast to int, which
                    // truncates it, so 1.237 is sent as 123.
                    BeaconService.beaconFoundApi.checkIn(AppState.accessKey,
                            major, minor, deviceId, (int)(Utils.computeAccuracy(beacons.get(0))*100), beacons.get(0).getRssi(),
                            beaconFoundCallback);
                }
            }
            else
                Logger.log(logTag, "tempo KO: troppo presto");
        }
    };

    /*
     * Starts Beacon scan service, If Bluetooth is not supported it is only logged
     */
    public static void start(final Context context) {
        // Without Bluetooth LE the service is never started, and stop then has no intent to act
        // on.
        if(SystemRequirementsHelper.isBluetoothLeAvailable(context)){
            if(serviceIntent==null)
                serviceIntent = new Intent(context, BeaconService.class);
            // Calling startService on a service that is already running delivers onStartCommand
            // again, which rebuilds the manager.
            context.startService(serviceIntent);
        }
        else{
            Logger.logWithContext(context, logTag, "NON SUPPORTATO");
        }
    }
    public static void stop(final Context context){
        // Does nothing when start never created the intent in this process.
        if(serviceIntent!=null)
            context.stopService(serviceIntent);
    }
    /**
     * Both ranging helpers use the static manager, so they depend on a scan having been started
     * first.
     */
    private static void startRanging() {
        beaconManager.startRanging(region);
    }
    private static void stopRanging() { beaconManager.stopRanging(region); }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start this service but cannot bind to it.
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        startBeaconScan(intent);
        // If the process is killed, the system does not recreate the service; it runs again only
        // after another start call.
        return Service.START_NOT_STICKY;
    }
    @Override
    public void onDestroy() {
        super.onDestroy(); // Always call the superclass
        if (beaconManager != null)
            beaconManager.disconnect();
    }

    private void startBeaconScan(Intent intent){

        Logger.log(logTag, "deviceID: " + deviceId);

        deviceId = AppState.deviceId;
        // An empty device id stops the service before a manager is created.
        if (deviceId.isEmpty()) {
            Logger.logError(logTag, "deviceID è null");
            stopSelf();
        }
        else if (!AppState.isLoggedIn()) {
            // When the user is not logged in, the service stays started but scans nothing.
            Logger.log(logTag, "user non loggato");
        }
        else {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            // When background data is disabled, the service stops instead of scanning.
            if (!connectivityManager.getBackgroundDataSetting()) {
                stopSelf();
            }
            else {
                // The previous manager is disconnected before it is replaced, so repeated starts
                // do not leave two managers connected.
                if (beaconManager != null)
                    beaconManager.disconnect();
                beaconManager = new BeaconManager(this);
                beaconManager.setMonitoringListener(monitoringListener);
                beaconManager.setRangingListener(rangingListener);
                /*
                 * On errors, log the code and start ranging again
                 */
                beaconManager.setErrorListener(new BeaconManager.ErrorListener(){
                    @Override
                    public void onError(Integer errorCode){
                        Logger.log("Estimote_ERROR", "" + errorCode);
                        // Each error restarts ranging on the current static manager.
                        startRanging();
                    }
                });

                /*
                 * Start the scanner
                 */
                beaconManager.connect(new BeaconManager.ServiceReadyCallback() {
                    @Override
                    public void onServiceReady() {
                        // Monitoring begins only after the scanning service is ready. Ranging
                        // waits until the region is entered.
                        beaconManager.startMonitoring(region);
                    }
                });

                /*
                 * Service is stopped when there is no deviceID
                 */
                if (deviceId == null) {
                    Logger.log(logTag, "stopService perché deviceID è null");
                    stopSelf();
                }
            }
        }
    }
}
