// Stands in for the beacon vendor SDK's enum DeviceType (written from CloudSyncEngine's calls).
package com.estimote.sdk.connection.scanner;

public enum DeviceType {
    PROXIMITY_BEACON
}
