// Stands in for the beacon vendor SDK's class NotOwnerException (written from CloudSyncEngine's calls).
package com.estimote.sdk.connection.exceptions;

import com.estimote.sdk.DeviceId;

public class NotOwnerException extends DeviceConnectionException {

    public NotOwnerException(DeviceId deviceId) {
        super("Device " + deviceId + " belongs to another account");
    }
}
