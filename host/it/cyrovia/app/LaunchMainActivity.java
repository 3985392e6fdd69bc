/*
 * Runs under Robolectric with native graphics, so views really draw into a bitmap. The test starts
 * ApiStandIn and stores its url() under RetrofitFactory.ENDPOINT_PROPERTY before any screen is
 * built. It then launches MainActivity and follows each screen that finishes in onCreate after
 * starting another. The last screen's visible texts are printed, and its decor view is drawn at
 * 480 by 800 into a PNG.
 */
package it.cyrovia.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import it.cyrovia.apistub.ApiStandIn;
import it.cyrovia.app.mainGUI.MainActivity;
import it.cyrovia.app.utility.RetrofitFactory;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric plays the Android host. It starts the API stand-in on 127.0.0.1, points
 * the app at it, launches MainActivity as the launcher does, follows the screen it opens, prints
 * that screen's texts and saves its screenshot to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchMainActivity {

    @Test
    public void launch() throws Exception {
        ApiStandIn api = ApiStandIn.start(0);
        // Set before the first launch, so code that reads this system property during onCreate
        // sees ApiStandIn's address.
        System.setProperty(RetrofitFactory.ENDPOINT_PROPERTY, api.url());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName("it.cyrovia.app", MainActivity.class.getName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity activity = launch(MainActivity.class, launcher);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A screen that finishes after starting another is a hop, as when a first screen forwards
        // in onCreate. The loop stops at the first screen that stays open or starts nothing, and
        // that screen is the one reported.
        while (activity.isFinishing() && next != null) {
            // The next screen's class comes from the intent's component name, and it is launched
            // with that same intent, so its extras reach it.
            activity = launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            next = shadowOf(activity).getNextStartedActivity();
        }
        // Runs the tasks posted to the main looper during the launches, so the view tree is
        // settled before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Screen: " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);

        // Exact 480 by 800 specs fix the layout size, so it matches the bitmap drawn below.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
        api.stop();
    }

    /** As Android does, an activity that finishes in onCreate is not started or resumed. */
    private static Activity launch(Class<? extends Activity> screen, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).create();
        if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
        return controller.get();
    }

    private static void printTexts(View view) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and EditTexts are TextViews too, so their texts print as well; empty texts are
        // left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
