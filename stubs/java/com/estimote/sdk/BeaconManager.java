// Stands in for the beacon vendor SDK's BeaconManager, on Android's own BLE scanner: it reads
// iBeacon frames, tells region entries and exits to the monitoring listener and, once a scan
// period, the ranged beacons (nearest first) to the ranging listener. Callbacks run on the main
// looper.
package com.estimote.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BeaconManager {

    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    public interface MonitoringListener {
        void onEnteredRegion(Region region, List<Beacon> beacons);
        void onExitedRegion(Region region);
    }

    public interface RangingListener {
        void onBeaconsDiscovered(Region region, List<Beacon> beacons);
    }

    public interface ErrorListener {
        void onError(Integer errorCode);
    }

    /** Ranging reports the beacons seen in the last scan period. */
    private static final long SCAN_PERIOD_MS = 1000;
    /** A monitored region is left when none of its beacons has been seen for this long. */
    private static final long EXIT_MS = 10000;
    /** Apple's company id in manufacturer data; its iBeacon frames start 0x02 0x15. */
    private static final int APPLE = 0x004C;

    private final BluetoothAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Beacon> beacons = new HashMap<>();
    private final Map<String, Region> monitored = new LinkedHashMap<>();
    private final Map<String, Region> ranged = new LinkedHashMap<>();
    private final Set<String> inside = new HashSet<>();
    private MonitoringListener monitoringListener;
    private RangingListener rangingListener;
    private ErrorListener errorListener;
    private boolean scanning;
    private boolean ticking;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            byte[] data = result.getScanRecord() == null ? null
                    : result.getScanRecord().getManufacturerSpecificData(APPLE);
            if (data == null || data.length < 23 || data[0] != 0x02 || data[1] != 0x15)
                return;
            ByteBuffer frame = ByteBuffer.wrap(data, 2, 21);
            UUID uuid = new UUID(frame.getLong(), frame.getLong());
            int major = frame.getShort() & 0xFFFF;
            int minor = frame.getShort() & 0xFFFF;
            beacons.put(uuid + ":" + major + ":" + minor, new Beacon(uuid, major, minor,
                    frame.get(), result.getRssi(), SystemClock.elapsedRealtime()));
        }

        @Override
        public void onScanFailed(int errorCode) {
            scanning = false;
            errorListener.onError(errorCode);
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            startScan();
            for (Region region : new ArrayList<>(monitored.values())) {
                List<Beacon> seen = seen(region, EXIT_MS);
                if (!seen.isEmpty() && inside.add(region.identifier))
                    monitoringListener.onEnteredRegion(region, seen);
                else if (seen.isEmpty() && inside.remove(region.identifier))
                    monitoringListener.onExitedRegion(region);
            }
            for (Region region : new ArrayList<>(ranged.values()))
                rangingListener.onBeaconsDiscovered(region, seen(region, SCAN_PERIOD_MS));
            handler.postDelayed(this, SCAN_PERIOD_MS);
        }
    };

    public BeaconManager(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager.getAdapter();
    }

    public void setMonitoringListener(MonitoringListener listener) {
        monitoringListener = listener;
    }

    public void setRangingListener(RangingListener listener) {
        rangingListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    /** The scanner is ready at once; the callback runs on the main looper. */
    public void connect(final ServiceReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onServiceReady();
            }
        });
    }

    /** Stops the scan, monitoring and ranging, and drops the callbacks not yet run. */
    public void disconnect() {
        handler.removeCallbacksAndMessages(null);
        ticking = false;
        monitored.clear();
        ranged.clear();
        inside.clear();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanning && scanner != null)
            scanner.stopScan(scanCallback);
        scanning = false;
    }

    public void startMonitoring(Region region) {
        monitored.put(region.identifier, region);
        start();
    }

    public void startRanging(Region region) {
        ranged.put(region.identifier, region);
        start();
    }

    public void stopRanging(Region region) {
        ranged.remove(region.identifier);
    }

    private void start() {
        startScan();
        if (!ticking) {
            ticking = true;
            handler.postDelayed(tick, SCAN_PERIOD_MS);
        }
    }

    /** Starts the scan unless it runs; with Bluetooth off there is no scanner: a later tick retries. */
    private void startScan() {
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (!scanning && scanner != null) {
            scanning = true;
            scanner.startScan(scanCallback);
        }
    }

    /** The region's beacons seen within the last window, nearest first. */
    private List<Beacon> seen(Region region, long window) {
        List<Beacon> list = new ArrayList<>();
        for (Beacon beacon : beacons.values())
            if (region.matches(beacon) && SystemClock.elapsedRealtime() - beacon.seenAt <= window)
                list.add(beacon);
        Collections.sort(list, new Comparator<Beacon>() {
            @Override
            public int compare(Beacon a, Beacon b) {
                return Double.compare(Utils.computeAccuracy(a), Utils.computeAccuracy(b));
            }
        });
        return list;
    }
}
