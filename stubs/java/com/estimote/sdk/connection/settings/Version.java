// Stands in for the beacon vendor SDK's class Version (written from CloudSyncEngine's calls).
package com.estimote.sdk.connection.settings;

/** A firmware version, such as 4.13.2. */
public class Version {

    private final int major;
    private final int minor;
    private final int patch;

    public Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + patch;
    }
}
