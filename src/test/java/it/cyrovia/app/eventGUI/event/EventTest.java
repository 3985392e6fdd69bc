/*
 * End-to-end Robolectric tests of the event screens against the API server. Each test logs in,
 * loads a city's events through EventsLoader and selects one in EventsStore, which the activities
 * then read. They cover the privacy boxes and the join button, the calendar prompt, pages opened
 * in WebviewActivity, navigation and attachments, and the join outcomes on the confirmation
 * screen. Started activities are checked through the intents Robolectric records, and a screen
 * runs only when a test starts it with the captured intent.
 */
package it.cyrovia.app.eventGUI.event;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Calendar;

import it.cyrovia.app.ApiTestBase;
import it.cyrovia.app.AppState;
import it.cyrovia.app.R;
import it.cyrovia.app.WebviewActivity;
import it.cyrovia.app.eventGUI.EventAttachmentsActivity;
import it.cyrovia.app.eventGUI.EventInfoActivity;
import it.cyrovia.app.eventGUI.eventconfirmation.EventConfirmationActivity;
import it.cyrovia.app.nogui.API.EventsListResponse;
import it.cyrovia.app.nogui.session.EventsStore;
import it.cyrovia.app.utility.AppUtils;
import it.cyrovia.app.utility.EventsLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventTest extends ApiTestBase {

    /** Searches the city through EventsLoader and picks the event as EventsListAdapter.openEvent does. */
    private static void select(String city, String id) throws Exception {
        // An array, so the anonymous loader can set it; waitFor runs the looper until the load
        // callback fires.
        boolean[] loaded = {false};
        new EventsLoader() {
            public void onEventsLoaded() { loaded[0] = true; }
            public void onLoadError() { }
            public void onEventsInvalid() { }
        }.loadEventsByCity(city, "IT");
        waitFor(() -> loaded[0]);
        // Relies on the loader having filled EventsStore.events; with no matching id, the selected
        // event stays as it was.
        for (EventsListResponse.Event e : EventsStore.events.getEvents()) if (e.getId().equals(id)) EventsStore.event = e;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity a, Class<?> screen) {
        // Takes the next recorded intent off Robolectric's queue, so each call checks a different
        // start.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String webview(Activity a) {
        return next(a, WebviewActivity.class).getStringExtra("URL");
    }

    @Test
    public void eventChecksPrivacyThenConfirmsOffersCalendarAndOpensPages() throws Exception {
        logIn(EMAIL, PASSWORD);
        select("Roma", "1");
        // setup() runs create, start, postCreate, resume and visible in one go.
        ActivityController<EventActivity> controller = Robolectric.buildActivity(EventActivity.class).setup();
        EventActivity a = controller.get();
        assertEquals("Arte contemporanea a Roma", text(a, R.id.tv_title));
        assertEquals("Via Flaminia 122 - Roma", text(a, R.id.tv_place));
        // Event 1 is free, so PriceUtils gives the free label and the join action.
        assertEquals(a.getString(R.string.price_free), text(a, R.id.tv_ticket));
        assertEquals(a.getString(R.string.action_join), text(a, R.id.btn_acquista));
        // The consent boxes appear only after an asynchronous load, so the test waits for the
        // third one.
        waitFor(() -> a.findViewById(R.id.cb_third).getVisibility() == View.VISIBLE);
        String today = LocalDate.now().toString();
        assertEquals(AppUtils.formatBookingDate(a, today), text(a, R.id.tv_date));
        // Only the first consent carries the required suffix.
        String required = " " + a.getString(R.string.required_parenthesis);
        assertEquals(a.getString(R.string.privacy_consent_first) + required, text(a, R.id.tv_cb_first));
        assertEquals(a.getString(R.string.privacy_consent_second), text(a, R.id.tv_cb_second));

        // the mandatory first box is unchecked: only the dialog
        a.findViewById(R.id.cb_third).performClick();
        a.findViewById(R.id.btn_acquista).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.event_mandatary_terms_unchecked),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The refused click starts no screen and stores no privacy choice.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(api.privacyChoices(EMAIL, "1"));

        // free ticket with a thank-you message: choices stored, confirmation screen
        a.findViewById(R.id.cb_first).performClick();
        a.findViewById(R.id.btn_acquista).performClick();
        next(a, EventConfirmationActivity.class);
        // The screen change is immediate, but the choices reach the API asynchronously, so the
        // test polls for them.
        waitFor(() -> Arrays.asList("11", "13").equals(api.privacyChoices(EMAIL, "1")));

        // back on the event: the calendar prompt
        controller.pause().resume();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click handler posted to the main looper before the calendar intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent calendar = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals("vnd.android.cursor.item/event", calendar.getType());
        assertEquals("Arte contemporanea a Roma", calendar.getStringExtra("title"));
        Calendar begin = Calendar.getInstance();
        begin.setTimeInMillis(calendar.getLongExtra("beginTime", 0));
        // Compares local dates; Calendar months start at 0, hence the +1.
        assertEquals(today, LocalDate.of(begin.get(Calendar.YEAR), begin.get(Calendar.MONTH) + 1,
                begin.get(Calendar.DAY_OF_MONTH)).toString());

        // management page on the app's server gets the device id; an outside purchase page opens as it is
        select("Milano", "6");
        // A second EventActivity reads the newly selected event 6.
        EventActivity marathon = start(EventActivity.class);
        marathon.findViewById(R.id.img_edit).performClick();
        assertEquals("https://app.ticketing.example/manage/6?device_id=" + AppState.deviceId, webview(marathon));
        marathon.findViewById(R.id.btn_acquista).performClick();
        assertEquals("https://maratona.example/iscrizione", webview(marathon));
    }

    @Test
    public void infoNavigatesToThePlaceAndAttachmentsOpenInTheViewer() throws Exception {
        logIn(EMAIL, PASSWORD);
        select("Milano", "4");
        EventActivity event = start(EventActivity.class);
        event.findViewById(R.id.img_info).performClick();
        // The info screen starts from the exact intent the event screen sent.
        EventInfoActivity info = start(EventInfoActivity.class, next(event, EventInfoActivity.class));
        assertEquals("Due serate di jazz con ingresso libero su prenotazione.", text(info, R.id.tv_description));
        assertEquals("Via Filodrammatici 2 - Milano", text(info, R.id.tv_place));
        info.findViewById(R.id.view_map_layer).performClick();
        Intent navigation = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        // The map layer sends a navigation intent to the event's coordinates.
        assertEquals("google.navigation:q=45.4674,9.1895", navigation.getDataString());

        info.findViewById(R.id.ll_attachments).performClick();
        EventAttachmentsActivity docs = start(EventAttachmentsActivity.class, next(info, EventAttachmentsActivity.class));
        // Rows without a document are hidden; for event 4 these are the brochure and the
        // invitation.
        assertEquals(View.GONE, docs.findViewById(R.id.ll_brochure).getVisibility());
        assertEquals(View.GONE, docs.findViewById(R.id.ll_invitation).getVisibility());
        // Documents open in Google's document viewer, with the document URL percent-encoded into
        // the url parameter.
        String viewer = "http://docs.google.com/gview?embedded=true&url=https%3A%2F%2Fdocs.events.example%2Fevents%2F4%2F";
        docs.findViewById(R.id.ll_planimetry).performClick();
        assertEquals(viewer + "planimetria.pdf", webview(docs));
        docs.findViewById(R.id.ll_press_release).performClick();
        assertEquals(viewer + "comunicato.pdf", webview(docs));
    }

    private static void assertJoin(int icon, int message) throws Exception {
        // Each call starts a new confirmation screen, which sends its own join request for the
        // selected event.
        EventConfirmationActivity a = start(EventConfirmationActivity.class);
        // The progress bar is hidden once the join outcome is shown.
        waitFor(() -> a.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(a.getString(message), text(a, R.id.tv));
        // Compares the resource id the image's drawable was created from.
        assertEquals(icon, shadowOf(((ImageView) a.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void confirmationJoinsTheFirstTicketAndShowsTheOutcome() throws Exception {
        logIn(EMAIL, PASSWORD);
        select("Roma", "1");
        assertJoin(R.drawable.transaction_complete, R.string.join_valid_simple);
        // A second join of the same event is answered as already joined.
        assertJoin(R.drawable.transaction_warning, R.string.join_already_joined);
        select("Roma", "3");
        assertJoin(R.drawable.transaction_incomplete, R.string.join_tickets_availability_ended);
        // With the device id changed, the join is answered as invalid data.
        AppState.deviceId = "999";
        assertJoin(R.drawable.transaction_incomplete, R.string.join_invalid_data);
    }
}
