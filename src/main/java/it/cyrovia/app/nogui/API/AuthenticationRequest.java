/*
 * Declares the Retrofit endpoints for login, signup and logout. Retrofit builds an implementation
 * from this interface. Each method posts its arguments as a form-encoded body and hands the parsed
 * AuthenticationResponse to the callback instead of returning a value. logIn and signUp send the
 * same device fields plus email, password, facebook_id, app_owner and onesignal_token, while
 * logOut sends only client_security_code.
 */
package it.cyrovia.app.nogui.API;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface AuthenticationRequest {
    @FormUrlEncoded
    @POST("/api/post/login")
    void logIn(@Field("client_security_code") String client_security_code,
               @Field("app_lang") String app_lang,
               @Field("app_version") String app_version,
               @Field("bt_code") String bt_code,
               @Field("bt_name") String bt_name,
               @Field("wf_code")  String wf_code ,
               @Field("imei_code") String imei_code,
               @Field("madeby") String madeby,
               @Field("model") String model,
               @Field("email") String email,
               @Field("password") String password,
               @Field("facebook_id") String facebook_id,
               @Field("app_owner") String app_owner,
               @Field("onesignal_token") String onesignal_token,
               Callback<AuthenticationResponse> callback);


    /**
     * gender and the three privacypolicy flags are ints, so they go into the body as decimal text;
     * for example, a gender of 1 is sent as "1". Every other value is passed as a string, so the
     * caller fixes its format, such as the layout of birthdate.
     */
    @FormUrlEncoded
    @POST("/api/post/signup")
    void signUp(@Field("client_security_code") String client_security_code,
                @Field("app_lang") String app_lang,
                @Field("app_version") String app_version,
                @Field("bt_code") String bt_code,
                @Field("bt_name") String bt_name,
                @Field("wf_code") String wf_code,
                @Field("imei_code") String imei_code,
                @Field("madeby") String madeby,
                @Field("model") String model,
                @Field("name") String name,
                @Field("surname") String surname,
                @Field("birthdate") String birthdate,
                @Field("gender") int gender,
                @Field("email") String email,
                @Field("password") String password,
                @Field("facebook_id") String facebook_id,
                @Field("app_owner") String app_owner,
                @Field("privacypolicy1") int privacypolicy1,
                @Field("privacypolicy2") int privacypolicy2,
                @Field("privacypolicy3") int privacypolicy3,
                @Field("onesignal_token") String onesignal_token,
                Callback<AuthenticationResponse> callback);

    @FormUrlEncoded
    @POST("/api/post/logout")
    void logOut(
            @Field("client_security_code") String client_security_code,
            Callback<AuthenticationResponse> callback);


}
