package it.cyrovia.app.nogui.API;

import com.google.a.a.a_2;
import com.google.a.a.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Some getters here may have no callers; this keeps unused-member warnings off for the whole
 * class.
 */
@SuppressWarnings("unused")
public class EventsListResponse {

    /**
     * Boxed Boolean, so it stays null when never set. Unboxing it in a condition throws
     * NullPointerException, so compare with Boolean.TRUE instead.
     */
    @a_2
    @c_2(a = "isValid")
    private Boolean isValid;
    /**
     * Starts as an empty list, so a new instance returns an empty list rather than null. Assigning
     * the field replaces this list.
     */
    @a_2
    @c_2(a = "events")
    private List<Event> events = new ArrayList<>();

    /**
     * Returns the stored list itself, not a copy, so changes made by a caller show up in this
     * object.
     */
    public List<Event> getEvents() {
        return events;
    }

    public Boolean getIsValid() {
        return isValid;
    }

    /**
     * This is a non-static inner class, so an Event can only be created through an enclosing
     * EventsListResponse, and it keeps a reference to it.
     */
    public class Event {

        @a_2
        @c_2(a = "id")
        private String id;
        @a_2
        @c_2(a = "title")
        private String title;
        /**
         * This field and the other Object fields (icon, includeCommission, hashtag,
         * checkInDevices) have no fixed type. Check with instanceof before casting.
         */
        @a_2
        @c_2(a = "subtitle")
        private Object subtitle;
        @a_2
        @c_2(a = "cover")
        private String cover;
        @a_2
        @c_2(a = "background")
        private String background;
        @a_2
        @c_2(a = "icon")
        private Object icon;
        @a_2
        @c_2(a = "description")
        private String description;
        /**
         * The leading underscore is there because private is a Java keyword. The getter keeps the
         * same spelling.
         */
        @a_2
        @c_2(a = "private")
        private String _private;
        @a_2
        @c_2(a = "type")
        private String type;
        @a_2
        @c_2(a = "privacy_policy")
        private String privacyPolicy;
        /**
         * Dates and times are four separate plain strings with no parsing or checking here, so
         * callers must handle the format.
         */
        @a_2
        @c_2(a = "startdate")
        private String startdate;
        @a_2
        @c_2(a = "enddate")
        private String enddate;
        @a_2
        @c_2(a = "starttime")
        private String starttime;
        @a_2
        @c_2(a = "endtime")
        private String endtime;
        @a_2
        @c_2(a = "type_description")
        private String typeDescription;
        @a_2
        @c_2(a = "confirmation_inappmessage")
        private String confirmationInappmessage;
        @a_2
        @c_2(a = "purchase_url")
        private String purchaseUrl;
        @a_2
        @c_2(a = "purchase_settings_url")
        private String purchaseSettingsUrl;
        @a_2
        @c_2(a = "state")
        private String state;
        @a_2
        @c_2(a = "include_commission")
        private Object includeCommission;
        @a_2
        @c_2(a = "hashtag")
        private Object hashtag;
        /**
         * A maximum held as text. Parse it before doing arithmetic, and expect
         * NumberFormatException on non-numeric text.
         */
        @a_2
        @c_2(a = "customer_max")
        private String customerMax;
        @a_2
        @c_2(a = "organizer_id")
        private String organizerId;
        @a_2
        @c_2(a = "created_at")
        private String createdAt;
        @a_2
        @c_2(a = "updated_at")
        private String updatedAt;
        @a_2
        @c_2(a = "place_id")
        private String placeId;
        @a_2
        @c_2(a = "category_id")
        private String categoryId;
        /**
         * Boxed Integer, null when never set. Unboxing it throws NullPointerException, so test it
         * with equals.
         */
        @a_2
        @c_2(a = "is_free")
        private Integer isFree;
        @a_2
        @c_2(a = "check_in_devices")
        private Object checkInDevices;
        /**
         * Boxed Float, with the same null caveat before any numeric use.
         */
        @a_2
        @c_2(a = "distance")
        private Float distance;
        @a_2
        @c_2(a = "category")
        private Category category;
        @a_2
        @c_2(a = "place")
        private Place place;
        /**
         * Like events, both lists start empty, and their getters hand out the live list.
         */
        @a_2
        @c_2(a = "tickets")
        private List<Ticket> tickets = new ArrayList<>();
        @a_2
        @c_2(a = "attachments")
        private List<Attachment> attachments = new ArrayList<>();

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

