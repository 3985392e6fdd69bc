// Stands in for the beacon vendor SDK's class ByteUtils (written from CloudSyncEngine's calls).
package com.estimote.sdk.internal.utils;

public class ByteUtils {

    public static String byteArrayToHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
