/*
 * Describes the JSON body of an events list reply for Gson to fill: a validity flag and a list of
 * events, each carrying its own category, place, tickets and attachments as nested objects. Gson
 * builds the whole tree in one pass, and callers then only read it through getters, since no class
 * here has setters. Values typed Object take whatever shape the JSON gives them. Dates, times,
 * coordinates and most counts are kept as raw strings, so any parsing or comparison is up to the
 * caller.
 */
package it.cyrovia.app.nogui.API;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson writes the fields reflectively, not through code, so without this suppression they would be
 * flagged as never assigned.
 */
@SuppressWarnings("unused")
public class EventsListResponse {

    /**
     * A wrapper Boolean, not boolean: it stays null when the reply has no isValid key, so a caller
     * that unboxes it directly, as in if (r.getIsValid()), throws a NullPointerException in that
     * case.
     */
    @Expose
    @SerializedName("isValid")
    private Boolean isValid;
    /**
     * Starts as an empty list, so a reply with no events key still yields an empty list, but an
     * explicit JSON null replaces it with null, so iterating callers cannot count on it being
     * non-null.
     */
    @Expose
    @SerializedName("events")
    private List<Event> events = new ArrayList<>();

    /**
     * Returns the list object held here, not a copy, so adding or removing items through it
     * changes this response.
     */
    public List<Event> getEvents() {
        return events;
    }

    public Boolean getIsValid() {
        return isValid;
    }

    public class Event {

        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("title")
        private String title;
        /**
         * Typed Object, so Gson picks the Java type from the JSON value itself, a String, Double,
         * Boolean, List or map, and callers must check the runtime type before casting.
         */
        @Expose
        @SerializedName("subtitle")
        private Object subtitle;
        @Expose
        @SerializedName("cover")
        private String cover;
        @Expose
        @SerializedName("background")
        private String background;
        @Expose
        @SerializedName("icon")
        private Object icon;
        @Expose
        @SerializedName("description")
        private String description;
        @Expose
        @SerializedName("private")
        private String _private;
        @Expose
        @SerializedName("type")
        private String type;
        @Expose
        @SerializedName("privacy_policy")
        private String privacyPolicy;
        /**
         * The start and end dates and times arrive as four separate strings stored as sent, so
         * building an instant or ordering events needs the caller to combine and parse each date
         * and time pair.
         */
        @Expose
        @SerializedName("startdate")
        private String startdate;
        @Expose
        @SerializedName("enddate")
        private String enddate;
        @Expose
        @SerializedName("starttime")
        private String starttime;
        @Expose
        @SerializedName("endtime")
        private String endtime;
        @Expose
        @SerializedName("type_description")
        private String typeDescription;
        @Expose
        @SerializedName("confirmation_inappmessage")
        private String confirmationInappmessage;
        @Expose
        @SerializedName("purchase_url")
        private String purchaseUrl;
        @Expose
        @SerializedName("purchase_settings_url")
        private String purchaseSettingsUrl;
        @Expose
        @SerializedName("state")
        private String state;
        /**
         * Read the same way as subtitle: a JSON number here arrives as a Double, so 1 becomes 1.0.
         */
        @Expose
        @SerializedName("include_commission")
        private Object includeCommission;
        @Expose
        @SerializedName("hashtag")
        private Object hashtag;
        /**
         * Held as a String, so a numeric limit must be parsed by the caller, and a missing key
         * gives null rather than zero.
         */
        @Expose
        @SerializedName("customer_max")
        private String customerMax;
        @Expose
        @SerializedName("organizer_id")
        private String organizerId;
        @Expose
        @SerializedName("created_at")
        private String createdAt;
        @Expose
        @SerializedName("updated_at")
        private String updatedAt;
        @Expose
        @SerializedName("place_id")
        private String placeId;
        @Expose
        @SerializedName("category_id")
        private String categoryId;
        /**
         * A wrapper Integer, so a missing is_free key reads as null and unboxing it throws.
         */
        @Expose
        @SerializedName("is_free")
        private Integer isFree;
        @Expose
        @SerializedName("check_in_devices")
        private Object checkInDevices;
        /**
         * Gson reads the JSON number into a float, so a value with more digits than a float holds
         * is rounded; a missing key leaves null.
         */
        @Expose
        @SerializedName("distance")
        private Float distance;
        /**
         * Gson builds Category and Place from the embedded JSON objects, so they are null when the
         * reply leaves them out; categoryId and placeId are kept apart from them and never checked
         * against them.
         */
        @Expose
        @SerializedName("category")
        private Category category;
        @Expose
        @SerializedName("place")
        private Place place;
        /**
         * Each ticket and attachment in the reply becomes one entry, in the order the JSON array
         * lists them.
         */
        @Expose
        @SerializedName("tickets")
        private List<Ticket> tickets = new ArrayList<>();
        @Expose
        @SerializedName("attachments")
        private List<Attachment> attachments = new ArrayList<>();

        /**
         * Like getEvents, this and getTickets return the live list held by the event.
         */
        public List<Attachment> getAttachments() {
            return attachments;
        }

        public String getBackground() {
            return background;
        }

