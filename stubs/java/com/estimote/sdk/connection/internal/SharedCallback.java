// Stands in for the beacon vendor SDK's class SharedCallback (written from CloudSyncEngine's calls).
package com.estimote.sdk.connection.internal;

import com.estimote.sdk.connection.exceptions.DeviceConnectionException;
import com.estimote.sdk.connection.settings.SettingCallback;

/**
 * Gives its callback one answer once every callback it created has answered: a success, or the
 * first failure among them.
 */
public class SharedCallback {

    private final SettingCallback<?> callback;
    private int created;
    private int answered;
    private DeviceConnectionException failure;

    public SharedCallback(SettingCallback<?> callback) {
        this.callback = callback;
    }

    public SettingCallback<Object> createCallback() {
        return createCallback(null);
    }

    /** A callback that passes its answer on to inner (when given) before counting it. */
    public SettingCallback<Object> createCallback(final SettingCallback<Object> inner) {
        created++;
        return new SettingCallback<Object>() {
            @Override
            public void onSuccess(Object value) {
                if (inner != null) {
                    inner.onSuccess(value);
                }
                answered(null);
            }

            @Override
            public void onFailure(DeviceConnectionException exception) {
                if (inner != null) {
                    inner.onFailure(exception);
                }
                answered(exception);
            }
        };
    }

    private void answered(DeviceConnectionException exception) {
        if (failure == null) {
            failure = exception;
        }
        if (++answered == created) {
            if (failure == null) {
                callback.onSuccess(null);
            } else {
                callback.onFailure(failure);
            }
        }
    }
}
