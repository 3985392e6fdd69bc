// Stands in for the beacon vendor SDK's class DeviceConnectionException (written from CloudSyncEngine's calls).
package com.estimote.sdk.connection.exceptions;

public class DeviceConnectionException extends Exception {

    public DeviceConnectionException(String message) {
        super(message);
    }

    public DeviceConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
