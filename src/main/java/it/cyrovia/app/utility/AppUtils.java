/*
 * Static helpers for an Android app: they look up MIME types, turn API response objects into
 * display strings for places and dates, check network and Bluetooth state, collect device
 * identifiers and size layouts from the screen. Date text flows from formatPurchaseDate through
 * formatBookingDate or formatDateRange down to formatDate, which turns a year-month-day string
 * into day, localized month name and year. The only shared state is cachedWidthUnit: getWidthUnit
 * fills it on first use and init resets it to -1, so the next call measures the display again.
 */
package it.cyrovia.app.utility;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import it.cyrovia.app.R;
import it.cyrovia.app.nogui.API.EventsListResponse;
import it.cyrovia.app.nogui.API.PurchasesResponse;

import java.util.List;

public class AppUtils {
    private static final String TAG = AppUtils.class.getSimpleName();
    private static int mask = 0x000003FF;


    /**
     * For content-scheme URIs the type comes from the ContentResolver; for any other scheme it
     * comes from the extension in the URI string, lower-cased before the MimeTypeMap lookup.
     * Either lookup can return null when the type is unknown, and a URI with no scheme throws on
     * the equals call.
     */
    public static String getMimeType(Context context, Uri uri) {
        String mimeType;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        return mimeType;
    }

    /**
     * Builds "address - city", so address "Main St 1" and city "Rome" give "Main St 1 - Rome".
     */
    public static String formatEventPlace(EventsListResponse.Place place) {
        return place.getAddress() + " - " + place.getCity();
    }

    /**
     * Same format as the overload above, kept separate because the two Place types are distinct
     * classes.
     */
    public static String formatEventPlace(PurchasesResponse.Place place) {
        return place.getAddress() + " - " + place.getCity();
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        // With nothing focused, a new unattached View is created so the hide call still receives a
        // window token; flags 0 asks for no special behaviour.
        if (currentFocus == null) currentFocus = new View(activity);
        inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    /**
     * The start of the first booking date wins, and the first event's start-to-end range is used
     * only when the booking list is null or empty. That fallback expects at least one event, since
     * an empty event list throws on get(0).
     */
    public static String formatPurchaseDate(Activity context, PurchasesResponse.Purchase purchase) {
        String purchaseDate;
        List<PurchasesResponse.BookingDate> bookingDateList = purchase.getBookingDate();
        if (bookingDateList != null && !bookingDateList.isEmpty()) {
            String bookingDate = bookingDateList.get(0).getStart();
            purchaseDate = formatBookingDate(context, bookingDate);
        } else {
            PurchasesResponse.Event eventDetail = purchase.getEvent().get(0);
            purchaseDate = formatDateRange(context, eventDetail.getStartdate(), eventDetail.getEnddate(), false);
        }
        return purchaseDate;
    }

    public static String formatBookingDate(Activity context, String bookingDate) {
        // A value shaped like "year-month-day hours:minutes" is split at the space and only the
        // first piece goes on, in long format; a string with no space passes through whole.
        String refDate[] = bookingDate.split(" ");
        // keep only the date part, before the first space
        String date = refDate[0];
        return formatDate(context, date, false);
    }

    public static String formatDateRange(Activity context, String beginDate, String endDate, boolean shortFormat) {
        // Equal begin and end strings give a single date, otherwise both are joined with " - ".
        // The check is textual, so one day written two different ways still prints as a range.
        return beginDate.equals(endDate) ? formatDate(context, beginDate, shortFormat) :
                    formatDate(context, beginDate, shortFormat) + " - " + formatDate(context, endDate, shortFormat);
    }



    public static String formatDate(Activity context, String date, boolean shortFormat) {

        // A null date gives an empty string, so callers can format optional fields without
        // checking first.
        if (date == null) {
            return "";
        }

        // expects year-month-day
        String dateParts[] = date.split("-");
        String year = dateParts[0];
        // Only the month is parsed, to pick a string resource; a non-numeric month throws
        // NumberFormatException and fewer than three parts throws an index exception.
        int month = Integer.parseInt(dateParts[1]);
        String day = dateParts[2];
        // Only one leading zero is dropped, so "05" becomes "5" while "15" stays as it is.
        if (day.startsWith("0")) { day = day.substring(1); }
        String monthName = "";
        // shortFormat picks the abbreviated month resources. A month outside 1..12 matches no case
        // and leaves monthName empty, which gives "day  year" with two spaces.
        if (shortFormat) {
            switch (month) {
                case 1: monthName = context.getString(R.string.month_abbr_jan); break;
                case 2: monthName = context.getString(R.string.month_abbr_feb); break;
                case 3: monthName = context.getString(R.string.month_abbr_mar); break;
                case 4: monthName = context.getString(R.string.month_abbr_apr); break;
                case 5: monthName = context.getString(R.string.month_abbr_may); break;
                case 6: monthName = context.getString(R.string.month_abbr_jun); break;
                case 7: monthName = context.getString(R.string.month_abbr_jul); break;
                case 8: monthName = context.getString(R.string.month_abbr_aug); break;
                case 9: monthName = context.getString(R.string.month_abbr_sep); break;
                case 10: monthName = context.getString(R.string.month_abbr_oct); break;
                case 11: monthName = context.getString(R.string.month_abbr_nov); break;
                case 12: monthName = context.getString(R.string.month_abbr_dec); break;
            }
        } else {
            switch (month) {
                case 1: monthName = context.getString(R.string.month_january); break;
                case 2: monthName = context.getString(R.string.month_february); break;
                case 3: monthName = context.getString(R.string.month_march); break;
                case 4: monthName = context.getString(R.string.month_april); break;
                case 5: monthName = context.getString(R.string.month_may); break;
                case 6: monthName = context.getString(R.string.month_june); break;
                case 7: monthName = context.getString(R.string.month_july); break;
                case 8: monthName = context.getString(R.string.month_august); break;
                case 9: monthName = context.getString(R.string.month_september); break;
                case 10: monthName = context.getString(R.string.month_october); break;
                case 11: monthName = context.getString(R.string.month_november); break;
                case 12: monthName = context.getString(R.string.month_december); break;
            }
        }

        // For example, month part "03", day "05" and long format give "5", the month_march string
        // and the year, joined by single spaces.
        String dateFormatted = day + " " + monthName + " " + year;

        return dateFormatted;
    }

    public static boolean isNetworkConnected(Context context) {
        boolean isConnected = false;
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Any failure, such as getActiveNetworkInfo returning null when there is no active
            // network, is caught and leaves the result false.
            isConnected = cm.getActiveNetworkInfo().isConnected();
        } catch (Exception ex) {
        }
        return isConnected;
    }

