/*
 * Checks the helpers the screens use for price labels and actions, coordinate parsing, date
 * formatting and attachment slots, each as plain input and output. Robolectric supplies the string
 * resources, and an unstarted Activity gives the context from which date formatting reads month
 * names. Response objects are built from small JSON strings with Gson.
 */
package it.cyrovia.app.utility;

import android.app.Activity;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.cyrovia.app.R;
import it.cyrovia.app.eventGUI.EventAttachmentsProbe;
import it.cyrovia.app.nogui.API.EventsListResponse;
import it.cyrovia.app.nogui.API.PurchasesResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules that the screens rest on: prices, coordinates, dates and attachment categories.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private static final Gson gson = new Gson();

    @Test
    public void priceTypesLabelsAndActions() {
        // The price type is the code itself. Labels map 0, 7 and null to free and 1 and 3 to paid,
        // while the invitation flag overrides the code.
        assertEquals(0, PriceUtils.getPriceType("0", false));
        assertEquals(3, PriceUtils.getPriceType("3", false));
        assertEquals(R.string.price_free, PriceUtils.getPriceLabel("0", false));
        assertEquals(R.string.price_paid, PriceUtils.getPriceLabel("1", false));
        assertEquals(R.string.price_paid, PriceUtils.getPriceLabel("3", false));
        assertEquals(R.string.price_free, PriceUtils.getPriceLabel("7", false));
        assertEquals(R.string.price_free, PriceUtils.getPriceLabel(null, false));
        assertEquals(R.string.price_on_invitation, PriceUtils.getPriceLabel("1", true));
        // Code 0 joins and 3 buys, and of the three codes checked only 0 and 1 count as free or
        // payable.
        assertEquals(R.string.action_join, PriceUtils.getActionLabel("0"));
        assertEquals(R.string.action_buy, PriceUtils.getActionLabel("3"));
        assertTrue(PriceUtils.isFreeOrPayable("0"));
        assertTrue(PriceUtils.isFreeOrPayable("1"));
        assertFalse(PriceUtils.isFreeOrPayable("3"));
    }

    @Test
    public void coordinatesParseOrGiveNull() {
        assertEquals(41.9, LocationUtils.parseLatLng("41.9", "12.5").latitude, 1e-9);
        // A missing or non-numeric part gives null instead of an exception.
        assertNull(LocationUtils.parseLatLng(null, "12.5"));
        assertNull(LocationUtils.parseLatLng("north", "12.5"));
    }

    @Test
    public void datesFormat() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        String march = activity.getString(R.string.month_march);
        // Days lose their leading zero, true selects the abbreviated month name, and a null date
        // gives an empty string.
        assertEquals("7 " + march + " 2026", AppUtils.formatDate(activity, "2026-03-07", false));
        assertEquals("17 " + activity.getString(R.string.month_abbr_mar) + " 2026", AppUtils.formatDate(activity, "2026-03-17", true));
        assertEquals("", AppUtils.formatDate(activity, null, false));
        // A range with equal ends collapses to one date, and different ends are joined by a spaced
        // dash. A booking timestamp drops its time.
        assertEquals("7 " + march + " 2026", AppUtils.formatDateRange(activity, "2026-03-07", "2026-03-07", false));
        assertEquals("7 " + march + " 2026 - 8 " + march + " 2026",
                AppUtils.formatDateRange(activity, "2026-03-07", "2026-03-08", false));
        assertEquals("7 " + march + " 2026", AppUtils.formatBookingDate(activity, "2026-03-07 20:30"));

        PurchasesResponse.Purchase booked = gson.fromJson(
                "{\"booking_date\":[{\"start\":\"2026-03-09 10:00\"}],\"event\":[{\"startdate\":\"2026-03-07\",\"enddate\":\"2026-03-08\"}]}",
                PurchasesResponse.Purchase.class);
        // A purchase with a booking shows the booking's start day; without one it falls back to
        // the event's start-to-end range.
        assertEquals("9 " + march + " 2026", AppUtils.formatPurchaseDate(activity, booked));
        PurchasesResponse.Purchase unbooked = gson.fromJson(
                "{\"event\":[{\"startdate\":\"2026-03-07\",\"enddate\":\"2026-03-08\"}]}", PurchasesResponse.Purchase.class);
        assertEquals("7 " + march + " 2026 - 8 " + march + " 2026", AppUtils.formatPurchaseDate(activity, unbooked));
    }

    @Test
    public void attachmentsFillTheirCategory() {
        EventsListResponse.Event event = gson.fromJson("{\"attachments\":["
                + "{\"category\":1,\"path\":\"b.pdf\"},{\"category\":3,\"path\":\"p.pdf\"},{\"category\":9,\"path\":\"x.pdf\"}]}",
                EventsListResponse.Event.class);
        // Each attachment's path lands in the slot of its category, and slots with no attachment
        // hold empty strings. Category 9's path is not asserted anywhere, and slot 4 reads true
        // for this list and false for a null list.
        String[] paths = EventAttachmentsProbe.paths(event.getAttachments());
        assertEquals("", paths[0]);
        assertEquals("b.pdf", paths[1]);
        assertEquals("", paths[2]);
        assertEquals("p.pdf", paths[3]);
        assertEquals("true", paths[4]);
        assertEquals("false", EventAttachmentsProbe.paths(null)[4]);
    }
}
