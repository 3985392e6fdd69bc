// Stands in for the beacon vendor SDK's class InternalEstimoteCloud (written from CloudSyncEngine's
// calls): an in-memory cloud.
package com.estimote.sdk.cloud.internal;

import com.estimote.sdk.DeviceId;
import com.estimote.sdk.cloud.CloudCallback;
import com.estimote.sdk.cloud.model.Device;
import com.estimote.sdk.cloud.model.DeviceSettingsErrors;
import com.estimote.sdk.cloud.model.FirmwareErrorReport;
import com.estimote.sdk.exception.EstimoteServerException;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * An in-memory cloud, answering at once. It holds each device by id with its owner, its settings,
 * its pending settings (asked for, not yet reported by the device), its status and the event
 * reports it received. Devices travel as JSON, as over the network; a field left out (null) is
 * left as the cloud holds it. It answers -1 when made unreachable, 401 when no account is signed
 * in, 404 for an unknown device, 403 for another account's device and 400, with the per-setting
 * errors as a JSON body, for an advertising interval out of range.
 */
public class InternalEstimoteCloud {

    private static final InternalEstimoteCloud instance = new InternalEstimoteCloud();
    private static final int MIN_INTERVAL = 100;
    private static final int MAX_INTERVAL = 10000;
    private static final String[] PARTS = {"settings", "pendingSettings", "status"};

    private final Gson gson = new Gson();
    private final Map<DeviceId, Record> records = new HashMap<>();
    private String account;
    private boolean reachable = true;

    private static class Record {
        String owner;
        JsonObject device;
        List<FirmwareErrorReport> events = new ArrayList<>();
    }

    public static InternalEstimoteCloud getInstance() {
        return instance;
    }

    public static com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.Gson createCommonGsonAdapter() {
        return new com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.Gson();
    }

    /** Signs in the account whose devices may be read and changed; null signs out. */
    public void setAccount(String account) {
        this.account = account;
    }

    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    /** Registers a device of the owner's, replacing any earlier record of it. */
    public void addDevice(String owner, Device device) {
        Record record = new Record();
        record.owner = owner;
        record.device = gson.toJsonTree(device).getAsJsonObject();
        records.put(device.identifier, record);
    }

    /** What the cloud holds for a device, whoever owns it. */
    public Device device(DeviceId deviceId) {
        return gson.fromJson(records.get(deviceId).device, Device.class);
    }

    public List<FirmwareErrorReport> events(DeviceId deviceId) {
        return records.get(deviceId).events;
    }

    public void getDeviceSettings(DeviceId deviceId, CloudCallback<Device> callback) {
        EstimoteServerException refusal = refusal(deviceId, null);
        if (refusal != null) {
            callback.failure(refusal);
        } else {
            callback.success(device(deviceId));
        }
    }

    /** Takes the settings, pending settings and status sent; answers the device as now held. */
    public void synchronizeDeviceSettings(Device device, CloudCallback<Device> callback) {
        JsonObject sent = gson.toJsonTree(device).getAsJsonObject();
        EstimoteServerException refusal = refusal(device.identifier, sent);
        if (refusal != null) {
            callback.failure(refusal);
            return;
        }
        JsonObject held = records.get(device.identifier).device;
        for (String part : PARTS) {
            if (sent.has(part)) {
                if (!held.has(part)) {
                    held.add(part, new JsonObject());
                }
                merge(held.getAsJsonObject(part), sent.getAsJsonObject(part));
            }
        }
        // What the device now reports with the asked value is no longer pending.
        if (sent.has("settings") && held.has("pendingSettings")) {
            prune(held.get("pendingSettings"), held.get("settings"));
        }
        callback.success(device(device.identifier));
    }

    public void sendEvents(DeviceId deviceId, List<FirmwareErrorReport> reports, CloudCallback<Void> callback) {
        EstimoteServerException refusal = refusal(deviceId, null);
        if (refusal != null) {
            callback.failure(refusal);
        } else {
            records.get(deviceId).events.addAll(reports);
            callback.success(null);
        }
    }

