/*
 * Relays calls between a PassesView and PassesApi. Requests such as loadActive, loadExpired and
 * archivePass go to the api, and the api's results come back as calls on the view. The constructor
 * creates the presenter's own PassesApi and hands it this presenter for the callbacks.
 */
package it.cyrovia.app.mypengGUI;

/**
 * Providing a bridge between model & view
 */

public class PassesPresenter {

    private PassesContract.PassesView view;
    private PassesApi api;

    PassesPresenter(PassesContract.PassesView view){
        this.view = view;
        api = new PassesApi(this);
    }

    void loadActive(){
        api.loadActive();
    }

    public void archivePass(String purchaseId, int position){
        api.archive(purchaseId, position);
    }

    public void removePass(int position) {
        view.removePass(position);
    }

    /**
     * showActive and showExpired both end in showPasses. Which list appears depends only on which
     * load stored its data.
     */
    public void showActive() {
        view.showPasses();
    }

    public void openSplash() {
        view.openSplash();
    }

    public void retryLoad() {
        view.retryLoad();
    }

    //client key seems not valid
    public void onInvalidClient() {
        //drop the call and open splash
        view.openSplash();
    }

    public void onArchiveError() {
    }

    public void loadExpired() {
        api.loadExpired();
    }

    public void showExpired() {
        view.showPasses();
    }
}
