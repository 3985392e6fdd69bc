/*
 * Screen listing the user's expired passes, with an archive action on each row. onCreate builds a
 * PassesPresenter and asks it for expired passes. The presenter's PassesApi fetches them, stores
 * them in PurchasesStore and calls back showPasses, which reads the stored list and hands that
 * same list to a PassesAdapter in archive mode. An archive tap goes from the adapter to the
 * presenter to the api, and a confirmed archive comes back through removePass. A failed load calls
 * retryLoad, which shows a no-network message whose retry button repeats loadExpired.
 */
package it.cyrovia.app.mypengGUI;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.cyrovia.app.R;
import it.cyrovia.app.nogui.API.PurchasesResponse;
import it.cyrovia.app.nogui.session.PurchasesStore;
import it.cyrovia.app.splash.LogoutHelper;
import it.cyrovia.app.utility.BaseToolbarActivity;
import it.cyrovia.app.utility.FontUtils;

import java.util.List;

public class ExpiredPassesActivity extends BaseToolbarActivity implements PassesContract.PassesView{

    /**
     * Created in onCreate with this activity as its view. Every load, archive request and result
     * callback passes through it.
     */
    private PassesPresenter presenter;
    private Context context;
    private TextView emptyView;
    private ProgressBar progressBar;
    private TextView noNetworkView;
    private Button retryButton;

    private PassesAdapter adapter;
    /**
     * The same list object the adapter holds, so removing an entry here also lowers the adapter's
     * item count. It is null until showPasses runs.
     */
    private List<PurchasesResponse.Purchase> purchases;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mypenguinpass_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar);

        emptyView = (TextView) findViewById(R.id.tv_noitem);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        noNetworkView = (TextView) findViewById(R.id.tv_nointernet);
        retryButton = (Button) findViewById(R.id.btn_retry);

        LinearLayout chronologyLayout = (LinearLayout) findViewById(R.id.ll_chronology);

        Typeface font = FontUtils.getTypeface(this);

        emptyView.setTypeface(font);
        noNetworkView.setTypeface(font);
        retryButton.setTypeface(font);

        context = this;
        //we hide the old history button when in old passes view
        chronologyLayout.setVisibility(View.GONE);

        // The presenter must exist before loading, since the api reports results to this view
        // through it. The progress bar stays as laid out until showPasses or showNoNetwork hides
        // it.
        presenter = new PassesPresenter(this);
        presenter.loadExpired();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides options not needed
        menu.findItem(R.id.action_settings).setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) arrow closes this screen. The hidden settings item is consumed without any
        // action, and every other item goes to the base class.
        switch(item.getItemId()) {

            case android.R.id.home:
                finish();
                break;

            case R.id.action_settings:
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void showPasses() {
        progressBar.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.INVISIBLE);

        // Reads the list the api has just stored. It is not copied here, so the adapter and
        // removePass work on the same object.
        purchases = PurchasesStore.purchases.getPurchase();

        // An empty list only reveals the empty message, and no adapter is created in this case.
        if(purchases.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
        }
        else{
            // Passing true turns on the archive button in each row.
            adapter = new PassesAdapter(this,true,presenter,purchases);
            RecyclerView recyclerView;
            recyclerView = (RecyclerView) findViewById(R.id.recycler);

            // A fixed size lets the RecyclerView skip re-measuring itself when rows are removed.
            recyclerView.setHasFixedSize(true);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }

    }

    @Override
    public void openSplash() {
        // Reached when the server answers a load or archive request with an invalid response.
        LogoutHelper.logout(context);
    }

    @Override
    public void retryLoad() {
        // Drops the cached purchases before offering a retry, so the next showPasses reads only
        // what the retried load stores.
        PurchasesStore.clear();
        showNoNetwork();
    }

    private void showNoNetwork(){
        emptyView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        noNetworkView.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        // The listener is set again on each failure. A tap repeats loadExpired, and its success
        // hides the retry views again in showPasses.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.loadExpired();
            }
        });
    }


    /**
     * position is the row's adapter index when its archive button was tapped; the list entry and
     * the row are removed together so indexes stay aligned.
     */
    @Override
    public void removePass(int position){
        purchases.remove(position);
        adapter.notifyItemRemoved(position);
    }

}
