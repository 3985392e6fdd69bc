/*
 * Turns an array of titles and a matching array of icons into drawer items, with one extra header
 * item at position 0. The titles "partner", "content" and "poweredby" also become headers, so view
 * type 0 means a header built from menu_header and type 1 a clickable row built from
 * menu_item_row. Row holders pass taps through OnItemClickListener to the adapter's onItemClick
 * with the adapter position. Subclasses override onItemClick to navigate; the base version only
 * closes the drawers.
 */
package it.cyrovia.app.mainGUI;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.cyrovia.app.R;
import it.cyrovia.app.utility.FontUtils;

class MenuAdapter extends RecyclerView.Adapter {

    /**
     * The typeface is static: the first adapter loads it. drawerLayout is this adapter's own.
     */
    private static Typeface typeface;
    private DrawerLayout drawerLayout;
    /**
     * titles[k] is shown at adapter position k + 1, and icons uses the same index as titles.
     */
    private String[] titles;
    private android.graphics.drawable.Drawable[] icons;


    /**
     * One holder class serves both view types; only the fields for its own type are looked up, and
     * the others stay null.
     */
    static class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int viewType;
        TextView titleText;
        ImageView icon;
        ImageView sponsorIcon;
        TextView headerText;
        TextView partnerHeaderText;
        OnItemClickListener listener;
        View headerSpace;
        RelativeLayout row;
        View whiteLine;

        /**
         * The header constructor sets no click listener, so header items ignore taps.
         */
        MenuViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == 0) {
                //create header view
                headerSpace = itemView.findViewById(R.id.space_header);
                headerText = (TextView) itemView.findViewById(R.id.tv_header);
                partnerHeaderText = (TextView) itemView.findViewById(R.id.tv_partner_header);
                this.viewType = 0;
            }
        }

        /**
         * With a null listener the row is built but not clickable.
         */
        MenuViewHolder(View itemView, int viewType, OnItemClickListener listener) {
            super(itemView);
            if (viewType == 1) {
                //menu row
                row = (RelativeLayout) itemView.findViewById(R.id.rl);
                titleText = (TextView) itemView.findViewById(R.id.menurow_titolo);
                icon = (ImageView) itemView.findViewById(R.id.icon);
                sponsorIcon = (ImageView) itemView.findViewById(R.id.icon_sponsor);
                whiteLine = itemView.findViewById(R.id.whiteline);
                this.viewType = 1;
                if (listener != null) {
                    this.listener = listener;
                    itemView.setOnClickListener(this);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The view that was clicked will be passed as parameter,
            // so that it can be handled by this method.
            listener.onItemClick(v, getAdapterPosition());
        }
        interface OnItemClickListener {
            void onItemClick(View v, int position);
        }
    }

    MenuAdapter(Activity context, DrawerLayout dl, String[] titles, android.graphics.drawable.Drawable[] icons) {
        // Because the field is static, the typeface is loaded from the first adapter's context and
        // reused by every later adapter in the process.
        if (typeface == null) {
            typeface = FontUtils.getTypeface(context);
        }
        drawerLayout = dl;
        this.titles = titles;
        this.icons = icons;
    }

    private boolean isHeader(int position) {
        return position == 0;
    }

    @Override
    public int getItemCount() {
        // The extra item is the top header; for example, 9 titles give 10 items.
        return titles.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past 0 are shifted by one into titles; for example, position 6 with titles[5]
        // equal to "partner" yields type 0.
        return (isHeader(position) || titles[position - 1].equals("partner")
                || titles[position - 1].equals("content") || titles[position - 1].equals("poweredby")) ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createMenuViewHolder(parent, type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MenuViewHolder row = (MenuViewHolder) holder;
        bindMenuRow(row, position);
    }

    public void bindMenuRow(MenuViewHolder row, int position) {
        // The branch follows the type stored in the holder, which matches the type getItemViewType
        // gave for this position when the holder was created.
        if (row.viewType == 1) {//menu row
            row.icon.setImageDrawable(icons[position - 1]);
            row.titleText.setText(titles[position - 1]);

            // the row right after the "content" header shows its icon as sponsor logo; a reused
            // row view gets back the icon it shows
            if(position > 1 && titles[position - 2].equals("content"))
            {
                row.icon.setVisibility(View.GONE);
                row.sponsorIcon.setVisibility(View.VISIBLE);
                row.sponsorIcon.setImageDrawable(icons[position - 1]);
            }else
            {
                row.icon.setVisibility(View.VISIBLE);
                row.sponsorIcon.setVisibility(View.GONE);
            }
        } else if (row.viewType == 0) {//header
            // A reused header view may come from another header: each sets its spacer and caption.
            row.headerSpace.setVisibility(View.VISIBLE);
            // The top header hides its spacer and caption.
            if (position == 0) {
                row.headerSpace.setVisibility(View.GONE);
                row.partnerHeaderText.setVisibility(View.GONE);
            } else if (titles[position - 1].equals("partner")) {
                // Only the partner caption comes from a string resource; the other two captions
                // are literal text.
                row.partnerHeaderText.setText(R.string.menu_partner_header);
                row.partnerHeaderText.setVisibility(View.VISIBLE);
            }else if (titles[position - 1].equals("poweredby")) {
                row.partnerHeaderText.setText("powered by");
                row.partnerHeaderText.setVisibility(View.VISIBLE);
            }else if (titles[position - 1].equals("content")) {
                row.partnerHeaderText.setText("lifestyle content by");
                row.partnerHeaderText.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Only types 0 and 1 come from getItemViewType; any other type would return a null holder.
     */
    public MenuViewHolder createMenuViewHolder(ViewGroup parent, int viewType) {

        MenuViewHolder holder = null;
        View v;
        if (viewType == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_item_row, parent, false);
            holder = new MenuViewHolder(v, viewType, new MenuViewHolder.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    // MenuAdapter.this routes the tap to the adapter's onItemClick, so an
                    // anonymous subclass such as the ones in MainActivity2 receives the position.
                    MenuAdapter.this.onItemClick(position);
                }

            });
        } else if (viewType == 0) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_header, parent, false);
            holder = new MenuViewHolder(v, viewType);
        }

        return holder;
    }

    /**
     * This default only closes the drawers; MainActivity2's subclasses replace it with navigation.
     */
    public void onItemClick(int position) {
        drawerLayout.closeDrawers();

    }

}
