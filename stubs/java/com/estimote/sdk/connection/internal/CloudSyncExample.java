// Example: does the beacon vendor SDK's part around CloudSyncEngine (a scanned proximity beacon,
// an in-memory connection to it and the in-memory cloud), calls each of CloudSyncEngine's public
// methods and prints what the device and the cloud hold after each.
package com.estimote.sdk.connection.internal;

import com.estimote.sdk.DeviceId;
import com.estimote.sdk.cloud.internal.InternalEstimoteCloud;
import com.estimote.sdk.cloud.model.Device;
import com.estimote.sdk.connection.exceptions.DeviceConnectionException;
import com.estimote.sdk.connection.scanner.ConfigurableDevice;
import com.estimote.sdk.connection.scanner.DeviceType;
import com.estimote.sdk.connection.settings.SettingCallback;
import com.estimote.sdk.connection.settings.Version;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CloudSyncExample {

    private static final String OWNER = "owner@example.com";
    private static final Gson gson = new Gson();
    private static final InternalEstimoteCloud cloud = InternalEstimoteCloud.getInstance();
    private static final DeviceId deviceId = new DeviceId("d3f1a9c07b2e4415");
    private static DeviceConnectionInternal connection;
    private static Device fetched;

    public static void main(String[] args) {
        cloud.setAccount(OWNER);
        cloud.addDevice(OWNER, cloudDevice(deviceId));
        DeviceId othersId = new DeviceId("5e6f708192a3b4c5");
        cloud.addDevice("someone.else@example.com", cloudDevice(othersId));

        // The beacon supports every cloud setting but the Eddystone TLM interval.
        Map<SettingId, Object> registers = new LinkedHashMap<>();
        registers.put(SettingId.IBEACON_ENABLE, false);
        registers.put(SettingId.EDDYSTONE_UID_ENABLE, true);
        registers.put(SettingId.EDDYSTONE_URL_ENABLE, false);
        registers.put(SettingId.IBEACON_ADVERTISING_INTERVAL, 950);
        registers.put(SettingId.EDDYSTONE_UID_ADVERTISING_INTERVAL, 950);
        registers.put(SettingId.EDDYSTONE_URL_ADVERTISING_INTERVAL, 950);
        registers.put(SettingId.UTC_TIME, new Date(0));
        registers.put(SettingId.BATTERY_VOLTAGE_VALUE, 2.95f);
        registers.put(SettingId.UPTIME_IN_SECONDS, 86400L);
        registers.put(SettingId.APPLICATION_VERSION, new Version(4, 13, 2));
        registers.put(SettingId.APPLICATION_GIT_COMMIT_HASH, "a1b2c3d");
        registers.put(SettingId.BOOTLOADER_GIT_COMMIT_HASH, "9f8e7d6");
        registers.put(SettingId.EVENT_LOG_COUNT, 2);
        List<byte[]> eventLogs = Arrays.asList(new byte[]{0x01, 0x2a, (byte) 0xff}, new byte[]{0x02, 0x10, 0x00});
        connection = new DeviceConnectionInternal(registers, eventLogs);

        // CloudSyncEngine only keeps the Android context; outside Android there is none to give.
        CloudSyncEngine engine = new CloudSyncEngine(null, new ConfigurableDevice(deviceId, DeviceType.PROXIMITY_BEACON));
        show("Start");

        engine.getDeviceSettings(deviceId, answer("getDeviceSettings"));

        engine.writeSetting(deviceId, connection, SettingId.IBEACON_ENABLE, true, answer("writeSetting IBEACON_ENABLE=true"));
        show("writeSetting IBEACON_ENABLE=true, before the device answers");
        connection.deliverAnswers();
        show("writeSetting IBEACON_ENABLE=true, after the device answers");

        engine.writeSetting(deviceId, connection, SettingId.UTC_TIME, new Date(1700000000000L), answer("writeSetting UTC_TIME (unmapped)"));
        connection.deliverAnswers();
        show("writeSetting UTC_TIME (unmapped)");

        engine.writeSetting(deviceId, connection, SettingId.IBEACON_ADVERTISING_INTERVAL, 300, answer("writeSetting IBEACON_ADVERTISING_INTERVAL=300"));
        show("writeSetting IBEACON_ADVERTISING_INTERVAL=300, before the device answers");
        connection.deliverAnswers();
        show("writeSetting IBEACON_ADVERTISING_INTERVAL=300, after the device answers");

        Map<SettingId, Object> settings = new LinkedHashMap<>();
        settings.put(SettingId.EDDYSTONE_UID_ENABLE, true);
        settings.put(SettingId.EDDYSTONE_URL_ADVERTISING_INTERVAL, 500);
        settings.put(SettingId.UTC_TIME, new Date(1710000000000L));
        engine.writeSettings(connection, settings, answer("writeSettings EDDYSTONE_UID_ENABLE=true, EDDYSTONE_URL_ADVERTISING_INTERVAL=500, UTC_TIME"));
        connection.deliverAnswers();
        show("writeSettings");

        engine.getDeviceSettings(deviceId, answer("getDeviceSettings"));
        engine.saveSettingsToDevice(connection, fetched, answer("saveSettingsToDevice"));
        connection.deliverAnswers();
        show("saveSettingsToDevice (the cloud's settings as fetched, and the time)");

        engine.updateStatus(connection);
        connection.deliverAnswers();
        show("updateStatus");

        System.out.println("\n== Cloud errors");
        engine.writeSetting(deviceId, connection, SettingId.IBEACON_ADVERTISING_INTERVAL, 20, answer("writeSetting IBEACON_ADVERTISING_INTERVAL=20"));
        engine.getDeviceSettings(othersId, answer("getDeviceSettings of another account's device"));
        engine.getDeviceSettings(new DeviceId("0000000000000000"), answer("getDeviceSettings of an unknown device"));
        cloud.setAccount(null);
        engine.writeSetting(deviceId, connection, SettingId.IBEACON_ENABLE, false, answer("writeSetting signed out"));
        cloud.setAccount(OWNER);
        cloud.setReachable(false);
        engine.writeSettings(connection, settings, answer("writeSettings with the cloud unreachable"));
        cloud.setReachable(true);
        connection.deliverAnswers();
        show("After the errors (the unreachable writeSettings still wrote its unmapped UTC_TIME)");
    }

    /** The beacon as the cloud first holds it: Eddystone UID on, every interval 950 ms. */
    private static Device cloudDevice(DeviceId id) {
        Device device = new Device();
        device.identifier = id;
        device.settings = new Device.Settings();
        Device.Settings.Advertisers advertisers = new Device.Settings.Advertisers();
        advertisers.iBeacon = packets(false);
        advertisers.eddystoneUid = packets(true);
        advertisers.eddystoneUrl = packets(false);
        advertisers.eddystoneTelemetry = packets(true);
        advertisers.estimoteTelemetry = new ArrayList<>();
        advertisers.connectivity = new ArrayList<>();
        device.settings.advertisers = advertisers;
        return device;
    }

    private static List<Device.Settings.Advertiser> packets(boolean enabled) {
        Device.Settings.Advertiser packet = new Device.Settings.Advertiser();
        packet.enabled = enabled;
        packet.interval = 950;
        return new ArrayList<>(Arrays.asList(packet));
    }

    private static <T> SettingCallback<T> answer(final String call) {
        return new SettingCallback<T>() {
            @Override
            public void onSuccess(T value) {
                if (value instanceof Device) {
                    fetched = (Device) value;
                }
                System.out.println("-> " + call + ": success " + (value instanceof Device ? gson.toJson(value) : value));
            }

            @Override
            public void onFailure(DeviceConnectionException exception) {
                System.out.println("-> " + call + ": " + exception.getClass().getSimpleName() + ": " + exception.getMessage());
            }
        };
    }

    private static void show(String step) {
        Device held = cloud.device(deviceId);
        System.out.println("\n== " + step);
        System.out.println("device:         " + connection.registers);
        System.out.println("cloud settings: " + gson.toJson(held.settings));
        System.out.println("cloud pending:  " + gson.toJson(held.pendingSettings));
        System.out.println("cloud status:   " + gson.toJson(held.status));
        System.out.println("cloud events:   " + gson.toJson(cloud.events(deviceId)));
    }
}
