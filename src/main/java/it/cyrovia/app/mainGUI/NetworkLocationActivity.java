/*
 * Base activity that tracks location through LocationManager and watches Bluetooth state and
 * connectivity broadcasts, reducing them to three static flags. startLocationTracking must be
 * called to create the manager, listener and receivers; until then, onResume and onPause do
 * nothing for GPS. Provider and broadcast events call refreshStatus, which recomputes the flags
 * and calls onReady when all three hold, and onNotReady otherwise. Both hooks are empty here for
 * subclasses to override. Receivers are unregistered in onDestroy and before new ones are
 * registered.
 */
package it.cyrovia.app.mainGUI;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;

import it.cyrovia.app.utility.AppUtils;
import it.cyrovia.app.utility.BaseToolbarActivity;
import it.cyrovia.app.utility.LocationUtils;
import it.cyrovia.app.utility.Logger;

public class NetworkLocationActivity extends BaseToolbarActivity {

    private static String TAG = NetworkLocationActivity.class.getSimpleName();
    private LocationManager locationManager;
    private LocationListener locationListener;
    private BroadcastReceiver bluetoothReceiver; // Un solo bluetoothReceiver
    private BroadcastReceiver connectivityReceiver; /// Un solo connectivityReceiver
    /**
     * These flags are static, so every instance shares them; they stay false until refreshStatus
     * first runs, and isSomethingMissing reads them.
     */
    static boolean bluetoothEnabled = false;
    static boolean networkAvailable = false;
    static boolean locationEnabled = false;
    /**
     * This context is passed to AppUtils and LocationUtils in refreshStatus, and MainActivity2
     * uses it to start activities.
     */
    Context appContext;

    private boolean isApi23OrLater(){

        // An SDK level above LOLLIPOP_MR1 (22) means 23 or later.
        return (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) ;

    }

    /**
     * This is called from onDestroy and at the start of startLocationTracking, so a second
     * tracking call does not leave the earlier receivers registered.
     */
    private void unregisterReceivers(){

        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);

        }

        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);

        }

    }

    /**
     * Called by refreshStatus when Bluetooth, network and location are all available.
     */
    public void onReady(){

    }

    /**
     * Called by refreshStatus when at least one of the three checks fails.
     */
    public void onNotReady(){

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        unregisterReceivers();

    }

    @Override
    protected void onPause(){

        super.onPause();

        // GPS stops while paused, with or without a first fix; onResume requests it again.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);

        }

    }



    @Override
    protected void onResume(){

        super.onResume();

        //gestione della GPS
        if (locationManager != null && locationListener != null) {
          // After a resume, updates are requested every 200 ms with a 0 m minimum distance. The
          // first fix in onLocationChanged then slows this to 8000 ms and 600 m.
          locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 200, 0, locationListener);

        }

    }


    public void startLocationTracking(){

        unregisterReceivers();

        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        locationListener = new LocationListener() {

            @Override
            public void onLocationChanged(Location location) {
                Logger.log("TAG", "lat e lon: " + location.getLatitude() + " " + location.getLongitude());

                // Each fix replaces the location stored in LocationUtils.
                LocationUtils.setLastLocation(location);

                // Removing and re-requesting replaces the current request, whether it was 8000
                // ms/10 m from start or 200 ms/0 m from resume, with 8000 ms and 600 m.
                locationManager.removeUpdates(locationListener);

                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 8000, 600, locationListener);

            }



            @Override

            public void onStatusChanged(String provider, int status, Bundle extras) {

            }



            @Override

            public void onProviderEnabled(String provider) {

                // Turning the GPS provider on or off changes the location flag, so all three flags
                // are recomputed.
                refreshStatus();

            }



            @Override

            public void onProviderDisabled(String provider) {

                refreshStatus();

            }

        };



        // The network fix is stored first and the GPS fix second, so when both exist, the GPS fix
        // is the one kept; either call may return null.
        Location locNet = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        if (locNet != null) {
                LocationUtils.setLastLocation(locNet);
        }



        Location locGps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        if (locGps != null) {
            LocationUtils.setLastLocation(locGps);
        }



        // The first request asks for a fix at most every 8000 ms and after at least 10 m of
        // movement.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 8000, 10, locationListener);


// gestione dei due broadcastReceiver a prescindere
        bluetoothReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();

                if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    // A missing extra yields BluetoothAdapter.ERROR, which matches no case and is
                    // ignored.
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

                    // Only the settled ON and OFF states trigger a refresh; the TURNING states are
                    // ignored.
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            refreshStatus();

                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            break;
                        case BluetoothAdapter.STATE_ON:
                            refreshStatus();

                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:


                            break;
                    }

                }

            }

        };

        IntentFilter bluetoothFilter = new IntentFilter (BluetoothAdapter.ACTION_STATE_CHANGED);

        registerReceiver(bluetoothReceiver, bluetoothFilter);





        connectivityReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context c, Intent intent) {

                // Any connectivity broadcast recomputes all three flags, not just the network one.
                refreshStatus();

            }

        };



        IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, connectivityFilter);

      //fine gestione dei due broadcastReceiver a prescindere

    }


    public void refreshStatus() {

        bluetoothEnabled = AppUtils.isBluetoothEnabled();
        networkAvailable = AppUtils.isNetworkConnected(appContext);
        // Before API 23 location counts as enabled without checking GPS; from 23 on it requires
        // LocationUtils.isGpsEnabled.
        locationEnabled = !isApi23OrLater() || LocationUtils.isGpsEnabled(appContext);

        if (bluetoothEnabled && networkAvailable && locationEnabled) {
            onReady();

        } else {
            onNotReady();

        }

    }

    public boolean isSomethingMissing() {

        // This is the negation of the onReady condition, read from the flags of the most recent
        // refreshStatus call.
        return !bluetoothEnabled || !networkAvailable || !locationEnabled;
    }
}
