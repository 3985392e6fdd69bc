/*
 * Main passes screen: lists the user's active passes and links to the expired-passes screen. It
 * follows the same flow as ExpiredPassesActivity. onCreate creates a PassesPresenter and calls
 * loadActive, and the api stores the result in PurchasesStore before calling showPasses.
 * showPasses reveals the old-passes link and builds a PassesAdapter over the stored list, with no
 * archive action. Tapping a row opens MyPengEventInfoActivity through the adapter. A load failure
 * shows a retry button that calls loadActive again.
 */
package it.cyrovia.app.mypengGUI;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

public class MyCyroviaActivity extends BaseToolbarActivity implements PassesContract.PassesView {

    private PassesPresenter presenter;
    private Context context;
    private TextView emptyView;
    private ProgressBar progressBar;
    private TextView noNetworkView;
    private Button retryButton;
    /**
     * Holds the old-passes link. It is kept as a field because showPasses reveals it after a
     * successful load.
     */
    private LinearLayout chronologyLayout;

    private PassesAdapter adapter;
    private List<PurchasesResponse.Purchase> purchases;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mypenguinpass_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar);

        context = this;
        emptyView = (TextView) findViewById(R.id.tv_noitem);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        noNetworkView = (TextView) findViewById(R.id.tv_nointernet);
        retryButton = (Button) findViewById(R.id.btn_retry);
        chronologyLayout = (LinearLayout) findViewById(R.id.ll_chronology);
        // Sits inside chronologyLayout, so it can be tapped only once that layout is shown.
        ImageView oldPassesButton = (ImageView) findViewById(R.id.img_oldpasses);

        Typeface font = FontUtils.getTypeface(this);

        emptyView.setTypeface(font);
        noNetworkView.setTypeface(font);
        retryButton.setTypeface(font);

        context = this;
        //hides the old passes button until the passes are loaded
        chronologyLayout.setVisibility(View.GONE);

        oldPassesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The expired screen creates its own presenter and loads its list into the same
                // PurchasesStore.
                context.startActivity(new Intent(context, ExpiredPassesActivity.class));
            }
        });

        // Built before loadActive so the api has a view to report to. Each load result comes back
        // through showPasses, openSplash or retryLoad.
        presenter = new PassesPresenter(this);
        //default is load active passes
        presenter.loadActive();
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
        // The old-passes link appears only after a successful load, including when the list is
        // empty.
        chronologyLayout.setVisibility(View.VISIBLE);
        noNetworkView.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.INVISIBLE);

        purchases = PurchasesStore.purchases.getPurchase();

        if(purchases.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
        }
        else{
            // Passing false hides each row's archive button, so rows here can be opened but not
            // archived.
            adapter = new PassesAdapter(this,false,presenter,purchases);
            RecyclerView recyclerView;
            recyclerView = (RecyclerView) findViewById(R.id.recycler);

            recyclerView.setHasFixedSize(true);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }

    }

    @Override
    public void openSplash() {
        LogoutHelper.logout(context);
    }

    @Override
    public void retryLoad() {
        // Clears the stored purchases, then replaces the list area with the no-network message and
        // the retry button.
        PurchasesStore.clear();
        showNoNetwork();
    }

    private void showNoNetwork(){
        emptyView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        noNetworkView.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries the active-passes load, not the expired one.
                presenter.loadActive();
            }
        });
    }


    @Override
    public void removePass(int position){
        // The list is shared with the adapter, so removing the entry and then notifying keeps
        // getItemCount and the shown rows in step.
        purchases.remove(position);
        adapter.notifyItemRemoved(position);
    }

}
