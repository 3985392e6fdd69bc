/*
 * Edits ten event filter switches and keeps the choices in public static fields. The first five
 * switches' listeners raise primaryFiltersChanged, the other five raise secondaryFiltersChanged,
 * and any toggle clears useSavedFilters. The apply button copies every switch into the static
 * fields. It then reloads events through EventsLoader only when a primary filter changed, closing
 * the screen according to the loader's outcome; otherwise it closes at once. EventsListActivity
 * sets useSavedFilters before opening this screen and consumes both changed flags in its onResume.
 */
package it.cyrovia.app.eventGUI;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Switch;

import it.cyrovia.app.AppState;
import it.cyrovia.app.R;
import it.cyrovia.app.splash.LogoutHelper;
import it.cyrovia.app.utility.BaseToolbarActivity;
import it.cyrovia.app.utility.EventsLoader;
import it.cyrovia.app.utility.FontUtils;
import it.cyrovia.app.utility.SharedPrefs;

public class FiltersActivity extends BaseToolbarActivity
{
    /**
     * Last applied choices, all true until the apply button first writes them; onCreate uses them
     * to set the switches whenever useSavedFilters is false.
     */
    public static boolean filterCulture           = true;
    public static boolean filterDisco             = true;
    public static boolean filterSport             = true;
    public static boolean filterConcert           = true;
    public static boolean filterOnInvitation      = true;
    public static boolean filterFree              = true;
    public static boolean filterPayment           = true;
    public static boolean filterToday             = true;
    public static boolean filterTomorrow          = true;
    public static boolean filterNextDays          = true;
    /**
     * True makes onCreate read the first five switches from SharedPrefs; any toggle on this screen
     * sets it false, and EventsListActivity.setupFilterButton sets it true again.
     */
    public static boolean useSavedFilters         = true;

    /**
     * Raised by the first five switches, and the only flag that makes apply reload events; this
     * class never clears it, EventsListActivity.onResume does.
     */
    public static boolean primaryFiltersChanged   = false;
    /**
     * Raised by the last five switches; it never triggers a reload here but still makes
     * EventsListActivity.onResume rebuild its list.
     */
    public static boolean secondaryFiltersChanged = false;

