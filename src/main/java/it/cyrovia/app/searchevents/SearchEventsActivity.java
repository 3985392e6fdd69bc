/*
 * Home search screen where tapping a rotating logo starts a location-based event search. When
 * location is enabled, the tap disables the logo, sets a waiting subtitle, spins the logo and
 * calls EventSearch.startSearch. EventSearch then calls back into openEvents, resetSubtitle,
 * showToast or goToSplash. When location is off, a dialog offers the map, a city list or the
 * system location settings. onResume restores the idle state and dismisses that dialog if location
 * has since been enabled. The dialog and the logo size are static, so they are shared by all
 * instances.
 */
package it.cyrovia.app.searchevents;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import it.cyrovia.app.AppState;
import it.cyrovia.app.MappaActivity;
import it.cyrovia.app.R;
import it.cyrovia.app.eventGUI.EventsListActivity;
import it.cyrovia.app.eventGUI.FiltersActivity;
import it.cyrovia.app.splash.LogoutHelper;
import it.cyrovia.app.utility.AppUtils;
import it.cyrovia.app.utility.BaseToolbarActivity;
import it.cyrovia.app.utility.FontUtils;
import it.cyrovia.app.utility.LocationUtils;

public class SearchEventsActivity extends BaseToolbarActivity
{

    private TextView subtitle;
    private ImageView logoView;
    private Context context;

    private AnimationListener animationListener;
    private EventSearch searcher;

    /**
     * -1 means the size has not been computed yet; it is computed once and then reused while the
     * class stays loaded.
     */
    private static int imageSize = -1;
    /**
     * Static, so the dialog reference outlives the instance that showed it; onDestroy and onResume
     * clear it.
     */
    private static Dialog dialog;


    private void startLogoAnimation(AnimationListener listener)
    {
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        // The rotation lasts 380 ms, whatever duration the animation resource sets.
        rotate.setDuration(280 + 100);
        rotate.setAnimationListener(listener);

        logoView.startAnimation(rotate);
    }


    private void openCities()
    {
        context.startActivity(new Intent(context, CitiesListActivity.class));
    }

    private void openLocationSettings()
    {
        Intent locationSettingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(locationSettingsIntent);
    }
    private void openMap()
    {
        context.startActivity(new Intent(context, MappaActivity.class));
    }


    private void setupLogo()
    {
        if (imageSize == -1)
        {
            float scale = AppUtils.getScreenScale(this);
            // The logo side is 50 units times the screen scale; for example, a scale of 2.0 gives
            // 100 pixels for both logo layers.
            float logoSide = 40 + 10;
            imageSize = (int) (logoSide * scale);
        }

        // Every callback is empty, so the animation's end does not change any state.
        animationListener = new AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        };

        ImageView logoForegroundView = (ImageView) findViewById(R.id.img_logoforeground);
        // Both logo layers get the same square size so the foreground stays lined up over the
        // rotating background.
        logoForegroundView.getLayoutParams().height = imageSize;
        logoForegroundView.getLayoutParams().width = imageSize;

        logoView = (ImageView) findViewById(R.id.img_logobackground);
        logoView.getLayoutParams().height = imageSize;
        logoView.getLayoutParams().width = imageSize;

        logoView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (LocationUtils.isLocationEnabled(context))
                {
                    // The logo stays unclickable until resetSubtitle runs, which blocks a second
                    // search while one is running.
                    logoView.setClickable(false);
                    subtitle.setText(R.string.wait_searching);
                    startLogoAnimation(animationListener);
                    searcher.startSearch();
                }
                else
                {
                    showLocationDialog();
                }

            }
        });
    }


    public void showToast(int text)
    {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    void showLocationDialog()
    {
        // The buttons are map (neutral), city list (negative) and location settings (positive).
        dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.position_not_found_use_map)
                .setNeutralButton(getString(R.string.map), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        openMap();
                    }
                })
                .setNegativeButton("city", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        openCities();
                    }
                })
                .setPositiveButton("GPS", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        openLocationSettings();
                    }
                }).create();

        dialog.show();
    }


    void resetSubtitle()
    {
        // clearAnimation stops the logo spin; this method is also the one that re-enables the
        // logo.
        logoView.clearAnimation();
        subtitle.setText(R.string.search_events);
        logoView.setClickable(true);
    }

    public void openEvents()
    {
        context.startActivity(new Intent(context, EventsListActivity.class));
    }


    public void goToSplash()
    {
        LogoutHelper.logout(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchevents_activity);

        // finish does not end onCreate, so the rest of the setup still runs.
        if (AppState.userName.isEmpty())
            finish();

        setupToolbar((android.support.v7.widget.Toolbar) findViewById(R.id.toolbar));

        context = this;

        // AppUtils is initialised before setupLogo reads the screen scale from it.
        AppUtils.init();

        Typeface typeface = FontUtils.getTypeface(this);
        subtitle = (TextView) findViewById(R.id.tv_sottotitolo);
        subtitle.setTypeface(typeface);

        // The searcher must exist before a logo click can reach searcher.startSearch.
        searcher = new EventSearch(this);
        setupLogo();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.eventslist_menu, menu);

        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The dialog goes with the screen that showed it.
        if (dialog != null)
        {
            // The dialog is shut along with the screen, and the static field is cleared so later
            // checks see no dialog.
            dialog.dismiss();
            dialog = null;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        boolean handledItem = true;
        switch (id)
        {

            case android.R.id.home:
                finish();
                break;

            // The toolbar map action opens the same MappaActivity as the dialog's map button.
            case R.id.action_map:
                context.startActivity( new Intent(context, MappaActivity.class));
                break;

            default:
                handledItem = super.onOptionsItemSelected(item);
                break;
        }

        return handledItem;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }



    @Override
    protected void onResume()
    {
        super.onResume();

        // Returning from events, settings or the map always finds the logo idle and clickable.
        resetSubtitle();

        //Se la richiesta del gps è stata terminata e c'è un dialog aperto, chiudiamolo
        if (LocationUtils.isLocationEnabled(context) && dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }

        // FiltersActivity is told to use saved filters from this point on.
        FiltersActivity.useSavedFilters = true;
    }




}
