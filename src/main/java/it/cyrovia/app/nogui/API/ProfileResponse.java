package it.cyrovia.app.nogui.API;

import com.google.a.a.a_2;
import com.google.a.a.c_2;

public class ProfileResponse {

    /**
     * Primitive boolean, so it reads false when never set. A missing flag therefore looks exactly
     * like an explicit failure.
     */
    @a_2
    @c_2(a = "isValid")
    private boolean isValid;
    @a_2
    @c_2(a = "message")
    private String message;
    @a_2
    @c_2(a = "user")
    private User user;

    public String getMessage() {
        return message;
    }

    public User getUser() {
        return user;
    }

    public class User {

        @a_2
        @c_2(a = "profile_picture")
        private String profilePicture;

        public String getProfilePicture() {
            return profilePicture;
        }
    }

    public boolean isValid() {
        return isValid;
    }
}
