/*
 * Maps the JSON body returned by the authentication calls: a top-level validity flag and message,
 * plus a login object that holds a token and the user record, whose device array lists the user's
 * devices. Gson fills the private fields by reflection, matching each @SerializedName key, and no
 * setters are declared, so callers only read through the getters. A key missing from the JSON
 * leaves its object field null, so callers walking getLogin, then getUser, then getDevice must
 * check each step for null.
 */
package it.cyrovia.app.nogui.API;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AuthenticationResponse {

    /**
     * Boxed Boolean rather than boolean, so an absent or null isValid key reads as null. Test it
     * with Boolean.TRUE.equals(getIsValid()); unboxing a null would throw NullPointerException.
     */
    @Expose
    @SerializedName("isValid")
    private Boolean isValid;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * The only route to the token and the user, so both are unreachable whenever login is null,
     * which happens when the JSON has no login key or a null value there.
     */
    @Expose
    @SerializedName("login")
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
     * Declared as an inner class, not a static nested one, so each instance is tied to an
     * enclosing AuthenticationResponse; code outside can only create one through an instance, as
     * in response.new Device(). The same holds for Login and User.
     */
    public class Device {

        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("user_id")
        private String userId;
        @Expose
        @SerializedName("madeby")
        private String madeby;
        @Expose
        @SerializedName("model")
        private String model;
        @Expose
        @SerializedName("applang")
        private String applang;
        /**
         * The keys here are spelled differently from the form fields that logIn and signUp send
         * (btcode against bt_code, imeicode against imei_code). A value added to both sides must
         * therefore be named separately in each place.
         */
        @Expose
        @SerializedName("btcode")
        private String btcode;
        @Expose
        @SerializedName("btname")
        private String btname;
        @Expose
        @SerializedName("wfcode")
        private String wfcode;
        @Expose
        @SerializedName("imeicode")
        private String imeicode;
        @Expose
        @SerializedName("created_at")
        private String createdAt;
        @Expose
        @SerializedName("updated_at")
        private String updatedAt;
        @Expose
        @SerializedName("appversion")
        private String appversion;
        /**
         * Kept as text, not as a boolean or number, so the value comes back exactly as the server
         * sent it and has to be compared as a string.
         */
        @Expose
        @SerializedName("active")
        private String active;
        @Expose
        @SerializedName("appowner")
        private String appowner;
        /**
         * Boxed, so it reads as null when the key is missing. It is separate from onesignalToken,
         * which holds the token text itself.
         */
        @Expose
        @SerializedName("has_onesignal_token")
        private Boolean hasOnesignalToken;
        @Expose
        @SerializedName("onesignal_token")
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
     * Pairs the token string with the User record it was returned with. Both fields stay null if
     * their keys are absent.
     */
    public class Login {

        @Expose
        @SerializedName("token")
        private String token;
        @Expose
        @SerializedName("user")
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
     * The account record inside login. Most keys map one-to-one to fields; a few loosely typed
     * keys are held as Object.
     */
    public class User {

        @Expose
        @SerializedName("id")
        private String id;
        /**
         * accountId, verificationToken, birthplace and vatnumber are typed Object, so Gson stores
         * whatever JSON type arrives: null, a String, a Double for any number, a List or a Map.
         * Callers must check the runtime type before casting.
         */
        @Expose
        @SerializedName("account_id")
        private Object accountId;
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("surname")
        private String surname;
        @Expose
        @SerializedName("email")
        private String email;
        /**
         * Held as plain text exactly as received, and returned unchanged by getPassword.
         */
        @Expose
        @SerializedName("password")
        private String password;
        @Expose
        @SerializedName("type")
        private String type;
        @Expose
        @SerializedName("type_value")
        private String typeValue;
        @Expose
        @SerializedName("remember_token")
        private String rememberToken;
        /**
         * A string, not a boolean, so the server's value is passed through unchanged and callers
         * must compare text.
         */
        @Expose
        @SerializedName("verified")
        private String verified;
        @Expose
        @SerializedName("verification_token")
        private Object verificationToken;
        @Expose
        @SerializedName("created_at")
        private String createdAt;
        @Expose
        @SerializedName("updated_at")
        private String updatedAt;
        @Expose
        @SerializedName("active")
        private String active;
        /**
         * Parsed as a String, although signUp sends gender as an int. Reading it back gives text:
         * a JSON number 1 becomes "1", not the int 1.
         */
        @Expose
        @SerializedName("gender")
        private String gender;
        @Expose
        @SerializedName("user_id")
        private String userId;
        @Expose
        @SerializedName("birthplace")
        private Object birthplace;
        @Expose
        @SerializedName("birthdate")
        private String birthdate;
        @Expose
        @SerializedName("vatnumber")
        private Object vatnumber;
        @Expose
        @SerializedName("firstname")
        private String firstname;
        @Expose
        @SerializedName("profile_picture")
        private String profilePicture;
        /**
         * The initializer gives an empty list when this class is constructed normally. A device
         * array in the JSON replaces the list instead of being appended to it.
         */
        @Expose
        @SerializedName("device")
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
            // Returns the field's own list, not a copy, so adding or removing entries changes this
            // User.
            return device;
        }

    }

}
