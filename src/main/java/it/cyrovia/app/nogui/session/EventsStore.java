/*
 * Keeps a loaded events list and one selected event in static fields shared app-wide, both emptied
 * together by clear().
 */
package it.cyrovia.app.nogui.session;

import it.cyrovia.app.nogui.API.EventsListResponse;

public class EventsStore {

    public static EventsListResponse events;
    public static EventsListResponse.Event event;



    public static void setEvents(EventsListResponse events) {
        EventsStore.events = events;
        // A new list drops the earlier selection, so the selected event never belongs to an older
        // list.
        event = null;
    }

    public static void clear(){
        events = null;
        event = null;
    }


}
