/*
 * Describes the JSON body of a purchases lookup as plain Gson-mapped objects: a validity flag, a
 * message and a list of purchases, where each purchase nests booking dates, devices, events,
 * tickets and the buying user, and each event nests attachments, a category, check-in device
 * settings, a place and its own tickets. No type here has setters or constructors with arguments,
 * so values arrive only through Gson's field reflection. After deserialization the data is only
 * read back through the getters.
 */
package it.cyrovia.app.nogui.API;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the mapping tree; hand this class to Gson as the target type and the nested types below
 * are resolved from the declared field types.
 */
public class PurchasesResponse {

    @Expose
    @SerializedName("isValid")
    private boolean isValid;
    /**
     * Left null when the response has no "message" key.
     */
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Starts as an empty list through the implicit no-argument constructor, so a body without
     * "purchase" yields zero entries rather than null; an explicit JSON null still replaces it
     * with null.
     */
    @Expose
    @SerializedName("purchase")
    private List<Purchase> purchase = new ArrayList<>();

    public String getMessage() {
        return message;
    }

    /**
     * Hands out the same list instance the object holds, so changes made by a caller are seen by
     * every later reader of this response.
     */
    public List<Purchase> getPurchase() {
        return purchase;
    }

    public boolean isValid() {
        return isValid;
    }

    /**
     * Nested non-static type; like the other nested types it has no behaviour beyond holding the
     * mapped values.
     */
    public class Attachment {

        /**
         * Boxed Integer, so an absent or null "category" gives null rather than 0; callers that
         * unbox it must check for null first.
         */
        @Expose
        @SerializedName("category")
        private Integer category;
        @Expose
        @SerializedName("path")
        private String path;

        public Integer getCategory() {
            return category;
        }

        public String getPath() {
            return path;
        }

    }

    /**
     * The start and end values are kept as the raw JSON text; nothing here parses them into dates
     * or checks that start comes before end.
     */
    public class BookingDate {

        @Expose
        @SerializedName("end")
        private String end;
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("start")
        private String start;

        public String getEnd() {
            return end;
        }

        public String getId() {
            return id;
        }

        public String getStart() {
            return start;
        }

    }

    /**
     * Holds a category record, reached from Event.getCategory().
     */
    public class Category {

        @Expose
        @SerializedName("background")
        private String background;
        @Expose
        @SerializedName("cover")
        private String cover;
        /**
         * Timestamp text kept exactly as sent, with no parsing.
         */
        @Expose
        @SerializedName("created_at")
        private String createdAt;
        @Expose
        @SerializedName("icon")
        private String icon;
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("name")
        private String name;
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

    /**
     * Per-event check-in settings, reached from Event.getCheckInDevices().
     */
    public class CheckInDevices {

        /**
         * Although several of these settings may be sent as numbers or booleans, String fields
         * still accept them: Gson reads a JSON 5 as "5" and true as "true", so callers must
         * convert the text themselves.
         */
        @Expose
        @SerializedName("autocheckin")
        private String autocheckin;
        @Expose
        @SerializedName("backgroundimageurl")
        private String backgroundimageurl;
        @Expose
        @SerializedName("checkinpower")
        private String checkinpower;
        @Expose
        @SerializedName("created_at")
        private String createdAt;
        @Expose
        @SerializedName("event_id")
        private String eventId;
        @Expose
        @SerializedName("expiretime")
        private String expiretime;
        @Expose
        @SerializedName("id")
        private String id;
        /**
         * Typed Object, so Gson picks the Java type from the JSON value: a number becomes a Double
         * (30 arrives as 30.0), a string stays a String, an object becomes a Map and null stays
         * null.
         */
        @Expose
        @SerializedName("scaninterval")
        private Object scaninterval;
        @Expose
        @SerializedName("tolerance")
        private String tolerance;
        @Expose
        @SerializedName("updated_at")
        private String updatedAt;

        public String getAutocheckin() {
            return autocheckin;
        }

        public String getBackgroundimageurl() {
            return backgroundimageurl;
        }

