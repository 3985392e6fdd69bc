package it.cyrovia.app.utility;

import retrofit.RestAdapter;

/**
 * Makes the Retrofit services of the API. The system property cyrovia.api.endpoint, when set,
 * replaces every caller's base URL.
 */
public class RetrofitFactory {

    public static final String ENDPOINT_PROPERTY = "cyrovia.api.endpoint";

    public static <T> T createService(Class<T> service, String baseUrl) {
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty(ENDPOINT_PROPERTY, baseUrl))
                .build();
        return adapter.create(service);
    }
}
