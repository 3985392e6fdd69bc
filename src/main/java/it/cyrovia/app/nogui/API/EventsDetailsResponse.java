package it.cyrovia.app.nogui.API;

import com.google.a.a.a_2;
import com.google.a.a.c_2;

import java.util.ArrayList;
import java.util.List;

public class EventsDetailsResponse {

    /**
     * Primitive boolean, unlike AuthenticationResponse. It defaults to false when unassigned, so a
     * missing flag reads as invalid instead of throwing.
     */
    @a_2
    @c_2(a = "isValid")
    private boolean isValid;
    @a_2
    @c_2(a = "message")
    private String message;
    @a_2
    @c_2(a = "eventdetails")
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

        @a_2
        @c_2(a = "next_date_available")
        private String nextDateAvailable;
        @a_2
        @c_2(a = "privacy_policy_url")
        private String privacyPolicyUrl;
        /**
         * Starts as an empty list, and the getter returns this live list, not a copy.
         */
        @a_2
        @c_2(a = "privacy_policy_checkbox")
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

        /**
         * Primitive int, so it defaults to 0 when unassigned.
         */
        @a_2
        @c_2(a = "id")
        private int id;
        @a_2
        @c_2(a = "txt")
        private String txt;
        @a_2
        @c_2(a = "title")
        private String title;
        /**
         * Also an int defaulting to 0, so an unassigned flag reads the same as an explicit 0.
         */
        @a_2
        @c_2(a = "mandatory")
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
