// Stands in for the beacon vendor SDK's class DeviceSettingsErrors (written from CloudSyncEngine's calls).
package com.estimote.sdk.cloud.model;

import java.util.Map;

/** The body of a 400 answer: the refused settings, each with the reason. */
public class DeviceSettingsErrors {

    public Map<String, String> errors;
}
