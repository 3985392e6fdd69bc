/*
 * Screen that shows one tappable tile for each device setting that is off (Bluetooth, data
 * connection, location) and closes itself once none is missing. showMissingSettings reads the
 * bluetoothEnabled, networkAvailable and locationEnabled flags inherited from
 * NetworkLocationActivity and arranges up to three tiles. It runs in onCreate and on every onReady
 * or onNotReady callback, so the layout follows each status change. The Bluetooth tile launches
 * the system enable request, whose result triggers refreshStatus. The other two tiles open an
 * error dialog, and the location one leads on to location settings.
 */
package it.cyrovia.app.mainGUI;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.cyrovia.app.R;
import it.cyrovia.app.utility.FontUtils;

public class PassProblemActivity extends NetworkLocationActivity {

	private static String TAG = PassProblemActivity.class.getSimpleName();
	/**
	 * Kept so onResume and onDestroy can dismiss a dialog that is still showing.
	 */
	private Dialog dialog;

	/**
	 * errorType "DC" gives the no-internet message and any other value the enable-GPS one; only
	 * "GPS" makes OK open location settings, so for "DC" OK just closes the dialog.
	 */
	private void showErrorDialog(final String errorType){

		int id = R.string.enable_gps;
		if (errorType.equals("DC")){
			id = R.string.nointernet;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
		// Overwrites the field, so only the latest dialog is dismissed by onResume or onDestroy.
		dialog = builder.setMessage(id)
					    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					           @Override
					           public void onClick(DialogInterface dialog, int id) {
					        	   if (errorType.equals("GPS")){
					        		   openLocationSettings();
					        	   }
					           }
					    }).create();
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result of the Bluetooth enable request
		if (requestCode == 1345){
			refreshStatus();
		}
	}

	// Shows one tile for each missing setting (Bluetooth, data connection, GPS)
	private void showMissingSettings(){

		LinearLayout ll1 = (LinearLayout) findViewById(R.id.ll_first);
		ImageView img1 = (ImageView) findViewById(R.id.img_first);
		TextView tv1 = (TextView) findViewById(R.id.tv_first);
		View v1 = (View) findViewById(R.id.v_first);
		LinearLayout ll2 = (LinearLayout) findViewById(R.id.ll_second);
		ImageView img2 = (ImageView) findViewById(R.id.img_second);
		TextView tv2 = (TextView) findViewById(R.id.tv_second);
		View v2 = (View) findViewById(R.id.v_second);
		LinearLayout ll3 = (LinearLayout) findViewById(R.id.ll_third);
		ImageView img3 = (ImageView) findViewById(R.id.img_third);
		TextView tv3 = (TextView) findViewById(R.id.tv_third);


		// Each disabled setting adds one, giving 0 to 3. For example, Bluetooth and GPS off with
		// data on gives 2, with missingBluetooth and missingGPS set.
		int numberOfMissingSettings = 0;

		boolean missingBluetooth = false;
		boolean missingDataConnection = false;
		boolean missingGPS = false;
		if (!bluetoothEnabled){
			numberOfMissingSettings++;
			missingBluetooth = true;
		}
		if (!networkAvailable){
			numberOfMissingSettings++;
			missingDataConnection = true;
		}
		if (!locationEnabled){
			numberOfMissingSettings++;
			missingGPS = true;
		}

		// A do-nothing default that the case 1 and case 2 branches start from before replacing it
		// with the matching tile listener.
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {}
		};

		switch (numberOfMissingSettings) {

			case 0:
				// Nothing is missing, so the screen closes itself.
				finish();
				break;

			case 1:

				// Tile images shrink as the count rises: 516, 350 and 200 pixels square for one,
				// two and three tiles.
				img1.setLayoutParams(new LinearLayout.LayoutParams(516, 516));


				// The first true flag, in the order Bluetooth, data, GPS, picks the single tile's
				// content.
				if (missingBluetooth){
					img1.setImageResource(R.drawable.ic_bluetooth);
					tv1.setText(R.string.tap_for_bluetooth);
					l = bluetoothListener();
				} else if (missingDataConnection){
					img1.setImageResource(R.drawable.ic_data_connection);
					tv1.setText(R.string.tap_for_dataconnection);
					l = dataConnectionListener();
				} else if (missingGPS){
					img1.setImageResource(R.drawable.ic_gps);
					tv1.setText(R.string.tap_for_gps);
					l = gpsListener();
				}

				img1.setOnClickListener(l);
				tv1.setOnClickListener(l);

				// v1 is hidden with one tile; it shows only when a second tile follows, and v2
				// only when a third does.
				v1.setVisibility(View.GONE);

				ll1.setVisibility(View.VISIBLE);
				ll2.setVisibility(View.GONE);
				ll3.setVisibility(View.GONE);

				break;


			case 2:

				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(350, 350);
				img1.setLayoutParams(lp2);
				img2.setLayoutParams(lp2);

				View.OnClickListener cl1 = l;
				View.OnClickListener cl2 = l;

				// Tiles keep the fixed order Bluetooth, data, GPS. With two missing, tile 1 takes
				// the earlier setting and tile 2 the later one, e.g. data and GPS off puts data on
				// tile 1 and GPS on tile 2.
				if (missingBluetooth){

					img1.setImageResource(R.drawable.ic_bluetooth);
					tv1.setText(R.string.tap_for_bluetooth);
					cl1 = bluetoothListener();

					if (missingDataConnection){

						img2.setImageResource(R.drawable.ic_data_connection);
						tv2.setText(R.string.tap_for_dataconnection);
						cl2 = dataConnectionListener();

					} else if (missingGPS){

						img2.setImageResource(R.drawable.ic_gps);
						tv2.setText(R.string.tap_for_gps);
						cl2 = gpsListener();
					}

				} else if (missingDataConnection){

					img1.setImageResource(R.drawable.ic_data_connection);
					tv1.setText(R.string.tap_for_dataconnection);
					cl1 = dataConnectionListener();

					if (missingGPS){

						img2.setImageResource(R.drawable.ic_gps);
						tv2.setText(R.string.tap_for_gps);
						cl2 = gpsListener();
					}
				}

				// The image and text of each tile share one listener, so tapping either starts the
				// same action.
				img1.setOnClickListener(cl1);
				tv1.setOnClickListener(cl1);
				img2.setOnClickListener(cl2);
				tv2.setOnClickListener(cl2);

				v1.setVisibility(View.VISIBLE);
				v2.setVisibility(View.GONE);

				ll1.setVisibility(View.VISIBLE);
				ll2.setVisibility(View.VISIBLE);
				ll3.setVisibility(View.GONE);

				break;
			case 3:

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(200, 200);

				img1.setLayoutParams(lp);
				img2.setLayoutParams(lp);
				img3.setLayoutParams(lp);

				// All three are missing, so each tile gets its fixed setting with no flag checks.
				img1.setImageResource(R.drawable.ic_bluetooth);
				img2.setImageResource(R.drawable.ic_data_connection);
				img3.setImageResource(R.drawable.ic_gps);
				tv1.setText(R.string.tap_for_bluetooth);
				tv2.setText(R.string.tap_for_dataconnection);
				tv3.setText(R.string.tap_for_gps);

				View.OnClickListener l1 = bluetoothListener();
				View.OnClickListener l2 = dataConnectionListener();
				View.OnClickListener l3 = gpsListener();

				img1.setOnClickListener(l1);
				tv1.setOnClickListener(l1);
				img2.setOnClickListener(l2);
				tv2.setOnClickListener(l2);
				img3.setOnClickListener(l3);
				tv3.setOnClickListener(l3);

				v1.setVisibility(View.VISIBLE);
				v2.setVisibility(View.VISIBLE);

				ll1.setVisibility(View.VISIBLE);
				ll2.setVisibility(View.VISIBLE);
				ll3.setVisibility(View.VISIBLE);

				break;
		}



	}

	private View.OnClickListener bluetoothListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	requestBluetoothEnable();
            }
        };
    }

	private View.OnClickListener dataConnectionListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	showErrorDialog("DC");
            }
        };
    }

	private View.OnClickListener gpsListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	showErrorDialog("GPS");
            }
        };
    }

	/**
	 * Request code 1345 must match the check in onActivityResult for refreshStatus to run after
	 * the system dialog closes.
	 */
	private void requestBluetoothEnable() {
		Intent enableBtIntent = new
				Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(enableBtIntent, 1345);
	}

	private void openLocationSettings(){
		// Started from appContext, which onCreate sets to this activity.
		Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        appContext.startActivity(myIntent);
	}

	@Override
	public void onReady() {

        // Both state callbacks rebuild the tiles from the current flags, so either kind of change
        // re-runs the same layout logic.
        showMissingSettings();
	}

	@Override
	public void onNotReady() {

        showMissingSettings();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.passproblem_activity);
		// appContext must point here before any dialog or settings intent uses it.
		appContext = this;

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar);

		TextView tvHeader = (TextView) findViewById(R.id.tv_header);

		TextView tvFirst = (TextView) findViewById(R.id.tv_first);
		TextView tvSecond = (TextView) findViewById(R.id.tv_second);
		TextView tvThird = (TextView) findViewById(R.id.tv_third);

		Typeface typeface = FontUtils.getTypeface(this);
		tvHeader.setTypeface(typeface);
		tvFirst.setTypeface(typeface);
		tvSecond.setTypeface(typeface);
		tvThird.setTypeface(typeface);

        // Tracking starts before the first showMissingSettings, which uses the flags as they stand
        // at that point.
        startLocationTracking();

        showMissingSettings();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // An error dialog still open goes with this screen.
        if (dialog != null)
            dialog.dismiss();
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		boolean handled;
		switch (item.getItemId()) {
			case android.R.id.home:
	            finish();
	            handled = true;
	            break;
	        default:
	        	handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
    }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuItemSettings = menu.findItem(R.id.action_settings);
		// The settings entry of the shared main menu is hidden on this screen.
		menuItemSettings.setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// On returning to the screen, e.g. from location settings, any error dialog left open is
		// closed.
		if (dialog != null){
			dialog.dismiss();
		}

	}
}
