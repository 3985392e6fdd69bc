/*
 * Keeps the last beacon-found response in a static field, reset by clear().
 */
package it.cyrovia.app.nogui.session;

import it.cyrovia.app.nogui.API.BeaconFoundResponse;

public class BeaconFoundStore {
    public static BeaconFoundResponse beaconFound;

    public static void clear() {
        beaconFound = null;
    }
}
