// Stands in for the beacon vendor SDK's class DeviceId (written from CloudSyncEngine's calls).
package com.estimote.sdk;

public class DeviceId {

    private final String hex;

    public DeviceId(String hex) {
        this.hex = hex;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeviceId && hex.equals(((DeviceId) o).hex);
    }

    @Override
    public int hashCode() {
        return hex.hashCode();
    }

    @Override
    public String toString() {
        return hex;
    }
}
