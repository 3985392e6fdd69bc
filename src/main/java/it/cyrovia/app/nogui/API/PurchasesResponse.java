package it.cyrovia.app.nogui.API;

import com.google.a.a.a_2;
import com.google.a.a.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * A response holding an isValid flag, a message and a list of purchases. Nested types hold the
 * per-purchase detail. There are no setters or constructors; the getters only expose the private
 * fields.
 */
public class PurchasesResponse {

    /**
     * A primitive boolean, so it reads false whenever it was never assigned.
     */
    @a_2
    @c_2(a = "isValid")
    private boolean isValid;
    @a_2
    @c_2(a = "message")
    private String message;
    @a_2
    @c_2(a = "purchase")
    private List<Purchase> purchase = new ArrayList<>();

    public String getMessage() {
        return message;
    }

    public List<Purchase> getPurchase() {
        return purchase;
    }

    public boolean isValid() {
        return isValid;
    }

    /**
     * This and every other nested type here is an inner class, not a static one. Each instance is
     * bound to an enclosing PurchasesResponse, and code outside it can only create one through
     * outerInstance.new Attachment(). Making them static would lift that binding.
     */
    public class Attachment {

        /**
         * Boxed Integer, so it can be null. Unboxing it into an int, as in int c = getCategory(),
         * throws NullPointerException in that case.
         */
        @a_2
        @c_2(a = "category")
        private Integer category;
        @a_2
        @c_2(a = "path")
        private String path;

        public Integer getCategory() {
            return category;
        }

        public String getPath() {
            return path;
        }

    }

    public class BookingDate {

        @a_2
        @c_2(a = "end")
        private String end;
        @a_2
        @c_2(a = "id")
        private String id;
        @a_2
        @c_2(a = "start")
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

    public class Category {

        @a_2
        @c_2(a = "background")
        private String background;
        @a_2
        @c_2(a = "cover")
        private String cover;
        @a_2
        @c_2(a = "created_at")
        private String createdAt;
        @a_2
        @c_2(a = "icon")
        private String icon;
        @a_2
        @c_2(a = "id")
        private String id;
        @a_2
        @c_2(a = "name")
        private String name;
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

    public class CheckInDevices {

        @a_2
        @c_2(a = "autocheckin")
        private String autocheckin;
        @a_2
        @c_2(a = "backgroundimageurl")
        private String backgroundimageurl;
        @a_2
        @c_2(a = "checkinpower")
        private String checkinpower;
        @a_2
        @c_2(a = "created_at")
        private String createdAt;
        @a_2
        @c_2(a = "event_id")
        private String eventId;
        @a_2
        @c_2(a = "expiretime")
        private String expiretime;
        @a_2
        @c_2(a = "id")
        private String id;
        /**
         * Typed as Object, unlike the String fields beside it. Callers must check the runtime type
         * before casting, or a wrong guess fails with ClassCastException.
         */
        @a_2
        @c_2(a = "scaninterval")
        private Object scaninterval;
        @a_2
        @c_2(a = "tolerance")
        private String tolerance;
        @a_2
        @c_2(a = "updated_at")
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

    public class Device {

        @a_2
        @c_2(a = "active")
        private String active;
        @a_2
        @c_2(a = "btcode")
        private String btcode;
        @a_2
        @c_2(a = "created_at")
        private String createdAt;
        @a_2
        @c_2(a = "id")
        private String id;
        @a_2
        @c_2(a = "imeicode")
        private String imeicode;
        @a_2
        @c_2(a = "madeby")
        private String madeby;
        @a_2
        @c_2(a = "model")
        private String model;
        @a_2
        @c_2(a = "updated_at")
        private String updatedAt;
        @a_2
        @c_2(a = "user_id")
        private String userId;
        @a_2
        @c_2(a = "wfcode")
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

    public class Event {

        @a_2
        @c_2(a = "attachments")
        private List<Attachment> attachments = new ArrayList<>();
        /**
         * Object, like subtitle below, while cover and icon are String. Check the runtime type
         * before using the value.
         */
        @a_2
        @c_2(a = "background")
        private Object background;
        /**
         * Nothing here keeps category and categoryId in agreement. Either one may be set without
         * the other, and each may be null.
         */
        @a_2
        @c_2(a = "category")
        private Category category;
        @a_2
        @c_2(a = "category_id")
        private String categoryId;
        /**
         * A single CheckInDevices object, even though the name is plural, while attachments and
         * tickets are lists.
         */
        @a_2
        @c_2(a = "check_in_devices")
        private CheckInDevices checkInDevices;
        @a_2
        @c_2(a = "cover")
        private String cover;
        @a_2
        @c_2(a = "created_at")
        private String createdAt;
        /**
         * Held as a String. Numeric use needs Integer.parseInt or similar, which throws
         * NumberFormatException on null-free text that is not a number.
         */
        @a_2
        @c_2(a = "customer_max")
        private String customerMax;
        @a_2
        @c_2(a = "description")
        private String description;
        /**
         * Dates and times are kept as plain strings and never parsed in this class. Ordering them
         * with String.compareTo is lexical, not chronological, unless every value shares one
         * fixed-width format.
         */
        @a_2
        @c_2(a = "enddate")
        private String enddate;
        @a_2
        @c_2(a = "endtime")
        private String endtime;
        @a_2
        @c_2(a = "icon")
        private String icon;
        @a_2
        @c_2(a = "id")
        private String id;
        @a_2
        @c_2(a = "place")
        private Place place;
        @a_2
        @c_2(a = "place_id")
        private String placeId;
        /**
         * The field carries a leading underscore because private is a reserved word in Java. The
         * annotation keeps the bare name "private", so renaming the field leaves that string
         * untouched.
         */
        @a_2
        @c_2(a = "private")
        private String _private;
        @a_2
        @c_2(a = "purchase_url")
        private String purchaseUrl;
        @a_2
        @c_2(a = "startdate")
        private String startdate;
        @a_2
        @c_2(a = "starttime")
        private String starttime;
        @a_2
        @c_2(a = "subtitle")
        private Object subtitle;
        /**
         * Starts as an empty list, so getTickets() does not return null unless the field is set to
         * null. The getter returns this same list, not a copy.
         */
        @a_2
        @c_2(a = "tickets")
        private List<Ticket> tickets = new ArrayList<>();
        @a_2
        @c_2(a = "title")
        private String title;
        @a_2
        @c_2(a = "updated_at")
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

