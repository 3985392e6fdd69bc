// Stands in for the beacon vendor SDK's Utils: the distance to a beacon.
package com.estimote.sdk;

public class Utils {

    /**
     * Distance in metres by the log-distance path loss model in free space (exponent 2): the
     * measured power is the rssi at 1 m, and every 20 dB less is ten times farther.
     */
    public static double computeAccuracy(Beacon beacon) {
        return Math.pow(10, (beacon.measuredPower - beacon.rssi) / 20.0);
    }
}
