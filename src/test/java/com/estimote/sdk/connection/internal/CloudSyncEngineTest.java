/*
 * Tests CloudSyncEngine against the InternalEstimoteCloud singleton and a DeviceConnectionInternal
 * built from a register map and two event logs. Setting writes reach the cloud's pending settings
 * first. Device writes wait in a queue until deliverAnswers runs them, and then the cloud takes
 * the values as current settings and drops the pending ones. Each engine call gets a callback from
 * record(), so the shared answers list holds successes and exceptions in arrival order, and the
 * tests assert on that order and count.
 */
package com.estimote.sdk.connection.internal;

import static com.estimote.sdk.connection.internal.SettingId.*;
import static org.junit.Assert.*;

import com.estimote.sdk.DeviceId;
import com.estimote.sdk.cloud.internal.InternalEstimoteCloud;
import com.estimote.sdk.cloud.model.Device;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncEngineTest {

    private static final String OWNER = "owner@example.com";
    /**
     * A process-wide singleton, so setUp must reset its account, its reachability and this test's
     * device before every test.
     */
    private final InternalEstimoteCloud cloud = InternalEstimoteCloud.getInstance();
    private final DeviceId id = new DeviceId("a1b2c3d4");
    /**
     * Filled by every callback from record() in arrival order; each test reads its answers by
     * index.
     */
    private final List<Object> answers = new ArrayList<>();
    private DeviceConnectionInternal device;
    private CloudSyncEngine engine;

    @Before
    public void setUp() {
        cloud.setAccount(OWNER);
        cloud.setReachable(true);
        // The cloud record starts with no pending settings; a test that needs pending ones adds
        // the device again under the same id.
        cloud.addDevice(OWNER, cloudDevice(id, null));
        // A proximity beacon without the Eddystone TLM interval register.
        device = new DeviceConnectionInternal(map(IBEACON_ENABLE, false, EDDYSTONE_UID_ENABLE, true,
                EDDYSTONE_URL_ENABLE, false, IBEACON_ADVERTISING_INTERVAL, 950,
                EDDYSTONE_UID_ADVERTISING_INTERVAL, 950, EDDYSTONE_URL_ADVERTISING_INTERVAL, 950,
                UTC_TIME, new Date(0), BATTERY_VOLTAGE_VALUE, 3.0f, UPTIME_IN_SECONDS, 60L,
                APPLICATION_VERSION, new Version(4, 1, 0), APPLICATION_GIT_COMMIT_HASH, "app1",
                BOOTLOADER_GIT_COMMIT_HASH, "boot1", EVENT_LOG_COUNT, 2),
                Arrays.asList(new byte[]{1, 2}, new byte[]{(byte) 0xab}));
        engine = new CloudSyncEngine(RuntimeEnvironment.getApplication(),
                new ConfigurableDevice(id, DeviceType.PROXIMITY_BEACON));
    }

    @Test
    public void getDeviceSettingsAnswersWhatTheCloudHolds() {
        // The answer comes from the cloud record, not the device: the Telemetry interval reads 950
        // although the device has no such register.
        engine.getDeviceSettings(id, record());

        Device answered = (Device) answers.get(0);
        assertEquals(true, answered.settings.advertisers.eddystoneUid.get(0).enabled);
        assertEquals(Integer.valueOf(950), answered.settings.advertisers.eddystoneTelemetry.get(0).interval);
    }

    @Test
    public void writeSettingSendsMappedToCloudAsPendingThenDeviceAndUnmappedToDeviceOnly() {
        // Before delivery only the cloud has changed, and the device register still reads false.
        engine.writeSetting(id, device, IBEACON_ENABLE, true, record());

        // Enabling iBeacon on a proximity beacon turns Eddystone UID and URL off.
        Device.Settings.Advertisers pending = cloud.device(id).pendingSettings.advertisers;
        assertEquals(true, pending.iBeacon.get(0).enabled);
        assertEquals(false, pending.eddystoneUid.get(0).enabled);
        assertEquals(false, pending.eddystoneUrl.get(0).enabled);
        assertEquals(false, device.registers.get(IBEACON_ENABLE));

        // Running the queued device write is what moves the cloud's pending values into its
        // settings.
        device.deliverAnswers();
        assertEquals(true, device.registers.get(IBEACON_ENABLE));
        Device held = cloud.device(id);
        assertEquals(true, held.settings.advertisers.iBeacon.get(0).enabled);
        assertEquals(false, held.settings.advertisers.eddystoneUid.get(0).enabled);
        assertNull(held.pendingSettings.advertisers);

        Date time = new Date(1700000000000L);
        // UTC_TIME is queued for the device only. The Telemetry interval write fails at once
        // because the device lacks that register, so its exception lands at index 1, ahead of the
        // time answer.
        engine.writeSetting(id, device, UTC_TIME, time, record());
        engine.writeSetting(id, device, EDDYSTONE_TLM_ADVERTISING_INTERVAL, 300, record());
        assertTrue(answers.get(1) instanceof UnsupportedSettingException);
        device.deliverAnswers();
        assertEquals(time, device.registers.get(UTC_TIME));
        // Answers in order: the iBeacon write, the immediate failure, then the time once it is
        // delivered.
        assertEquals(Arrays.asList(true, answers.get(1), time), answers);
        // Device-only writes leave no pending settings behind.
        assertNull(cloud.device(id).pendingSettings.advertisers);
    }

    @Test
    public void writeSettingsSyncsMappedOnesBeforeTheDeviceAndAnswersOnce() {
        Date time = new Date(1700000000000L);
        // Both settings go in one call: the interval goes to the cloud as pending, and the time
        // goes only to the device.
        engine.writeSettings(device, map(IBEACON_ADVERTISING_INTERVAL, 300, UTC_TIME, time), record());

        // An interval write sets all four intervals.
        Device.Settings.Advertisers pending = cloud.device(id).pendingSettings.advertisers;
        assertEquals(Integer.valueOf(300), pending.eddystoneTelemetry.get(0).interval);
        assertEquals(Integer.valueOf(300), pending.eddystoneUrl.get(0).interval);
        assertEquals(950, device.registers.get(IBEACON_ADVERTISING_INTERVAL));

        device.deliverAnswers();
        assertEquals(300, device.registers.get(IBEACON_ADVERTISING_INTERVAL));
        assertEquals(time, device.registers.get(UTC_TIME));
        assertEquals(Integer.valueOf(300), cloud.device(id).settings.advertisers.eddystoneUid.get(0).interval);
        // Two settings, one callback: the engine answers once, after both device writes.
        assertEquals(1, answers.size());
    }

    @Test
    public void writeSettingsAnswersAFailedUnmappedWriteAsFailure() {
        engine.writeSettings(device, map(IBEACON_ADVERTISING_INTERVAL, 300, UTC_TIME, new Date()), record());
        device.registers.remove(UTC_TIME); // the device refuses the time write
        device.deliverAnswers();

        // The interval still reached the device, yet the single answer is the time write's
        // failure, so a partly applied batch is reported as a failure.
        assertEquals(300, device.registers.get(IBEACON_ADVERTISING_INTERVAL));
        assertEquals(1, answers.size());
        assertTrue(answers.get(0) instanceof UnsupportedSettingException);
    }

    @Test
    public void saveSettingsToDeviceWritesWhatTheDeviceSupportsWithPendingAndTime() {
        // Re-adding the id replaces the record, now with pending intervals of 400 on all four
        // advertisers.
        cloud.addDevice(OWNER, cloudDevice(id, settings(IBEACON_ADVERTISING_INTERVAL, 400,
                EDDYSTONE_UID_ADVERTISING_INTERVAL, 400, EDDYSTONE_URL_ADVERTISING_INTERVAL, 400,
                EDDYSTONE_TLM_ADVERTISING_INTERVAL, 400)));
        engine.getDeviceSettings(id, record());

        // The save works from the Device answered just above.
        engine.saveSettingsToDevice(device, (Device) answers.get(0), record());
        device.deliverAnswers();

        assertEquals(400, device.registers.get(EDDYSTONE_URL_ADVERTISING_INTERVAL));
        // The Telemetry interval is skipped rather than failing the save, since the device has no
        // such register; the clock is also moved past the epoch time the device started with.
        assertFalse(device.registers.containsKey(EDDYSTONE_TLM_ADVERTISING_INTERVAL));
        assertTrue(((Date) device.registers.get(UTC_TIME)).after(new Date(0)));
        Device held = cloud.device(id);
        assertEquals(Integer.valueOf(400), held.settings.advertisers.iBeacon.get(0).interval);
        assertNull(held.pendingSettings.advertisers);
        // One answer from getDeviceSettings and one from the save.
        assertEquals(2, answers.size());
    }

    @Test
    public void saveSettingsToDeviceAnswersAFailedWriteAsFailure() {
        engine.getDeviceSettings(id, record());
        engine.saveSettingsToDevice(device, (Device) answers.get(0), record());
        device.registers.remove(UTC_TIME); // the device refuses the time write
        device.deliverAnswers();

        // Answer 0 is the Device from getDeviceSettings. The refused time write, which the save
        // adds even with no pending settings, makes answer 1 a failure.
        assertEquals(2, answers.size());
        assertTrue(answers.get(1) instanceof UnsupportedSettingException);
    }

    @Test
    public void updateStatusSendsStatusAndUploadsEventLogsKeepingTheCountUntilAccepted() {
        // While the cloud is unreachable, nothing is accepted, so the device keeps its event log
        // count of 2.
        cloud.setReachable(false);
        engine.updateStatus(device);
        device.deliverAnswers();
        assertEquals(2, device.registers.get(EVENT_LOG_COUNT));

        cloud.setReachable(true);
        engine.updateStatus(device);
        device.deliverAnswers();

        // Status values come from the registers: battery 3.0, Version(4, 1, 0) as "4.1.0", and 60
        // as the clock offset.
        Device.Status status = cloud.device(id).status;
        assertEquals(Float.valueOf(3.0f), status.batteryVoltage);
        assertEquals("4.1.0", status.firmwareVersion);
        assertEquals(Long.valueOf(60), status.clockOffset);
        // Each event log becomes one report with its bytes hex-encoded: {1, 2} gives "0102" and
        // {0xab} gives "ab".
        List<FirmwareErrorReport> events = cloud.events(id);
        assertEquals(2, events.size());
        assertEquals("0102", events.get(0).eventLog);
        assertEquals("ab", events.get(1).eventLog);
        assertEquals("boot1", events.get(1).bootloaderCommit);
        // The count drops to 0 only after the cloud accepts the logs.
        assertEquals(0, device.registers.get(EVENT_LOG_COUNT));
    }

    @Test
    public void cloudErrorsReachTheCallerAsTheirExceptions() {
        DeviceId othersId = new DeviceId("e5f6");
        cloud.addDevice("someone@example.com", cloudDevice(othersId, null));

        // Five failing calls, one for each cloud error: an interval of 20 that the cloud rejects,
        // another account's device, an unknown id, no account, then no network.
        engine.writeSetting(id, device, IBEACON_ADVERTISING_INTERVAL, 20, record());
        engine.getDeviceSettings(othersId, record());
        engine.getDeviceSettings(new DeviceId("0000"), record());
        cloud.setAccount(null);
        engine.writeSettings(device, map(IBEACON_ENABLE, true), record());
        cloud.setAccount(OWNER);
        cloud.setReachable(false);
        engine.writeSetting(id, device, IBEACON_ENABLE, true, record());
        device.deliverAnswers();

        List<Class<?>> kinds = new ArrayList<>();
        for (Object answer : answers) {
            kinds.add(answer.getClass());
        }
        // Each failure keeps its own exception class, in call order.
        assertEquals(Arrays.asList(DeviceConfigurationException.class, NotOwnerException.class,
                DeviceConnectionException.class, DeviceAuthenticationException.class,
                DeviceConnectionException.class), kinds);
        assertTrue(((Exception) answers.get(0)).getMessage().contains("iBeacon.interval"));
        assertEquals("Device not found", ((Exception) answers.get(2)).getMessage());
        assertEquals("Network error", ((Exception) answers.get(4)).getMessage());
        // No failing call reached the device, even after delivery.
        assertEquals(950, device.registers.get(IBEACON_ADVERTISING_INTERVAL));
        assertEquals(false, device.registers.get(IBEACON_ENABLE));
    }

    /** The cloud's device: Eddystone UID on, every interval 950 ms. */
    private static Device cloudDevice(DeviceId deviceId, Device.Settings pending) {
        Device held = new Device();
        held.identifier = deviceId;
        held.settings = settings(IBEACON_ENABLE, false, EDDYSTONE_UID_ENABLE, true, EDDYSTONE_URL_ENABLE, false,
                IBEACON_ADVERTISING_INTERVAL, 950, EDDYSTONE_UID_ADVERTISING_INTERVAL, 950,
                EDDYSTONE_URL_ADVERTISING_INTERVAL, 950, EDDYSTONE_TLM_ADVERTISING_INTERVAL, 950);
        held.pendingSettings = pending;
        return held;
    }

    /**
     * Builds cloud settings by writing each pair through CloudSettingsMapping; every id passed in
     * must have an entry in settingsMap.
     */
    private static Device.Settings settings(Object... pairs) {
        Device.Settings settings = new Device.Settings();
        for (Map.Entry<SettingId, Object> entry : map(pairs).entrySet()) {
            CloudSettingsMapping.settingsMap.get(entry.getKey()).write(settings, entry.getValue());
        }
        return settings;
    }

    /**
     * Arguments alternate id and value, so their count must be even; LinkedHashMap keeps argument
     * order, so settings are applied in that order.
     */
    private static Map<SettingId, Object> map(Object... pairs) {
        Map<SettingId, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((SettingId) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * A new callback for each call, all sharing answers; the type parameter only fits the callback
     * to each engine method.
     */
    private <T> SettingCallback<T> record() {
        return new SettingCallback<T>() {
            @Override
            public void onSuccess(T value) {
                answers.add(value);
            }

            @Override
            public void onFailure(DeviceConnectionException exception) {
                answers.add(exception);
            }
        };
    }
}
