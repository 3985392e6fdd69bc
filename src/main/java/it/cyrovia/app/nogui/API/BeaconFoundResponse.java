/*
 * Maps the JSON reply to a beacon check-in or check-out: a validity flag, a message and a
 * purchase, which nests a user, which in turn nests a single device. Gson sets the private fields
 * by reflection, and callers read them only through getters. Fields without @SerializedName are
 * matched on their Java names under Gson's default naming, such as isValid and purchase, while
 * snake_case keys such as ticket_id are mapped explicitly.
 */
package it.cyrovia.app.nogui.API;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BeaconFoundResponse {

    /**
     * Boxed Boolean, so it is null when the reply lacks isValid. Unboxing it directly would throw
     * NullPointerException.
     */
    @Expose
    private Boolean isValid;
    @Expose
    private String message;
    @Expose
    private Purchase purchase;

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
     * The purchase
     */
    public Purchase getPurchase() {
        return purchase;
    }



    /**
     * A smaller device record than AuthenticationResponse.Device. The fields it shares use the
     * same keys, but it has no btname, imeicode, applang, appversion, active, appowner or token
     * fields, and the two classes are not interchangeable.
     */
    public class Device {

        @Expose
        private String id;
        @Expose
        @SerializedName("user_id")
        private String userId;
        @Expose
        private String madeby;
        @Expose
        private String model;
        @Expose
        private String btcode;
        @Expose
        private String wfcode;
        @Expose
        @SerializedName("created_at")
        private String createdAt;
        @Expose
        @SerializedName("updated_at")
        private String updatedAt;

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
         * The btcode
         */
        public String getBtcode() {
            return btcode;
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

    }


    /**
     * Reached through getPurchase. It links a ticket, a device and an event by their ids, all held
     * as strings, so numeric ids arrive as text.
     */
    public class Purchase {

        @Expose
        private String id;
        @Expose
        @SerializedName("created_at")
        private String createdAt;
        @Expose
        @SerializedName("updated_at")
        private String updatedAt;
        @Expose
        @SerializedName("ticket_id")
        private String ticketId;
        /**
         * Raw text; nothing in this class interprets its values.
         */
        @Expose
        private String state;
        @Expose
        @SerializedName("device_id")
        private String deviceId;
        @Expose
        @SerializedName("event_id")
        private String eventId;
        @Expose
        @SerializedName("purchase_datetime")
        private String purchaseDatetime;
        /**
         * Typed Object, so Gson stores null, a String or another JSON type depending on what is
         * sent. Check the type before casting.
         */
        @Expose
        @SerializedName("checkin_datetime")
        private Object checkinDatetime;
        /**
         * Matched on the key user; null when the purchase has no user.
         */
        @Expose
        private User user;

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
         * The ticketId
         */
        public String getTicketId() {
            return ticketId;
        }


        /**
         *
         * @return
         * The state
         */
        public String getState() {
            return state;
        }


        /**
         *
         * @return
         * The deviceId
         */
        public String getDeviceId() {
            return deviceId;
        }


        /**
         *
         * @return
         * The eventId
         */
        public String getEventId() {
            return eventId;
        }


        /**
         *
         * @return
         * The purchaseDatetime
         */
        public String getPurchaseDatetime() {
            return purchaseDatetime;
        }


        /**
         *
         * @return
         * The checkinDatetime
         */
        public Object getCheckinDatetime() {
            return checkinDatetime;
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
     * Carries a single device object, unlike AuthenticationResponse.User, which holds a list.
     */
    public class User {

        @Expose
        private String id;
        @Expose
        private String name;
        @Expose
        private String email;
        @Expose
        @SerializedName("created_at")
        private String createdAt;
        @Expose
        @SerializedName("updated_at")
        private String updatedAt;
        /**
         * A single object. If the server sends an array under device, Gson cannot fit it into this
         * field and parsing fails.
         */
        @Expose
        private Device device;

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
         * The name
         */
        public String getName() {
            return name;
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
         * The device
         */
        public Device getDevice() {
            return device;
        }

    }

}
