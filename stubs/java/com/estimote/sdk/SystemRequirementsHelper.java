// Stands in for the beacon vendor SDK's SystemRequirementsHelper.
package com.estimote.sdk;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

public class SystemRequirementsHelper {

    /**
     * True when the device has Bluetooth LE and a Bluetooth adapter, whether or not it is on.
     */
    public static boolean isBluetoothLeAvailable(Context context) {
        BluetoothManager manager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && manager != null && manager.getAdapter() != null;
    }
}
