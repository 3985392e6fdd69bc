/*
 * Lists the events held in EventsStore.events in a vertical RecyclerView through
 * EventsListAdapter, shows a text message when the list is empty, and offers a filter button and a
 * map action. onResume rebuilds the adapter from the store whenever FiltersActivity has raised
 * either changed flag, then clears both flags. onDestroy drops EventsStore.events unless the
 * activity is only being recreated for a configuration change.
 */
package it.cyrovia.app.eventGUI;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.cyrovia.app.AppConstants;
import it.cyrovia.app.MappaActivity;
import it.cyrovia.app.R;
import it.cyrovia.app.nogui.API.EventsListResponse;
import it.cyrovia.app.nogui.session.EventsStore;
import it.cyrovia.app.utility.BaseToolbarActivity;
import it.cyrovia.app.utility.FontUtils;

import java.util.List;

public class EventsListActivity extends BaseToolbarActivity
{
    /**
     * Static and protected, so other classes in the package can reach the current screen's label;
     * onCreate reassigns it on every creation.
     */
    protected static TextView noEventsText;

    private EventsListAdapter                   adapter;
    private RecyclerView                        recycler;
    private List<EventsListResponse.Event>      events;
    private Context                             context;
    /**
     * String resource chosen by setupFilterButton, which onCreate calls before the first
     * updateEmptyState that displays it.
     */
    private int                                 emptyMessageId;

    private void setupFilterButton()
    {
        ImageView img_filter = (ImageView) findViewById( R.id.img_filter );
        // Makes the next FiltersActivity start from the saved preferences rather than from the
        // static values left by an earlier visit.
        FiltersActivity.useSavedFilters = true;

        Bundle extras = getIntent().getExtras();
        // Without extras the button shows; with extras but no filter key, Bundle.getBoolean
        // returns false and the button is hidden.
        boolean showFilterButton = ( extras != null ) ? extras.getBoolean( "filter" ) : true;

        if( showFilterButton )
        {
            img_filter.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i = new Intent(context, FiltersActivity.class);
                    context.startActivity(i);
                }
            });
            emptyMessageId = R.string.noevents_around_you;
        }
        else
        {
            img_filter.setVisibility( View.GONE );
            emptyMessageId = R.string.noevents_around_you_filter;
        }
    }

    private void updateEmptyState()
    {
        // When the store is null, the list read on a previous call is kept.
        if( EventsStore.events != null )
            events = EventsStore.events.getEvents();

        if( events.isEmpty() )
        {
            noEventsText.setVisibility( View.VISIBLE );
            noEventsText.setText( emptyMessageId );
        }
        else
            noEventsText.setVisibility( View.GONE );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.eventslist_activity );
        context = this;

        Toolbar toolbar = (Toolbar) findViewById( R.id.toolbar );
        setupToolbar( toolbar );
        setupFilterButton();

        noEventsText = (TextView) findViewById( R.id.tv_noevents );
        Typeface typeface = FontUtils.getTypeface( this );

        noEventsText.setTypeface( typeface );

        if( AppConstants.CUSTOMER != null )
            noEventsText.setText( R.string.noevents_available );

        // Runs before the adapter is built, since it is the step that assigns events.
        updateEmptyState();
        adapter  = new EventsListAdapter( this, events );

        recycler = (RecyclerView) findViewById( R.id.recycler );
        recycler.setHasFixedSize( true );

        LinearLayoutManager layoutManager = new LinearLayoutManager( this );
        layoutManager.setOrientation( LinearLayoutManager.VERTICAL );
        recycler.setLayoutManager( layoutManager );

        recycler.setAdapter( adapter );
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate( R.menu.eventslist_menu, menu );
        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Drops the shared list when this screen goes away. A later onCreate needs
        // EventsStore.events filled again; a rotation's new instance still reads it.
        if( !isChangingConfigurations() )
            EventsStore.events = null;
        System.gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch( item.getItemId() )
        {
            case R.id.action_map:
            {
                Intent i = new Intent( context, MappaActivity.class );
                context.startActivity( i );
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
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Either flag triggers the rebuild, so a change to only secondary filters rebuilds from a
        // store that FiltersActivity did not reload.
        if( FiltersActivity.primaryFiltersChanged || FiltersActivity.secondaryFiltersChanged )
        {
            // Cleared before rebuilding so a later resume without new changes leaves the list
            // alone.
            FiltersActivity.primaryFiltersChanged = false;
            FiltersActivity.secondaryFiltersChanged = false;

            updateEmptyState();

            // A fresh adapter is built because updateEmptyState may have replaced events with a
            // different list object.
            adapter  = new EventsListAdapter( this, events );
            recycler.setAdapter( adapter );
            adapter.notifyDataSetChanged();
        }
    }
}
