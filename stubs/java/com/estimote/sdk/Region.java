// Stands in for the beacon vendor SDK's Region: beacons of one proximity UUID, optionally
// narrowed to one major and one minor (null matches any).
package com.estimote.sdk;

import java.util.UUID;

public class Region {

    final String identifier;
    private final UUID proximityUuid;
    private final Integer major;
    private final Integer minor;

    public Region(String identifier, UUID proximityUuid, Integer major, Integer minor) {
        this.identifier = identifier;
        this.proximityUuid = proximityUuid;
        this.major = major;
        this.minor = minor;
    }

    boolean matches(Beacon beacon) {
        return (proximityUuid == null || proximityUuid.equals(beacon.proximityUuid))
                && (major == null || major == beacon.major)
                && (minor == null || minor == beacon.minor);
    }
}
