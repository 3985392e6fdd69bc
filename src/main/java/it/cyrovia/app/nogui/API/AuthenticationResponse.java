package it.cyrovia.app.nogui.API;

import com.google.a.a.a_2;
import com.google.a.a.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Response body shared by login, signup and logout. Getters return fields as stored, with no
 * defaults filled in.
 */
public class AuthenticationResponse {

    /**
     * Boxed Boolean, so it stays null when unassigned. Unboxing null in an if or with ! throws
     * NullPointerException; Boolean.TRUE.equals(...) treats null as false.
     */
    @a_2
    @c_2(a = "isValid")
    private Boolean isValid;
    @a_2
    @c_2(a = "message")
    private String message;
    /**
     * Null when no login object was assigned; check it before calling getToken or getUser.
     */
    @a_2
    @c_2(a = "login")
    private Login login;

    /**
     *
     * @return
     * The isValid
     */
    public Boolean getIsValid() {
        return isValid;
    }

    /**
     *
     * @return
     * The message
     */
    public String getMessage() {
        return message;
    }

    /**
     *
     * @return
     * The login
     */
    public Login getLogin() {
        return login;
    }

    /**
     * Non-static inner class, so every instance belongs to an enclosing AuthenticationResponse;
     * building one by hand needs outer.new Device(). It is a different type from
     * BeaconFoundResponse.Device, which has fewer fields.
     */
    public class Device {

        @a_2
        @c_2(a = "id")
        private String id;
        @a_2
        @c_2(a = "user_id")
        private String userId;
        @a_2
        @c_2(a = "madeby")
        private String madeby;
        @a_2
        @c_2(a = "model")
        private String model;
        @a_2
        @c_2(a = "applang")
        private String applang;
        @a_2
        @c_2(a = "btcode")
        private String btcode;
        @a_2
        @c_2(a = "btname")
        private String btname;
        @a_2
        @c_2(a = "wfcode")
        private String wfcode;
        @a_2
        @c_2(a = "imeicode")
        private String imeicode;
        @a_2
        @c_2(a = "created_at")
        private String createdAt;
        @a_2
        @c_2(a = "updated_at")
        private String updatedAt;
        @a_2
        @c_2(a = "appversion")
        private String appversion;
        /**
         * Held as a String rather than a boolean, so callers compare text instead of testing
         * truth.
         */
        @a_2
        @c_2(a = "active")
        private String active;
        @a_2
        @c_2(a = "appowner")
        private String appowner;
        /**
         * Boxed like isValid; null is possible, so unbox with care.
         */
        @a_2
        @c_2(a = "has_onesignal_token")
        private Boolean hasOnesignalToken;
        @a_2
        @c_2(a = "onesignal_token")
        private String onesignalToken;

        /**
         *
         * @return
         * The id
         */
        public String getId() {
            return id;
        }

        /**
         *
         * @return
         * The userId
         */
        public String getUserId() {
            return userId;
        }

        /**
         *
         * @return
         * The madeby
         */
        public String getMadeby() {
            return madeby;
        }

        /**
         *
         * @return
         * The model
         */
        public String getModel() {
            return model;
        }

        /**
         *
         * @return
         * The applang
         */
        public String getApplang() {
            return applang;
        }

        /**
         *
         * @return
         * The btcode
         */
        public String getBtcode() {
            return btcode;
        }

        /**
         *
         * @return
         * The btname
         */
        public String getBtname() {
            return btname;
        }

        /**
         *
         * @return
         * The wfcode
         */
        public String getWfcode() {
            return wfcode;
        }

        /**
         *
         * @return
         * The imeicode
         */
        public String getImeicode() {
            return imeicode;
        }

        /**
         *
         * @return
         * The createdAt
         */
        public String getCreatedAt() {
            return createdAt;
        }

        /**
         *
         * @return
         * The updatedAt
         */
        public String getUpdatedAt() {
            return updatedAt;
        }

        /**
         *
         * @return
         * The appversion
         */
        public String getAppversion() {
            return appversion;
        }

        /**
         *
         * @return
         * The active
         */
        public String getActive() {
            return active;
        }

        /**
         *
         * @return
         * The appowner
         */
        public String getAppowner() {
            return appowner;
        }

        /**
         *
         * @return
         * The hasOnesignalToken
         */
        public Boolean getHasOnesignalToken() {
            return hasOnesignalToken;
        }


        /**
         *
         * @return
         * The onesignalToken
         */
        public String getOnesignalToken() {
            return onesignalToken;
        }

    }


    /**
     * Pairs the token with the user record it was issued for.
     */
    public class Login {

        @a_2
        @c_2(a = "token")
        private String token;
        @a_2
        @c_2(a = "user")
        private User user;

