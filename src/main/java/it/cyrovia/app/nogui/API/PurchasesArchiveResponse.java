package it.cyrovia.app.nogui.API;

import com.google.a.a.a_2;
import com.google.a.a.c_2;

public class PurchasesArchiveResponse {

    @a_2
    @c_2(a = "isValid")
    private Boolean isValid;
    @a_2
    @c_2(a = "message")
    private String message;

    public String getMessage() {
        return message;
    }

    /**
     * May return null. Unboxing it directly throws NullPointerException.
     */
    public Boolean getValid() {
        return isValid;
    }
}
