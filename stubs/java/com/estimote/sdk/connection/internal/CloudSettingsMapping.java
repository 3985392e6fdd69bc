// Stands in for the beacon vendor SDK's class CloudSettingsMapping (written from CloudSyncEngine's calls).
package com.estimote.sdk.connection.internal;

import com.estimote.sdk.cloud.model.Device;
import com.estimote.sdk.cloud.model.Device.Settings.Advertiser;
import com.estimote.sdk.cloud.model.Device.Settings.Advertisers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

/** Which device settings the cloud holds, and where in a Device.Settings. */
public class CloudSettingsMapping {

    public interface Accessor {
        Object read(Device.Settings settings);

        void write(Device.Settings settings, Object value);
    }

    public static final Map<SettingId, Accessor> settingsMap = new LinkedHashMap<>();

    static {
        map(SettingId.IBEACON_ENABLE, a -> a.iBeacon, (a, l) -> a.iBeacon = l, false);
        map(SettingId.EDDYSTONE_UID_ENABLE, a -> a.eddystoneUid, (a, l) -> a.eddystoneUid = l, false);
        map(SettingId.EDDYSTONE_URL_ENABLE, a -> a.eddystoneUrl, (a, l) -> a.eddystoneUrl = l, false);
        map(SettingId.IBEACON_ADVERTISING_INTERVAL, a -> a.iBeacon, (a, l) -> a.iBeacon = l, true);
        map(SettingId.EDDYSTONE_UID_ADVERTISING_INTERVAL, a -> a.eddystoneUid, (a, l) -> a.eddystoneUid = l, true);
        map(SettingId.EDDYSTONE_URL_ADVERTISING_INTERVAL, a -> a.eddystoneUrl, (a, l) -> a.eddystoneUrl = l, true);
        map(SettingId.EDDYSTONE_TLM_ADVERTISING_INTERVAL, a -> a.eddystoneTelemetry, (a, l) -> a.eddystoneTelemetry = l, true);
    }

    /**
     * Maps a setting to the enabled flag or the interval of one kind of advertised packet. A read
     * gives the first packet's value (null when there is none); a write sets every packet of the
     * kind, adding one when there is none.
     */
    private static void map(SettingId settingId,
                            final Function<Advertisers, List<Advertiser>> getList,
                            final BiConsumer<Advertisers, List<Advertiser>> setList,
                            final boolean interval) {
        settingsMap.put(settingId, new Accessor() {
            @Override
            public Object read(Device.Settings settings) {
                List<Advertiser> packets = settings.advertisers == null ? null : getList.apply(settings.advertisers);
                if (packets == null || packets.isEmpty()) {
                    return null;
                }
                return interval ? packets.get(0).interval : packets.get(0).enabled;
            }

            @Override
            public void write(Device.Settings settings, Object value) {
                if (settings.advertisers == null) {
                    settings.advertisers = new Advertisers();
                }
                List<Advertiser> packets = getList.apply(settings.advertisers);
                if (packets == null) {
                    packets = new ArrayList<>();
                    setList.accept(settings.advertisers, packets);
                }
                if (packets.isEmpty()) {
                    packets.add(new Advertiser());
                }
                for (Advertiser packet : packets) {
                    if (interval) {
                        packet.interval = (Integer) value;
                    } else {
                        packet.enabled = (Boolean) value;
                    }
                }
            }
        });
    }
}
