// Stands in for the beacon vendor SDK's Beacon: one iBeacon sighting (proximity UUID, major,
// minor, measured power at 1 m, rssi) and when it was seen.
package com.estimote.sdk;

import java.util.UUID;

public class Beacon {

    final UUID proximityUuid;
    final int major;
    final int minor;
    final int measuredPower;
    final int rssi;
    final long seenAt;

    Beacon(UUID proximityUuid, int major, int minor, int measuredPower, int rssi, long seenAt) {
        this.proximityUuid = proximityUuid;
        this.major = major;
        this.minor = minor;
        this.measuredPower = measuredPower;
        this.rssi = rssi;
        this.seenAt = seenAt;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getRssi() {
        return rssi;
    }
}