        public Category getCategory() {
            return category;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public Object getCheckInDevices() {
            return checkInDevices;
        }

        public String getConfirmationInappmessage() {
            return confirmationInappmessage;
        }

        public String getCover() {
            return cover;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getCustomerMax() {
            return customerMax;
        }

        public String getDescription() {
            return description;
        }

        public Float getDistance() {
            return distance;
        }

        public String getEnddate() {
            return enddate;
        }

        public String getEndtime() {
            return endtime;
        }

        public Object getHashtag() {
            return hashtag;
        }

        public Object getIcon() {
            return icon;
        }

        public String getId() {
            return id;
        }

        public Object getIncludeCommission() {
            return includeCommission;
        }

        public Integer getIsFree() {
            return isFree;
        }

        public String getOrganizerId() {
            return organizerId;
        }

        public Place getPlace() {
            return place;
        }

        public String getPlaceId() {
            return placeId;
        }

        public String getPrivacyPolicy() {
            return privacyPolicy;
        }

        public String getPurchaseSettingsUrl() {
            return purchaseSettingsUrl;
        }

        public String getPurchaseUrl() {
            return purchaseUrl;
        }

        public String getStartdate() {
            return startdate;
        }

        public String getStarttime() {
            return starttime;
        }

        public String getState() {
            return state;
        }

        public Object getSubtitle() {
            return subtitle;
        }

        public List<Ticket> getTickets() {
            return tickets;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getTypeDescription() {
            return typeDescription;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        /**
         * Returns the raw string of the private key; no conversion to a boolean happens here.
         */
        public String get_private() {
            return _private;
        }
    }

    public class Attachment {

        /**
         * A primitive int, so a missing category key reads as 0 and cannot be told apart from a
         * category sent as 0.
         */
        @Expose
        @SerializedName("category")
        private int category;
        @Expose
        @SerializedName("path")
        private String path;

        public int getCategory() {
            return category;
        }

        public String getPath() {
            return path;
        }
    }

    /**
     * Its icon is typed String while Event.icon is an Object, so callers read the two differently.
     */
    public class Category {

        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("background")
        private String background;
        @Expose
        @SerializedName("cover")
        private String cover;
        @Expose
        @SerializedName("icon")
        private String icon;
        @Expose
        @SerializedName("created_at")
        private String createdAt;
        @Expose
        @SerializedName("updated_at")
        private String updatedAt;

        public String getBackground() {
            return background;
        }

        public String getCover() {
            return cover;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getIcon() {
            return icon;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }
    }

    public class Place {

        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("user_id")
        private String userId;
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("country")
        private String country;
        @Expose
        @SerializedName("state_province")
        private String stateProvince;
        @Expose
        @SerializedName("city")
        private String city;
        @Expose
        @SerializedName("address")
        private String address;
        @Expose
        @SerializedName("postalcode")
        private String postalcode;
        /**
         * An Object, unlike the other address parts, so a numeric street number arrives as a
         * Double, with 12 read as 12.0.
         */
        @Expose
        @SerializedName("street_number")
        private Object streetNumber;
        @Expose
        @SerializedName("address_info")
        private String addressInfo;
        /**
         * Latitude, longitude and zoom are strings as sent, so a caller that places the venue on a
         * map must parse them, and a malformed value fails only there, not while Gson reads the
         * reply.
         */
        @Expose
        @SerializedName("latitude")
        private String latitude;
        @Expose
        @SerializedName("longitude")
        private String longitude;
        @Expose
        @SerializedName("zoom")
        private String zoom;
        @Expose
        @SerializedName("email")
        private String email;
        @Expose
        @SerializedName("phone_number")
        private String phoneNumber;
        @Expose
        @SerializedName("website")
        private String website;
        @Expose
        @SerializedName("created_at")
        private String createdAt;
        @Expose
        @SerializedName("updated_at")
        private String updatedAt;

        public String getAddress() {
            return address;
        }

        public String getAddressInfo() {
            return addressInfo;
        }

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getEmail() {
            return email;
        }

        public String getId() {
            return id;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getName() {
            return name;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getPostalcode() {
            return postalcode;
        }

        public String getStateProvince() {
            return stateProvince;
        }

        public Object getStreetNumber() {
            return streetNumber;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public String getUserId() {
            return userId;
        }

        public String getWebsite() {
            return website;
        }

        public String getZoom() {
            return zoom;
        }
    }

    /**
     * One ticket type offered for an event; eventId refers back to its event by value only, with
     * no link to the Event object.
     */
    public class Ticket {

        @Expose
        @SerializedName("id")
        private String id;
        /**
         * Kept as a string, not a boolean, so the caller decides which values count as active.
         */
        @Expose
        @SerializedName("active")
        private String active;
        @Expose
        @SerializedName("event_id")
        private String eventId;
        @Expose
        @SerializedName("type")
        private String type;
        @Expose
        @SerializedName("name")
        private String name;
        /**
         * Amount, availability, price, promoPrice and ticketSold are all Object, so a JSON number
         * arrives as a Double and a quoted one as a String, with 10 giving 10.0 but "10" giving
         * "10", and arithmetic must handle both.
         */
        @Expose
        @SerializedName("amount")
        private Object amount;
        @Expose
        @SerializedName("availability")
        private Object availability;
        @Expose
        @SerializedName("price")
        private Object price;
        @Expose
        @SerializedName("promo_price")
        private Object promoPrice;
        @Expose
        @SerializedName("ticket_sold")
        private Object ticketSold;
        @Expose
        @SerializedName("created_at")
        private String createdAt;
        @Expose
        @SerializedName("updated_at")
        private String updatedAt;
        /**
         * Elements are typed Object, so each beacon entry comes back as whatever Gson makes of it,
         * a map for a JSON object.
         */
        @Expose
        @SerializedName("beacons")
        private List<Object> beacons = new ArrayList<>();

        public String getActive() {
            return active;
        }

        public Object getAmount() {
            return amount;
        }

        public Object getAvailability() {
            return availability;
        }

        public List<Object> getBeacons() {
            return beacons;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getEventId() {
            return eventId;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Object getPrice() {
            return price;
        }

        public Object getPromoPrice() {
            return promoPrice;
        }

        public Object getTicketSold() {
            return ticketSold;
        }

        public String getType() {
            return type;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }
    }
}
