/*
 * Declares a Retrofit GET that fetches one event's details, passing the security code and event id
 * as path segments and handing an EventsDetailsResponse to the callback.
 */
package it.cyrovia.app.nogui.API;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface EventsDetailsRequest {

    @GET("/api/events/details/{client_security_code}/{event_id}")
    void eventDetails(@Path("client_security_code") String client_security_code,
                        @Path("event_id") String event_id,
                        Callback<EventsDetailsResponse> callback);

}
