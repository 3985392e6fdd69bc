// Stands in for the beacon vendor SDK's interface SettingCallback (written from CloudSyncEngine's calls).
package com.estimote.sdk.connection.settings;

import com.estimote.sdk.connection.exceptions.DeviceConnectionException;

public interface SettingCallback<T> {

    void onSuccess(T value);

    void onFailure(DeviceConnectionException exception);
}