    private EstimoteServerException refusal(DeviceId deviceId, JsonObject sent) {
        if (!reachable) {
            return new EstimoteServerException("Cloud unreachable", -1, null);
        }
        if (account == null) {
            return new EstimoteServerException("Unauthorized", 401, "{\"error\":\"not signed in\"}");
        }
        Record record = records.get(deviceId);
        if (record == null) {
            return new EstimoteServerException("Not found", 404, "{\"error\":\"unknown device " + deviceId + "\"}");
        }
        if (!account.equals(record.owner)) {
            return new EstimoteServerException("Forbidden", 403, "{\"error\":\"not your device\"}");
        }
        DeviceSettingsErrors errors = new DeviceSettingsErrors();
        errors.errors = new TreeMap<>();
        if (sent != null) {
            checkIntervals(sent.getAsJsonObject("settings"), errors.errors);
            checkIntervals(sent.getAsJsonObject("pendingSettings"), errors.errors);
        }
        return errors.errors.isEmpty() ? null : new EstimoteServerException("Bad request", 400, gson.toJson(errors));
    }

    private static void checkIntervals(JsonObject settings, Map<String, String> errors) {
        JsonObject advertisers = settings == null ? null : settings.getAsJsonObject("advertisers");
        if (advertisers == null) {
            return;
        }
        for (Map.Entry<String, JsonElement> kind : advertisers.entrySet()) {
            for (JsonElement packet : kind.getValue().getAsJsonArray()) {
                JsonElement interval = packet.getAsJsonObject().get("interval");
                if (interval != null && (interval.getAsInt() < MIN_INTERVAL || interval.getAsInt() > MAX_INTERVAL)) {
                    errors.put(kind.getKey() + ".interval",
                            "must be between " + MIN_INTERVAL + " and " + MAX_INTERVAL + " ms");
                }
            }
        }
    }

    /** Copies the sent fields over the held ones; lists packet by packet, and an empty list empties. */
    private static void merge(JsonObject held, JsonObject sent) {
        for (Map.Entry<String, JsonElement> field : sent.entrySet()) {
            JsonElement old = held.get(field.getKey());
            JsonElement value = field.getValue();
            if (old != null && old.isJsonObject() && value.isJsonObject()) {
                merge(old.getAsJsonObject(), value.getAsJsonObject());
            } else if (old != null && old.isJsonArray() && value.isJsonArray() && value.getAsJsonArray().size() > 0) {
                JsonArray oldPackets = old.getAsJsonArray();
                JsonArray packets = value.getAsJsonArray();
                for (int i = 0; i < packets.size(); i++) {
                    if (i < oldPackets.size()) {
                        merge(oldPackets.get(i).getAsJsonObject(), packets.get(i).getAsJsonObject());
                    } else {
                        oldPackets.add(packets.get(i));
                    }
                }
            } else {
                held.add(field.getKey(), value);
            }
        }
    }

    /** Drops from pending what reported holds with the same value; true when nothing is left. */
    private static boolean prune(JsonElement pending, JsonElement reported) {
        if (reported == null) {
            return false;
        }
        if (pending.isJsonObject() && reported.isJsonObject()) {
            JsonObject fields = pending.getAsJsonObject();
            for (Map.Entry<String, JsonElement> field : new ArrayList<>(fields.entrySet())) {
                if (prune(field.getValue(), reported.getAsJsonObject().get(field.getKey()))) {
                    fields.remove(field.getKey());
                }
            }
            return fields.entrySet().isEmpty();
        }
        if (pending.isJsonArray() && reported.isJsonArray()) {
            JsonArray packets = pending.getAsJsonArray();
            boolean empty = true;
            for (int i = 0; i < packets.size(); i++) {
                empty &= i < reported.getAsJsonArray().size() && prune(packets.get(i), reported.getAsJsonArray().get(i));
            }
            return empty;
        }
        return pending.equals(reported);
    }
}
