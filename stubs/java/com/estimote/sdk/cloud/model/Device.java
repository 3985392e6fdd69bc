// Stands in for the beacon vendor SDK's class Device (written from CloudSyncEngine's calls).
package com.estimote.sdk.cloud.model;

import com.estimote.sdk.DeviceId;

import java.util.List;

/** A device as the cloud holds it. Null fields are not sent, so the cloud leaves them as they are. */
public class Device {

    public DeviceId identifier;
    public Settings settings;
    public Settings pendingSettings;
    public Status status;

    public static class Settings {
        public Advertisers advertisers;

        /** The advertised packets of each kind; an empty list sent to the cloud removes them all. */
        public static class Advertisers {
            public List<Advertiser> iBeacon;
            public List<Advertiser> eddystoneUid;
            public List<Advertiser> eddystoneUrl;
            public List<Advertiser> eddystoneTelemetry;
            public List<Advertiser> estimoteTelemetry;
            public List<Advertiser> connectivity;
        }

        public static class Advertiser {
            public Boolean enabled;
            /** Advertising interval in milliseconds. */
            public Integer interval;
        }
    }

    public static class Status {
        public Float batteryVoltage;
        public Float batteryPercentage;
        public String firmwareVersion;
        public Long clockOffset;
    }
}
