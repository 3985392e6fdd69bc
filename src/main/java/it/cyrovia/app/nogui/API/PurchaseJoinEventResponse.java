/*
 * Gson target for the reply to joining an event with a ticket: a message and a validity flag that
 * reads false when its key is absent.
 */
package it.cyrovia.app.nogui.API;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PurchaseJoinEventResponse {

    @Expose
    @SerializedName("isValid")
    private boolean isValid;
    @Expose
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }

    public boolean isValid() {
        return isValid;
    }
}
