/*
 * Builds the rows of the event list for a RecyclerView. The constructor first narrows the given
 * events using the static switches in FiltersActivity: a price pass on the first ticket's type,
 * then a date pass on start and end dates, both skipped when saved filters are in use. Each row
 * shows the cover, title, address, date range and distance. Tapping a row stores the chosen event
 * in EventsStore.event and starts EventActivity, which reads it from there. Filtering happens only
 * at construction, so new filter settings need a new adapter.
 */
package it.cyrovia.app.eventGUI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.cyrovia.app.R;
import it.cyrovia.app.eventGUI.event.EventActivity;
import it.cyrovia.app.nogui.API.EventsListResponse;
import it.cyrovia.app.nogui.session.EventsStore;
import it.cyrovia.app.utility.FontUtils;
import it.cyrovia.app.utility.PriceUtils;
import it.cyrovia.app.utility.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * ELENCO EVENTI
 * Adattatore per la lista degli eventi
 */
public class EventsListAdapter extends RecyclerView.Adapter {

    /**
     * Static, so it is loaded by the first adapter built and reused by every later adapter and by
     * every view holder's constructor.
     */
    private static Typeface typeface;
    /**
     * The filtered events behind the rows; every position used by binding and by openEvent indexes
     * this list, not the list given to the constructor.
     */
    private List<EventsListResponse.Event> events;
    private Activity activity;

    public static class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView image;
        TextView title;
        TextView place;
        TextView date;
        TextView distance;
        /**
         * Stays null when no listener is passed, and then the row gets no click handler, so
         * onClick never runs without a listener.
         */
        public OnItemClickListener listener;

        public EventViewHolder(View view, OnItemClickListener listener) {
            super(view);

            image = (ImageView) view.findViewById(R.id.img_event);

            title = (TextView) view.findViewById(R.id.tv_title);
            place = (TextView) view.findViewById(R.id.tv_place);
            date = (TextView) view.findViewById(R.id.tv_date);
            distance = (TextView) view.findViewById(R.id.tv_distance);

            title.setTypeface(typeface, Typeface.BOLD);
            place.setTypeface(typeface);
            date.setTypeface(typeface);
            distance.setTypeface(typeface);

            if (listener != null) {
                this.listener = listener;
                view.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current position in the adapter, which openEvent
            // uses as an index into events.
            listener.onItemClick(view, getAdapterPosition());
        }

        public interface OnItemClickListener {
            void onItemClick(View view, int position);
        }
    }

