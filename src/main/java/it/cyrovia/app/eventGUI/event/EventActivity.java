/*
 * Shows one event, taken from EventsStore.event, and handles its purchase. onCreate fills the
 * header from the event and its first ticket, then asks the presenter for more details. The reply
 * comes back through showDetails, which sets the date and builds up to three consent checkboxes
 * for the organiser's privacy policy. The purchase button runs onPurchase: it rejects unchecked
 * mandatory boxes, requires the device id for app server links, saves the accepted consents, and
 * opens either the confirmation screen or a web view. Leaving for a purchase sets a flag that
 * makes onResume offer to add the event to the calendar.
 */
package it.cyrovia.app.eventGUI.event;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import it.cyrovia.app.AppSession;
import it.cyrovia.app.AppState;
import it.cyrovia.app.R;
import it.cyrovia.app.WebviewActivity;
import it.cyrovia.app.eventGUI.EventAttachments;
import it.cyrovia.app.eventGUI.EventAttachmentsActivity;
import it.cyrovia.app.eventGUI.EventInfoActivity;
import it.cyrovia.app.eventGUI.eventconfirmation.EventConfirmationActivity;
import it.cyrovia.app.nogui.API.EventsListResponse;
import it.cyrovia.app.nogui.session.EventsStore;
import it.cyrovia.app.utility.AppUtils;
import it.cyrovia.app.utility.BaseToolbarActivity;
import it.cyrovia.app.utility.FontUtils;
import it.cyrovia.app.utility.Logger;
import it.cyrovia.app.utility.PriceUtils;

import java.util.Calendar;
import java.util.List;

/**
 * SCHERMATA EVENTO
 */
public class EventActivity extends BaseToolbarActivity implements EventView {
  
    private static final String TAG = EventActivity.class.getSimpleName();
    
    /**
     * Static and computed once, from the screen width unit, the first time the screen opens; -1
     * means not yet computed.
     */
    private static int buttonHeight = -1;
    private static int iconSize = -1;
	    
    /**
     * Set in onCreate from the first ticket's type; one of the conditions for showing the
     * confirmation screen instead of the web view.
     */
    private boolean hasConfirmation = false;
    /**
     * Set when a purchase leaves this screen with the calendar offer; onResume reads and clears it
     * so the question is asked once.
     */
    private boolean addToCalendarPending = false;
    /**
     * Purchase clicks are ignored while this is true; setupPrivacyPolicy sets it back to false.
     */
    private boolean processing = false;

    private Context context;

    private EventPresenter presenter;

    private TextView dateView;
    private TextView privacyView;
    private CheckBox checkBoxFirst;
    private CheckBox checkBoxSecond;
    private CheckBox checkBoxThird;
    private TextView checkBoxFirstLabel;
    private TextView checkBoxSecondLabel;
    private TextView checkBoxThirdLabel;
    /**
     * Indexes 0 to 2 match the first, second and third checkbox and are filled by
     * setupPrivacyPolicy. checkBoxValues holds each checkbox's server id as text, which is the
     * value sent when that box is checked.
     */
    private boolean[] checkBoxMandatory = { false, false, false };
    private String[] checkBoxValues = new String[3];

    private String eventTitle = "";
    /**
     * Holds only the yyyy-MM-dd part of the next available date; it stays empty until details
     * load, and until then addEventToCalendar does nothing.
     */
    private String eventDate = "";
    private String purchaseUrl = "";
    private String eventId = "";

