/*
 * Screen that lists hard-coded cities in a vertical RecyclerView and loads events for whichever
 * city is tapped. onCreate builds the list, a CitySearch and a CitiesAdapter, then hides the
 * progress bar. CitySearch calls back into this activity's package-private helpers. It uses
 * progress-bar visibility as its busy flag, shows a toast on network errors, logs out on invalid
 * events, and otherwise opens EventsListActivity.
 */
package it.cyrovia.app.searchevents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import it.cyrovia.app.R;
import it.cyrovia.app.eventGUI.EventsListActivity;
import it.cyrovia.app.splash.LogoutHelper;
import it.cyrovia.app.utility.BaseToolbarActivity;

import java.util.ArrayList;
import java.util.List;

public class CitiesListActivity extends BaseToolbarActivity
{
    private Context context;
    private ProgressBar progressBar;

    private CitiesAdapter adapter;
    private CitySearch searcher;


    /**
     * Takes a string resource id, not literal text.
     */
    void showToast(int text)
    {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    void showProgress()
    {
        progressBar.setVisibility(View.VISIBLE);
    }

    void hideProgress()
    {
        progressBar.setVisibility(View.GONE);
    }

    boolean isProgressShowing()
    {
        // isShown is false unless the bar and all its ancestors are visible. CitySearch relies on
        // this value to decide whether a load is already running.
        return progressBar.isShown();
    }

    void goToSplash()
    {
        // Called when the loader reports invalid events; LogoutHelper does the actual logout.
        LogoutHelper.logout(context);
    }

    void openEvents()
    {
        Bundle bundle = new Bundle();
        // The extra tells EventsListActivity not to apply filters.
        bundle.putBoolean("filter", false);

        Intent intent = new Intent(context, EventsListActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.citieslist_activity);

        setupToolbar((android.support.v7.widget.Toolbar) findViewById(R.id.toolbar));

        // Keeps a reference to this activity as the Context used by the toast and the intents.
        context = this;

        //TODO ottenere dinamicamente le città dall'API
        List<City> cities = new ArrayList<City>();
        // Order matters: the adapter picks the picture by index, so Roma must stay at index 0.
        cities.add(new City("Roma", "IT"));
        cities.add(new City("Milano", "IT"));


        // The searcher must exist before the adapter, because the adapter's click path calls it.
        searcher = new CitySearch(this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        adapter = new CitiesAdapter(this, searcher, cities);


        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Tells RecyclerView that content changes do not change its own size.
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);


        recyclerView.setAdapter(adapter);


        // The bar starts hidden; if it were left visible, isProgressShowing would be true and
        // CitySearch would ignore every tap.
        hideProgress();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean handledItem = true;
        switch (id)
        {
            // The settings item is consumed with no action; onPrepareOptionsMenu hides it anyway.
            case R.id.action_settings:
                break;

            // The toolbar's up button closes this screen.
            case android.R.id.home:
                finish();
                break;

            default:
                handledItem = super.onOptionsItemSelected(item);
                break;
        }

        return handledItem;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Assumes R.menu.main contains action_settings; findItem would otherwise return null.
        menu.findItem(R.id.action_settings).setVisible(false);

        return super.onPrepareOptionsMenu(menu);

    }



}
