/*
 * Adapter that lays out a fixed list of cities as clickable rows with an uppercase name and a
 * picture. The activity hands in the list and a CitySearch. createCityViewHolder inflates a row
 * and wires a click listener that calls back into onCityClick. That method reads the city's name
 * and country and passes them to CitySearch.loadEventsByCity. When a holder is recycled, its image
 * and text are cleared.
 */
package it.cyrovia.app.searchevents;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.cyrovia.app.R;
import it.cyrovia.app.utility.FontUtils;

import java.util.List;

public class CitiesAdapter extends RecyclerView.Adapter<CitiesAdapter.CityViewHolder>
{

    /**
     * Shared by every adapter instance and every view holder; it is loaded by the first
     * constructor call and reused after that.
     */
    private static Typeface typeface;

    private Activity activity;
    private List<City> cities;

    private CitySearch search;

    CitiesAdapter(Activity activity, CitySearch search, List<City> cities)
    {
        // The holder constructor applies this typeface, so it must be set before any holder is
        // created.
        if (typeface == null)
            typeface = FontUtils.getTypeface(activity);

        this.activity = activity;

        this.search = search;
        this.cities = cities;
    }


    @Override
    public int getItemCount()
    {
        // The row count follows the list the activity passed in, so the list must not be null.
        return cities.size();
    }

    private void fillCityRow(CityViewHolder holder, int i)
    {
        City city = cities.get(i);
        String name = city.getName();

        holder.nameView.setText(name.toUpperCase());

        //TODO utilizziamo le immagini della città
        if (i == 0)
        {
            holder.imageView.setImageResource(R.drawable.city_roma);
        }
        else
        {
            holder.imageView.setImageResource(R.drawable.city_milano);
        }
    }


    /**
     * The position comes from getAdapterPosition in the holder's onClick.
     */
    private void onCityClick(int position)
    {
        City city = cities.get(position);
        String name = city.getName();
        String country = city.getCountry();

        search.loadEventsByCity(name, country);
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        return createCityViewHolder(viewGroup, i);
    }

    @Override
    public void onViewRecycled(CityViewHolder holder)
    {
        recycleCityViewHolder(holder);
    }

    public void bindCity(CityViewHolder holder, int i)
    {
        fillCityRow(holder, i);
    }


    @Override
    public void onBindViewHolder(CityViewHolder holder, int i)
    {
        bindCity(holder, i);
    }

    public CityViewHolder createCityViewHolder(ViewGroup viewGroup, int i)
    {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.citieslist_row, viewGroup, false);

        return new CityViewHolder(view, new CityViewHolder.ItemClickListener()
        {
            @Override
            public void onItemClick(View v, int pos)
            {
                onCityClick(pos);
            }
        });
    }
    
    
    @Override
    public int getItemViewType(int position)
    {
        // Every position is its own view type, so RecyclerView never reuses a holder made for one
        // row to show a different row.
        return position;
    }

    public void recycleCityViewHolder(CityViewHolder holder)
    {
        super.onViewRecycled(holder);
        // Clearing the image and text keeps a recycled holder from briefly showing the old city
        // when it is bound again.
        holder.imageView.setImageDrawable(null);
        holder.nameView.setText("");
    }


    static class CityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView nameView;
        ImageView imageView;

        ItemClickListener listener;

        CityViewHolder(View itemView, ItemClickListener listener)
        {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            imageView = (ImageView) itemView.findViewById(R.id.img_city);

            nameView.setTypeface(typeface);

            // With a null listener, the row view gets no click handler, and onClick would have no
            // listener to call.
            if (listener != null)
            {
                this.listener = listener;
                itemView.setOnClickListener(this);
            }
        }


        @Override
        public void onClick(View view)
        {
            // getAdapterPosition gives the row's current position at click time rather than the
            // position when it was bound.
            listener.onItemClick(view, getAdapterPosition());
        }

        interface ItemClickListener
        {
            void onItemClick(View v, int pos);
        }
    }


}
