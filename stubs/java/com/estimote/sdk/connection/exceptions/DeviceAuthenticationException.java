// Stands in for the beacon vendor SDK's class DeviceAuthenticationException (written from CloudSyncEngine's calls).
package com.estimote.sdk.connection.exceptions;

public class DeviceAuthenticationException extends DeviceConnectionException {

    public DeviceAuthenticationException(String message) {
        super(message);
    }
}
