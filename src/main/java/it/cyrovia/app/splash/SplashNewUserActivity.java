/*
 * Landing screen for users who have no session. It plays a looping background video, sizes the
 * logo and offers buttons to the login and sign-up screens. The static reference set in onCreate
 * lets other screens close it through finishActivity once the user has logged in. The video is
 * paused in onPause and started again in onResume.
 */
package it.cyrovia.app.splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import it.cyrovia.app.R;
import it.cyrovia.app.splash.login.LogInActivity;
import it.cyrovia.app.splash.signup.SignUpActivity;
import it.cyrovia.app.utility.AppUtils;
import it.cyrovia.app.utility.FontUtils;

public class SplashNewUserActivity extends Activity {

    private static Activity activeInstance;
    private VideoView videoView;

    /**
     * Does nothing if no instance exists or the current one is already finishing, so callers can
     * invoke it at any time.
     */
    public static void finishActivity() {
        if (activeInstance != null && !activeInstance.isFinishing())
            activeInstance.finish();
    }
    private void setupVideo() {
        videoView = (VideoView) findViewById(R.id.videoView);
        // The resource URI is built from the package name, so the path must match the app's
        // package.
        videoView.setVideoPath("android.resource://it.cyrovia.app/raw/splash_videoloop");
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is set here because the MediaPlayer only exists once the video is
                // prepared.
                mp.setLooping(true);
            }
        });
        videoView.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_newuser_activity);

        activeInstance = this;

        Typeface typeface = FontUtils.getTypeface(this);

        setupVideo();

        ImageView imgLogoSplash = (ImageView) this.findViewById(R.id.img_logo_splash);
        Button btnLogin = (Button) this.findViewById(R.id.btn_login);
        Button btnSignUp = (Button) this.findViewById(R.id.btn_signup);

        int wUnit = AppUtils.getWidthUnit(this);
        // The logo width is 80 width units, as on the other splash screen.
        imgLogoSplash.getLayoutParams().width = (80 * wUnit);

        btnLogin.setTypeface(typeface);
        btnSignUp.setTypeface(typeface);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeInstance.startActivity(new Intent(activeInstance, LogInActivity.class));
            }
        });

        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeInstance.startActivity(new Intent(activeInstance, SignUpActivity.class));
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback while the screen is not in the foreground.
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts playback after a pause. On first display this follows the start call in
        // setupVideo.
        videoView.start();
    }
}
