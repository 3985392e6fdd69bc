/*
 * Maps the event details reply: a validity flag, a message and an eventdetails object that holds
 * the next available date, the privacy policy URL and the list of privacy policy checkboxes. Gson
 * fills the private fields by reflection, and callers read them through the getters.
 */
package it.cyrovia.app.nogui.API;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EventsDetailsResponse {

    /**
     * Primitive boolean, unlike the Boolean in the other responses, so a missing key reads as
     * false rather than null.
     */
    @Expose
    @SerializedName("isValid")
    private boolean isValid;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("eventdetails")
    private Eventdetails eventdetails;


    public Eventdetails getEventdetails() {
        return eventdetails;
    }

    public String getMessage() {
        return message;
    }

    public boolean isValid() {
        return isValid;
    }



    public class Eventdetails {

        @Expose
        @SerializedName("next_date_available")
        private String nextDateAvailable;
        @Expose
        @SerializedName("privacy_policy_url")
        private String privacyPolicyUrl;
        /**
         * Starts as an empty list when constructed normally. A JSON array under
         * privacy_policy_checkbox replaces it.
         */
        @Expose
        @SerializedName("privacy_policy_checkbox")
        private List<PrivacyPolicyCheckbox> privacyPolicyCheckbox = new ArrayList<PrivacyPolicyCheckbox>();


        public String getNextDateAvailable() {
            return nextDateAvailable;
        }

        public List<PrivacyPolicyCheckbox> getPrivacyPolicyCheckbox() {
            return privacyPolicyCheckbox;
        }


        public String getPrivacyPolicyUrl() {
            return privacyPolicyUrl;
        }
    }


    public class PrivacyPolicyCheckbox {

        @Expose
        @SerializedName("id")
        private int id;
        @Expose
        @SerializedName("txt")
        private String txt;
        @Expose
        @SerializedName("title")
        private String title;
        /**
         * An int flag taken from the server. A missing key reads as 0, and nothing in this class
         * gives other values a meaning.
         */
        @Expose
        @SerializedName("mandatory")
        private int mandatory;


        public int getId() {
            return id;
        }

        public int getMandatory() {
            return mandatory;
        }

        public String getTitle() {
            return title;
        }


        public String getTxt() {
            return txt;
        }

    }

}
