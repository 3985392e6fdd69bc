/*
 * Declares the Retrofit calls that fetch lists of events, each parsed into EventsListResponse: a
 * GET of every event, POST searches by city and by category within a distance, and a GET by
 * category name. The GET calls carry their values in the path, while the POST calls send form
 * fields.
 */
package it.cyrovia.app.nogui.API;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface EventsListRequest {

    @GET("/api/events/list/all/{client_security_code}")
    void getAllEvents(@Path("client_security_code") String client_security_code,
                 Callback<EventsListResponse> callback);

    /**
     * latitude and longitude are strings, so the caller decides their text format before sending.
     */
    @FormUrlEncoded
    @POST("/api/events/search/by/city")
    void searchByCity(@Field("client_security_code") String client_security_code,
                       @Field("city_searched") String city_searched,
                       @Field("nation_city_searched") String nation_city_searched,
                       @Field("latitude") String latitude,
                       @Field("longitude") String longitude,
                       Callback<EventsListResponse> callback);

    /**
     * distance, latitude and longitude are strings here as well, so the caller chooses their text
     * format and units.
     */
    @FormUrlEncoded
    @POST("/api/events/search/by/category")
    void searchFiltered(@Field("client_security_code") String client_security_code,
                        @Field("category") String category,
                        @Field("distance") String distance,
                        @Field("latitude") String latitude,
                        @Field("longitude") String longitude,
                        Callback<EventsListResponse> callback);

    /**
     * category_name is URL-encoded into its path segment, whereas searchFiltered sends its
     * category as a form field.
     */
    @GET("/api/events/search/category/{client_security_code}/{category_name}")
    void getCategory(@Path("client_security_code") String client_security_code,
                        @Path("category_name") String category_name,
                        Callback<EventsListResponse> callback);

}
