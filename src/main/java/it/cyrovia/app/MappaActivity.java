/*
 * Shows events as markers on a Google map. The event list comes either at once from EventsStore or
 * later from getAllEvents, while the map arrives through getMapAsync. Both paths call showMarkers,
 * which draws only once map and events are both set. A refused answer logs the user out, and a
 * network failure shows a toast and leaves the map empty. Tapping a marker's info window hands its
 * event over through EventsStore.event and opens EventActivity.
 */
package it.cyrovia.app;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

import it.cyrovia.app.eventGUI.event.EventActivity;
import it.cyrovia.app.nogui.API.EventsListRequest;
import it.cyrovia.app.nogui.API.EventsListResponse;
import it.cyrovia.app.nogui.session.EventsStore;
import it.cyrovia.app.splash.LogoutHelper;
import it.cyrovia.app.utility.AppUtils;
import it.cyrovia.app.utility.BaseToolbarActivity;
import it.cyrovia.app.utility.LocationUtils;
import it.cyrovia.app.utility.RetrofitFactory;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The events map: one marker per event, the events of EventsStore when a list is loaded, else
 * all events. A marker's info window opens its event.
 */
public class MappaActivity extends BaseToolbarActivity implements OnMapReadyCallback {

    private GoogleMap map;
    /**
     * Written by onCreate or by the request callback and read by showMarkers; null until a list is
     * known.
     */
    List<EventsListResponse.Event> events;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mappa_activity);
        setupToolbar((Toolbar) findViewById(R.id.toolbar));

        if (EventsStore.events != null) {
            events = EventsStore.events.getEvents();
        } else {
            RetrofitFactory.createService(EventsListRequest.class, "https://api.events.example/")
                    .getAllEvents(AppState.accessKey, new Callback<EventsListResponse>() {
                        @Override
                        public void success(EventsListResponse response, Response raw) {
                            // An isValid of false and an isValid of null both count as a refused
                            // session.
                            if (!Boolean.TRUE.equals(response.getIsValid())) {
                                LogoutHelper.logout(MappaActivity.this);
                                return;
                            }
                            events = response.getEvents();
                            showMarkers();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Toast.makeText(MappaActivity.this, R.string.nointernet, Toast.LENGTH_LONG).show();
                        }
                    });
        }
        ((MapFragment) getFragmentManager().findFragmentById(R.id.fragment_map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // With no location recorded in LocationUtils, the camera keeps the map's default position.
        Location location = LocationUtils.getLastLocation();
        if (location != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(location.getLatitude(), location.getLongitude()), 10));
        }
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // The tag was set to the event in showMarkers, so the cast holds for every marker
                // this screen adds.
                EventsStore.event = (EventsListResponse.Event) marker.getTag();
                startActivity(new Intent(MappaActivity.this, EventActivity.class));
            }
        });
        showMarkers();
    }

    private void showMarkers() {
        // Whichever of onMapReady and the request's success comes second draws the markers. If the
        // answer arrives first, map is still null and this returns; onMapReady then finds events
        // set and draws them.
        if (map == null || events == null) return;
        for (EventsListResponse.Event event : events) {
            EventsListResponse.Place place = event.getPlace();
            // An event with no place, or with coordinates that parseLatLng can't read, gets no
            // marker and can't be opened from the map.
            LatLng position = place == null ? null : LocationUtils.parseLatLng(place.getLatitude(), place.getLongitude());
            if (position != null) {
                map.addMarker(new MarkerOptions()
                        .position(position)
                        .title(event.getTitle())
                        .snippet(AppUtils.formatEventPlace(place))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_orange)))
                        .setTag(event);
            }
        }
    }
}
