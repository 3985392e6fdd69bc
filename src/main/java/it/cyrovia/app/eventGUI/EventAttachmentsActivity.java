/*
 * Shows one tappable row for each non-empty slot of EventAttachments.current and hides the rest. A
 * tap sends that attachment's path to WebviewActivity, wrapped in an online document viewer
 * address. The current event from EventsStore supplies an optional background image, loaded with
 * Picasso. The options menu keeps only the home action: settings is hidden and consumed without
 * effect.
 */
package it.cyrovia.app.eventGUI;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.cyrovia.app.R;
import it.cyrovia.app.WebviewActivity;
import it.cyrovia.app.nogui.session.EventsStore;
import it.cyrovia.app.utility.BaseToolbarActivity;
import it.cyrovia.app.utility.FontUtils;
import it.cyrovia.app.utility.Logger;

public class EventAttachmentsActivity extends BaseToolbarActivity
{
    /**
     * Set to this in onCreate; openInViewer uses it to start WebviewActivity.
     */
    private Context context;


    // Opens the document through the Google Docs viewer
    private void openInViewer( final String url )
    {
        Intent i=new Intent( context, WebviewActivity.class );
        Bundle b = new Bundle();
        // The attachment path is encoded as the value of the viewer's url parameter.
        // WebviewActivity receives the full address under the "URL" extra.
        b.putString("URL", "http://docs.google.com/gview?embedded=true&url=" + Uri.encode(url));
        i.putExtras(b);
		context.startActivity(i);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {

        super.onCreate( savedInstanceState );
        setContentView( R.layout.event_attachments_activity );
        setupToolbar( (Toolbar) findViewById( R.id.toolbar ) );

        context = this;

        Typeface typeface = FontUtils.getTypeface( context );
        // Held in a final local so the click listeners read their path from this same instance
        // when tapped, even if current is reassigned later.
        final EventAttachments attachments = EventAttachments.current;

        ImageView background = (ImageView) findViewById( R.id.img_personalized_background );
        LinearLayout planimetry = (LinearLayout) findViewById( R.id.ll_planimetry );
        LinearLayout brochure = (LinearLayout) findViewById( R.id.ll_brochure );
        LinearLayout invitation = (LinearLayout) findViewById( R.id.ll_invitation );
        LinearLayout pressRelease = (LinearLayout) findViewById( R.id.ll_press_release );
        TextView tv_planimetry = (TextView) findViewById( R.id.tv_planimetry );
        TextView tv_brochure = (TextView) findViewById( R.id.tv_brochure );
        TextView tv_invitation = (TextView) findViewById( R.id.tv_invitation );
        TextView tv_pressRelease = (TextView) findViewById( R.id.tv_press_release );

        // Each of the four blocks follows one rule: an empty path hides the row and attaches no
        // listener; otherwise the label gets the app font and tapping opens that path.
        if( attachments.getPlanimetry().isEmpty() )
            planimetry.setVisibility( View.GONE );
        else {
			tv_planimetry.setTypeface( typeface );
            planimetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openInViewer( attachments.getPlanimetry() );
                }
            });
        }

        if( attachments.getBrochure().isEmpty() )
            brochure.setVisibility( View.GONE );
        else {
			tv_brochure.setTypeface( typeface );
            brochure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openInViewer( attachments.getBrochure() );
                }
            });
        }

        if( attachments.getInvitation().isEmpty() )
            invitation.setVisibility( View.GONE );
        else {
			tv_invitation.setTypeface( typeface );
            invitation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openInViewer( attachments.getInvitation() );
                }
            });
        }

        if( attachments.getPressRelease().isEmpty() )
            pressRelease.setVisibility( View.GONE );
        else {
			tv_pressRelease.setTypeface( typeface );
            pressRelease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openInViewer( attachments.getPressRelease() );
                }
            });
        }

        // The background loads only when both the event and its background link are non-null;
        // otherwise the image view keeps what the layout gives it.
        if( EventsStore.event != null )
        {
            String backgroundLink = EventsStore.event.getBackground();

            if( backgroundLink != null )
            {
                Logger.log( "BACKGROUND", backgroundLink );
                // Picasso fetches the image off the main thread and sets it into the view once it
                // arrives.
                Picasso.with( context ).load( backgroundLink ).into( background );
            }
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
        // Settings returns true with no action; home finishes this screen to return to the one
        // below it.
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
        // Runs each time the menu is prepared, so the settings item inflated from the shared main
        // menu never shows here.
        MenuItem actionSettings = menu.findItem(R.id.action_settings);
        actionSettings.setVisible( false );
        return super.onPrepareOptionsMenu(menu);
    }
}
