package it.cyrovia.app.nogui.API;

import com.google.a.a.a_2;
import com.google.a.a.c_2;

public class BeaconFoundResponse {

    /**
     * Boxed Boolean; null when unassigned, and unboxing null throws NullPointerException.
     */
    @a_2
    private Boolean isValid;
    @a_2
    private String message;
    /**
     * May be null; check it before reading any purchase details.
     */
    @a_2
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
     * Separate from AuthenticationResponse.Device, with a smaller field set; the two types are not
     * interchangeable.
     */
    public class Device {

        @a_2
        private String id;
        @a_2
        @c_2(a = "user_id")
        private String userId;
        @a_2
        private String madeby;
        @a_2
        private String model;
        @a_2
        private String btcode;
        @a_2
        private String wfcode;
        @a_2
        @c_2(a = "created_at")
        private String createdAt;
        @a_2
        @c_2(a = "updated_at")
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
     * Inner class tied to an enclosing BeaconFoundResponse. ticketId, deviceId and eventId are
     * Strings, so compare them with equals, not ==.
     */
    public class Purchase {

        @a_2
        private String id;
        @a_2
        @c_2(a = "created_at")
        private String createdAt;
        @a_2
        @c_2(a = "updated_at")
        private String updatedAt;
        @a_2
        @c_2(a = "ticket_id")
        private String ticketId;
        @a_2
        private String state;
        @a_2
        @c_2(a = "device_id")
        private String deviceId;
        @a_2
        @c_2(a = "event_id")
        private String eventId;
        @a_2
        @c_2(a = "purchase_datetime")
        private String purchaseDatetime;
        /**
         * Typed Object; check the runtime type before casting, and treat null the same as an unset
         * value.
         */
        @a_2
        @c_2(a = "checkin_datetime")
        private Object checkinDatetime;
        /**
         * This User holds a single Device, not a list as in AuthenticationResponse.User.
         */
        @a_2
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
     * Separate from AuthenticationResponse.User and much narrower.
     */
    public class User {

        @a_2
        private String id;
        @a_2
        private String name;
        @a_2
        private String email;
        @a_2
        @c_2(a = "created_at")
        private String createdAt;
        @a_2
        @c_2(a = "updated_at")
        private String updatedAt;
        /**
         * A single Device object rather than a list.
         */
        @a_2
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
