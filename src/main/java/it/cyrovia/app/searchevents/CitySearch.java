/*
 * Starts an event load for one city on behalf of CitiesListActivity. It uses the activity's
 * progress bar both as a busy indicator and as a guard against overlapping loads. An anonymous
 * EventsLoader decides the outcome: on success it may open the events screen, on error it shows a
 * toast, and on invalid events it logs out. The progress bar is hidden in every case.
 */
package it.cyrovia.app.searchevents;

import it.cyrovia.app.AppState;
import it.cyrovia.app.R;
import it.cyrovia.app.utility.EventsLoader;

public class CitySearch
{
    private boolean searching = false;
    private CitiesListActivity activity;

    CitySearch(CitiesListActivity activity)
    {
        this.activity = activity;
    }



    void loadEventsByCity(String city, String country)
    {
        // If a load is already under way, a second tap is ignored, because the bar is only hidden
        // again in the loader callbacks.
        if (!activity.isProgressShowing())
        {
            activity.showProgress();
            EventsLoader loader = new EventsLoader() {
                @Override
                public void onEventsLoaded()
                {
                    //se ci sono eventi, apriamo la view
                    if (!AppState.userName.isEmpty())
                    {
                        activity.openEvents();
                    }
                    activity.hideProgress();
                }

                @Override
                public void onLoadError()
                {
                    activity.showToast(R.string.nointernet);
                    activity.hideProgress();
                }

                @Override
                public void onEventsInvalid()
                {
                    // The bar is hidden before logout so this screen is not left showing a
                    // spinner.
                    activity.hideProgress();

                    activity.goToSplash();
                }
            };

            loader.loadEventsByCity(city, country);
        }

    }
}