    public EventsListAdapter(Activity activity, List<EventsListResponse.Event> eventsList) {

        if (typeface == null) typeface = FontUtils.getTypeface(activity);

        this.activity = activity;

        // With saved filters the list is used as given; otherwise a price pass and then a date
        // pass may each narrow it.
        if (FiltersActivity.useSavedFilters) {
            events = eventsList;
        } else {
            // The price pass runs only when free or paid events are switched off; with both on,
            // the whole list passes through, including events without tickets. When it runs,
            // events without tickets are dropped, and each other event is judged only by the price
            // type of its first ticket: 0 and any unlisted type count as free, 1 and 3 as paid.
            List<EventsListResponse.Event> priceFiltered = new ArrayList<>();

            // filtro su  free e pagamento
            if (!FiltersActivity.filterFree || !FiltersActivity.filterPayment) {
                for (EventsListResponse.Event event: eventsList) {
                    List<EventsListResponse.Ticket> tickets = event.getTickets();
                    if (tickets != null && tickets.size() > 0) {
                        String ticketType = tickets.get(0).getType();

                        switch (PriceUtils.getPriceType(ticketType, false)) {
                            case 0:
                                if (FiltersActivity.filterFree) priceFiltered.add(event);
                                break;
                            case 1:
                            case 3:
                                if (FiltersActivity.filterPayment) priceFiltered.add(event);
                                break;
                            default:
                                // gli altri tipi di biglietto sono trattati come gratuiti
                                if (FiltersActivity.filterFree) priceFiltered.add(event);
                                break;
                        }

                    }
                }
            } else {
                priceFiltered = eventsList;
            }

            // filtro su data inizio/fine
            if (!FiltersActivity.filterToday || !FiltersActivity.filterTomorrow || !FiltersActivity.filterNextDays) {

                // The date pass runs when at least one of today, tomorrow and later days is
                // switched off. Dates are compared as yyyy-MM-dd strings, whose text order matches
                // calendar order as long as the event dates use the same format.
                List<EventsListResponse.Event> dateFiltered = new ArrayList<>();

                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

                // today, tomorrow and nextDaysStart are the current day plus 0, 1 and 2 days, read
                // from the device clock and time zone.
                Calendar calendar = Calendar.getInstance();
                String today = df.format(calendar.getTime());
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                String tomorrow = df.format(calendar.getTime());
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                String nextDaysStart = df.format(calendar.getTime());

                for (EventsListResponse.Event event: priceFiltered) {

                    // An event counts for a day when it starts on or before that day and ends on
                    // or after it. The continue skips the later checks, so an event running from
                    // yesterday to tomorrow matches both today and tomorrow but is added only
                    // once.
                    if (today.compareTo(event.getStartdate()) >= 0 && today.compareTo(event.getEnddate()) <= 0
                            && FiltersActivity.filterToday) {
                        dateFiltered.add(event);
                        continue;
                    }
                    if (tomorrow.compareTo(event.getStartdate()) >= 0 && tomorrow.compareTo(event.getEnddate()) <= 0
                            && FiltersActivity.filterTomorrow) {
                        dateFiltered.add(event);
                        continue;
                    }
                    // Later days look only at the end date: any event ending two or more days from
                    // now is kept, however long ago it started.
                    if (nextDaysStart.compareTo(event.getEnddate()) <= 0 && FiltersActivity.filterNextDays) {
                        dateFiltered.add(event);
                    }

                }

                events = dateFiltered;

            } else {
                events = priceFiltered;
            }

        }

        // The notice appears only when filtering removed every event from a non-empty list; an
        // empty input leaves it untouched. It writes to a static view owned by EventsListActivity.
        if (events.isEmpty() && !eventsList.isEmpty()) {
            // show no events message
            EventsListActivity.noEventsText.setVisibility(View.VISIBLE);
            EventsListActivity.noEventsText.setText(R.string.noevents_around_you_filter);
        }
    }

    /**
     * Fills one row from events; Picasso shows the default drawable until the cover has loaded. A
     * null distance hides the distance view but keeps its space in the layout.
     */
    private void bindEvent(EventViewHolder holder, int eventIndex) {
        EventsListResponse.Event event = events.get(eventIndex);

        Picasso.with(activity)
            .load(event.getCover())
            .placeholder(R.drawable.event_default)
            .into(holder.image);

        String dateText = AppUtils.formatDateRange(activity, event.getStartdate(), event.getEnddate(), false);

        holder.title.setText(event.getTitle() );
        holder.place.setText(event.getPlace().getAddress() + ", " + event.getPlace().getCity() );
        holder.date.setText(dateText);

        if (event.getDistance() != null) {
            holder.distance.setText(event.getDistance() + " km");
        } else {
            holder.distance.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((EventViewHolder) holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((EventViewHolder) viewHolder, position);
    }

    /**
     * Clears the image and every text before the row is reused, so old content does not show while
     * the new event is bound.
     */
    public void recycleHolder(EventViewHolder holder) {
        super.onViewRecycled(holder);
        holder.image.setImageDrawable(null);
        holder.title.setText("");
        holder.place.setText("");
        holder.date.setText("");
        holder.distance.setText("");
    }

    /**
     * This will initialise the viewholder before passing it to the list
     */
    public void bindHolder(EventViewHolder holder, int position) {
        bindEvent(holder, position);
    }

    /**
     * Creates a viewholder from the row layout
     */
    public EventViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.eventslist_row, parent, false);

        // Each holder gets a listener that opens the event at the tapped position.
        return new EventViewHolder(view, new EventViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openEvent(position);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The position itself is the view type; createHolder does not read the value.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    /**
     * SCHERMATA EVENTO
     * Apre la schermata dell'evento selezionato
     */
    private void openEvent(int index) {
        // EventActivity reads the selected event from this static field in onCreate, so it must be
        // set before the activity is started.
        EventsStore.event = events.get(index);

        Intent intent = new Intent(activity, EventActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "elenco");
        intent.putExtras(bundle);

        activity.startActivity(intent);
    }

}
