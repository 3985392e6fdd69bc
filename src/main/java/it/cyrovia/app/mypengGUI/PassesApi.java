/*
 * Network layer behind PassesPresenter: each method sends one asynchronous Retrofit request with
 * the stored access key and turns the result into a presenter call. A successful load stores the
 * response in PurchasesStore before telling the presenter to show it, so the view reads the new
 * data. A response flagged invalid leads to openSplash, and a transport failure leads to
 * retryLoad. Archive replies are sorted by their message string.
 */
package it.cyrovia.app.mypengGUI;

import it.cyrovia.app.AppState;
import it.cyrovia.app.nogui.API.PurchasesArchiveResponse;
import it.cyrovia.app.nogui.API.PurchasesRequest;
import it.cyrovia.app.nogui.API.PurchasesResponse;
import it.cyrovia.app.nogui.session.PurchasesStore;
import it.cyrovia.app.utility.RetrofitFactory;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handles api calls for the view
 */

public class PassesApi {

    /**
     * Built once per instance, against the service's base address.
     */
    private PurchasesRequest api = RetrofitFactory.createService(PurchasesRequest.class, "https://app.example/");

    private PassesPresenter presenter;

    PassesApi(PassesPresenter presenter){
        this.presenter = presenter;
    }

    void loadActive(){
        api.purchasesActive(AppState.accessKey,
                new Callback<PurchasesResponse>() {
                    @Override
                    public void success(PurchasesResponse response, Response raw) {
                        if(response.isValid()){
                            // Storing must come first, because showActive makes the view read
                            // PurchasesStore.purchases.
                            PurchasesStore.setPurchases(response);
                            presenter.showActive();
                        }
                        else{
                            // An invalid response sends the user through logout.
                            presenter.openSplash();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        error.printStackTrace();
                        presenter.retryLoad();
                    }
                });
    }


    /**
     * The position is passed through unchanged, so the view removes the row that was tapped.
     */
    void archive(String purchaseId, final int position){
        api.archive(AppState.accessKey, purchaseId, new Callback<PurchasesArchiveResponse>() {
            @Override
            public void success(PurchasesArchiveResponse response, Response raw) {
                if(response.getValid()){
                    // Both archived outcomes remove the row, since in either case the pass is
                    // archived on the server. Any other message on a valid reply leaves the list
                    // as it is.
                    switch (response.getMessage()){
                        case "PURCHASE_ARCHIVED":
                            //view removes the clicked pass
                            presenter.removePass(position);
                            break;
                        case "PURCHASE_ALREADY_ARCHIVED":
                            presenter.removePass(position);
                            break;
                    }
                }
                else{
                    // invalid_clientkey logs the user out. The listed codes, and any message not
                    // listed, go to onArchiveError.
                    switch (response.getMessage()){
                        case "PURCHASE_INVALID":
                        case "EVENT_INVALID":
                        case "PASS_IS_NOT_EXPIRED":
                            presenter.onArchiveError();
                            break;
                        //case of errors with client key
                        case "invalid_clientkey":
                            presenter.onInvalidClient();
                            break;
                        default:
                            presenter.onArchiveError();
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Takes the same path as a failed load: the store is cleared and the no-network
                // view appears, and its retry button reloads the list.
                presenter.retryLoad();
            }
        });
    }

    /**
     * Same flow as loadActive, but against the expired-passes endpoint, and it ends in
     * showExpired.
     */
    void loadExpired() {
        api.purchasesExpired(AppState.accessKey,
                new Callback<PurchasesResponse>() {
                    @Override
                    public void success(PurchasesResponse response, Response raw) {
                        if(response.isValid()){
                            PurchasesStore.setPurchases(response);
                            presenter.showExpired();
                        }
                        else{
                            presenter.openSplash();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        error.printStackTrace();
                        presenter.retryLoad();
                    }
                });
    }
}
