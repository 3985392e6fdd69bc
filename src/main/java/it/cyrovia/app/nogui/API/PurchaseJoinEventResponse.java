package it.cyrovia.app.nogui.API;

import com.google.a.a.a_2;
import com.google.a.a.c_2;

public class PurchaseJoinEventResponse {

    /**
     * Primitive boolean: false when never set, indistinguishable from an explicit false.
     */
    @a_2
    @c_2(a = "isValid")
    private boolean isValid;
    @a_2
    @c_2(a = "message")
    private String message;

    public String getMessage() {
        return message;
    }

    public boolean isValid() {
        return isValid;
    }
}
