// Stands in for the beacon vendor SDK's class FirmwareErrorReport (written from CloudSyncEngine's calls).
package com.estimote.sdk.cloud.model;

public class FirmwareErrorReport {

    public final String eventLog;
    public final String applicationCommit;
    public final String bootloaderCommit;

    public FirmwareErrorReport(String eventLog, String applicationCommit, String bootloaderCommit) {
        this.eventLog = eventLog;
        this.applicationCommit = applicationCommit;
        this.bootloaderCommit = bootloaderCommit;
    }
}
