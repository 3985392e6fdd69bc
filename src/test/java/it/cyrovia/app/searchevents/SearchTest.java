/*
 * Drives event search under Robolectric: the logo search around the user, the city list, the
 * filters and the map, with the access key changed or the endpoint pointed at a closed port to
 * reach the logout and no-internet paths. Before each test every filter flag is set on, a last
 * location in Rome is stored and the base account logs in, so each test starts from the same
 * static state. Loaded events land in the shared EventsStore, which the tests read to compare
 * cities and to tell whether a filter reloaded the list or only narrowed it.
 */
package it.cyrovia.app.searchevents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.facebook.FacebookSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import it.cyrovia.app.ApiTestBase;
import it.cyrovia.app.AppState;
import it.cyrovia.app.MappaActivity;
import it.cyrovia.app.R;
import it.cyrovia.app.eventGUI.EventsListActivity;
import it.cyrovia.app.eventGUI.FiltersActivity;
import it.cyrovia.app.nogui.API.EventsListResponse;
import it.cyrovia.app.nogui.session.EventsStore;
import it.cyrovia.app.splash.SplashNewUserActivity;
import it.cyrovia.app.utility.EventsLoader;
import it.cyrovia.app.utility.LocationUtils;
import it.cyrovia.app.utility.RetrofitFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ApiTestBase {

    @Before
    public void inRoma() throws Exception {
        // All flags on and no change pending, so the filter screen opens with every category,
        // price and day selected.
        FiltersActivity.filterCulture = FiltersActivity.filterDisco = FiltersActivity.filterSport = true;
        FiltersActivity.filterConcert = FiltersActivity.filterOnInvitation = FiltersActivity.filterFree = true;
        FiltersActivity.filterPayment = FiltersActivity.filterToday = FiltersActivity.filterTomorrow = true;
        FiltersActivity.filterNextDays = FiltersActivity.useSavedFilters = true;
        FiltersActivity.primaryFiltersChanged = FiltersActivity.secondaryFiltersChanged = false;
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        Location roma = new Location(LocationManager.GPS_PROVIDER);
        roma.setLatitude(41.9028);
        roma.setLongitude(12.4964);
        // A fixed last location gives the around-me search and the shown distances a known origin.
        LocationUtils.setLastLocation(roma);
        logIn(EMAIL, PASSWORD);
    }

    /**
     * GPS and network providers are switched together, so location is either fully on or fully
     * off.
     */
    private static void location(boolean on) {
        ShadowLocationManager manager = shadowOf((LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        manager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    /**
     * Waits until an activity has been started, then consumes it, so the next call sees the one
     * after.
     */
    private static Intent next(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Intents without a component, such as the location settings action, are named by their
     * action.
     */
    private static String screen(Intent intent) {
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    /** The rows the list shows, as "title|distance". */
    private static List<String> rows(Activity list) {
        // Idled first so posted adapter updates reach the laid-out children.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = list.findViewById(R.id.recycler);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_title)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.tv_distance)).getText());
        }
        return rows;
    }

    private static List<String> cities() {
        List<String> cities = new ArrayList<>();
        for (EventsListResponse.Event e : EventsStore.events.getEvents()) cities.add(e.getPlace().getCity());
        return cities;
    }

    private static void loadWithFilters() throws Exception {
        // A loader with empty callbacks, used only to start a filtered load; the results are read
        // from EventsStore.
        new EventsLoader() {
            public void onEventsLoaded() { }
            public void onLoadError() { }
            public void onEventsInvalid() { }
        }.loadFilteredEvents(false);
        // If EventsStore.events is already set, this wait returns at once.
        waitFor(() -> EventsStore.events != null);
    }

    @Test
    public void logoSearchesAroundMeOrOffersMapCitiesAndSettings() throws Exception {
        SearchEventsActivity search = start(SearchEventsActivity.class);
        View logo = search.findViewById(R.id.img_logobackground);

        // With location off, each logo tap shows a three-button dialog, and each pass taps one
        // button on a fresh dialog.
        location(false);
        List<String> opened = new ArrayList<>();
        // Neutral opens the map, negative the city list and positive the location settings.
        for (int button : new int[] {AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            logo.performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            opened.add(screen(next(search)));
        }
        assertEquals(MappaActivity.class.getName(), opened.get(0));
        assertEquals(CitiesListActivity.class.getName(), opened.get(1));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, opened.get(2));

        location(true);
        logo.performClick();
        // While the search runs, the subtitle shows the searching text.
        assertEquals(search.getString(R.string.wait_searching),
                ((TextView) search.findViewById(R.id.tv_sottotitolo)).getText().toString());
        Intent list = next(search);
        assertEquals(EventsListActivity.class.getName(), screen(list));
        assertFalse(cities().isEmpty());
        assertFalse(cities().contains("Milano"));
        // The first stored event must be the first row, with its distance followed by " km".
        EventsListResponse.Event nearest = EventsStore.events.getEvents().get(0);
        List<String> rows = rows(start(EventsListActivity.class, list));
        // One row per loaded event.
        assertEquals(cities().size(), rows.size());
        assertEquals(nearest.getTitle() + "|" + nearest.getDistance() + " km", rows.get(0));
    }

    @Test
    public void cityOpensItsEvents() throws Exception {
        CitiesListActivity cities = start(CitiesListActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = cities.findViewById(R.id.recycler);
        // Row 1 of the city list is Milano, shown in upper case.
        assertEquals("MILANO", ((TextView) recycler.getChildAt(1).findViewById(R.id.tv_name)).getText());
        recycler.getChildAt(1).performClick();
        Intent intent = next(cities);
        assertEquals(EventsListActivity.class.getName(), screen(intent));
        // The stored events are replaced by that city's events only.
        assertTrue(cities().contains("Milano"));
        assertFalse(cities().contains("Roma"));
        EventsListActivity list = start(EventsListActivity.class, intent);
        // A city's list hides the filter button.
        assertEquals(View.GONE, list.findViewById(R.id.img_filter).getVisibility());
        assertEquals(cities().size(), rows(list).size());
    }

    /**
     * Each given switch is turned off before apply; the wait ends once the filter screen finishes.
     */
    private static void applyFilters(EventsListActivity list, int... switches) throws Exception {
        list.findViewById(R.id.img_filter).performClick();
        FiltersActivity filters = start(FiltersActivity.class, next(list));
        for (int id : switches) ((Switch) filters.findViewById(id)).setChecked(false);
        filters.findViewById(R.id.btn_apply).performClick();
        waitFor(filters::isFinishing);
    }

    @Test
    public void filtersReloadCategoriesAndNarrowPriceAndDays() throws Exception {
        loadWithFilters();
        // A controller lets the list be paused while the filter screen runs and resumed
        // afterwards, as when another screen covers it.
        ActivityController<EventsListActivity> controller = Robolectric.buildActivity(EventsListActivity.class).setup();
        EventsListActivity list = controller.get();
        assertTrue(rows(list).toString().contains("Arte contemporanea a Roma"));

        controller.pause();
        // Turning a category off reloads events without that category.
        applyFilters(list, R.id.switch_filter_culture);
        controller.resume();
        for (EventsListResponse.Event e : EventsStore.events.getEvents())
            assertFalse("culture".equals(e.getCategory().getName()));
        assertFalse(rows(list).toString().contains("Arte contemporanea a Roma"));
        assertTrue(rows(list).toString().contains("Notte al Club Tevere"));

        // Free and Today act on the loaded list: no reload.
        EventsListResponse loaded = EventsStore.events;
        controller.pause();
        applyFilters(list, R.id.switch_filter_free, R.id.switch_filter_today);
        controller.resume();
        // assertSame checks for the same response object, so no new load happened.
        assertSame(loaded, EventsStore.events);
        List<String> rows = rows(list);
        assertFalse(rows.toString().contains("Notte al Club Tevere"));
        assertTrue(rows.toString().contains("Derby della Capitale"));

        controller.pause();
        applyFilters(list, R.id.switch_filter_tomorrow, R.id.switch_filter_nextdays);
        controller.resume();
        // With no day selected no row remains, and the list shows the filter-specific empty
        // message.
        assertEquals(0, rows(list).size());
        TextView message = list.findViewById(R.id.tv_noevents);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(list.getString(R.string.noevents_around_you_filter), message.getText().toString());

        // A rotation's new screen reads the same loaded list.
        controller.recreate();
        assertSame(loaded, EventsStore.events);
    }

    @Test
    public void searchesOfAnAccountWithoutANameEndTheirProgress() throws Exception {
        // An empty user name; both the city search and the filter apply must still hide their
        // progress bars once events arrive.
        AppState.userName = "";
        CitiesListActivity cities = start(CitiesListActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) cities.findViewById(R.id.recycler)).getChildAt(1).performClick();
        waitFor(() -> EventsStore.events != null);
        assertEquals(View.GONE, cities.findViewById(R.id.progressBar).getVisibility());

        // Cleared so the wait below sees the filter reload, not the earlier city result.
        EventsStore.clear();
        FiltersActivity filters = start(FiltersActivity.class);
        ((Switch) filters.findViewById(R.id.switch_filter_sport)).setChecked(false);
        filters.findViewById(R.id.btn_apply).performClick();
        waitFor(() -> EventsStore.events != null);
        assertEquals(View.GONE, filters.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void unknownKeyLogsOut() throws Exception {
        location(true);
        SearchEventsActivity search = start(SearchEventsActivity.class);
        CitiesListActivity cities = start(CitiesListActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        FiltersActivity filters = start(FiltersActivity.class);
        // Three ways to start a search: the logo, a city row and applying filters.
        Runnable[] taps = {
            () -> search.findViewById(R.id.img_logobackground).performClick(),
            () -> ((RecyclerView) cities.findViewById(R.id.recycler)).getChildAt(0).performClick(),
            () -> {
                ((Switch) filters.findViewById(R.id.switch_filter_sport)).setChecked(false);
                filters.findViewById(R.id.btn_apply).performClick();
            }};
        for (Runnable tap : taps) {
            // The key is set before each tap, since the previous pass ended logged out.
            AppState.accessKey = "nope";
            tap.run();
            waitFor(() -> !AppState.isLoggedIn());
            // The splash is looked for on the search activity whichever screen was tapped.
            Intent splash = next(search);
            assertEquals(SplashNewUserActivity.class.getName(), screen(splash));
        }
    }

    @Test
    public void networkFailureShowsNoInternetAndResetsSearch() throws Exception {
        location(true);
        SearchEventsActivity search = start(SearchEventsActivity.class);
        View logo = search.findViewById(R.id.img_logobackground);
        String endpoint = System.getProperty(RetrofitFactory.ENDPOINT_PROPERTY);
        int closed;
        // The port of a just-closed socket, so requests to it fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        try {
            // The property is changed only around the click, and the request started by it still
            // fails.
            System.setProperty(RetrofitFactory.ENDPOINT_PROPERTY, "http://127.0.0.1:" + closed + "/");
            logo.performClick();
        } finally {
            System.setProperty(RetrofitFactory.ENDPOINT_PROPERTY, endpoint);
        }
        // The logo is disabled right after the click and is clickable again once the failure is
        // handled.
        assertFalse(logo.isClickable());
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(search.getString(R.string.nointernet), ShadowToast.getTextOfLatestToast());
        assertEquals(search.getString(R.string.search_events),
                ((TextView) search.findViewById(R.id.tv_sottotitolo)).getText().toString());
        assertTrue(logo.isClickable());
        // A network failure keeps the login, unlike a refused key.
        assertTrue(AppState.isLoggedIn());
    }

    @Test
    public void mapLoadsAllEventsOrTheLoadedList() throws Exception {
        MappaActivity map = start(MappaActivity.class);
        // events is private, so reflection reads the list the map holds.
        java.lang.reflect.Field events = MappaActivity.class.getDeclaredField("events");
        events.setAccessible(true);
        waitFor(() -> events.get(map) != null);
        List<String> all = new ArrayList<>();
        for (EventsListResponse.Event e : (List<EventsListResponse.Event>) events.get(map))
            all.add(e.getPlace().getCity());
        assertTrue(all.contains("Roma") && all.contains("Milano"));

        loadWithFilters();
        // With a filtered list already stored, a new map uses that exact list instead of loading.
        assertSame(EventsStore.events.getEvents(), events.get(start(MappaActivity.class)));

        // With the store empty the map loads again, and a refused key logs out from there as well.
        EventsStore.clear();
        AppState.accessKey = "nope";
        MappaActivity refused = start(MappaActivity.class);
        waitFor(() -> !AppState.isLoggedIn());
        assertEquals(SplashNewUserActivity.class.getName(), screen(next(refused)));
    }
}