        public String get_private() {
            return _private;
        }
    }

    /**
     * Here category is a primitive int, so it reads 0 when never set. Event's category, by
     * contrast, is a Category object.
     */
    public class Attachment {

        @a_2
        @c_2(a = "category")
        private int category;
        @a_2
        @c_2(a = "path")
        private String path;

        public int getCategory() {
            return category;
        }

        public String getPath() {
            return path;
        }
    }

    public class Category {

        @a_2
        @c_2(a = "id")
        private String id;
        @a_2
        @c_2(a = "name")
        private String name;
        @a_2
        @c_2(a = "background")
        private String background;
        @a_2
        @c_2(a = "cover")
        private String cover;
        @a_2
        @c_2(a = "icon")
        private String icon;
        @a_2
        @c_2(a = "created_at")
        private String createdAt;
        @a_2
        @c_2(a = "updated_at")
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

        @a_2
        @c_2(a = "id")
        private String id;
        @a_2
        @c_2(a = "user_id")
        private String userId;
        @a_2
        @c_2(a = "name")
        private String name;
        @a_2
        @c_2(a = "country")
        private String country;
        @a_2
        @c_2(a = "state_province")
        private String stateProvince;
        @a_2
        @c_2(a = "city")
        private String city;
        @a_2
        @c_2(a = "address")
        private String address;
        @a_2
        @c_2(a = "postalcode")
        private String postalcode;
        /**
         * Unlike the other address parts, this is an Object, so check its type before use.
         */
        @a_2
        @c_2(a = "street_number")
        private Object streetNumber;
        @a_2
        @c_2(a = "address_info")
        private String addressInfo;
        /**
         * Latitude and longitude are strings. Double.parseDouble throws NumberFormatException on
         * bad text and NullPointerException on null.
         */
        @a_2
        @c_2(a = "latitude")
        private String latitude;
        @a_2
        @c_2(a = "longitude")
        private String longitude;
        @a_2
        @c_2(a = "zoom")
        private String zoom;
        @a_2
        @c_2(a = "email")
        private String email;
        @a_2
        @c_2(a = "phone_number")
        private String phoneNumber;
        @a_2
        @c_2(a = "website")
        private String website;
        @a_2
        @c_2(a = "created_at")
        private String createdAt;
        @a_2
        @c_2(a = "updated_at")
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
     * Amount, availability, price, promoPrice and ticketSold are Objects and need a type check
     * before numeric use. Active is text, not a boolean.
     */
    public class Ticket {

        @a_2
        @c_2(a = "id")
        private String id;
        @a_2
        @c_2(a = "active")
        private String active;
        @a_2
        @c_2(a = "event_id")
        private String eventId;
        @a_2
        @c_2(a = "type")
        private String type;
        @a_2
        @c_2(a = "name")
        private String name;
        @a_2
        @c_2(a = "amount")
        private Object amount;
        @a_2
        @c_2(a = "availability")
        private Object availability;
        @a_2
        @c_2(a = "price")
        private Object price;
        @a_2
        @c_2(a = "promo_price")
        private Object promoPrice;
        @a_2
        @c_2(a = "ticket_sold")
        private Object ticketSold;
        @a_2
        @c_2(a = "created_at")
        private String createdAt;
        @a_2
        @c_2(a = "updated_at")
        private String updatedAt;
        /**
         * Beacon entries have no declared element type.
         */
        @a_2
        @c_2(a = "beacons")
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
