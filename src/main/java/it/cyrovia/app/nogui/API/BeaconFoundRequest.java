/*
 * Declares the two Retrofit GET calls that report a found beacon to the server. Each argument is
 * substituted into its {name} segment of the path, so neither request has a body, and the parsed
 * BeaconFoundResponse is handed to the callback.
 */
package it.cyrovia.app.nogui.API;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface BeaconFoundRequest {

    /**
     * Same path as checkIn plus one trailing check_out segment; that segment is the only
     * difference between the two calls.
     */
    @GET("/api/presence/set/with_beacon/{client_security_code}/{major}/{minor}/{deviceID}/{distance}/{beacon_rssi}/{check_out}")
    void checkOut(@Path("client_security_code") String client_security_code,
                  @Path("major") int major,
                  @Path("minor") int minor,
                  @Path("deviceID") String deviceID,
                  @Path("distance") int distance,
                  @Path("beacon_rssi") int beacon_rssi,
                  @Path("check_out") String check_out,
                  Callback<BeaconFoundResponse> callback);

    /**
     * The ints major, minor, distance and beacon_rssi appear as decimal text in their segments;
     * for example, a major of 12 yields /12/. String values are URL-encoded into their segments.
     */
    @GET("/api/presence/set/with_beacon/{client_security_code}/{major}/{minor}/{deviceID}/{distance}/{beacon_rssi}")
    void checkIn(@Path("client_security_code") String client_security_code,
                 @Path("major") int major,
                 @Path("minor") int minor,
                 @Path("deviceID") String deviceID,
                 @Path("distance") int distance,
                 @Path("beacon_rssi") int beacon_rssi,
                 Callback<BeaconFoundResponse> callback);

}