    public static void enableBluetooth() {
        // getDefaultAdapter returns null on hardware without Bluetooth, so enabling is only
        // requested when an adapter exists; enable() returns before the radio has finished turning
        // on.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.enable();
        }
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Returns false both when there is no adapter and when the adapter is off.
        if ((mBluetoothAdapter != null) && (mBluetoothAdapter.isEnabled())) {
            return true;
        }
        return false;
    }

    public static boolean isPrivateEvent (EventsListResponse.Event event) {
        // An event counts as private only when the field is exactly "1"; null or any other value
        // counts as not private, and the null check comes first so equals is never called on null.
        return event.get_private() != null && event.get_private().equals("1");
    }

    public static boolean isPrivateEvent (PurchasesResponse.Event event) {
        return event.get_private() != null && event.get_private().equals("1");
    }

    // returns {bluetooth address, bluetooth name, wifi MAC, device id, manufacturer, model}
    public static String[] getDeviceInfo(Context ctx) {
        String deviceManufcator = android.os.Build.MANUFACTURER;
        String deviceModelName = android.os.Build.MODEL;
        // Each value starts as "notSupported". A lookup that throws keeps that marker and prints
        // its stack trace, while a lookup that returns null is replaced with "isNull" below, so
        // the two markers tell a failure from an empty answer.
        String IMEI = "notSupported";
        String wifiMacAdress = "notSupported";
        String bluethoot = "notSupported";
        String btName = "notSupported";

        try { IMEI = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId(); } catch (Exception ex) { ex.printStackTrace(); }
        try { wifiMacAdress = ((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress(); } catch (Exception ex) { ex.printStackTrace(); }
        try { bluethoot = BluetoothAdapter.getDefaultAdapter().getAddress(); } catch (Exception ex) { ex.printStackTrace(); }
        try { btName = BluetoothAdapter.getDefaultAdapter().getName(); } catch (Exception ex) { ex.printStackTrace(); }

        // Each null is replaced and logged.
        if (bluethoot == null) {
            bluethoot = "isNull";
            Logger.logWithContext(ctx, TAG, "bluethoot is null");
        }
        if (wifiMacAdress == null) {
            wifiMacAdress = "isNull";
            Logger.logWithContext(ctx, TAG, "wifiMacAdress is null");
        }
        if (IMEI == null) {
            IMEI = "isNull";
            Logger.logWithContext(ctx, TAG, "IMEI is null");
        }
        if (deviceManufcator == null) {
            deviceManufcator = "isNull";
            Logger.logWithContext(ctx, TAG, "deviceManufcator is null");
        }
        if (deviceModelName == null) {
            deviceModelName = "isNull";
            Logger.logWithContext(ctx, TAG, "deviceModelName is null");
        }
        if (btName == null) {
            btName = "isNull";
            Logger.logWithContext(ctx, TAG, "btName is null");
        }

        String [] device_info = new String[]{bluethoot, btName, wifiMacAdress, IMEI, deviceManufcator, deviceModelName};
        return device_info;
    }

    /** Clears the cached width unit, so the next screen measures the display again. */
    public static void init() {
        // -1 is the "not yet measured" marker checked by getWidthUnit.
        cachedWidthUnit = -1;
    }

    /** The display density: 1.0 at 160 dpi, 2.0 at 320 dpi. */
    public static float getScreenScale(Activity context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Measured values are never negative, because pixel widths are divided by 100, so they can't
     * be mistaken for the -1 marker; a width under 100 px gives 0.
     */
    private static int cachedWidthUnit = -1;
    // one hundredth of the screen width in pixels, computed once
    public static int getWidthUnit (Activity context) {
        // Once the value is cached, the Activity passed in later calls is ignored, so a rotation
        // or a different window keeps the old unit until init clears it.
        if (cachedWidthUnit == -1) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            // Integer division truncates, so a width of 1080 px gives a unit of 10 px and 1099 px
            // gives 10 as well.
            width = width / 100;
            cachedWidthUnit = width;
        }
        return cachedWidthUnit;
    }
}
