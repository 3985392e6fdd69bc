// Stands in for the beacon vendor SDK's repackaged copy of Gson 2.3.1's JsonSyntaxException.
package com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson;

public class JsonSyntaxException extends RuntimeException {

    public JsonSyntaxException(Throwable cause) {
        super(cause);
    }
}
