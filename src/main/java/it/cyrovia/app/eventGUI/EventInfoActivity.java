/*
 * Fills the event detail screen from EventsStore.event: the formatted place text, the description,
 * and a map marker at the place's parsed coordinates. A tap on the map overlay starts navigation,
 * and an attachments row opens EventAttachmentsActivity when EventAttachments.current reports any.
 * Coordinates parsed in onCreate are kept in the location field. Both the map request and the
 * overlay listener run only when that field is non-null, so onMapReady always sees a position. The
 * camera move waits for the map's loaded callback.
 */
package it.cyrovia.app.eventGUI;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import it.cyrovia.app.R;
import it.cyrovia.app.nogui.API.EventsListResponse;
import it.cyrovia.app.nogui.session.EventsStore;
import it.cyrovia.app.utility.AppUtils;
import it.cyrovia.app.utility.BaseToolbarActivity;
import it.cyrovia.app.utility.FontUtils;
import it.cyrovia.app.utility.LocationUtils;

public class EventInfoActivity extends BaseToolbarActivity implements OnMapReadyCallback
{
    /**
     * Assigned in onMapReady and read later by the map-loaded callback.
     */
    private GoogleMap   map      = null;
    /**
     * Stays null when there is no current event or the coordinates give no LatLng; both map
     * features depend on it.
     */
    private LatLng      location = null;
    private Context     context;

    @Override
    public void onMapReady( GoogleMap googleMap )
    {
        map = googleMap;
        map.addMarker( new MarkerOptions().position( location ).icon( BitmapDescriptorFactory.fromResource( R.drawable.ic_marker_orange ) ) );
        // Built once here at zoom 10 and applied in onMapLoaded, after the map has finished
        // rendering.
        final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom( location, 10.0f );

        map.setOnMapLoadedCallback( new GoogleMap.OnMapLoadedCallback()
        {
            @Override
            public void onMapLoaded()
            {
                map.moveCamera( cameraUpdate );
            }
        });
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.event_info_activity );
        setupToolbar( (Toolbar) findViewById( R.id.toolbar ) );
        
        context = this;

        Typeface             typeface              = FontUtils.getTypeface( context );
        MapFragment          mapFragment           = (MapFragment) getFragmentManager().findFragmentById( R.id.fragment_map );
        TextView             place                 = (TextView) findViewById( R.id.tv_place );
        View                 mapLayer              = this.findViewById( R.id.view_map_layer );
        TextView             description           = (TextView) findViewById( R.id.tv_description );
        LinearLayout         attachments           = (LinearLayout) findViewById( R.id.ll_attachments );
        // Empty defaults mean the text views are cleared, rather than left with layout text, when
        // EventsStore.event is null.
        String               descriptionString     = "";
        String               placeString           = "";

        place.setTypeface( typeface );
        description.setTypeface( typeface );

        if( EventsStore.event != null )
        {
            descriptionString = EventsStore.event.getDescription();

            EventsListResponse.Place eventPlace = EventsStore.event.getPlace();
            placeString = AppUtils.formatEventPlace( eventPlace );
            location    = LocationUtils.parseLatLng( eventPlace.getLatitude(), eventPlace.getLongitude() );

            if( location != null )
                mapFragment.getMapAsync( this );

            // Reads the shared EventAttachments instance, so the row shows only if that instance
            // holds at least one attachment in category 0 to 3.
            if( !EventAttachments.current.isAvailable() )
                attachments.setVisibility( View.GONE );
            else
            {
                attachments.setOnClickListener( new View.OnClickListener()
                {
                        @Override
                        public void onClick( View view )
                        {
                                // The attachments screen gets no extras; it reads
                                // EventAttachments.current itself.
                                Intent i=new Intent(context, EventAttachmentsActivity.class);
                                context.startActivity( i );
                        }
                });
            }
        }

		// Set after the event block so both the event and the no-event paths write them.
		place.setText( placeString );
        description.setText( descriptionString );

        if( location != null )
        {
            mapLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) 
                {
                    // For a location of 45.5 and 9.2 the URI is google.navigation:q=45.5,9.2,
                    // using Java's default double formatting.
                    Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + location.latitude + "," + location.longitude) );

                    // Starting an activity for a URI that no installed app handles throws
                    // ActivityNotFoundException; any exception here is swallowed, so the tap then
                    // does nothing.
                    try
                    {
                        startActivity( intent );
                    }
                    catch( Exception e )
                    {
                        // Ignored
                    }
                }
            });
        }
    }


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
        // Same handling as the other event screens: settings is consumed with no action and home
        // finishes this activity.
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
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The settings item from the shared main menu is hidden each time the menu is prepared.
        MenuItem actionSettings = menu.findItem(R.id.action_settings);
        actionSettings.setVisible( false );
        return super.onPrepareOptionsMenu(menu);
    }
}
