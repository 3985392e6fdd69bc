/*
 * RecyclerView adapter that turns each stored purchase into a pass row and routes taps on the
 * rows. It holds the same list the hosting activity got from PurchasesStore, so the activity's
 * removePass shrinks that list directly. createRow inflates a row whose tap calls openEvent, which
 * stores the chosen purchase in PurchasesStore.purchase and starts MyPengEventInfoActivity.
 * bindRow fills a row and, in archive mode, wires its archive button to the presenter. clearRow
 * empties a row before it is reused.
 */
package it.cyrovia.app.mypengGUI;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.cyrovia.app.R;
import it.cyrovia.app.nogui.API.PurchasesResponse;
import it.cyrovia.app.nogui.session.PurchasesStore;
import it.cyrovia.app.utility.AppUtils;
import it.cyrovia.app.utility.PriceUtils;

import java.util.List;

/**
 * Binds data to the UI rows
 */

public class PassesAdapter extends RecyclerView.Adapter {

    /**
     * When true, rows get an archive action; when false, the archive button is hidden. The value
     * is fixed at construction.
     */
    private boolean showArchive = false;
    private Activity activity;
    private PassesPresenter presenter;
    /**
     * The caller's list, shared with the activity rather than copied.
     */
    private List<PurchasesResponse.Purchase> purchases;

    PassesAdapter(Activity activity, boolean archive, PassesPresenter presenter,List<PurchasesResponse.Purchase> purchases) {
        this.activity = activity;
        this.showArchive = archive;
        this.presenter = presenter;
        this.purchases = purchases;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        return createRow(parent,viewType);
    }

    /*
     * Use the provided ViewHolder on the onCreateViewHolder method to populate the
     * current row on the RecyclerView
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRowAt((PassViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type. The RecyclerView therefore reuses a holder only for
        // an item at the same position, and the viewType passed to createRow is not used.
        return position;
    }

    /*
     * Cleans the fields of the recycled ViewHolder
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        clearRow((PassViewHolder) holder);
    }

    @Override
    public int getItemCount() {
        // Follows the shared list, so removals made by the activity show up here.
        return purchases.size();
    }

    /*
     * ViewHolder for a pass row
     */
    static class PassViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView image;
        ImageButton archiveButton;
        TextView titleView;
        TextView addressView;
        TextView dateView;
        TextView priceView;

        ItemClickListener listener;

        PassViewHolder(View itemView,ItemClickListener listener) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.img_principale);
            archiveButton = (ImageButton) itemView.findViewById(R.id.btn_archive);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            addressView = (TextView) itemView.findViewById(R.id.tv_address);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);


            // A row is clickable only when a listener is given, and createRow always passes one.
            if(listener != null){
                this.listener = listener;
                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current index, which can differ from the position
            // it was bound at once earlier rows have been removed.
            listener.onItemClick(v, getAdapterPosition());
        }

        interface ItemClickListener {
            void onItemClick(View v, int position);
        }
    }

    public void clearRow(PassViewHolder target) {
        // Calls the base hook directly, because this adapter's onViewRecycled delegates to this
        // method.
        super.onViewRecycled(target);

        // Releases resources for garbage collection
        target.image.setImageDrawable(null);
        // Removing the listener stops a reused holder from archiving the purchase it was last
        // bound to.
        target.archiveButton.setOnClickListener(null);
        target.titleView.setText("");
        target.addressView.setText("");
        target.dateView.setText("");
        target.priceView.setText("");
    }

    public void bindRowAt(PassViewHolder target, int position) {
        bindRow(target,position);
    }

    public PassViewHolder createRow(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.mypenguinpass_row, parent, false);
        return new PassViewHolder(v, new PassViewHolder.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openEvent(position);
            }
        });
    }

    private void bindRow(final PassViewHolder target,final int position) {
        PurchasesResponse.Purchase purchase = purchases.get(position);
        // As on the detail screen, only the first event and its first ticket are shown.
        PurchasesResponse.Event event = purchase.getEvent().get(0);
        final String purchaseId = purchase.getId();
        PurchasesResponse.Ticket ticket = event.getTickets().get(0);
        String purchaseDate = AppUtils.formatPurchaseDate(activity, purchase);

        //set event cover
        Picasso.with(activity)
                .load(event.getCover())
                .placeholder(R.drawable.event_default)
                .into(target.image);

        if(showArchive){
            //wire archive action
            target.archiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // purchaseId is fixed at bind time; the position is the row's own at
                            // the tap, as rows above it may have been removed since, and comes
                            // back unchanged in removePass.
                            presenter.archivePass(purchaseId, target.getAdapterPosition());
                        }
                    }
            );
        }
        else{
            // showArchive is fixed for each adapter, so a holder is never rebound with the other
            // setting and this visibility never needs resetting.
            target.archiveButton.setVisibility(View.GONE);
        }


        target.titleView.setText(event.getTitle());
        target.addressView.setText(AppUtils.formatEventPlace(event.getPlace()));
        target.dateView.setText(purchaseDate);
        target.priceView.setText(PriceUtils.getPriceLabel(ticket.getType(), AppUtils.isPrivateEvent(event)));
    }


    private void openEvent(final int position) {
        // The detail activity reads the pass from this static field, not from the Intent, so the
        // field must be set before startActivity.
        PurchasesStore.purchase = purchases.get(position);
        Intent eventInfo = new Intent(activity, MyPengEventInfoActivity.class);
        activity.startActivity(eventInfo);
    }

}