    public class Place {

        @a_2
        @c_2(a = "address")
        private String address;
        @a_2
        @c_2(a = "city")
        private String city;
        @a_2
        @c_2(a = "created_at")
        private String createdAt;
        @a_2
        @c_2(a = "email")
        private String email;
        @a_2
        @c_2(a = "id")
        private String id;
        /**
         * Coordinates are strings. Double.parseDouble("45.07") gives 45.07, but a null value
         * throws NullPointerException and text such as "" throws NumberFormatException.
         */
        @a_2
        @c_2(a = "latitude")
        private String latitude;
        @a_2
        @c_2(a = "longitude")
        private String longitude;
        @a_2
        @c_2(a = "name")
        private String name;
        @a_2
        @c_2(a = "phone_number")
        private String phoneNumber;
        @a_2
        @c_2(a = "postalcode")
        private String postalcode;
        @a_2
        @c_2(a = "updated_at")
        private String updatedAt;
        @a_2
        @c_2(a = "website")
        private String website;
        @a_2
        @c_2(a = "zoom")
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

    public class Purchase {

        /**
         * Each purchase holds lists of booking dates, devices, events and tickets. Each list
         * starts empty, so iterating it is null-free until the field is replaced.
         */
        @a_2
        @c_2(a = "booking_date")
        private List<BookingDate> bookingDate = new ArrayList<>();
        /**
         * Object here, although every other createdAt in this file is a String. Code that handles
         * both kinds must not assume one type.
         */
        @a_2
        @c_2(a = "created_at")
        private Object createdAt;
        @a_2
        @c_2(a = "data")
        private String data;
        @a_2
        @c_2(a = "device")
        private List<Device> device = new ArrayList<>();
        /**
         * A list, even though a purchase also carries a single eventId. Nothing here ties the
         * list's entries to that id, and the list may hold zero, one or several events.
         */
        @a_2
        @c_2(a = "event")
        private List<Event> event = new ArrayList<>();
        @a_2
        @c_2(a = "event_id")
        private String eventId;
        @a_2
        @c_2(a = "id")
        private String id;
        @a_2
        @c_2(a = "keycode")
        private String keycode;
        @a_2
        @c_2(a = "state")
        private String state;
        /**
         * As with event, the ticket list and ticketId are kept side by side with no check that
         * they match.
         */
        @a_2
        @c_2(a = "ticket")
        private List<Ticket> ticket = new ArrayList<>();
        @a_2
        @c_2(a = "ticket_id")
        private String ticketId;
        @a_2
        @c_2(a = "updated_at")
        private Object updatedAt;
        @a_2
        @c_2(a = "user")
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

    public class Ticket {

        @a_2
        @c_2(a = "active")
        private String active;
        /**
         * Amount, availability, price, promoPrice and ticketSold are Object, while fee is a
         * String. Any arithmetic on them needs a type check and conversion first.
         */
        @a_2
        @c_2(a = "amount")
        private Object amount;
        @a_2
        @c_2(a = "availability")
        private Object availability;
        @a_2
        @c_2(a = "created_at")
        private String createdAt;
        @a_2
        @c_2(a = "currency_id")
        private String currencyId;
        @a_2
        @c_2(a = "event_id")
        private String eventId;
        @a_2
        @c_2(a = "fee")
        private String fee;
        @a_2
        @c_2(a = "id")
        private String id;
        @a_2
        @c_2(a = "name")
        private String name;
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
        @c_2(a = "type")
        private String type;
        @a_2
        @c_2(a = "updated_at")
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

    public class User {

        @a_2
        @c_2(a = "created_at")
        private String createdAt;
        @a_2
        @c_2(a = "email")
        private String email;
        @a_2
        @c_2(a = "id")
        private String id;
        @a_2
        @c_2(a = "name")
        private String name;
        @a_2
        @c_2(a = "type")
        private String type;
        @a_2
        @c_2(a = "updated_at")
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
