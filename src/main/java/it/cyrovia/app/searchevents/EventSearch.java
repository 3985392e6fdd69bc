/*
 * Runs a filtered event load for SearchEventsActivity and reacts to the result through an
 * anonymous EventsLoader. On success it either opens the events list or restores the idle
 * subtitle. On a load error it shows a toast and also restores the subtitle. On invalid events it
 * sends the user to the splash screen through the activity's logout helper.
 */
package it.cyrovia.app.searchevents;

import it.cyrovia.app.AppState;
import it.cyrovia.app.R;
import it.cyrovia.app.utility.EventsLoader;

public class EventSearch
{
    private SearchEventsActivity activity;

    EventSearch(SearchEventsActivity activity)
    {
        this.activity = activity;
    }

    public void startSearch()
    {
        EventsLoader loader = new EventsLoader() {
            @Override
            public void onEventsLoaded()
            {
                //se ci sono eventi, apriamo la view
                if (!AppState.userName.isEmpty())
                    activity.openEvents();
                else
                    activity.resetSubtitle();
            }

            @Override
            public void onLoadError()
            {
                activity.showToast(R.string.nointernet);
                // resetSubtitle also stops the logo spin and makes the logo clickable again, so
                // another search can start.
                activity.resetSubtitle();
            }

            @Override
            public void onEventsInvalid()
            {
                activity.goToSplash();
            }
        };

        // Passes true to the loader's filtered load.
        loader.loadFilteredEvents(true);
    }
}
