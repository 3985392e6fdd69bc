/*
 * Declares four Retrofit endpoints for a user's purchases: listing active passes, listing expired
 * passes, joining an event with a ticket, and archiving a purchase. Each call runs asynchronously
 * and hands its parsed reply to the callback. The two list calls share the PurchasesResponse type
 * and differ only in the last path segment.
 */
package it.cyrovia.app.nogui.API;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * The GET calls place the security code into the URL path, while the POST calls send it with their
 * other values as form fields in the request body.
 */
public interface PurchasesRequest {

    // PURCHASES ACTIVE TICKETS
    @GET("/api/purchases/list/pass/{client_security_code}/active")
    void purchasesActive (@Path("client_security_code") String client_security_code,
                          Callback<PurchasesResponse> response
    );

    // PURCHASES EXPIRED TICKETS
    @GET("/api/purchases/list/pass/{client_security_code}/expired")
    void purchasesExpired (@Path("client_security_code") String client_security_code,
                          Callback<PurchasesResponse> response
    );

    // PURCHASES JOIN EVENT
    @FormUrlEncoded
    @POST("/api/purchases/join")
    void joinEvent (@Field("client_security_code") String client_security_code,
                    @Field("ticket_id") String ticket_id,
                    @Field("device_id") String device_id,
                    Callback<PurchaseJoinEventResponse> response
    );

    // PURCHASES ARCHIVE
    @FormUrlEncoded
    @POST("/api/purchases/archive")
    void archive (@Field("client_security_code") String client_security_code,
                  @Field("purchase_id") String purchase_id,
                  Callback<PurchasesArchiveResponse> response
    );

}
