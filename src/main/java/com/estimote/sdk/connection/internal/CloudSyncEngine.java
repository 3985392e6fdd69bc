/*
 * Keeps a configurable device's settings and the cloud's record of them in step, and uploads the
 * device's status and event logs. Single and batch writes whose setting has a cloud accessor are
 * first sent to the cloud as pending settings, then written to the device, then sent again as
 * current settings. Settings with no accessor go only to the device. saveSettingsToDevice goes the
 * other way: it takes a cloud Device record and writes each supported value to the device.
 * updateStatus reads a fixed set of status registers, posts them, and may start a chain of event
 * log reads that ends with an upload and a counter reset. Every step is asynchronous, so order is
 * kept by starting the next step from the previous step's callback.
 */
package com.estimote.sdk.connection.internal;

import android.content.Context;

import com.estimote.sdk.DeviceId;
import com.estimote.sdk.cloud.CloudCallback;
import com.estimote.sdk.cloud.internal.InternalEstimoteCloud;
import com.estimote.sdk.cloud.model.Device;
import com.estimote.sdk.cloud.model.DeviceSettingsErrors;
import com.estimote.sdk.cloud.model.FirmwareErrorReport;
import com.estimote.sdk.connection.exceptions.DeviceAuthenticationException;
import com.estimote.sdk.connection.exceptions.DeviceConfigurationException;
import com.estimote.sdk.connection.exceptions.DeviceConnectionException;
import com.estimote.sdk.connection.exceptions.NotOwnerException;
import com.estimote.sdk.connection.exceptions.UnsupportedSettingException;
import com.estimote.sdk.connection.scanner.ConfigurableDevice;
import com.estimote.sdk.connection.scanner.DeviceType;
import com.estimote.sdk.connection.settings.SettingCallback;
import com.estimote.sdk.connection.settings.Version;
import com.estimote.sdk.exception.EstimoteServerException;
import com.estimote.sdk.internal.utils.ByteUtils;
import com.estimote.sdk.internal.utils.L;
import com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CloudSyncEngine {

    /**
     * Read together in one readSettings call by updateStatus. The first four feed the status
     * record; EVENT_LOG_COUNT and the two commit hashes only decide and label the event log
     * upload.
     */
    private static List<SettingId> statusSettings = new ArrayList<>();

    static {
        statusSettings.add(SettingId.BATTERY_VOLTAGE_VALUE);
        statusSettings.add(SettingId.BATTERY_PERCENTAGE_VALUE);
        statusSettings.add(SettingId.UPTIME_IN_SECONDS);
        statusSettings.add(SettingId.APPLICATION_VERSION);
        statusSettings.add(SettingId.EVENT_LOG_COUNT);
        statusSettings.add(SettingId.APPLICATION_GIT_COMMIT_HASH);
        statusSettings.add(SettingId.BOOTLOADER_GIT_COMMIT_HASH);
    }

    private Context context;
    private DeviceId deviceId;
    /**
     * Coalescing flags shared by writeSettingToDevice and writeSettingsToDevice, so that every
     * later write on this engine joins the same queue of notifyCloud calls.
     */
    private PendingCloudRequest cloudRequest;
    /**
     * Grows for the whole life of the engine: each successful mapped write is recorded into its
     * settings, and the whole object is sent again on each notify, so earlier writes are repeated
     * in later syncs.
     */
    private Device notifySettings;
    /**
     * A copy rather than the shared static map, so the proximity beacon overrides below replace
     * entries only for this engine. A setting with no entry here is written to the device and
     * never reported to the cloud.
     */
    public Map<SettingId, CloudSettingsMapping.Accessor> settingsMap;
    private InternalEstimoteCloud internalEstimoteCloud = InternalEstimoteCloud.getInstance();

    public CloudSyncEngine(Context context, ConfigurableDevice device) {
        this.context = context;
        this.deviceId = device.deviceId;

        cloudRequest = new PendingCloudRequest();
        notifySettings = new Device();
        notifySettings.identifier = deviceId;
        notifySettings.settings = new Device.Settings();

        // LinkedHashMap keeps the entries in the order putAll delivered them. That order is also
        // the order populateSettings fills maps and the order saveSettingsToDevice issues its
        // writes.
        settingsMap = new LinkedHashMap<>();
        settingsMap.putAll(CloudSettingsMapping.settingsMap);

        // Must run after the copy above, because it reads the base accessors out of settingsMap
        // and then replaces them.
        if (device.type == DeviceType.PROXIMITY_BEACON) {
            setAccessorsForProximityBeacon();
        }
    }

    /**
     * Changes deviceInfo in place, for both current and pending settings, replacing each
     * advertiser group whose isEmpty() is true with null. Every synchronizeDeviceSettings call
     * here runs it first. A null settings object or a null advertisers field is skipped.
     */
    private void cleanUp(Device deviceInfo) {
        Device.Settings[] settingsArray = new Device.Settings[]{deviceInfo.settings, deviceInfo.pendingSettings};
        for (Device.Settings settings : settingsArray) {
            if (settings != null && settings.advertisers != null) {
                if (settings.advertisers.eddystoneUrl != null && settings.advertisers.eddystoneUrl.isEmpty()) {
                    settings.advertisers.eddystoneUrl = null;
                }

                if (settings.advertisers.eddystoneUid != null && settings.advertisers.eddystoneUid.isEmpty()) {
                    settings.advertisers.eddystoneUid = null;
                }

                if (settings.advertisers.eddystoneTelemetry != null && settings.advertisers.eddystoneTelemetry.isEmpty()) {
                    settings.advertisers.eddystoneTelemetry = null;
                }

                if (settings.advertisers.iBeacon != null && settings.advertisers.iBeacon.isEmpty()) {
                    settings.advertisers.iBeacon = null;
                }

                if (settings.advertisers.estimoteTelemetry != null && settings.advertisers.estimoteTelemetry.isEmpty()) {
                    settings.advertisers.estimoteTelemetry = null;
                }

                if (settings.advertisers.connectivity != null && settings.advertisers.connectivity.isEmpty()) {
                    settings.advertisers.connectivity = null;
                }
            }
        }
    }

    /**
     * Resets the device's event log counter to 0 after an upload succeeds. updateStatus reads logs
     * only while the count is above 0, so the next status update will not upload the same entries
     * again. A failure is only logged, so the counter stays as it was.
     */
    private void clearEventLogCountRegister(DeviceConnectionInternal connection) {
        connection.writeSetting(SettingId.EVENT_LOG_COUNT, 0, new SettingCallback<Integer>() {
            @Override
            public void onSuccess(Integer value) {
                L.d("EVENT_LOG_COUNT register cleared");
            }

            @Override
            public void onFailure(DeviceConnectionException exception) {
                L.e("Failed to clear EVENT_LOG_COUNT register + " + exception.getMessage());
            }
        });
    }

    /**
     * Notifies cloud about changes in settings.
     */
    private void notifyCloud(final Device deviceInfo, final PendingCloudRequest pendingCloudRequest) {

        // Allows at most one sync in flight per PendingCloudRequest. Callers set newRequest before
        // calling. While a sync is pending, further calls return at once, but the flag stays set.
        // When the sync returns, with success or failure, checkForNextRequest sends once more with
        // whatever deviceInfo holds by then. Example: writes A, B and C succeed while the first
        // sync is out. A's call sends; B and C only leave newRequest true. When the sync returns,
        // one more sync carries A, B and C.
        if (!pendingCloudRequest.pending) {
            pendingCloudRequest.pending = true;
            // deviceInfo is shared with the writers, so cleanUp here also changes the object that
            // later writes record into.
            cleanUp(deviceInfo);
            internalEstimoteCloud.synchronizeDeviceSettings(deviceInfo, new CloudCallback<Device>() {
                @Override
                public void success(Device remoteDeviceInfo) {
                    pendingCloudRequest.pending = false;
                    checkForNextRequest();
                }

                @Override
                public void failure(EstimoteServerException e) {
                    // On failure, pending is cleared in the same way as on success, so a later
                    // change can still trigger a new sync.
                    L.e(String.format("Notify failed: %s ", e.body), e);
                    pendingCloudRequest.pending = false;
                    checkForNextRequest();
                }

                // Clears the flag before resending, so a change that arrives during the next sync
                // sets it again and gets one more round; with no new change, the chain ends.
                private void checkForNextRequest() {
                    if (pendingCloudRequest.newRequest) {
                        pendingCloudRequest.newRequest = false;
                        notifyCloud(deviceInfo, pendingCloudRequest);
                    }
                }
            });
        }
    }

    /**
     * Fill map with values read from device info
     */
    private void populateSettings(Map<SettingId, Object> settings, Device.Settings deviceSettings) {
        // Goes through every accessor in settingsMap order. An accessor that returns null, or
        // throws anything, adds nothing, so the map receives only values present in
        // deviceSettings. When a key is already present, put replaces its value.
        for (Map.Entry<SettingId, CloudSettingsMapping.Accessor> entry : settingsMap.entrySet()) {
            try {
                CloudSettingsMapping.Accessor accessor = entry.getValue();
                Object value = accessor.read(deviceSettings);
                if (value != null) {
                    settings.put(entry.getKey(), value);
                }
            } catch (Exception e) {
             /* ignore */
            }
        }
    }

    /**
     * Reads one EVENT_LOG entry per call and calls itself from the success callback until the list
     * holds counter entries. For example, with counter 3 it makes three reads and then one upload.
     * A failed read only logs. The entries collected so far are dropped, nothing is sent, and the
     * device counter is not reset.
     */
    private void readEventLogs(final List<String> eventLogs,
                               final DeviceId deviceId,
                               final DeviceConnectionInternal connection,
                               final String deviceAppCommit,
                               final String deviceBootloaderCommit,
                               final int counter) {
        connection.readSetting(SettingId.EVENT_LOG, new SettingCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] eventLogRaw) {
                // Each raw entry is stored as a hex string; sendEventLogs passes that string on
                // unchanged in the report.
                String eventLog = ByteUtils.byteArrayToHexString(eventLogRaw);
                L.d("eventLog hex string: " + eventLog);
                eventLogs.add(eventLog);

                if (eventLogs.size() != counter) {
                    readEventLogs(eventLogs, deviceId, connection, deviceAppCommit, deviceBootloaderCommit, counter);
                } else {
                    sendEventLogs(eventLogs, deviceId, connection, deviceAppCommit, deviceBootloaderCommit);
                }
            }

            @Override
            public void onFailure(DeviceConnectionException exception) {
                L.e("Unable to read all event logs.", exception);
            }
        });
    }

    /**
     * Builds one FirmwareErrorReport per collected entry, each tagged with the same application
     * and bootloader commit hashes, and sends them all in one request. The device counter is
     * cleared only after the cloud accepts them.
     */
    private void sendEventLogs(List<String> eventLogs,
                               DeviceId deviceId,
                               DeviceConnectionInternal connection,
                               String deviceAppCommit,
                               String deviceBootloaderCommit) {

        List<FirmwareErrorReport> firmwareErrorReports = new ArrayList<>();
        for (String eventLog : eventLogs) {
            firmwareErrorReports.add(new FirmwareErrorReport(eventLog, deviceAppCommit, deviceBootloaderCommit));
        }

        internalEstimoteCloud.sendEvents(deviceId, firmwareErrorReports, new CloudCallback<Void>() {
            @Override
            public void success(Void value) {
                L.d("Estilogs sent successfully!");
                clearEventLogCountRegister(connection);
            }

            @Override
            public void failure(EstimoteServerException e) {
                L.e("Failed to send logs." + e.getMessage());
            }
        });
    }


    /**
     * Only for proximity beacons. It replaces seven accessors with wrappers that call the base
     * accessors captured in the final locals above. Those locals must be read before the put calls
     * below. If they were read after, each wrapper would look up and call itself, without end.
     * Reads pass straight through; only writes gain side effects.
     */
    private void setAccessorsForProximityBeacon() {
        final CloudSettingsMapping.Accessor iBeacon = settingsMap.get(SettingId.IBEACON_ENABLE);
        final CloudSettingsMapping.Accessor eddystoneUid = settingsMap.get(SettingId.EDDYSTONE_UID_ENABLE);
        final CloudSettingsMapping.Accessor eddystoneUrl = settingsMap.get(SettingId.EDDYSTONE_URL_ENABLE);

        final CloudSettingsMapping.Accessor iBeaconAdvertisingInterval = settingsMap.get(SettingId.IBEACON_ADVERTISING_INTERVAL);
        final CloudSettingsMapping.Accessor eddystoneUidAdvertisingInterval = settingsMap.get(SettingId.EDDYSTONE_UID_ADVERTISING_INTERVAL);
        final CloudSettingsMapping.Accessor eddystoneUrlAdvertisingInterval = settingsMap.get(SettingId.EDDYSTONE_URL_ADVERTISING_INTERVAL);
        final CloudSettingsMapping.Accessor eddystoneTlmAdvertisingInterval = settingsMap.get(SettingId.EDDYSTONE_TLM_ADVERTISING_INTERVAL);

        CloudSettingsMapping.Accessor newIBeacon = new CloudSettingsMapping.Accessor() {
            @Override
            public Object read(Device.Settings settings) {
                return iBeacon.read(settings);
            }

            @Override
            public void write(Device.Settings settings, Object value) {
                iBeacon.write(settings, value);
                // Makes the three packet types exclusive. Writing true to IBEACON_ENABLE also
                // writes false to the UID and URL flags in the same Settings object. Writing false
                // or null changes only the iBeacon flag. A non-Boolean value fails on the cast.
                if (value != null && (Boolean) value) {
                    eddystoneUid.write(settings, false);
                    eddystoneUrl.write(settings, false);
                }
            }
        };

        CloudSettingsMapping.Accessor newEddystoneUID = new CloudSettingsMapping.Accessor() {
            @Override
            public Object read(Device.Settings settings) {
                return eddystoneUid.read(settings);
            }

            @Override
            public void write(Device.Settings settings, Object value) {
                eddystoneUid.write(settings, value);
                if (value != null && (Boolean) value) {
                    iBeacon.write(settings, false);
                    eddystoneUrl.write(settings, false);
                }
            }
        };

        CloudSettingsMapping.Accessor newEddystoneUrl =
                new CloudSettingsMapping.Accessor() {
                    @Override
                    public Object read(Device.Settings settings) {
                        return eddystoneUrl.read(settings);
                    }

                    @Override
                    public void write(Device.Settings settings, Object value) {
                        eddystoneUrl.write(settings, value);
                        if (value != null && (Boolean) value) {
                            iBeacon.write(settings, false);
                            eddystoneUid.write(settings, false);
                        }
                    }
                };

        CloudSettingsMapping.Accessor newIBeaconAdvertisingInterval =
                new CloudSettingsMapping.Accessor() {
                    @Override
                    public Object read(Device.Settings settings) {
                        return iBeaconAdvertisingInterval.read(settings);
                    }

                    @Override
                    public void write(Device.Settings settings, Object value) {
                        // All four advertising intervals stay equal. For example, writing 300 to
                        // the iBeacon interval writes 300 into the UID, URL and TLM intervals as
                        // well. The three puts below give the other interval settings the same
                        // behavior.
                        iBeaconAdvertisingInterval.write(settings, value);
                        eddystoneUidAdvertisingInterval.write(settings, value);
                        eddystoneUrlAdvertisingInterval.write(settings, value);
                        eddystoneTlmAdvertisingInterval.write(settings, value);
                    }
                };

        // The wrappers are installed only now, after all originals were captured.
        settingsMap.put(SettingId.IBEACON_ENABLE, newIBeacon);
        settingsMap.put(SettingId.EDDYSTONE_UID_ENABLE, newEddystoneUID);
        settingsMap.put(SettingId.EDDYSTONE_URL_ENABLE, newEddystoneUrl);

        settingsMap.put(SettingId.IBEACON_ADVERTISING_INTERVAL, newIBeaconAdvertisingInterval);
        settingsMap.put(SettingId.EDDYSTONE_URL_ADVERTISING_INTERVAL, new CloudSettingsMapping.Accessor() {
            @Override
            public Object read(Device.Settings settings) {
                return eddystoneUrlAdvertisingInterval.read(settings);
            }

            @Override
            public void write(Device.Settings settings, Object value) {
                iBeaconAdvertisingInterval.write(settings, value);
                eddystoneUidAdvertisingInterval.write(settings, value);
                eddystoneUrlAdvertisingInterval.write(settings, value);
                eddystoneTlmAdvertisingInterval.write(settings, value);
            }
        });

        settingsMap.put(SettingId.EDDYSTONE_UID_ADVERTISING_INTERVAL, new CloudSettingsMapping.Accessor() {
            @Override
            public Object read(Device.Settings settings) {
                return eddystoneUidAdvertisingInterval.read(settings);
            }

            @Override
            public void write(Device.Settings settings, Object value) {
                iBeaconAdvertisingInterval.write(settings, value);
                eddystoneUidAdvertisingInterval.write(settings, value);
                eddystoneUrlAdvertisingInterval.write(settings, value);
                eddystoneTlmAdvertisingInterval.write(settings, value);
            }
        });

        settingsMap.put(SettingId.EDDYSTONE_TLM_ADVERTISING_INTERVAL, new CloudSettingsMapping.Accessor() {
            @Override
            public Object read(Device.Settings settings) {
                return eddystoneTlmAdvertisingInterval.read(settings);
            }

            @Override
            public void write(Device.Settings settings, Object value) {
                iBeaconAdvertisingInterval.write(settings, value);
                eddystoneUidAdvertisingInterval.write(settings, value);
                eddystoneUrlAdvertisingInterval.write(settings, value);
                eddystoneTlmAdvertisingInterval.write(settings, value);
            }
        });
    }

    /**
     * Starts with a fresh list for each upload, then reads the count from the device again instead
     * of reusing the count that updateStatus saw.
     */
    private void updateEventLog(DeviceConnectionInternal connection,
                                String deviceAppCommit,
                                String deviceBootloaderCommit) {
        List<String> eventLogs = new ArrayList<>();
        updateEventLogInternal(eventLogs, deviceId, connection, deviceAppCommit, deviceBootloaderCommit);
    }

    private void updateEventLogInternal(final List<String> eventLogs,
                                        final DeviceId deviceId,
                                        final DeviceConnectionInternal connection,
                                        final String deviceAppCommit,
                                        final String deviceBootloaderCommit) {
        // A count of 0 or less ends the chain without any read; a positive count starts the
        // sequential reads.
        connection.readSetting(SettingId.EVENT_LOG_COUNT, new SettingCallback<Integer>() {
            @Override
            public void onSuccess(Integer numberOfEventLogs) {
                L.d("EventLog count: " + numberOfEventLogs);
                if (numberOfEventLogs > 0) {
                    readEventLogs(eventLogs, deviceId, connection, deviceAppCommit, deviceBootloaderCommit, numberOfEventLogs);
                }
            }

            @Override
            public void onFailure(DeviceConnectionException exception) {
                L.e("Unable to read all event logs.", exception);
            }
        });
    }

    /**
     * Maps cloud error codes to connection exceptions: 401 to authentication, 403 to not owner,
     * 404 to not found, and -1 to a network error. For 400 the body is parsed as per-setting
     * errors. If the body is not valid JSON, break falls through to the generic message, so a 400
     * with a plain text body becomes "Server error 400: " followed by that body. Any other code
     * also ends there.
     */
    private DeviceConnectionException wrap(DeviceId deviceId, EstimoteServerException e) {
        switch (e.errorCode) {
            case 401:
                return new DeviceAuthenticationException("Cloud authorization error");

            case 403:
                return new NotOwnerException(deviceId);

            case 400:
                try {
                    DeviceSettingsErrors settingsErrors = InternalEstimoteCloud.createCommonGsonAdapter()
                            .fromJson(e.body, DeviceSettingsErrors.class);
                    return new DeviceConfigurationException(settingsErrors);
                } catch (JsonSyntaxException ex) {
                    break;
                }

            case 404:
                return new DeviceConnectionException("Device not found");

            case -1:
                return new DeviceConnectionException("Network error", e);
        }

        return new DeviceConnectionException(String.format("Server error %d: %s", e.errorCode, e.body), e);
    }

    /**
     * Fetches settings of a given device from the cloud.
     */
    public void getDeviceSettings(final DeviceId deviceId, final SettingCallback<Device> callback) {
        // The Device from the cloud is handed on unchanged; only failures are converted through
        // wrap.
        internalEstimoteCloud.getDeviceSettings(deviceId, new CloudCallback<Device>() {
            @Override
            public void success(Device deviceSettings) {
                callback.onSuccess(deviceSettings);
            }

            @Override
            public void failure(EstimoteServerException e) {
                callback.onFailure(wrap(deviceId, e));
            }
        });
    }

    /**
     * Saves settings from a given Device to the device.
     * Reads information about device from device info and saves values obtained to device.
     * Synchronizes information about device with cloud data.
     */
    public void saveSettingsToDevice(final DeviceConnectionInternal connection,
                                     Device device,
                                     final SettingCallback callback) {

        // Skip values that are not supported by the device
        final Map<SettingId, Object> dataToSave = new LinkedHashMap<SettingId, Object>() {
            // Drops a value that is null or that the connection reports as unavailable, so every
            // later step sees only writable settings. It returns the new value instead of the
            // previous one; no caller here uses the result.
            @Override
            public Object put(SettingId settingId, Object value) {
                if (value != null && connection.isSettingAvailable(settingId)) {
                    super.put(settingId, value);
                }
                return value;
            }
        };
        L.d("Saving settings to device");
        // Pending settings are read second, so they overwrite current values for the same key. The
        // key keeps the position where it was first inserted.
        populateSettings(dataToSave, device.settings);
        populateSettings(dataToSave, device.pendingSettings);
        // The clock is always offered, but the override above still filters it, so the map is
        // empty only when no cloud value and no clock write are supported.
        dataToSave.put(SettingId.UTC_TIME, new Date());

        // With nothing to write, the caller gets success right away and no device or cloud call is
        // made.
        if (dataToSave.isEmpty()) {
            callback.onSuccess(null);
            return;
        }

        final SettingCallback settingCallback = new SettingCallback<Object>() {
            // Starts at the number of queued writes. Every reply, whether success or failure,
            // decrements it, and the caller's callback fires once the last reply arrives: with
            // success, or with the first failure when a write failed. For example, with 3 writes
            // it fires after the third reply.
            int counter = dataToSave.size();
            // Holds only the first error; later failures still count down, but they do not replace
            // it.
            DeviceConnectionException failure;

            @Override
            public void onSuccess(Object value) {
                counter--;
                if (counter <= 0) {
                    if (failure == null) {
                        callback.onSuccess(null);
                    } else {
                        callback.onFailure(failure);
                    }
                }
            }

            @Override
            public void onFailure(DeviceConnectionException exception) {
                counter--;
                if (failure == null) {
                    failure = exception;
                }
                if (counter <= 0) {
                    callback.onFailure(failure);
                }
            }
        };

        // A queue local to this save, separate from the engine-wide cloudRequest, so this save's
        // notifications coalesce only with each other.
        final PendingCloudRequest pendingCloudRequest = new PendingCloudRequest();
        final Device notifyDeviceInfo = new Device();
        // Shares the caller's device.settings object, not a copy. Each accessor write below
        // changes that object, and so does cleanUp in notifyCloud. pendingSettings is left unset,
        // so only current settings are sent.
        notifyDeviceInfo.settings = device.settings;
        notifyDeviceInfo.identifier = device.identifier;

        for (final Map.Entry<SettingId, Object> entry : dataToSave.entrySet()) {
            connection.writeSetting(entry.getKey(), entry.getValue(), new SettingCallback<Object>() {
                @Override
                public void onSuccess(Object value) {
                    // Only settings with a cloud accessor are recorded and reported after a
                    // successful write; others count toward completion without any cloud traffic.
                    CloudSettingsMapping.Accessor accessor = settingsMap.get(entry.getKey());
                    if (accessor != null) {
                        accessor.write(notifyDeviceInfo.settings, entry.getValue());
                        pendingCloudRequest.newRequest = true;
                        notifyCloud(notifyDeviceInfo, pendingCloudRequest);
                    }

                    // The countdown happens after the cloud notification has been started; it does
                    // not wait for that sync to finish.
                    settingCallback.onSuccess(value);
                }

                @Override
                public void onFailure(DeviceConnectionException exception) {
                    L.e("Unable to save setting " + entry.getKey() + " value " + entry.getValue(), exception);

                    settingCallback.onFailure(exception);
                }
            });
        }
    }

    /**
     * Uploads battery, firmware version and uptime as a status-only record. When the device
     * reports pending event logs, it also starts their upload. The status sync and the log upload
     * run independently: the log reads begin without waiting for the cloud response. An empty
     * result or a failed read only logs.
     */
    public void updateStatus(final DeviceConnectionInternal connection) {
        connection.readSettings(statusSettings, new SettingCallback<Map<SettingId, Object>>() {
            @Override
            public void onSuccess(Map<SettingId, Object> values) {
                if (values.isEmpty()) {
                    L.d("No values was read from device. Skipping status update.");
                    return;
                }
                Device device = new Device();
                device.identifier = deviceId;
                device.status = new Device.Status();
                // Each field takes null as the fallback passed to get, so a value the device did
                // not return leaves its status field null.
                device.status.batteryVoltage = SettingId.BATTERY_VOLTAGE_VALUE.get(values, null);

                Integer batteryPercentage = SettingId.BATTERY_PERCENTAGE_VALUE.get(values, null);
                // The cloud field is a float, so the integer percentage is converted, for example
                // 87 to 87.0.
                if (batteryPercentage != null) device.status.batteryPercentage = batteryPercentage.floatValue();

                Version version = SettingId.APPLICATION_VERSION.get(values, null);
                if (version != null) device.status.firmwareVersion = version.toString();

                // Uptime in seconds is stored in the clockOffset field.
                device.status.clockOffset = SettingId.UPTIME_IN_SECONDS.get(values, null);

                cleanUp(device);

                internalEstimoteCloud.synchronizeDeviceSettings(device, new CloudCallback<Device>() {
                    @Override
                    public void success(Device statusWithSettings) {
                        L.d("Device status updated");
                    }

                    @Override
                    public void failure(EstimoteServerException e) {
                        L.e("Device status update failed", e);
                    }
                });

                // Uses the count already read with the status. The commit hashes may be null when
                // those registers were not returned.
                if (values.get(SettingId.EVENT_LOG_COUNT) != null &&
                        (Integer) values.get(SettingId.EVENT_LOG_COUNT) > 0) {
                    updateEventLog(
                            connection,
                            (String) values.get(SettingId.APPLICATION_GIT_COMMIT_HASH),
                            (String) values.get(SettingId.BOOTLOADER_GIT_COMMIT_HASH));
                }
            }

            @Override
            public void onFailure(DeviceConnectionException exception) {
                L.e("Unable to notify about status.");
            }
        });
    }


    /**
     * Runs after the cloud has accepted the pending value. On device success, the value is
     * recorded into the engine-wide notifySettings and a coalesced sync is queued. The caller's
     * callback then fires without waiting for that sync. A device failure skips the cloud step.
     */
    private <T> void writeSettingToDevice(final DeviceConnectionInternal connection,
                                          DeviceId deviceId,
                                          final SettingId<T> settingId,
                                          T value,
                                          final SettingCallback<T> callback) {

        connection.writeSetting(settingId, value, new SettingCallback<T>() {
            @Override
            public void onSuccess(T value) {
                CloudSettingsMapping.Accessor accessor = settingsMap.get(settingId);
                if (accessor != null) {
                    accessor.write(notifySettings.settings, value);
                    cloudRequest.newRequest = true;
                    notifyCloud(notifySettings, cloudRequest);
                }
                callback.onSuccess(value);
            }

            @Override
            public void onFailure(DeviceConnectionException exception) {
                callback.onFailure(exception);
            }
        });
    }

    /**
     * Writes single setting to a given device.
     * Sends corresponding values of settings from settingId to cloud
     */
    public <T> void writeSetting(final DeviceId deviceId,
                                 final DeviceConnectionInternal connection,
                                 final SettingId<T> settingId,
                                 final T value,
                                 final SettingCallback<T> callback) {

        // Checked before any cloud call, so an unsupported setting never reaches the cloud as
        // pending.
        if (!connection.isSettingAvailable(settingId)) {
            callback.onFailure(new UnsupportedSettingException(settingId));
            return;
        }

        // A fresh record that holds only this one value as pending, so the sync does not resend
        // any other setting.
        final Device deviceSettings = new Device();
        deviceSettings.pendingSettings = new Device.Settings();
        deviceSettings.identifier = deviceId;

        CloudSettingsMapping.Accessor accessor = settingsMap.get(settingId);

        // Order for a mapped setting: the cloud stores it as pending, then the device is written,
        // then notifySettings reports it as current. If the cloud rejects it, the device is never
        // written, and the caller gets the wrapped error.
        if (accessor != null) {
            accessor.write(deviceSettings.pendingSettings, value);
            cleanUp(deviceSettings);
            internalEstimoteCloud.synchronizeDeviceSettings(deviceSettings, new CloudCallback<Device>() {
                @Override
                public void success(Device remoteDevice) {
                    writeSettingToDevice(connection, deviceId, settingId, value, callback);
                }

                @Override
                public void failure(EstimoteServerException e) {
                    callback.onFailure(wrap(deviceId, e));
                }
            });
        } else {
            // With no accessor, the write goes straight to the device, and the caller's callback
            // is passed through unchanged.
            connection.writeSetting(settingId, value, callback);
        }
    }

    /**
     * Writes multiple settings to device.
     * Sends corresponding values of settings from settingsMap to cloud
     */

    public void writeSettings(final DeviceConnectionInternal connection,
                              final Map<SettingId, Object> settingsMap,
                              final SettingCallback<Map<SettingId, Object>> callback) {

        final Device deviceSettings = new Device();
        deviceSettings.identifier = deviceId;
        deviceSettings.pendingSettings = new Device.Settings();

        // settingCallback is created before the loop and stands for all mapped settings as one
        // group. Each unmapped setting gets its own callback from the same sharedCallback and is
        // written at once, without waiting for the cloud.
        final SharedCallback sharedCallback = new SharedCallback(callback);
        final SettingCallback settingCallback = sharedCallback.createCallback();

        boolean cloudSyncNeeded = false;
        // The parameter settingsMap hides the field, so accessor lookups must use
        // this.settingsMap. Mapped entries are collected in a HashMap, so their device writes do
        // not follow the caller's order.
        final Map<SettingId, Object> cloudSettingsMap = new HashMap<>();

        for (Map.Entry<SettingId, Object> entry : settingsMap.entrySet()) {
            CloudSettingsMapping.Accessor accessor = this.settingsMap.get(entry.getKey());
            if (accessor != null) {
                // All mapped values go into one pending record, so a single sync covers the whole
                // group.
                accessor.write(deviceSettings.pendingSettings, entry.getValue());
                cloudSettingsMap.put(entry.getKey(), entry.getValue());
                cloudSyncNeeded = true;
            } else {
                SettingCallback endpointCallback = sharedCallback.createCallback();
                connection.writeSetting(entry.getKey(), entry.getValue(), endpointCallback);
            }
        }

        // With no mapped setting, the group callback completes at once, so completion of the whole
        // batch depends only on the direct writes.
        if (cloudSyncNeeded) {
            cleanUp(deviceSettings);
            internalEstimoteCloud.synchronizeDeviceSettings(deviceSettings, new CloudCallback<Device>() {
                @Override
                public void success(Device value) {
                    writeSettingsToDevice(connection, cloudSettingsMap, settingCallback);
                }

                @Override
                public void failure(EstimoteServerException e) {
                    // On cloud failure none of the mapped settings is written to the device; the
                    // wrapped error goes through the group callback.
                    settingCallback.onFailure(wrap(deviceId, e));
                }
            });
        } else {
            settingCallback.onSuccess(null);
        }

    }

    /**
     * Writes each cloud-accepted setting to the device. Each write's callback comes from a
     * SharedCallback around the group callback, and wraps an inner callback. On success, the inner
     * callback records the value into the engine-wide notifySettings and queues a coalesced sync.
     * On failure it only logs.
     */
    private void writeSettingsToDevice(final DeviceConnectionInternal connection,
                                       final Map<SettingId, Object> settings,
                                       final SettingCallback callback) {
        final SharedCallback sharedCallback = new SharedCallback(callback);
        for (final Map.Entry<SettingId, Object> entry : settings.entrySet()) {
            SettingCallback endpointCallback = sharedCallback.createCallback(new SettingCallback<Object>() {
                @Override
                public void onSuccess(Object value) {
                    CloudSettingsMapping.Accessor accessor = settingsMap.get(entry.getKey());
                    if (accessor != null) {
                        accessor.write(notifySettings.settings, value);
                    }
                    // Set on every success, so even a write whose accessor leaves the record
                    // unchanged still causes a resync of notifySettings.
                    cloudRequest.newRequest = true;
                    notifyCloud(notifySettings, cloudRequest);
                }

                @Override
                public void onFailure(DeviceConnectionException exception) {
                    L.e("Unable to save setting  " + entry.getKey() + " value " + entry.getValue());
                }
            });
            connection.writeSetting(entry.getKey(), entry.getValue(), endpointCallback);
        }
    }

    /**
     * pending is true while a sync for this queue is in flight; newRequest is true when a change
     * has arrived that notifyCloud has not yet sent.
     */
    private static class PendingCloudRequest {
        boolean pending;
        boolean newRequest;
    }
}