        /**
         *
         * @return
         * The token
         */
        public String getToken() {
            return token;
        }

        /**
         *
         * @return
         * The user
         */
        public User getUser() {
            return user;
        }

    }


    /**
     * A different type from BeaconFoundResponse.User. Several fields below are typed Object and
     * carry no declared shape.
     */
    public class User {

        @a_2
        @c_2(a = "id")
        private String id;
        /**
         * Typed Object, so the real type is known only at runtime; check with instanceof before
         * casting.
         */
        @a_2
        @c_2(a = "account_id")
        private Object accountId;
        @a_2
        @c_2(a = "name")
        private String name;
        @a_2
        @c_2(a = "surname")
        private String surname;
        @a_2
        @c_2(a = "email")
        private String email;
        @a_2
        @c_2(a = "password")
        private String password;
        @a_2
        @c_2(a = "type")
        private String type;
        @a_2
        @c_2(a = "type_value")
        private String typeValue;
        @a_2
        @c_2(a = "remember_token")
        private String rememberToken;
        /**
         * A String, like active, not a boolean.
         */
        @a_2
        @c_2(a = "verified")
        private String verified;
        @a_2
        @c_2(a = "verification_token")
        private Object verificationToken;
        @a_2
        @c_2(a = "created_at")
        private String createdAt;
        @a_2
        @c_2(a = "updated_at")
        private String updatedAt;
        @a_2
        @c_2(a = "active")
        private String active;
        /**
         * Text here, although signUp sends gender as an int.
         */
        @a_2
        @c_2(a = "gender")
        private String gender;
        @a_2
        @c_2(a = "user_id")
        private String userId;
        @a_2
        @c_2(a = "birthplace")
        private Object birthplace;
        @a_2
        @c_2(a = "birthdate")
        private String birthdate;
        @a_2
        @c_2(a = "vatnumber")
        private Object vatnumber;
        @a_2
        @c_2(a = "firstname")
        private String firstname;
        @a_2
        @c_2(a = "profile_picture")
        private String profilePicture;
        /**
         * Starts as an empty list, so getDevice returns non-null unless the field is replaced. One
         * user can carry several devices.
         */
        @a_2
        @c_2(a = "device")
        private List<Device> device = new ArrayList<Device>();

        /**
         *
         * @return
         * The id
         */
        public String getId() {
            return id;
        }

        /**
         *
         * @return
         * The accountId
         */
        public Object getAccountId() {
            return accountId;
        }


        /**
         *
         * @return
         * The name
         */
        public String getName() {
            return name;
        }



        /**
         *
         * @return
         * The surname
         */
        public String getSurname() {
            return surname;
        }


        /**
         *
         * @return
         * The email
         */
        public String getEmail() {
            return email;
        }


        /**
         *
         * @return
         * The password
         */
        public String getPassword() {
            return password;
        }


        /**
         *
         * @return
         * The type
         */
        public String getType() {
            return type;
        }


        /**
         *
         * @return
         * The typeValue
         */
        public String getTypeValue() {
            return typeValue;
        }


        /**
         *
         * @return
         * The rememberToken
         */
        public String getRememberToken() {
            return rememberToken;
        }


        /**
         *
         * @return
         * The verified
         */
        public String getVerified() {
            return verified;
        }


        /**
         *
         * @return
         * The verificationToken
         */
        public Object getVerificationToken() {
            return verificationToken;
        }


        /**
         *
         * @return
         * The createdAt
         */
        public String getCreatedAt() {
            return createdAt;
        }

        /**
         *
         * @return
         * The updatedAt
         */
        public String getUpdatedAt() {
            return updatedAt;
        }

        /**
         *
         * @return
         * The active
         */
        public String getActive() {
            return active;
        }


        /**
         * @return
         * The gender
         */
        public String getGender() {
            return gender;
        }

        /**
         *
         * @return
         * The userId
         */
        public String getUserId() {
            return userId;
        }

        /**
         *
         * @return
         * The birthplace
         */
        public Object getBirthplace() {
            return birthplace;
        }

        /**
         *
         * @return
         * The birthdate
         */
        public String getBirthdate() {
            return birthdate;
        }

        /**
         *
         * @return
         * The vatnumber
         */
        public Object getVatnumber() {
            return vatnumber;
        }

        /**
         *
         * @return
         * The firstname
         */
        public String getFirstname() {
            return firstname;
        }


        /**
         *
         * @return
         * The profilePicture
         */
        public String getProfilePicture() {
            return profilePicture;
        }


        /**
         *
         * @return
         * The device
         */
        public List<Device> getDevice() {
            // Returns the live list, not a copy; changes the caller makes show up in this object.
            return device;
        }

    }

}
