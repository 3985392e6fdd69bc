/*
 * Detail screen for one pass, which the caller picks by storing it in PurchasesStore.purchase
 * before starting this activity. onCreate fills the cover, title, date, ticket label, booking code
 * and place from the first event and its first ticket. If the place coordinates parse, it also
 * makes the map area open turn-by-turn navigation and requests the map asynchronously. onMapReady
 * runs only after that request; it drops a marker at the stored position and moves the camera once
 * the map has loaded. Tapping the pass area returns to MainActivity.
 */
package it.cyrovia.app.mypengGUI;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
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
import com.squareup.picasso.Picasso;

import it.cyrovia.app.R;
import it.cyrovia.app.mainGUI.MainActivity;
import it.cyrovia.app.nogui.API.PurchasesResponse;
import it.cyrovia.app.nogui.session.PurchasesStore;
import it.cyrovia.app.utility.AppUtils;
import it.cyrovia.app.utility.BaseToolbarActivity;
import it.cyrovia.app.utility.FontUtils;
import it.cyrovia.app.utility.LocationUtils;
import it.cyrovia.app.utility.PriceUtils;

/**
 * Shows the details of the selected pass, taken from the purchases store.
 */
public class MyPengEventInfoActivity extends BaseToolbarActivity implements OnMapReadyCallback {
    /**
     * Assigned only in onMapReady.
     */
    private GoogleMap map = null;
    /**
     * Filled in onCreate from the place coordinates. onMapReady relies on it being non-null, which
     * holds because the map is requested only when it is.
     */
    private LatLng eventPosition = null;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;

        // Place the marker on the map
        map.addMarker(new MarkerOptions()
                      .position(eventPosition)
                      .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_orange)));
        // Declared final so the load callback below can apply it. Zoom 10 centres the view on the
        // event position.
        final CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(eventPosition, 10);

        // Move camera when the map is ready
        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Runs after the map has finished loading, so the camera moves on a map that is
                // fully set up.
                map.moveCamera(camera);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the layout
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mypeng_event_info_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar);

        // Looked up here, but used only when the coordinates parse.
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.fragment_map);

        Typeface typeface = FontUtils.getTypeface(this);

        ImageView imgEvent = (ImageView) findViewById(R.id.img_event);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvDate = (TextView) findViewById(R.id.tv_date);
        TextView tvType = (TextView) findViewById(R.id.tv_ticket);
        TextView tvNumPrenotationHeader = (TextView) findViewById(R.id.tv_prenotation_number_header);
        TextView tvNumPrenotationValue = (TextView) findViewById(R.id.tv_prenotation_number_value);
        TextView tvPlace = (TextView) findViewById(R.id.tv_place);
        LinearLayout llPass = (LinearLayout) findViewById(R.id.ll_pass);
        LinearLayout llMap = (LinearLayout) findViewById(R.id.ll_map_layer);
        TextView tvPass = (TextView) findViewById(R.id.tv_pass);

        tvTitle.setTypeface(typeface);
        tvDate.setTypeface(typeface);
        tvType.setTypeface(typeface);
        tvNumPrenotationHeader.setTypeface(typeface);
        tvNumPrenotationValue.setTypeface(typeface);
        tvPlace.setTypeface(typeface);
        tvPass.setTypeface(typeface);

        // Set by PassesAdapter.openEvent just before it starts this activity. A null value, or a
        // purchase with no events, leaves every view unfilled.
        PurchasesResponse.Purchase purchase = PurchasesStore.purchase;

        if(purchase != null && !purchase.getEvent().isEmpty()) {
            // Only the first event is shown, and below only its first ticket.
            PurchasesResponse.Event event = purchase.getEvent().get(0);
            PurchasesResponse.Place place = event.getPlace();
            String code = purchase.getKeycode();
            String purchaseDate = AppUtils.formatPurchaseDate(this, purchase);
            PurchasesResponse.Ticket ticket = event.getTickets().get(0);

            // Yields null when the coordinates can't be parsed. That turns off both the map tap
            // and the map loading below.
            eventPosition = LocationUtils.parseLatLng(place.getLatitude(), place.getLongitude());

            // The placeholder image stays if the cover fails to load.
            Picasso.with(this)
                   .load(event.getCover())
                   .placeholder(R.drawable.event_default)
                   .into(imgEvent);

            tvTitle.setText(event.getTitle());
            tvDate.setText(purchaseDate);
            tvType.setText(PriceUtils.getPriceLabel(ticket.getType(), AppUtils.isPrivateEvent(event)));
            tvNumPrenotationValue.setText(code);
            tvPlace.setText(AppUtils.formatEventPlace(place));

            //return to main activity
            llPass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mainIntent = new Intent(MyPengEventInfoActivity.this, MainActivity.class);
                    // With CLEAR_TOP, if MainActivity is already in the back stack, the activities
                    // above it, this one included, are finished instead of a new MainActivity
                    // being stacked on top.
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainIntent);
                }
            });

            if(eventPosition != null){
                llMap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Builds a navigation URI from the raw coordinates. For example, 45.07 and
                        // 7.68 give google.navigation:q=45.07,7.68.
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("google.navigation:q=" + eventPosition.latitude + "," + eventPosition.longitude));

                        // startActivity throws ActivityNotFoundException when no installed app
                        // handles the URI. In that case the tap does nothing.
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            // no action required
                        }
                    }
                });

                // Registers this activity, so onMapReady fires once the map is available.
                mapFragment.getMapAsync(this);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides options not needed
        menu.findItem(R.id.action_settings).setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this screen and returns to whichever passes list opened it.
        switch(item.getItemId()) {
            case R.id.action_settings:
                break;

            case android.R.id.home:
                finish();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }
}
