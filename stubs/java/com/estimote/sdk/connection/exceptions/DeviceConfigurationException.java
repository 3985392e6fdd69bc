// Stands in for the beacon vendor SDK's class DeviceConfigurationException (written from CloudSyncEngine's calls).
package com.estimote.sdk.connection.exceptions;

import com.estimote.sdk.cloud.model.DeviceSettingsErrors;

public class DeviceConfigurationException extends DeviceConnectionException {

    public DeviceConfigurationException(DeviceSettingsErrors settingsErrors) {
        super("Settings refused: " + settingsErrors.errors);
    }
}