        public String getCheckinpower() {
            return checkinpower;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getEventId() {
            return eventId;
        }

        public String getExpiretime() {
            return expiretime;
        }

        public String getId() {
            return id;
        }

        public Object getScaninterval() {
            return scaninterval;
        }

        public String getTolerance() {
            return tolerance;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

    }

    /**
     * A device record; a purchase can list several of them.
     */
    public class Device {

        /**
         * A JSON 1 arrives as the text "1" and a JSON true as "true", so compare the exact string
         * form the server sends.
         */
        @Expose
        @SerializedName("active")
        private String active;
        @Expose
        @SerializedName("btcode")
        private String btcode;
        @Expose
        @SerializedName("created_at")
        private String createdAt;
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("imeicode")
        private String imeicode;
        @Expose
        @SerializedName("madeby")
        private String madeby;
        @Expose
        @SerializedName("model")
        private String model;
        @Expose
        @SerializedName("updated_at")
        private String updatedAt;
        @Expose
        @SerializedName("user_id")
        private String userId;
        @Expose
        @SerializedName("wfcode")
        private String wfcode;

        public String getActive() {
            return active;
        }

        public String getBtcode() {
            return btcode;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getId() {
            return id;
        }

        public String getImeicode() {
            return imeicode;
        }

        public String getMadeby() {
            return madeby;
        }

        public String getModel() {
            return model;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public String getUserId() {
            return userId;
        }

        public String getWfcode() {
            return wfcode;
        }
    }

    /**
     * An event record; it appears both inside Purchase.getEvent() and, through its tickets, links
     * to Ticket.
     */
    public class Event {

        /**
         * Same empty-list default as the root list, subject to the same replacement by an explicit
         * JSON null.
         */
        @Expose
        @SerializedName("attachments")
        private List<Attachment> attachments = new ArrayList<>();
        @Expose
        @SerializedName("background")
        private Object background;
        @Expose
        @SerializedName("category")
        private Category category;
        @Expose
        @SerializedName("category_id")
        private String categoryId;
        /**
         * Declared as a single object, so a JSON array under this key makes Gson throw a
         * JsonSyntaxException for the whole response rather than map part of it.
         */
        @Expose
        @SerializedName("check_in_devices")
        private CheckInDevices checkInDevices;
        @Expose
        @SerializedName("cover")
        private String cover;
        @Expose
        @SerializedName("created_at")
        private String createdAt;
        /**
         * The limit is kept as text; a JSON 200 arrives as "200" and has to be parsed before any
         * arithmetic.
         */
        @Expose
        @SerializedName("customer_max")
        private String customerMax;
        @Expose
        @SerializedName("description")
        private String description;
        @Expose
        @SerializedName("enddate")
        private String enddate;
        @Expose
        @SerializedName("endtime")
        private String endtime;
        @Expose
        @SerializedName("icon")
        private String icon;
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("place")
        private Place place;
        @Expose
        @SerializedName("place_id")
        private String placeId;
        @Expose
        @SerializedName("private")
        private String _private;
        @Expose
        @SerializedName("purchase_url")
        private String purchaseUrl;
        @Expose
        @SerializedName("startdate")
        private String startdate;
        @Expose
        @SerializedName("starttime")
        private String starttime;
        /**
         * Object typed like scaninterval: a string subtitle stays a String, an object value
         * becomes a Map.
         */
        @Expose
        @SerializedName("subtitle")
        private Object subtitle;
        /**
         * Tickets attached to the event itself, separate from the ticket list held by a Purchase.
         */
        @Expose
        @SerializedName("tickets")
        private List<Ticket> tickets = new ArrayList<>();
        @Expose
        @SerializedName("title")
        private String title;
        @Expose
        @SerializedName("updated_at")
        private String updatedAt;

        public List<Attachment> getAttachments() {
            return attachments;
        }

        public Object getBackground() {
            return background;
        }

        public Category getCategory() {
            return category;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public CheckInDevices getCheckInDevices() {
            return checkInDevices;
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

        public String getEnddate() {
            return enddate;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getIcon() {
            return icon;
        }

        public String getId() {
            return id;
        }

        public Place getPlace() {
            return place;
        }

        public String getPlaceId() {
            return placeId;
        }

        public String get_private() {
            return _private;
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

        public Object getSubtitle() {
            return subtitle;
        }

        public List<Ticket> getTickets() {
            return tickets;
        }

        public String getTitle() {
            return title;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

    }

    /**
     * A venue record reached from Event.getPlace().
     */
    public class Place {

        @Expose
        @SerializedName("address")
        private String address;
        @Expose
        @SerializedName("city")
        private String city;
        @Expose
        @SerializedName("created_at")
        private String createdAt;
        @Expose
        @SerializedName("email")
        private String email;
        @Expose
        @SerializedName("id")
        private String id;
        /**
         * Coordinates are text: a JSON 45.46 arrives as "45.46", so callers must parse both this
         * and the longitude to use them as numbers.
         */
        @Expose
        @SerializedName("latitude")
        private String latitude;
        @Expose
        @SerializedName("longitude")
        private String longitude;
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("phone_number")
        private String phoneNumber;
        @Expose
        @SerializedName("postalcode")
        private String postalcode;
        @Expose
        @SerializedName("updated_at")
        private String updatedAt;
        @Expose
        @SerializedName("website")
        private String website;
        @Expose
        @SerializedName("zoom")
        private String zoom;

        public String getAddress() {
            return address;
        }

        public String getCity() {
            return city;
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

        public String getUpdatedAt() {
            return updatedAt;
        }

        public String getWebsite() {
            return website;
        }

        public String getZoom() {
            return zoom;
        }

    }

    /**
     * One purchase entry from the root list; related records come as lists or single objects
     * depending on the field.
     */
    public class Purchase {

        @Expose
        @SerializedName("booking_date")
        private List<BookingDate> bookingDate = new ArrayList<>();
        /**
         * Object here, unlike the String timestamps elsewhere, so a text timestamp comes back as a
         * String and a numeric one as a Double.
         */
        @Expose
        @SerializedName("created_at")
        private Object createdAt;
        @Expose
        @SerializedName("data")
        private String data;
        @Expose
        @SerializedName("device")
        private List<Device> device = new ArrayList<>();
        /**
         * Holds full event objects, while eventId below holds only the identifier text; nothing
         * here checks that they agree.
         */
        @Expose
        @SerializedName("event")
        private List<Event> event = new ArrayList<>();
        @Expose
        @SerializedName("event_id")
        private String eventId;
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("keycode")
        private String keycode;
        @Expose
        @SerializedName("state")
        private String state;
        /**
         * Same mapping pattern as the event list; ticketId below is kept as separate text.
         */
        @Expose
        @SerializedName("ticket")
        private List<Ticket> ticket = new ArrayList<>();
        @Expose
        @SerializedName("ticket_id")
        private String ticketId;
        @Expose
        @SerializedName("updated_at")
        private Object updatedAt;
        /**
         * A single nested object, null when the key is missing or null.
         */
        @Expose
        @SerializedName("user")
        private User user;

        public List<BookingDate> getBookingDate() {
            return bookingDate;
        }

        public Object getCreatedAt() {
            return createdAt;
        }

        public String getData() {
            return data;
        }

        public List<Device> getDevice() {
            return device;
        }

        public List<Event> getEvent() {
            return event;
        }

        public String getEventId() {
            return eventId;
        }

        public String getId() {
            return id;
        }

        public String getKeycode() {
            return keycode;
        }

        public String getState() {
            return state;
        }

        public List<Ticket> getTicket() {
            return ticket;
        }

        public String getTicketId() {
            return ticketId;
        }

        public Object getUpdatedAt() {
            return updatedAt;
        }

        public User getUser() {
            return user;
        }

    }

    /**
     * A ticket type with its pricing and sales counts.
     */
    public class Ticket {

        @Expose
        @SerializedName("active")
        private String active;
        /**
         * Object typed: Gson gives a Double for a number, a String for quoted text, and null when
         * missing.
         */
        @Expose
        @SerializedName("amount")
        private Object amount;
        @Expose
        @SerializedName("availability")
        private Object availability;
        @Expose
        @SerializedName("created_at")
        private String createdAt;
        @Expose
        @SerializedName("currency_id")
        private String currencyId;
        @Expose
        @SerializedName("event_id")
        private String eventId;
        @Expose
        @SerializedName("fee")
        private String fee;
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("name")
        private String name;
        /**
         * A JSON 12 arrives as Double 12.0, a JSON 12.5 as 12.5, and a quoted "12.50" as a String,
         * so callers must handle each runtime type before doing arithmetic.
         */
        @Expose
        @SerializedName("price")
        private Object price;
        @Expose
        @SerializedName("promo_price")
        private Object promoPrice;
        /**
         * Same Object mapping: a count of 3 arrives as Double 3.0, not as an Integer.
         */
        @Expose
        @SerializedName("ticket_sold")
        private Object ticketSold;
        @Expose
        @SerializedName("type")
        private String type;
        @Expose
        @SerializedName("updated_at")
        private String updatedAt;

        public String getActive() {
            return active;
        }

        public Object getAmount() {
            return amount;
        }

        public Object getAvailability() {
            return availability;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getCurrencyId() {
            return currencyId;
        }

        public String getEventId() {
            return eventId;
        }

        public String getFee() {
            return fee;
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

    /**
     * The buying user attached to a purchase; every field is kept as text.
     */
    public class User {

        @Expose
        @SerializedName("created_at")
        private String createdAt;
        @Expose
        @SerializedName("email")
        private String email;
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("name")
        private String name;
        /**
         * Kept as the raw string from the JSON, with no fixed set of values enforced here.
         */
        @Expose
        @SerializedName("type")
        private String type;
        @Expose
        @SerializedName("updated_at")
        private String updatedAt;

        public String getCreatedAt() {
            return createdAt;
        }

        public String getEmail() {
            return email;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

    }

}
