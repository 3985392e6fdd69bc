// Stands in for the beacon vendor SDK's class DeviceConnectionInternal (written from CloudSyncEngine's
// calls): an in-memory device.
package com.estimote.sdk.connection.internal;

import com.estimote.sdk.connection.exceptions.DeviceConnectionException;
import com.estimote.sdk.connection.exceptions.UnsupportedSettingException;
import com.estimote.sdk.connection.settings.SettingCallback;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * An in-memory device: one register per setting it supports, and its stored event logs, which
 * EVENT_LOG reads hand out in turn. As over the radio, each call is answered later, in the order
 * of the calls: deliverAnswers() carries them out and answers them.
 */
public class DeviceConnectionInternal {

    public final Map<SettingId, Object> registers;
    private final List<byte[]> eventLogs;
    private int nextEventLog;
    private final Queue<Runnable> answers = new ArrayDeque<>();

    public DeviceConnectionInternal(Map<SettingId, Object> registers, List<byte[]> eventLogs) {
        this.registers = registers;
        this.eventLogs = eventLogs;
    }

    public boolean isSettingAvailable(SettingId settingId) {
        return registers.containsKey(settingId);
    }

    @SuppressWarnings("unchecked")
    public <T> void readSetting(final SettingId<T> settingId, final SettingCallback<T> callback) {
        answers.add(() -> {
            if (settingId == SettingId.EVENT_LOG && !eventLogs.isEmpty()) {
                callback.onSuccess((T) eventLogs.get(nextEventLog++ % eventLogs.size()));
            } else if (settingId == SettingId.EVENT_LOG) {
                callback.onFailure(new DeviceConnectionException("No event log stored"));
            } else if (isSettingAvailable(settingId)) {
                callback.onSuccess((T) registers.get(settingId));
            } else {
                callback.onFailure(new UnsupportedSettingException(settingId));
            }
        });
    }

    /** Reads the given settings that the device supports. */
    public void readSettings(final List<SettingId> settingIds, final SettingCallback<Map<SettingId, Object>> callback) {
        answers.add(() -> {
            Map<SettingId, Object> values = new LinkedHashMap<>();
            for (SettingId settingId : settingIds) {
                if (isSettingAvailable(settingId)) {
                    values.put(settingId, registers.get(settingId));
                }
            }
            callback.onSuccess(values);
        });
    }

    public <T> void writeSetting(final SettingId<T> settingId, final T value, final SettingCallback<T> callback) {
        answers.add(() -> {
            if (isSettingAvailable(settingId)) {
                registers.put(settingId, value);
                callback.onSuccess(value);
            } else {
                callback.onFailure(new UnsupportedSettingException(settingId));
            }
        });
    }

    /** Carries out the queued calls in order, and those that their answers make. */
    public void deliverAnswers() {
        Runnable answer;
        while ((answer = answers.poll()) != null) {
            answer.run();
        }
    }
}
