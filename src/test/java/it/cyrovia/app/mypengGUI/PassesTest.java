/*
 * Covers the passes screens, the profile screen and the notification extender against the test
 * base's API, logging in first and using waitFor on work that finishes off the main thread. The
 * pass lists are read through the row helper, which lays the RecyclerView out at a fixed large
 * size so rows have child views to find by title. A presenter test swaps in a recording view to
 * see which view call each server answer leads to. The retry and profile tests change process-wide
 * state: the endpoint property, which is restored in finally blocks, and static fields of the
 * nested helper classes.
 */
package it.cyrovia.app.mypengGUI;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.onesignal.OSNotificationReceivedResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import it.cyrovia.app.ApiTestBase;
import it.cyrovia.app.AppState;
import it.cyrovia.app.R;
import it.cyrovia.app.mainGUI.MainActivity;
import it.cyrovia.app.nogui.API.PurchasesResponse;
import it.cyrovia.app.nogui.session.PurchasesStore;
import it.cyrovia.app.profileGUI.ProfileActivity;
import it.cyrovia.app.service.MyNotificationExtenderService;
import it.cyrovia.app.splash.SplashNewUserActivity;
import it.cyrovia.app.utility.AppUtils;
import it.cyrovia.app.utility.RetrofitFactory;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PassesTest extends ApiTestBase {

    /** The active passes with the history button; a pass opens its detail. */
    @Test
    public void myPassesListsActivePassesAndOpensTheirDetail() throws Exception {
        logIn(EMAIL, PASSWORD);
        MyCyroviaActivity screen = start(MyCyroviaActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler);
        // The test treats a set adapter as the end of the passes load.
        waitFor(() -> list.getAdapter() != null);

        // The active list shows the history strip; the history screen hides it.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_chronology).getVisibility());
        screen.findViewById(R.id.img_oldpasses).performClick();
        assertEquals(ExpiredPassesActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        View row = row(list, "Notte al Club Tevere");
        assertEquals("Via Tagliamento 9 - Roma", text(row, R.id.tv_address));
        // The expected date is built with AppUtils.formatDate from today's ISO date, so the check
        // does not depend on the day the test runs.
        String today = AppUtils.formatDate(screen, LocalDate.now().toString(), false);
        assertEquals(today, text(row, R.id.tv_date));
        assertEquals(screen.getString(R.string.price_paid), text(row, R.id.tv_price));
        // Active passes show no archive button; expired rows do.
        assertEquals(View.GONE, row.findViewById(R.id.btn_archive).getVisibility());
        // Another pass shows the free label where this one shows paid.
        assertEquals(screen.getString(R.string.price_free), text(row(list, "Jazz ai Navigli"), R.id.tv_price));

        row.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        // The detail screen is started from the row's intent and read through its decor view.
        MyPengEventInfoActivity info = start(MyPengEventInfoActivity.class, detail);
        View page = info.getWindow().getDecorView();
        assertEquals("K7Q2M9XA", text(page, R.id.tv_prenotation_number_value));
        assertEquals(today, text(page, R.id.tv_date));
        assertEquals(info.getString(R.string.price_paid), text(page, R.id.tv_ticket));
        assertEquals("Via Tagliamento 9 - Roma", text(page, R.id.tv_place));

        info.findViewById(R.id.ll_pass).performClick();
        Intent home = shadowOf(info).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP means an existing home activity is brought back with the screens above it
        // cleared, instead of a new home being stacked.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        info.findViewById(R.id.ll_map_layer).performClick();
        Intent navigation = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        // The map strip opens a navigation intent with the place as q=latitude,longitude.
        assertEquals("google.navigation:q=41.9188,12.505", navigation.getDataString());
    }

    /** The expired passes; archiving removes the row once the server archived the pass. */
    @Test
    public void historyArchivesExpiredPassesOnly() throws Exception {
        logIn(EMAIL, PASSWORD);
        ExpiredPassesActivity screen = start(ExpiredPassesActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter() != null);
        // The history screen hides the history strip and lists expired passes only, so the active
        // pass is absent.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_chronology).getVisibility());
        View row = row(list, "Rassegna di cinema d'autore");
        assertEquals("Via Flaminia 122 - Roma", text(row, R.id.tv_address));
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_archive).getVisibility());
        assertNull(row(list, "Notte al Club Tevere"));
        // Each successful archive must drop this count by exactly one.
        int before = list.getAdapter().getItemCount();

        row.findViewById(R.id.btn_archive).performClick();
        // The row goes only after the server answers, hence waiting on the count instead of
        // asserting at once.
        waitFor(() -> list.getAdapter().getItemCount() == before - 1);
        assertNull(row(list, "Rassegna di cinema d'autore"));
        // The next row moved up; its button still removes it.
        row(list, "Rock in Fabbrica").findViewById(R.id.btn_archive).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == before - 2);
        assertNull(row(list, "Rock in Fabbrica"));

        // The server's answers, as the screen's presenter receives them.
        List<String> calls = new ArrayList<>();
        // A recording view plus an overridden onArchiveError, so each server answer shows up as
        // one entry in calls.
        PassesPresenter presenter = new PassesPresenter(recorder(calls)) {
            @Override
            public void onArchiveError() {
                calls.add("refused");
            }
        };
        // Pass "3" is archived and its position 5 comes back through removePass; pass "1" is
        // refused and reaches onArchiveError instead.
        presenter.archivePass("3", 5);
        waitFor(() -> !calls.isEmpty());
        assertEquals("[removed 5]", calls.toString());
        calls.clear();
        presenter.archivePass("1", 0);
        waitFor(() -> !calls.isEmpty());
        assertEquals("[refused]", calls.toString());
        calls.clear();
        // After the refusal, reloading the active passes still puts pass "1" in the shared
        // PurchasesStore.
        presenter.loadActive();
        waitFor(() -> !calls.isEmpty());
        assertTrue(ids(PurchasesStore.purchases.getPurchase()).contains("1"));
    }

    /** An unreachable server shows the retry button, which reloads once it is back. */
    @Test
    public void retryReloadsWhenTheServerIsBack() throws Exception {
        logIn(EMAIL, PASSWORD);
        // The working endpoint is kept both to restore it and to forward the later requests to it.
        String url = System.getProperty(RetrofitFactory.ENDPOINT_PROPERTY);
        int port;
        // Port 0 gives a free loopback port; closing the socket at once leaves nothing listening
        // there, so the screen's first load fails.
        try (ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        MyCyroviaActivity screen;
        try {
            // Only the screen's start runs against the dead port; the finally puts the working
            // endpoint back even if start throws.
            System.setProperty(RetrofitFactory.ENDPOINT_PROPERTY, "http://127.0.0.1:" + port + "/");
            screen = start(MyCyroviaActivity.class);
        } finally {
            System.setProperty(RetrofitFactory.ENDPOINT_PROPERTY, url);
        }
        View retry = screen.findViewById(R.id.btn_retry);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_nointernet).getVisibility());

        // The server is back on that port (it forwards to the stand-in).
        HttpServer back = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Each request path, without its leading slash, is appended to the saved endpoint, which
        // relies on that endpoint ending in a slash; the fetched body is returned with status 200
        // and a JSON content type.
        back.createContext("/", x -> {
            byte[] out = new URL(url + x.getRequestURI().toString().substring(1)).openStream().readAllBytes();
            x.getResponseHeaders().set("Content-Type", "application/json");
            // Passing the byte count makes the server send a fixed Content-Length.
            x.sendResponseHeaders(200, out.length);
            x.getResponseBody().write(out);
            x.close();
        });
        back.start();
        try {
            retry.performClick();
            RecyclerView list = screen.findViewById(R.id.recycler);
            waitFor(() -> list.getAdapter() != null);
            assertNotNull(row(list, "Notte al Club Tevere"));
            // After a successful reload the retry button is INVISIBLE, not GONE.
            assertEquals(View.INVISIBLE, retry.getVisibility());
        } finally {
            // Stopped with no delay even when an assertion fails, so the port is released.
            back.stop(0);
        }
    }

    /** A key the server does not know logs the user out. */
    @Test
    public void unknownKeyLogsOut() throws Exception {
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        logIn(EMAIL, PASSWORD);
        // A key the server rejects, set after login so the session otherwise looks valid.
        AppState.accessKey = "unknown";
        MyCyroviaActivity screen = start(MyCyroviaActivity.class);
        waitFor(() -> !AppState.isLoggedIn());
        assertEquals(SplashNewUserActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The profile, a gallery photo re-encoded and uploaded, then removed, then logout. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileUploadsAndRemovesThePictureThenLogsOut() throws Exception {
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        logIn(EMAIL, PASSWORD);
        ProfileActivity screen = start(ProfileActivity.class);
        // Name, birth date and email come from the logged-in account's profile.
        assertEquals("Mario Rossi", text(screen.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("12 April 1985", text(screen.getWindow().getDecorView(), R.id.tv_birth_date));
        assertEquals(EMAIL, text(screen.getWindow().getDecorView(), R.id.tv_email));

        // Option 0 of the picture dialog fires an ACTION_PICK; its data URI, with a row id
        // appended, is the picked photo.
        chooseOption(screen, 0);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Gallery.photo = null; // a photo the gallery no longer has: nothing is uploaded
        // Registers Gallery under the MediaStore authority, so the screen's query of the picked
        // URI is answered by it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // With photo null the cursor has no rows and no profile picture is set.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(pick.getData(), 2)));
        assertNull(AppState.profilePicture);
        Gallery.photo = new File(screen.getFilesDir(), "IMG_0001"); // a name without an extension
        // A 64 by 64 solid red JPEG goes into that file, so the avatar's pixels can be told apart
        // later.
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(Gallery.photo)) {
            red.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(pick.getData(), 1)));
        // The upload sets profilePicture, which must match the address the test API now holds for
        // this email.
        waitFor(() -> AppState.profilePicture != null);
        assertEquals(api.profilePicture(EMAIL), AppState.profilePicture);
        byte[] served = new URL(AppState.profilePicture).openStream().readAllBytes();
        assertFalse(Arrays.equals(Files.readAllBytes(Gallery.photo.toPath()), served)); // re-encoded
        // A new profile screen loads the avatar from that address; the wait ends once the drawable
        // is a bitmap whose pixel at (8, 8) has red above 200, a bound pure red keeps through JPEG
        // re-encoding.
        ImageView avatar = start(ProfileActivity.class).findViewById(R.id.img_profile);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // Picasso's batch delay
            return avatar.getDrawable() instanceof BitmapDrawable
                    && Color.red(((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(8, 8)) > 200;
        });

        // Option 1 removes the picture: the server entry is cleared, then the local field.
        chooseOption(screen, 1);
        waitFor(() -> api.profilePicture(EMAIL) == null);
        waitFor(() -> AppState.profilePicture == null);

        // Logout is checked without waiting, so it completes within the click.
        screen.findViewById(R.id.img_logout).performClick();
        assertFalse(AppState.isLoggedIn());
        assertEquals(SplashNewUserActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The extender, given a notification, answers true. */
    @Test
    public void extenderAnswersTrue() throws Exception {
        // A payload with a title, an alert and a custom object whose "i" is a new random id on
        // each run; the timestamp is in seconds.
        Intent push = new Intent()
                .putExtra("json_payload", "{\"title\":\"Cyrovia\",\"alert\":\"Doors open\","
                        + "\"custom\":\"{\\\"i\\\":\\\"" + UUID.randomUUID() + "\\\"}\"}")
                .putExtra("timestamp", System.currentTimeMillis() / 1000);
        // Reset because the field is static and the wait below ends as soon as it is non-null.
        Extender.answer = null;
        // startCommand hands the intent to the service; the answer is recorded when
        // onNotificationProcessing runs.
        Robolectric.buildService(Extender.class, push).create().startCommand(0, 1);
        waitFor(() -> Extender.answer != null);
        assertEquals("Doors open", Extender.body);
        assertTrue(Extender.answer);
    }

    /** Records the app extender's answer. */
    public static class Extender extends MyNotificationExtenderService {
        /**
         * volatile because the answer may be written on a thread other than the one waiting on it.
         */
        static volatile Boolean answer;
        static volatile String body;

        @Override
        protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
            body = receivedResult.payload.body;
            // Records the parent's answer and returns it unchanged, so the extender's behaviour is
            // kept.
            return answer = super.onNotificationProcessing(receivedResult);
        }
    }

    /** The gallery's MediaStore, holding one photo, or none. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can switch between no photo and a real file between two picks.
         */
        static File photo;

        public boolean onCreate() { return true; }
        /**
         * Any query, whatever its URI, gets at most one row; the path is filled in only when the
         * first requested column is DATA, else the cell is null.
         */
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            if (photo != null)
                cursor.addRow(new Object[] {MediaStore.Images.Media.DATA.equals(columns[0]) ? photo.getPath() : null});
            return cursor;
        }
        public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Writes are accepted and ignored.
         */
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Tapping the avatar opens a list dialog; clicking item which and idling runs whatever that
     * option starts.
     */
    private static void chooseOption(ProfileActivity screen, int which) {
        screen.findViewById(R.id.img_profile).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView options = ((AlertDialog) dialog).getListView();
        options.performItemClick(null, which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each view callback appends a short label, so the archive test can compare calls as one
     * string.
     */
    private static PassesContract.PassesView recorder(List<String> calls) {
        return new PassesContract.PassesView() {
            public void removePass(int position) { calls.add("removed " + position); }
            public void showPasses() { calls.add("shown"); }
            public void openSplash() { calls.add("splash"); }
            public void retryLoad() { calls.add("retry"); }
        };
    }

    private static List<String> ids(List<PurchasesResponse.Purchase> purchases) {
        List<String> ids = new ArrayList<>();
        for (PurchasesResponse.Purchase p : purchases) ids.add(p.getId());
        return ids;
    }

    /** The laid-out row showing this title, or null. */
    private static View row(RecyclerView list, String title) {
        // Measuring and laying out at 1080 by 20000 pixels before every search makes the
        // RecyclerView build children for the rows that fit and refreshes them after data changes;
        // without it newly loaded or removed rows would not be seen.
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(20000, EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Titles must match exactly; null means no laid-out row has this title.
            if (title.equals(text(list.getChildAt(i), R.id.tv_title))) return list.getChildAt(i);
        }
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
