/*
 * Connects EventView with EventDataSourceImpl. It creates its own data source, passes itself as
 * the details callback, forwards loaded details to the view unchanged, and turns a failed load
 * into the no-internet message.
 */
package it.cyrovia.app.eventGUI.event;

import it.cyrovia.app.R;

/**
 * Presenter: mette in comunicazione il layer di presentazione (Activity) col layer di dati
 */
class EventPresenterImpl implements EventDataSource.DetailsCallback, EventPresenter {

	private EventDataSource dataSource;
	private EventView view;

	EventPresenterImpl(EventView view) {
		this.view = view;
		dataSource = new EventDataSourceImpl();
	}

  @Override
  public void onNoInternet() {
    view.showMessage(R.string.nointernet);
  }

  @Override
  public void loadDetails(String eventId) {
    // Passing this means the reply arrives in onDetailsLoaded or onNoInternet below.
    dataSource.fetchDetails(eventId, this);
  }

  @Override
  public void savePrivacyPolicy(String eventId, String values) {
    dataSource.savePrivacyPolicy(eventId, values);
  }

  @Override
  public void onDetailsLoaded(String date, String privacyPolicyUrl, Integer[] checkboxIds, Boolean[] checkboxMandatory) {
    view.showDetails(date, privacyPolicyUrl, checkboxIds, checkboxMandatory);
  }

}
