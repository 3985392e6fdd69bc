/*
 * Sends the join request through a Retrofit service and translates the reply into
 * JoinResultListener calls. Each join builds a new PurchasesRequest service and passes the access
 * key, ticket id and device id. On success it forwards the response's valid flag and message; any
 * RetrofitError goes to onFailure.
 */
package it.cyrovia.app.eventGUI.eventconfirmation;

import it.cyrovia.app.AppState;
import it.cyrovia.app.nogui.API.PurchaseJoinEventResponse;
import it.cyrovia.app.nogui.API.PurchasesRequest;
import it.cyrovia.app.utility.RetrofitFactory;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class JoinEventRequester implements EventJoinService {

    @Override
    public void join(String ticketId, final JoinResultListener listener) {
        PurchasesRequest request = RetrofitFactory.createService(PurchasesRequest.class, "https://app.example/");
        // The access key and device id are read from AppState when join is called, not when the
        // requester is created.
        request.joinEvent(AppState.accessKey,ticketId, AppState.deviceId, new Callback() {

            public void handleJoinResponse(PurchaseJoinEventResponse response, Response httpResponse) {

                boolean isValid = response.isValid();
                String message = response.getMessage();
                listener.onResult(isValid, message);
            }

            @Override
            public void failure(RetrofitError error) {
                listener.onFailure();
            }

            @Override
            public void success(Object body, Response response) {
                // The callback is the raw Callback type, so the body arrives as Object and is cast
                // to PurchaseJoinEventResponse here.
                this.handleJoinResponse((PurchaseJoinEventResponse) body, response);
            }
        });
    }
}
