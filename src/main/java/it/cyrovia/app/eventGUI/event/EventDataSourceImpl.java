/*
 * Talks to the app server through Retrofit and sends AppState.accessKey with each request.
 * fetchDetails turns a valid details reply into the next available date, the policy URL and two
 * arrays built from the consent checkbox list, then passes them to the callback. Every failure,
 * whatever its kind, is logged and reported as onNoInternet. savePrivacyPolicy sends the chosen
 * consent values and only logs a failure.
 */
package it.cyrovia.app.eventGUI.event;

import android.util.Log;

import it.cyrovia.app.AppState;
import it.cyrovia.app.nogui.API.EventPrivacyPolicyRequest;
import it.cyrovia.app.nogui.API.EventPrivacyPolicyResponse;
import it.cyrovia.app.nogui.API.EventsDetailsRequest;
import it.cyrovia.app.nogui.API.EventsDetailsResponse;
import it.cyrovia.app.utility.Logger;
import it.cyrovia.app.utility.RetrofitFactory;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implementazione del datasource di dettagli evento
 */
public class EventDataSourceImpl implements EventDataSource {

  private final static String TAG = EventDataSourceImpl.class.getSimpleName();

  public EventDataSourceImpl() { }

  @Override
  public void fetchDetails(final String eventId, final DetailsCallback callback) {

    RetrofitFactory.createService(EventsDetailsRequest.class, "https://app.ticketing.example/")
    .eventDetails(AppState.accessKey, eventId, new Callback<EventsDetailsResponse>() {
        
        @Override
        public void success(EventsDetailsResponse detailsResponse, Response response) {
            // An invalid reply is only logged; the callback is not called, so the screen keeps its
            // blank date and hidden privacy block.
            if (detailsResponse.isValid()) {

              EventsDetailsResponse.Eventdetails details = detailsResponse.getEventdetails();
              String date = details.getNextDateAvailable();
              String url = details.getPrivacyPolicyUrl();

              if (url != null && !url.isEmpty()) {
                List<EventsDetailsResponse.PrivacyPolicyCheckbox> privacyCheck = details.getPrivacyPolicyCheckbox();
                // ids and mandatory are parallel arrays in server order, and entry i of each
                // describes checkbox i. A checkbox is mandatory only when the server sends 1 for
                // it.
                int checkboxCount = privacyCheck.size();
                Integer[] ids = new Integer[checkboxCount];
                Boolean[] mandatory = new Boolean[checkboxCount];
                for (int i = 0; i < checkboxCount; i++) {
                  EventsDetailsResponse.PrivacyPolicyCheckbox item = privacyCheck.get(i);
                  ids[i] = item.getId();
                  mandatory[i] = item.getMandatory() == 1;
                }

                callback.onDetailsLoaded(date, url, ids, mandatory);
              } else {
                // Without a policy URL, the three policy arguments are null, which tells the view
                // to skip the privacy block.
                callback.onDetailsLoaded(date, null, null, null);
              }
            } else {
              Log.e(TAG, "event details is not valid");
            }
        }

        @Override
        public void failure(RetrofitError error) {
            Logger.log(TAG, error.getKind().name());
            callback.onNoInternet();
        }
    });

  }

  @Override
  public void savePrivacyPolicy(final String eventId, final String values) {

    RetrofitFactory.createService(EventPrivacyPolicyRequest.class, "https://app.ticketing.example/")
    .savePrivacyPolicy(AppState.accessKey, eventId, values, new Callback<EventPrivacyPolicyResponse>() {
        
        @Override
        public void success(EventPrivacyPolicyResponse policyResponse, Response response) {

        }

        @Override
        public void failure(RetrofitError error) {
            Logger.log(TAG, error.getKind().name());
        }
    });

  }

}
