// Stands in for the beacon vendor SDK's repackaged copy of Gson 2.3.1: hands the parsing on to the
// real Gson 2.3.1.
package com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson;

public class Gson {

    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (com.google.gson.JsonSyntaxException e) {
            throw new JsonSyntaxException(e);
        }
    }
}
