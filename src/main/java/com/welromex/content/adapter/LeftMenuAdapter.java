/*
 * Builds the rows of a side menu from GraphicalStuff items. Each row holds three stacked layouts:
 * a plain divider, a named header with icon, and a normal entry with icon and title. Only one of
 * these is made visible per item. Non-separator entries are checked in turn against the item type
 * or code, the current user, the company profile and the application id. A failing entry is
 * collapsed to a 1-pixel GONE row instead of being dropped, so adapter positions still match list
 * indexes. Because rows are recycled, every visible branch restores the visibility and height that
 * a hidden item may have left on the row.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.content.object.User;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.List;

public class LeftMenuAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Context mContext;
    private List<GraphicalStuff> mGraphicalStuffs;

    public LeftMenuAdapter(Context mContext, List<GraphicalStuff> graphicalStuffs) {
        this.mContext = mContext;
        mGraphicalStuffs = graphicalStuffs;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty and yields zero rows.
        return mGraphicalStuffs == null ? 0 : mGraphicalStuffs.size();
    }

    @Override
    public GraphicalStuff getItem(int position) {
        return mGraphicalStuffs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;

        View rowView = convertView;

        if (rowView == null) {
            // With a null parent, the root layout's XML layout params are not applied, so this
            // method sets AbsListView.LayoutParams on the row itself in each branch.
            rowView = inflater.inflate(R.layout.list_item_left_menu, null);

            holder = new Holder();

            holder.itemView = rowView.findViewById(R.id.item_view);
            holder.separatorView = rowView.findViewById(R.id.separator_view);
            holder.aliasView = rowView.findViewById(R.id.alias_view);
            holder.iconImageView = (ImageView) rowView.findViewById(R.id.icon_imageView);
            holder.iconAliasImageView = (ImageView) rowView.findViewById(R.id.alias_imageView);
            holder.titleTextView = (TextView) rowView.findViewById(R.id.title_textView);
            holder.titleAliasTextView = (TextView) rowView.findViewById(R.id.alias_textView);

            // Skin colours are read only when a row is inflated; a recycled row keeps the colours
            // it got then.
            holder.iconImageView.setColorFilter(NailSpaApplication.getInstance().getSkin().getIconsFilterColor());
            holder.iconAliasImageView.setColorFilter(NailSpaApplication.getInstance().getSkin().getIconsFilterColor());
            holder.titleTextView.setTextColor(NailSpaApplication.getInstance().getSkin().getMenuFontColor());
            holder.titleAliasTextView.setTextColor(NailSpaApplication.getInstance().getSkin().getMenuFontColor());

            // The holder rides on the row's tag so a recycled row skips the findViewById lookups.
            rowView.setTag(holder);
        } else {
            holder = (Holder) rowView.getTag();
        }

        GraphicalStuff graphicalStuff = getItem(position);

        // An empty name gives a bare divider line; any other name gives a header showing that name
        // and the picture.
        if (graphicalStuff.isSeparator()) {
            // A recycled row may arrive collapsed by a hidden entry; without this it would stay
            // GONE at 1 pixel high.
            if(rowView.getVisibility() == View.GONE) {
                rowView.setVisibility(View.VISIBLE);
                rowView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            }
            if (graphicalStuff.getName().isEmpty()) {
                holder.separatorView.setVisibility(View.VISIBLE);
                holder.itemView.setVisibility(View.GONE);
                holder.aliasView.setVisibility(View.GONE);
            } else {
                holder.separatorView.setVisibility(View.GONE);
                holder.itemView.setVisibility(View.GONE);
                holder.aliasView.setVisibility(View.VISIBLE);
                holder.titleAliasTextView.setText(graphicalStuff.getName());

                // fit().centerInside() scales the picture down to the header icon's bounds while
                // keeping its aspect ratio.
                Picasso.with(mContext)
                        .load(graphicalStuff.getPicture())
                        .fit()
                        .centerInside()
                        .into(holder.iconAliasImageView);
            }
        } else {

            // The checks below run in order and the first match hides the row; only an item
            // passing every check reaches the final branch and is shown. Example: with five items
            // where item 2 has type RESOURCE, getCount stays 5 and row 2 is a 1-pixel GONE
            // placeholder.
            if(graphicalStuff.getType().equalsIgnoreCase("RESOURCE")) {
                rowView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
                rowView.setVisibility(View.GONE);
            }
            else
            // trace and field menus are hidden for User.USER_TYPE_SHIPPER
            if ((graphicalStuff.getCode().equalsIgnoreCase("TRACE") || graphicalStuff.getCode().equalsIgnoreCase("TRACE")
                    || graphicalStuff.getCode().equalsIgnoreCase("FIELD"))
                    && NailSpaApplication.getInstance().getCurrentUser() != null
                    && NailSpaApplication.getInstance().getCurrentUser().user_type == User.USER_TYPE_SHIPPER) {
                rowView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
                rowView.setVisibility(View.GONE);
            }
            else

            // cashier menu is available only to admins of a loyalty company
            if (graphicalStuff.getCode().equalsIgnoreCase("CASHIER")
                    && (!NailSpaApplication.getInstance().getCompanyProfile().isLoyalty()
                        || NailSpaApplication.getInstance().getCurrentUser() == null ||!NailSpaApplication.getInstance().getCurrentUser().isAdmin())) {
                // Shown only when the company profile is a loyalty one and a logged-in user is
                // admin; a failure in either condition hides it.
                rowView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
                rowView.setVisibility(View.GONE);
            }

            else
            // hide menu that only administrator can view
            if ((graphicalStuff.getCode().equalsIgnoreCase("CLIENTS") || graphicalStuff.getCode().equalsIgnoreCase("POS")
                    || graphicalStuff.getCode().equalsIgnoreCase("CASHIERTREE") || graphicalStuff.getCode().equalsIgnoreCase("CALENDAR")
                    || graphicalStuff.getCode().equalsIgnoreCase("SALESPLACES") || graphicalStuff.getCode().equalsIgnoreCase("PUSHNOTIFICATION"))
                    && (NailSpaApplication.getInstance().getCurrentUser() == null
                            || !NailSpaApplication.getInstance().getCurrentUser().isAdmin())) {
                rowView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
                rowView.setVisibility(View.GONE);
            }
            else

            if (graphicalStuff.getCode().equalsIgnoreCase("SALESPLACES")
                    && (NailSpaApplication.getInstance().getCurrentUser() == null
                            || (!NailSpaApplication.getInstance().getCurrentUser().isAdmin()
                                    && NailSpaApplication.getInstance().getCurrentUser().type==1))) {
                rowView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
                rowView.setVisibility(View.GONE);
            }
            else

            // hidden if not logged in or the user cannot view the tree
            if (graphicalStuff.getCode().equalsIgnoreCase("MYNETWORK")
                    && (NailSpaApplication.getInstance().getCurrentUser() == null
                            || NailSpaApplication.getInstance().getCurrentUser().isViewTree != 1)) {
                // isViewTree must be exactly 1; any other value hides the entry, just as a missing
                // user does.
                rowView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
                rowView.setVisibility(View.GONE);
            }
            else

            if (graphicalStuff.getCode().equalsIgnoreCase("STORE")
                    && (APIs.getApplicationId(mContext).equalsIgnoreCase("NAILS_APP")
                        || NailSpaApplication.getInstance().getCurrentUser() == null
                            || !NailSpaApplication.getInstance().getCurrentUser().isAdmin())) {
                // The application-id check comes first, so under NAILS_APP (ignoring case) the
                // store is hidden even for admins. Otherwise only a logged-in admin sees it.
                rowView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
                rowView.setVisibility(View.GONE);
            }
            else
            {
                // This undoes a collapse left by a hidden entry that previously used this recycled
                // row.
                if(rowView.getVisibility() == View.GONE) {
                    rowView.setVisibility(View.VISIBLE);
                    rowView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                }

                // All three sub-layouts are set each time because the recycled row may last have
                // shown a divider or a header.
                holder.separatorView.setVisibility(View.GONE);
                holder.itemView.setVisibility(View.VISIBLE);
                holder.aliasView.setVisibility(View.GONE);
                holder.titleTextView.setText(graphicalStuff.getName());

                // Unlike the header icon, no fit() is applied, so the ImageView's own scale type
                // decides how the picture is sized.
                Picasso.with(mContext)
                        .load(graphicalStuff.getPicture())
                        .into(holder.iconImageView);
            }

        }

        return rowView;
    }

    /**
     * Caches one row's sub-views; it is created once per inflated row and reused on recycle.
     */
    public class Holder {
        View separatorView, itemView, aliasView;
        ImageView iconImageView, iconAliasImageView;
        TextView titleTextView, titleAliasTextView;
    }
}
