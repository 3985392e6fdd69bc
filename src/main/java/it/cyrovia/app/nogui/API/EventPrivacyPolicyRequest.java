/*
 * Declares the Retrofit POST that stores the privacy choices for one event, sending the three
 * values as form fields and handing an EventPrivacyPolicyResponse to the callback.
 */
package it.cyrovia.app.nogui.API;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface EventPrivacyPolicyRequest {

    /**
     * privacy_policies travels as one string, so the caller must encode all the choices into it
     * before calling.
     */
    @FormUrlEncoded
    @POST("/api/users/store/privacy")
    void savePrivacyPolicy(
            @Field("client_security_code") String client_security_code,
            @Field("event_id") String event_id,
            @Field("privacy_policies") String privacy_policies,
            Callback<EventPrivacyPolicyResponse> callback);

}
