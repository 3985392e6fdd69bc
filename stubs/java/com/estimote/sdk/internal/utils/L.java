// Stands in for the beacon vendor SDK's log class L (written from CloudSyncEngine's calls).
package com.estimote.sdk.internal.utils;

public class L {

    public static void d(String message) {
        System.out.println("D/SDK: " + message);
    }

    public static void e(String message) {
        System.out.println("E/SDK: " + message);
    }

    public static void e(String message, Throwable cause) {
        System.out.println("E/SDK: " + message + " (" + cause + ")");
    }
}
