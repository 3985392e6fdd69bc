/*
 * Drives the home screen and the screens it opens under Robolectric, logging in through the test
 * base and then switching Bluetooth, the data connection and GPS through shadows to see how the
 * pass banner and the problem screen react. The settings helper changes the three shadowed
 * services, then broadcasts a connectivity change and idles the main looper, so a screen listening
 * for that broadcast has seen the new state before the next assertion. Other tests cover the
 * drawer rows and their reused row views, GPS listener removal on pause, the web page screen and a
 * category switch carried from settings into filters.
 */
package it.cyrovia.app.mainGUI;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import it.cyrovia.app.ApiTestBase;
import it.cyrovia.app.AppState;
import it.cyrovia.app.MappaActivity;
import it.cyrovia.app.R;
import it.cyrovia.app.SettingsActivity;
import it.cyrovia.app.WebviewActivity;
import it.cyrovia.app.eventGUI.FiltersActivity;
import it.cyrovia.app.mypengGUI.MyCyroviaActivity;
import it.cyrovia.app.profileGUI.ProfileActivity;
import it.cyrovia.app.searchevents.SearchEventsActivity;
import it.cyrovia.app.utility.LocationUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen, its drawer, the pass problem screen, the web page screen and the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ApiTestBase {

    /** Turns Bluetooth, the data connection and GPS on or off, and tells the app as Android does. */
    private static void settings(boolean bluetooth, boolean network, boolean gps) {
        // The three flags map in order to the default Bluetooth adapter, the active network and
        // the GPS provider; nothing else is changed.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetooth);
        // The active network is always reported as Wi-Fi and available; only its state flips, so
        // network=false yields a Wi-Fi network in state DISCONNECTED.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
                        network ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        // Changing shadows notifies no one by itself; this broadcast is what lets a registered
        // receiver re-read the settings. Without the idle after it, the receiver would run only on
        // a later looper turn and the next assertion could still see the old banner.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Logged in with the base's account and all three settings on, so the home screen starts with
     * the pass active; tests that need a problem switch settings off afterwards.
     */
    private static MainActivity home() throws Exception {
        logIn(EMAIL, PASSWORD);
        settings(true, true, true);
        return start(MainActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Reads an AlertDialog's body through the framework id android.R.id.message, the view that
     * holds the text set as the dialog's message.
     */
    private static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Idling after the click lets anything the button posts, such as starting an activity, happen
     * before the caller checks.
     */
    private static void ok(Dialog d) {
        ((AlertDialog) d).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void passIsActiveOnlyWithEverythingOnAndTheProblemTilesAct() throws Exception {
        MainActivity home = home();
        ImageView logo = home.findViewById(R.id.img_logobackground);
        assertEquals(home.getString(R.string.pass_is_active), text(home, R.id.tv_enable_to_pass));
        assertEquals(R.drawable.ic_pass_background, shadowOf(logo.getDrawable()).getCreatedFromResId());
        // With the pass active, a tap on the logo starts no activity.
        logo.performClick();
        assertNull(shadowOf(home).getNextStartedActivity());

        // All three off: the banner changes and the logo now opens the problem screen, whose tiles
        // come in the order Bluetooth, data, GPS.
        settings(false, false, false);
        assertEquals(home.getString(R.string.tap_for_pass_new), text(home, R.id.tv_enable_to_pass));
        logo.performClick();
        Intent problems = shadowOf(home).getNextStartedActivity();
        // Robolectric records started intents without launching them, so the problem screen is
        // started by hand from the intent home fired.
        PassProblemActivity screen = start(PassProblemActivity.class, problems);
        assertEquals(home.getString(R.string.tap_for_bluetooth), text(screen, R.id.tv_first));
        assertEquals(home.getString(R.string.tap_for_dataconnection), text(screen, R.id.tv_second));
        assertEquals(home.getString(R.string.tap_for_gps), text(screen, R.id.tv_third));

        screen.findViewById(R.id.img_first).performClick();
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        // The shadow adapter is turned on before RESULT_OK is delivered, so the screen finds
        // Bluetooth on and drops that tile; every tile shifts up and the first one becomes the
        // data connection.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(home.getString(R.string.tap_for_dataconnection), text(screen, R.id.tv_first));
        // The data tile only shows a no-internet dialog and its OK starts nothing, unlike the GPS
        // tile, whose OK opens the location settings.
        screen.findViewById(R.id.tv_first).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.nointernet), message(dialog));
        ok(dialog);
        assertNull(shadowOf(screen).getNextStartedActivity());
        // After the shift the second tile is GPS, so img_second now acts for GPS.
        screen.findViewById(R.id.img_second).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.enable_gps), message(dialog));
        ok(dialog);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        // Turning everything back on through the broadcast alone finishes the problem screen and
        // restores the home banner, with no tap.
        settings(true, true, true);
        assertTrue(screen.isFinishing());
        assertEquals(home.getString(R.string.pass_is_active), text(home, R.id.tv_enable_to_pass));
    }

    @Test
    public void problemScreenShowsOneTilePerMissingSetting() throws Exception {
        MainActivity home = home();
        // Each case is {bluetooth, network, gps}; firstTile lists the expected first tile per
        // case. Only case 3 has two settings off, {true,false,false}, so only it shows ll_second,
        // and no case needs ll_third.
        boolean[][] cases = {{false, true, true}, {true, false, true}, {true, true, false}, {true, false, false}};
        int[] firstTile = {R.string.tap_for_bluetooth, R.string.tap_for_dataconnection, R.string.tap_for_gps,
                R.string.tap_for_dataconnection};
        PassProblemActivity screen = null;
        for (int i = 0; i < cases.length; i++) {
            settings(cases[i][0], cases[i][1], cases[i][2]);
            assertEquals(home.getString(R.string.tap_for_pass_new), text(home, R.id.tv_enable_to_pass));
            home.findViewById(R.id.img_logobackground).performClick();
            // A new problem screen per case, while the same home activity stays and receives each
            // settings broadcast.
            screen = start(PassProblemActivity.class, shadowOf(home).getNextStartedActivity());
            assertEquals(home.getString(firstTile[i]), text(screen, R.id.tv_first));
            assertEquals(i == 3 ? View.VISIBLE : View.GONE, screen.findViewById(R.id.ll_second).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.ll_third).getVisibility());
        }
        // screen holds the last case's screen, whose second tile must be GPS after the data tile.
        assertEquals(home.getString(R.string.tap_for_gps), text(screen, R.id.tv_second));
    }

    /**
     * The tall-screen qualifier lets rows 0 to 9 all be laid out at once, so
     * findViewHolderForAdapterPosition finds each of them without scrolling.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void drawerRowsOpenTheirScreensAndTheHeaderShowsTheName() throws Exception {
        // The static flag is set before the home screen is built.
        MainActivity2.usernameShown = true;
        MainActivity home = home();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
        assertEquals("Mario", text(home, R.id.tv_username));
        // Changing the name and reopening the drawer leaves the header unchanged, so the header is
        // not refreshed from AppState.userName on each opening.
        AppState.userName = "Other";
        drawer.closeDrawer(Gravity.START);
        drawer.openDrawer(Gravity.START);
        assertEquals("Mario", text(home, R.id.tv_username));

        RecyclerView rows = home.findViewById(R.id.drawer);
        Class<?>[] screens = {SearchEventsActivity.class, MappaActivity.class, MyCyroviaActivity.class,
                ProfileActivity.class, SettingsActivity.class};
        // Adapter positions 1 to 5 map in order to the five screens; position 0 is a header and is
        // skipped.
        for (int p = 1; p <= 5; p++) {
            rows.findViewHolderForAdapterPosition(p).itemView.performClick();
            // The screen rows get 200 ms of looper time before the check; the link rows below are
            // checked without it.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(screens[p - 1].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        String[] links = {"http://travelsociety.example", "http://lifestyle.example"};
        for (int i = 0; i < 2; i++) {
            // 7 + 2 * i gives positions 7 and 9, the link rows after the headers at 6 and 8; each
            // sends its address in the "URL" extra.
            rows.findViewHolderForAdapterPosition(7 + 2 * i).itemView.performClick();
            Intent web = shadowOf(home).getNextStartedActivity();
            assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(links[i], web.getStringExtra("URL"));
        }
        // Position 6 is a header, and clicking it starts nothing.
        rows.findViewHolderForAdapterPosition(6).itemView.performClick();
        assertNull(shadowOf(home).getNextStartedActivity());

        // Row views reused out of order, as scrolling does: the sponsor row bound before its
        // "content" header, then the same views for a plain row and for other headers.
        RecyclerView.Adapter adapter = rows.getAdapter();
        // One holder of view type 1 is bound to position 9, which shows the sponsor icon, then
        // reused for position 1, which must switch both icons back; a bind that set only one of
        // the two visibilities would leave the sponsor icon showing.
        RecyclerView.ViewHolder row = adapter.createViewHolder(rows, 1);
        adapter.bindViewHolder(row, 9);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.icon_sponsor).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.icon).getVisibility());
        adapter.bindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.icon).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.icon_sponsor).getVisibility());
        // A header holder bound to 8 then 6 must show the partner header text for 6, and bound to
        // 0 must hide it, so each bind sets that view's text and visibility instead of keeping the
        // previous position's.
        RecyclerView.ViewHolder header = adapter.createViewHolder(rows, 0);
        adapter.bindViewHolder(header, 8);
        adapter.bindViewHolder(header, 6);
        assertEquals(home.getString(R.string.menu_partner_header), text(header.itemView, R.id.tv_partner_header));
        adapter.bindViewHolder(header, 0);
        assertEquals(View.GONE, header.itemView.findViewById(R.id.tv_partner_header).getVisibility());
    }

    @Test
    public void gpsStopsWhilePausedBeforeAFirstFix() throws Exception {
        // No cached location, so the screen has no first fix and keeps its GPS listeners
        // registered.
        LocationUtils.setLastLocation(null);
        logIn(EMAIL, PASSWORD);
        settings(true, true, true);
        // Built with a controller instead of start so that pause and resume can be driven
        // directly.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLocationManager gps = shadowOf((LocationManager) home.get().getSystemService(Context.LOCATION_SERVICE));
        assertFalse(gps.getLocationUpdateListeners().isEmpty());
        // Pausing removes every listener from the shadow manager, and resuming registers them
        // again.
        home.pause();
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
        home.resume();
        assertFalse(gps.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void webPageShowsItsUrlAndUpCloses() {
        // The page reads its address from the "URL" extra, the same key the drawer's link rows
        // fill.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class).putExtra("URL", "http://travelsociety.example");
        WebviewActivity page = start(WebviewActivity.class, intent);
        assertEquals("http://travelsociety.example", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // The home (up) menu item finishes the page.
        page.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(page.isFinishing());
    }

    @Test
    public void categoryTurnedOffInSettingsStartsOffInFilters() throws Exception {
        logIn(EMAIL, PASSWORD);
        SettingsActivity settings = start(SettingsActivity.class);
        // Sport starts on in settings for this account; one click turns it off.
        assertTrue(((CompoundButton) settings.findViewById(R.id.switch_settings_sport)).isChecked());
        settings.findViewById(R.id.switch_settings_sport).performClick();
        // With saved filters in use, the filter screen starts from what settings stored: sport
        // off, while disco, left alone, stays on.
        FiltersActivity.useSavedFilters = true;
        FiltersActivity filters = start(FiltersActivity.class);
        assertFalse(((CompoundButton) filters.findViewById(R.id.switch_filter_sport)).isChecked());
        assertTrue(((CompoundButton) filters.findViewById(R.id.switch_filter_disco)).isChecked());
        // A new settings screen also shows sport off, so the click was stored and not only held by
        // the first screen.
        assertFalse(((CompoundButton) start(SettingsActivity.class).findViewById(R.id.switch_settings_sport)).isChecked());
    }
}
