package it.cyrovia.app.utility;

import com.google.a.a.c_2;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Makes the Retrofit services of the API. Each field is named in JSON by its c_2 annotation. The
 * system property cyrovia.api.endpoint, when set, replaces every caller's base URL.
 */
public class RetrofitFactory {

    public static final String ENDPOINT_PROPERTY = "cyrovia.api.endpoint";

    private static final Gson gson = new GsonBuilder()
            .setFieldNamingStrategy(new FieldNamingStrategy() {
                @Override
                public String translateName(Field field) {
                    c_2 name = field.getAnnotation(c_2.class);
                    return name != null ? name.a() : field.getName();
                }
            })
            .create();

    public static <T> T createService(Class<T> service, String baseUrl) {
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty(ENDPOINT_PROPERTY, baseUrl))
                .setConverter(new GsonConverter(gson))
                .build();
        return adapter.create(service);
    }
}
