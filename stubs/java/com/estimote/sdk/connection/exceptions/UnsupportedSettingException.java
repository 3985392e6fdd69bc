// Stands in for the beacon vendor SDK's class UnsupportedSettingException (written from CloudSyncEngine's calls).
package com.estimote.sdk.connection.exceptions;

import com.estimote.sdk.connection.internal.SettingId;

public class UnsupportedSettingException extends DeviceConnectionException {

    public UnsupportedSettingException(SettingId settingId) {
        super("Setting " + settingId + " is not supported by the device");
    }
}
