/*
 * Holds the reply to a profile picture upload or delete as read by Gson: a validity flag, a
 * message, and a user carrying the picture path.
 */
package it.cyrovia.app.nogui.API;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileResponse {

    /**
     * A primitive boolean, so a reply with no isValid key reads as false rather than null.
     */
    @Expose
    @SerializedName("isValid")
    private boolean isValid;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Null when the reply has no user object, so check it before calling getProfilePicture.
     */
    @Expose
    @SerializedName("user")
    private User user;

    public String getMessage() {
        return message;
    }

    public User getUser() {
        return user;
    }

    public class User {

        @Expose
        @SerializedName("profile_picture")
        private String profilePicture;

        public String getProfilePicture() {
            return profilePicture;
        }
    }

    public boolean isValid() {
        return isValid;
    }
}
