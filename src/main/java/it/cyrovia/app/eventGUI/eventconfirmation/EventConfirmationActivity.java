/*
 * Screen that joins the first ticket of the current event as soon as it is created and shows the
 * result. onCreate wires the views, then starts a ConfirmationPresenter with this activity as its
 * ConfirmationView, and the presenter later calls hideProgress and showStatus. The toolbar menu
 * hides the settings item and finishes on the home button.
 */
package it.cyrovia.app.eventGUI.eventconfirmation;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.cyrovia.app.R;
import it.cyrovia.app.nogui.session.EventsStore;
import it.cyrovia.app.utility.BaseToolbarActivity;
import it.cyrovia.app.utility.FontUtils;

public class EventConfirmationActivity extends BaseToolbarActivity implements ConfirmationView {

    private static final String TAG = EventConfirmationActivity.class.getSimpleName();
    private ProgressBar progressBar;
    private ImageView statusImage;
    private TextView statusText;

    @Override
    public void showStatus(int drawableId, int stringId) {
        // Both arguments are resource ids chosen by ConfirmationPresenter.onResult, a drawable and
        // a string.
        statusImage.setImageResource(drawableId);
        statusText.setText(stringId);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_confirmation_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        Typeface typeface = FontUtils.getTypeface(this);

        // These fields must be set before the join starts below, because the join callbacks
        // hideProgress and showStatus use them.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        statusImage = (ImageView) findViewById(R.id.img);
        statusText = (TextView) findViewById(R.id.tv);
        statusText.setTypeface(typeface);

        // Needs EventsStore.event to hold at least one ticket; get(0) throws on an empty list.
        String ticketId = EventsStore.event.getTickets().get(0).getId();

        // A new presenter and join request start on every onCreate, so a recreated activity sends
        // the join again.
        new ConfirmationPresenter(this).join(ticketId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        switch (id){
            // Settings is consumed without any action and is hidden anyway by
            // onPrepareOptionsMenu.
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

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItemSettings = menu.findItem(R.id.action_settings);
        menuItemSettings.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }
}