    /**
     * Set to this in onCreate and passed to LogoutHelper when the loader reports invalid events.
     */
    private Context        context;
    /**
     * A field rather than a local because the apply listener and the loader callbacks change its
     * visibility after onCreate returns.
     */
    private ProgressBar    progressBar;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.events_filters );
        setupToolbar( (Toolbar) findViewById( R.id.toolbar ) );

        context = this;

        progressBar = (ProgressBar) findViewById( R.id.progressBar );

        // Final so the anonymous apply listener can read every switch state when tapped.
        final Switch        switchCulture           = (Switch) findViewById( R.id.switch_filter_culture );
        final Switch        switchDisco             = (Switch) findViewById( R.id.switch_filter_disco );
        final Switch        switchSport             = (Switch) findViewById( R.id.switch_filter_sport );
        final Switch        switchConcert           = (Switch) findViewById( R.id.switch_filter_concert );
        final Switch        switchOnInvitation      = (Switch) findViewById( R.id.switch_filter_oninvitation );
        final Switch        switchFree              = (Switch) findViewById( R.id.switch_filter_free );
        final Switch        switchPayment           = (Switch) findViewById( R.id.switch_filter_payment );
        final Switch        switchToday             = (Switch) findViewById( R.id.switch_filter_today );
        final Switch        switchTomorrow          = (Switch) findViewById( R.id.switch_filter_tomorrow );
        final Switch        switchNextDays          = (Switch) findViewById( R.id.switch_filter_nextdays );

        // Set switch tint for Lollipop and above
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
        {
            // Every switch gets the same track selector drawable, so all ten look alike on these
            // versions.
            switchCulture.setTrackResource(      R.drawable.switch_track_selector );
            switchDisco.setTrackResource(        R.drawable.switch_track_selector );
            switchSport.setTrackResource(        R.drawable.switch_track_selector );
            switchConcert.setTrackResource(      R.drawable.switch_track_selector );
            switchOnInvitation.setTrackResource( R.drawable.switch_track_selector );
            switchFree.setTrackResource(         R.drawable.switch_track_selector );
            switchPayment.setTrackResource(      R.drawable.switch_track_selector );
            switchToday.setTrackResource(        R.drawable.switch_track_selector );
            switchTomorrow.setTrackResource(     R.drawable.switch_track_selector );
            switchNextDays.setTrackResource(     R.drawable.switch_track_selector );

            // Multiplying by opaque white scales each colour channel by 255/255, so thumb colours
            // come out as drawn; setColorFilter also replaces any filter the drawable already had.
            switchCulture.getThumbDrawable().setColorFilter( 0xFFFFFFFF, PorterDuff.Mode.MULTIPLY );
            switchDisco.getThumbDrawable().setColorFilter( 0xFFFFFFFF, PorterDuff.Mode.MULTIPLY );
            switchSport.getThumbDrawable().setColorFilter( 0xFFFFFFFF, PorterDuff.Mode.MULTIPLY );
            switchConcert.getThumbDrawable().setColorFilter( 0xFFFFFFFF, PorterDuff.Mode.MULTIPLY );
            switchOnInvitation.getThumbDrawable().setColorFilter( 0xFFFFFFFF, PorterDuff.Mode.MULTIPLY );
            switchFree.getThumbDrawable().setColorFilter( 0xFFFFFFFF, PorterDuff.Mode.MULTIPLY );
            switchPayment.getThumbDrawable().setColorFilter( 0xFFFFFFFF, PorterDuff.Mode.MULTIPLY );
            switchToday.getThumbDrawable().setColorFilter( 0xFFFFFFFF, PorterDuff.Mode.MULTIPLY );
            switchTomorrow.getThumbDrawable().setColorFilter( 0xFFFFFFFF, PorterDuff.Mode.MULTIPLY );
            switchNextDays.getThumbDrawable().setColorFilter( 0xFFFFFFFF, PorterDuff.Mode.MULTIPLY );
        }

        Typeface typeface = FontUtils.getTypeface( this );

        switchCulture.setTypeface( typeface );
        switchDisco.setTypeface( typeface );
        switchSport.setTypeface( typeface );
        switchConcert.setTypeface( typeface );
        switchOnInvitation.setTypeface( typeface );
        switchFree.setTypeface( typeface );
        switchPayment.setTypeface( typeface );
        switchToday.setTypeface( typeface );
        switchTomorrow.setTypeface( typeface );
        switchNextDays.setTypeface( typeface );

        // With saved filters, only the first five switches are set from SharedPrefs; the other
        // five keep the checked state from the layout, not the static fields.
        if( useSavedFilters )
        {
            switchCulture.setChecked(      SharedPrefs.isFilterCulture( context ) );
            switchDisco.setChecked(        SharedPrefs.isFilterDisco( context ) );
            switchSport.setChecked(        SharedPrefs.isFilterSport( context ) );
            switchConcert.setChecked(      SharedPrefs.isFilterConcert( context ) );
            switchOnInvitation.setChecked( SharedPrefs.isFilterOnInvitation( context ) );
        }
        else
        {
            // Without saved filters, all ten switches show the last applied static values, so
            // unapplied toggles from a previous visit are not restored.
            switchCulture.setChecked( filterCulture );
            switchDisco.setChecked( filterDisco );
            switchSport.setChecked( filterSport );
            switchConcert.setChecked( filterConcert );
            switchOnInvitation.setChecked( filterOnInvitation );
            switchFree.setChecked( filterFree );
            switchPayment.setChecked( filterPayment );
            switchToday.setChecked( filterToday );
            switchTomorrow.setChecked( filterTomorrow );
            switchNextDays.setChecked( filterNextDays );
        }

        // Listeners are attached only after the switches are set, so restoring the initial states
        // above marks nothing as changed.
        switchCulture.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
            {
                // A flag raised here stays raised even if the switch is turned back, so turning a
                // switch on and then off still counts as a primary change and causes a reload.
                primaryFiltersChanged = true;
                useSavedFilters = false;
            }
        });

        switchDisco.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
            {
                primaryFiltersChanged = true;
                useSavedFilters = false;
            }
        });

        switchSport.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
            {
                primaryFiltersChanged = true;
                useSavedFilters = false;
            }
        });

        switchConcert.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
            {
                primaryFiltersChanged = true;
                useSavedFilters = false;
            }
        });

        switchOnInvitation.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
            {
                primaryFiltersChanged = true;
                useSavedFilters = false;
            }
        });

        // The last five switches raise only the secondary flag; toggling just these never reloads
        // events from this screen.
        switchFree.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
            {
                secondaryFiltersChanged = true;
                useSavedFilters = false;
            }
        });

        switchPayment.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
            {
                secondaryFiltersChanged = true;
                useSavedFilters = false;
            }
        });

        switchToday.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
            {
                secondaryFiltersChanged = true;
                useSavedFilters = false;
            }
        });

        switchTomorrow.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
            {
                secondaryFiltersChanged = true;
                useSavedFilters = false;
            }
        });

        switchNextDays.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
            {
                secondaryFiltersChanged = true;
                useSavedFilters = false;
            }
        });

        View applyButton = findViewById( R.id.btn_apply );
        // This listener is the only place in this class that writes the static filter fields.
        applyButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                // The bar stays visible until this activity finishes, or until a successful load
                // with an empty user name hides it.
                progressBar.setVisibility( View.VISIBLE );

                // All ten values are published before any loading starts, so the static fields
                // already hold the submitted choices when loadFilteredEvents is called.
                filterCulture      = switchCulture.isChecked();
                filterDisco        = switchDisco.isChecked();
                filterSport        = switchSport.isChecked();
                filterConcert      = switchConcert.isChecked();
                filterOnInvitation = switchOnInvitation.isChecked();
                filterFree         = switchFree.isChecked();
                filterPayment      = switchPayment.isChecked();
                filterToday        = switchToday.isChecked();
                filterTomorrow     = switchTomorrow.isChecked();
                filterNextDays     = switchNextDays.isChecked();

                // Only a primary change reloads; toggling only one of the last five switches
                // closes the screen at once and leaves secondaryFiltersChanged for
                // EventsListActivity to act on.
                if( primaryFiltersChanged )
                {
                    // The anonymous EventsLoader reports one of three outcomes through callbacks
                    // that close the screen, hide the bar or log out.
                    new EventsLoader()
                    {
                        @Override
                        public void onEventsLoaded()
                        {
                            // After a successful load the screen closes only when
                            // AppState.userName is non-empty.
                            if( !AppState.userName.isEmpty())
                                FiltersActivity.this.finish();
                            else
                                progressBar.setVisibility( View.GONE );
                        }

                        @Override
                        public void onLoadError()
                        {
                            // A load error closes the screen as well; the static fields and
                            // primaryFiltersChanged keep the submitted state, so
                            // EventsListActivity.onResume still rebuilds from whatever the store
                            // holds.
                            FiltersActivity.this.finish();
                        }

                        @Override
                        public void onEventsInvalid()
                        {
                            // Invalid events hand over to LogoutHelper with this activity's
                            // context; this callback does not finish the screen itself.
                            LogoutHelper.logout( FiltersActivity.this.context );
                        }
                    }.loadFilteredEvents( false );
                }
                else
                    finish();
            }
        });
    }

    /**
     * The shared main menu is inflated here; onPrepareOptionsMenu then hides its settings item.
     */
    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate( R.menu.main, menu );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        // Settings is consumed without action, and home finishes the screen without applying,
        // leaving the static fields as they were.
        switch( item.getItemId() )
        {
            case R.id.action_settings:
            {
                return true;
            }

            case android.R.id.home:
            {
                finish();
                return true;
            }

            default:
                return super.onOptionsItemSelected( item );
        }
    }

    @Override
    public boolean onPrepareOptionsMenu( Menu menu )
    {
        // Hides the settings item from the shared main menu every time the menu is prepared.
        MenuItem actionSettings = menu.findItem( R.id.action_settings );
        actionSettings.setVisible( false );
        return super.onPrepareOptionsMenu( menu );
    }
}
