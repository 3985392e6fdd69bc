/*
 * Gson target for the reply to archiving a purchase; its validity flag is a Boolean, so it is null
 * when the key is absent.
 */
package it.cyrovia.app.nogui.API;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PurchasesArchiveResponse {

    @Expose
    @SerializedName("isValid")
    private Boolean isValid;
    @Expose
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }

    public Boolean getValid() {
        return isValid;
    }
}
