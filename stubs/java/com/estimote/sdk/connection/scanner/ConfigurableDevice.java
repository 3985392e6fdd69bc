// Stands in for the beacon vendor SDK's class ConfigurableDevice (written from CloudSyncEngine's calls).
package com.estimote.sdk.connection.scanner;

import com.estimote.sdk.DeviceId;

/** A device found by a scan, which can be connected to and configured. */
public class ConfigurableDevice {

    public final DeviceId deviceId;
    public final DeviceType type;

    public ConfigurableDevice(DeviceId deviceId, DeviceType type) {
        this.deviceId = deviceId;
        this.type = type;
    }
}