    @Override
    public void showMessage(int messageId) {
      Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showDetails(String date, String privacyPolicyUrl, Integer[] checkboxIds, Boolean[] checkboxMandatory) {

      // date
      if (date != null) {
      	// Keeps the text before the first space, so a value like "yyyy-MM-dd HH:mm" becomes
      	// "yyyy-MM-dd".
      	eventDate = date.split(" ")[0];
      	String dateText = AppUtils.formatBookingDate(EventActivity.this, eventDate);
      	dateView.setText(dateText);
      }

      // privacy policy
      if (privacyPolicyUrl != null && checkboxIds != null && checkboxMandatory != null) {
        // Built only when URL, ids and flags are all present; the data source passes three nulls
        // when the event has no policy URL.
        setupPrivacyPolicy(privacyPolicyUrl, checkboxIds, checkboxMandatory);
      }

	  }

    /**
     * Ritorna, in maniera ordinata, tutti i valori selezionati per questo evento
     * @return string
     */
    private String getSelectedValues(boolean cb1, boolean cb2, boolean cb3) {
      // Builds a comma-separated list of the checked values in checkbox order. It returns the
      // sentinel "mandatoryRequired" as soon as an unchecked box is mandatory. With values 7, 9
      // and 12, the first and third boxes checked and the second optional, the result is "7,12".
      // With no box checked and none mandatory, it is empty.
      String selected = "";

      // prepara la stringa con i valori della privacy policy da inviare al server
      if (cb1) {
        selected = checkBoxValues[0];
      } else if (checkBoxMandatory[0]) {
        return "mandatoryRequired";
      }

      if (cb2) {
        // A comma is added only after an earlier value, so no leading comma appears when the first
        // box is unchecked.
        if (!selected.isEmpty()) selected += ",";
        selected += checkBoxValues[1];
      } else if (checkBoxMandatory[1]) {
        return "mandatoryRequired";
      }
      
      if (cb3) {
        if (!selected.isEmpty()) selected += ",";
        selected += checkBoxValues[2];
      } else if (checkBoxMandatory[2]) {
        return "mandatoryRequired";
      }

      return selected;
    }

    /**
     * Setup di una singola checkbox
     */
    private void setupCheckbox(final int checkBoxKey, boolean mandatory, TextView checkBoxLabel, CheckBox checkBox) {
      // Records the flag that getSelectedValues checks, and appends the required marker to the
      // label's existing text.
      if (mandatory) {
        checkBoxMandatory[checkBoxKey] = true;
        checkBoxLabel.setText(checkBoxLabel.getText() + " " + getString(R.string.required_parenthesis));
      }
      checkBox.setVisibility(View.VISIBLE);
      checkBoxLabel.setVisibility(View.VISIBLE);
    }

	  /**
     * Apre l'URL per l'acquisto / gestione evento
     */
    private void openWebview(String url) {
        Intent intent = new Intent(context, WebviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        intent.putExtras(bundle);

        context.startActivity(intent);
	  }
    
    /**
     * Conferma l'acquisto e apre la webview
     * @param addToCalendar boolean: indica se aggiungere l'evento al calendario
     * @param checkPrivacy boolean: indica se si deve controllare la privacy policy dell'organizzatore
     */
    private void onPurchase(String url, boolean addToCalendar, boolean checkPrivacy) {

      // Stays empty when privacy is not checked, as for the management link, so nothing is saved
      // on that path.
      String privacyPolicyValues = "";

      if (checkPrivacy) {
        privacyPolicyValues = getSelectedValues(checkBoxFirst.isChecked(), checkBoxSecond.isChecked(), checkBoxThird.isChecked());
        // The sentinel stops the purchase before any URL is opened or any consent is saved, and
        // shows the dialog instead.
        if (privacyPolicyValues.equals("mandatoryRequired")) {
            showMandatoryDialog();
            return;
        }
      }

      // A null or empty URL shows the retry message and nothing opens.
      if (url != null && !url.isEmpty()) {

        // A URL on the app's own server needs AppState.deviceId, which is appended to it. Any
        // other URL opens unchanged.
        if (isOwnUrl(url)) {

          // Without a device id nothing is opened, saved or flagged, and the user is asked to try
          // again.
          if (AppState.deviceId == null || AppState.deviceId.isEmpty()) {
              showMessage(R.string.redo_operation);
          } else {
            // The flag is set before leaving the screen on both the web view and the confirmation
            // path, so onResume offers the calendar on return.
            if (addToCalendar) {
              // al ritorno viene proposto di aggiungere l'evento al calendario
              addToCalendarPending = true;
            }

            // invia al server le checkbox della privacy policy dell'organiser accettate
            if (checkPrivacy && !privacyPolicyValues.isEmpty()) {
              // Sent only when at least one box is checked. The save runs as a background request,
              // and the next screen opens without waiting for its reply.
              presenter.savePrivacyPolicy(eventId, privacyPolicyValues);
            }

            if (shouldShowConfirmation()) {
              openConfirmation();
            } else {
              // The confirmation screen replaces the web view, so url plus deviceId is not
              // opened on that path.
              openWebview(url + AppState.deviceId);
            }

          }

        } else {
          openWebview(url);
        }

      } else {
        showMessage(R.string.redo_operation);
      }

	  }

    private void setupPrivacyPolicy(String url, Integer[] ids, Boolean[] mandatory) {

      // The link word inside the short notice is replaced by a bold HTML link to the policy URL on
      // a new line; if the notice does not contain the word, replace leaves it as is and no link
      // appears.
      final String linkText = getString(R.string.privacy_policy);
      String privacyText = getString(R.string.organiser_privacy_policy_short)
          .replace(linkText, "<br><b><a href=\"" + url + "\">" + linkText + "</a></b>");
      privacyView.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Thin.ttf"));
      privacyView.setText(Html.fromHtml(privacyText));
      // LinkMovementMethod makes the anchor produced by Html.fromHtml respond to taps.
      privacyView.setMovementMethod(LinkMovementMethod.getInstance());

      privacyView.setVisibility(View.VISIBLE);

      if (mandatory == null) {
        Log.e(TAG, "privacy policy is null");
      } else {
        // setup delle 3 checkbox
        int i;
        // Entry i sets up checkbox i and stores its id from ids, so ids must be at least as long
        // as mandatory.
        for(i = 0; i < mandatory.length; i++) {
          if (i == 0) setupCheckbox(i, mandatory[i], checkBoxFirstLabel, checkBoxFirst);
          else if (i == 1) setupCheckbox(i, mandatory[i], checkBoxSecondLabel, checkBoxSecond);
          else if (i == 2) setupCheckbox(i, mandatory[i], checkBoxThirdLabel, checkBoxThird);
          checkBoxValues[i] = String.valueOf(ids[i]);
        }
        // nascondo le altre checkbox senza dati
        for(; i < 3; i++) {
          // Continues from where the first loop stopped and hides each checkbox that has no data;
          // with two entries, only the third is hidden.
          if (i == 0) checkBoxFirst.setVisibility(View.GONE);
          else if (i == 1) checkBoxSecond.setVisibility(View.GONE);
          else if (i == 2) checkBoxThird.setVisibility(View.GONE);
        }
      }


      processing = false;
    }
    
    /**
     * Restituisce true se l'URL appartiene al server dell'applicazione
     */
    private boolean isOwnUrl(String url) {
        // A prefix check against the same server address the data source calls; only matching URLs
        // get the device id appended.
        return (url.startsWith("https://app.ticketing.example/"));
    }

    /**
     * Decide in base al tipo di acquisto se mostrare il messaggio di conferma con dettagli
     */
    private boolean shouldShowConfirmation() {
    	// True only when there is no AppSession.current, the first ticket's type allowed
    	// confirmation, and the event's in-app confirmation value is one of the two listed codes.
    	// A null value or any other code leads to the web view.
    	if (AppSession.current == null && hasConfirmation) {
    		String confirmationType = EventsStore.event.getConfirmationInappmessage();
    		if (confirmationType != null) {
    			switch (confirmationType) {
            case "_THANK_YOU_SIMPLE_":
            case "_THANK_YOU_000001_":
                return true;
            default:
                return false;
          }
    		} else {
    			return false;
    		}
		} else {
        return false;
    	}

    }

	  /**
     * Apre la schermata con il messaggio di conferma con dettagli
     */
    private void openConfirmation() {
      Intent intent = new Intent(context, EventConfirmationActivity.class);
      context.startActivity(intent);
	  }

    /**
     * Schermata di popup che mostra l'avviso di checkbox mancanti
     */
    private void showMandatoryDialog() {
      new AlertDialog.Builder(context)
        .setMessage(getString(R.string.event_mandatary_terms_unchecked))
        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            // nothing here, this dialog can only close
          }
        })
        .create().show(); 
	    }

    /**
     * Aggiunge l'evento al calendario
     */
    private void addEventToCalendar() {

        Logger.log("CALENDARIO", eventDate);
        // An empty or malformed eventDate, as before details load, splits into fewer than three
        // parts, and the method returns without opening the calendar.
        String[] dateParts = eventDate.split("-");
        if (dateParts.length < 3) return; // se la data contiene meno di 3 parti, data non conforme formato yyyy-mm-dd
        
        // set changes only year, month and day, so the entry starts at the current time of day on
        // that date.
        Calendar beginTime = Calendar.getInstance();
        // i mesi di Calendar partono da 0
        beginTime.set(Integer.valueOf(dateParts[0]), Integer.valueOf(dateParts[1]) - 1, Integer.valueOf(dateParts[2]));
        // ACTION_EDIT with the calendar event item type asks an installed calendar app to open a
        // prefilled new entry.
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra("beginTime", beginTime.getTimeInMillis());
        // The end is one hour after the start: 60*60*1000 = 3,600,000 ms.
        intent.putExtra("endTime", beginTime.getTimeInMillis()+60*60*1000L);
        intent.putExtra("title", eventTitle);
        intent.putExtra("description", getString(R.string.remember_to_enable_bt_gps_calendar));
        intent.putExtra("hasAlarm", 1 );
        startActivity(intent);
	    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_activity);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar);

        context = this;

        Typeface typeface = FontUtils.getTypeface(context);

        // scheda evento
        TextView title;
        TextView place;
        TextView price;
        ImageView attachments, edit, info;
        Button action;

        // Computed once per process: with a width unit of 4, the button is 180 and the icons 60
        // pixels, on this and every later opening.
        if (iconSize == -1) {
          int unit = AppUtils.getWidthUnit(EventActivity.this);
          buttonHeight = unit * 45;
          iconSize = unit * 15;
        }

        title   = (TextView) findViewById(R.id.tv_title);
        place   = (TextView) findViewById(R.id.tv_place);
        dateView = (TextView) findViewById(R.id.tv_date);
        price   = (TextView) findViewById(R.id.tv_ticket);
        edit    = (ImageView) findViewById(R.id.img_edit);
        action  = (Button) findViewById(R.id.btn_acquista);
        info    = (ImageView) findViewById(R.id.img_info);

        View attachmentsSpace = findViewById(R.id.space_for_attachments);
        attachments = (ImageView) findViewById(R.id.img_attachments);

        privacyView = (TextView) findViewById(R.id.tv_privacy_organiser);
        checkBoxFirst = (CheckBox) findViewById(R.id.cb_first);
        checkBoxSecond = (CheckBox) findViewById(R.id.cb_second);
        checkBoxThird = (CheckBox) findViewById(R.id.cb_third);
        checkBoxFirstLabel = (TextView) findViewById(R.id.tv_cb_first);
        checkBoxSecondLabel = (TextView) findViewById(R.id.tv_cb_second);
        checkBoxThirdLabel = (TextView) findViewById(R.id.tv_cb_third);

        // hide checkboxes data
        privacyView.setVisibility(View.GONE);
        checkBoxFirst.setVisibility(View.GONE);
        checkBoxSecond.setVisibility(View.GONE);
        checkBoxThird.setVisibility(View.GONE);
        checkBoxFirstLabel.setVisibility(View.GONE);
        checkBoxSecondLabel.setVisibility(View.GONE);
        checkBoxThirdLabel.setVisibility(View.GONE);

        // set fonts
        title.setTypeface(typeface);
        place.setTypeface(typeface);
        dateView.setTypeface(typeface);
        price.setTypeface(typeface);
        action.setTypeface(typeface);
        checkBoxFirstLabel.setTypeface(typeface);
        checkBoxSecondLabel.setTypeface(typeface);
        checkBoxThirdLabel.setTypeface(typeface);

        // set purchase button size
        action.setHeight(buttonHeight);
        action.setWidth(buttonHeight);

        // keep purchase button in square shape
        // Runs after every layout pass and sets the height to the current width, keeping the
        // button square. setHeight asks for another pass, so it is called only on a change.
        action.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = action.getWidth();
                if (action.getHeight() != width) action.setHeight(width);
            }
        });

        // The event comes from the static store set by the list adapter; onCreate dereferences it
        // and its ticket list directly, so both must be present before this screen starts.
        EventsListResponse.Event event = EventsStore.event;

        int action_label = R.string.go;
        String price_text = "";
        List<EventsListResponse.Ticket> tickets = event.getTickets();

        // Attachments
        EventAttachments.current = new EventAttachments(event.getAttachments());
        if (EventAttachments.current.isAvailable()) {
          attachments.getLayoutParams().height = iconSize;
          attachments.getLayoutParams().width  = iconSize;
          attachments.requestLayout();
          attachments.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              // Open attachments
              Intent intent = new Intent(context, EventAttachmentsActivity.class);
              context.startActivity(intent);
            }
          });
        } else {
          attachmentsSpace.setVisibility(View.GONE);
          attachments.setVisibility(View.GONE);
        }

        // Info
        info.getLayoutParams().height = iconSize;
        info.getLayoutParams().width  = iconSize;
        info.requestLayout();
        info.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            // open info text
            Intent intent = new Intent(context, EventInfoActivity.class);
            context.startActivity(intent);
          }
        });

        // get event details
        boolean isPrivate = AppUtils.isPrivateEvent(event);
        eventId = event.getId();
        eventTitle = event.getTitle();
        String eventPlace = AppUtils.formatEventPlace(event.getPlace());
        purchaseUrl = event.getPurchaseUrl();
        final String managementUrl = event.getPurchaseSettingsUrl();

        // Only the first ticket sets the price label, button text and hasConfirmation. With no
        // tickets, the button keeps the default label and the price stays blank.
        if (tickets.size() > 0) {
            String type = tickets.get(0).getType();
            price_text = getString(PriceUtils.getPriceLabel(type, isPrivate));
            action_label = PriceUtils.getActionLabel(type);
            hasConfirmation = PriceUtils.isFreeOrPayable(type);
        } else {
            Log.e(TAG, "Error: event without tickets");
        }

        // Setup UI
        title.setText(eventTitle);
        place.setText(eventPlace);
        dateView.setText("");
        price.setText(price_text);
      
        // gestione dell'evento
        if (managementUrl == null || managementUrl.isEmpty()) {
            // Without a management URL, the edit icon is hidden but keeps its space. Otherwise it
            // opens that URL without the calendar offer and without the privacy check.
            edit.setVisibility(View.INVISIBLE);
        } else {
          edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              // apertura webview
              onPurchase(managementUrl, false, false);
            }
          });
        }

        // get further event details
        presenter = new EventPresenterImpl(EventActivity.this);
        // Details load in the background and return through showDetails; until then the date is
        // blank and the privacy block hidden.
        presenter.loadDetails(eventId);

        // update the purchase button text
        action.setText(action_label);

        // do purchase
        action .setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            // Ignored while processing is true; otherwise it buys with the calendar offer and the
            // privacy check.
            if (!processing) onPurchase(purchaseUrl, true, true);
          }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
      // Inflate the menu; this adds items to the action bar if it is present.
      getMenuInflater().inflate(R.menu.main, menu);
      return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	int id = item.getItemId();
    	// The toolbar home arrow closes this screen.
    	if (id == android.R.id.home) {
          finish();
          return true;
        }

      // The settings item is consumed without action; onPrepareOptionsMenu also hides it.
      if (id == R.id.action_settings) {
        return true;
      }
      
      return super.onOptionsItemSelected(item);
    }
    
    /**
     * Nasconde la voce delle impostazioni nel menu
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
      menu.findItem(R.id.action_settings).setVisible(false);
      return super.onPrepareOptionsMenu(menu);
    }
    

    /**
     * Dopo l'acquisto chiede se aggiungere l'evento al calendario
     */
    @Override
    public void onResume() {
      super.onResume();

      if (addToCalendarPending) {
        // Cleared before the dialog is built, so coming back to the screen again does not ask a
        // second time.
        addToCalendarPending = false;

        AlertDialog alertDialog = new AlertDialog.Builder(EventActivity.this)
        .setMessage(R.string.add_event_in_calendar)
        .setNegativeButton(getString(R.string.cancels), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            // nothing here, this dialog can only go no
          }
        })
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            addEventToCalendar();
          }
        })
        .create();
        
        alertDialog.show();
      }
    }

}
