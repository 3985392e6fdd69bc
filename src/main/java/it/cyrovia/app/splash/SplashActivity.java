/*
 * Shows the startup splash: the logo fades in while the background image fades out, both over 3
 * seconds. When the fade-out ends, the activity finishes itself through the static reference to
 * the current instance.
 */
package it.cyrovia.app.splash;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import it.cyrovia.app.R;
import it.cyrovia.app.utility.AppUtils;

public class SplashActivity extends Activity {

    /**
     * Holds the most recently created instance; onDestroy clears it only if it still points to
     * that instance.
     */
    private static Activity activeInstance;

    private static void finishActivity() {
        // Skips finish when there is no instance or it is already finishing.
        if (activeInstance != null && !activeInstance.isFinishing())
            activeInstance.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_activity);

        activeInstance = this;

        ImageView imgSplashscreen = (ImageView) this.findViewById(R.id.img_splashscreen);
        ImageView imgLogotype = (ImageView) this.findViewById(R.id.img_logotype);
        int wUnit = AppUtils.getWidthUnit(this);
        // The logo width is 80 width units, so a unit of 9 gives 720.
        imgLogotype.getLayoutParams().width = (80 * wUnit);
        imgLogotype.requestLayout();


        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(3000);
        // Keeps the final alpha, so the background stays invisible until the activity finishes.
        fadeOut.setFillAfter(true);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The fade-out's end is what closes the splash.
                finishActivity();
            }

        });

        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(3000);
        fadeIn.setFillAfter(true);

        // Both animations start together and last 3000 ms, so the logo is fully shown at the
        // moment the background disappears.
        imgLogotype.startAnimation(fadeIn);
        imgSplashscreen.startAnimation(fadeOut);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A finished splash is not kept.
        if (activeInstance == this)
            activeInstance = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
