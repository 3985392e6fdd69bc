/*
 * Fetches event lists for callers that subclass it and implement its three abstract callbacks.
 * loadEventsByCity and loadFilteredEvents both send the session's access key and the last known
 * location, and they share one callback. A valid answer is stored with EventsStore.setEvents
 * before onEventsLoaded runs. A refused answer calls onEventsInvalid, and a network failure calls
 * onLoadError.
 */
package it.cyrovia.app.utility;

import android.content.Context;
import android.location.Location;

import com.facebook.FacebookSdk;

import it.cyrovia.app.AppState;
import it.cyrovia.app.eventGUI.FiltersActivity;
import it.cyrovia.app.nogui.API.EventsListRequest;
import it.cyrovia.app.nogui.API.EventsListResponse;
import it.cyrovia.app.nogui.session.EventsStore;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Loads events into EventsStore and reports through the callbacks its callers override.
 */
public abstract class EventsLoader {

    /** Search radius around the last location, in km. */
    private static final String DISTANCE = "100";

    private final EventsListRequest request =
            RetrofitFactory.createService(EventsListRequest.class, "https://api.events.example/");

    public abstract void onEventsLoaded();

    public abstract void onLoadError();

    public abstract void onEventsInvalid();

    /**
     * No search radius is sent here; only the filtered search uses DISTANCE.
     */
    public void loadEventsByCity(String city, String country) {
        Location location = LocationUtils.getLastLocation();
        request.searchByCity(AppState.accessKey, city, country, latitude(location),
                longitude(location), callback);
    }

    /**
     * True: the categories saved in the settings. False: the ones applied in FiltersActivity.
     */
    public void loadFilteredEvents(boolean savedFilters) {
        // Categories are joined with commas in a fixed order; with none enabled, the empty string
        // is sent.
        StringBuilder category = new StringBuilder();
        if (savedFilters) {
            // MainActivity starts the Facebook SDK with the application context.
            Context context = FacebookSdk.getApplicationContext();
            addCategory(category, SharedPrefs.isFilterCulture(context), "culture");
            addCategory(category, SharedPrefs.isFilterDisco(context), "disco");
            addCategory(category, SharedPrefs.isFilterSport(context), "sport");
            addCategory(category, SharedPrefs.isFilterConcert(context), "concert");
            addCategory(category, SharedPrefs.isFilterOnInvitation(context), "oninvitation");
        } else {
            addCategory(category, FiltersActivity.filterCulture, "culture");
            addCategory(category, FiltersActivity.filterDisco, "disco");
            addCategory(category, FiltersActivity.filterSport, "sport");
            addCategory(category, FiltersActivity.filterConcert, "concert");
            addCategory(category, FiltersActivity.filterOnInvitation, "oninvitation");
        }
        Location location = LocationUtils.getLastLocation();
        request.searchFiltered(AppState.accessKey, category.toString(), DISTANCE,
                latitude(location), longitude(location), callback);
    }

    private static void addCategory(StringBuilder category, boolean on, String name) {
        // Example: with culture and sport on and the rest off, the result is "culture,sport". A
        // comma goes in only when something is already there.
        if (on) category.append(category.length() > 0 ? "," : "").append(name);
    }

    private static String latitude(Location location) {
        // With no location recorded, both coordinates go out as empty strings.
        return location == null ? "" : String.valueOf(location.getLatitude());
    }

    private static String longitude(Location location) {
        return location == null ? "" : String.valueOf(location.getLongitude());
    }

    /**
     * This is an instance field, so the abstract methods it calls are those of the subclass that
     * owns this loader.
     */
    private final Callback<EventsListResponse> callback = new Callback<EventsListResponse>() {
        @Override
        public void success(EventsListResponse response, Response raw) {
            // An isValid of null counts as refused, like false.
            if (Boolean.TRUE.equals(response.getIsValid())) {
                // The list is stored before onEventsLoaded, so that callback can read it from
                // EventsStore.
                EventsStore.setEvents(response);
                onEventsLoaded();
            } else {
                onEventsInvalid();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            onLoadError();
        }
    };
}
