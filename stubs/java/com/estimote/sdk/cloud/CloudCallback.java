// Stands in for the beacon vendor SDK's interface CloudCallback (written from CloudSyncEngine's calls).
package com.estimote.sdk.cloud;

import com.estimote.sdk.exception.EstimoteServerException;

public interface CloudCallback<T> {

    void success(T value);

    void failure(EstimoteServerException e);
}
