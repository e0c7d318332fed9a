/*
 * Binds a list of Land records to expandable rows and routes row actions back to the hosting
 * LandListActivity. Each bind reads mExpandedPosition and isEdit to decide whether the row is open
 * and whether delete replaces the expand arrow. A click on a row or its arrow moves the single
 * expanded index and asks the adapter to rebind the old and new rows, animating through the stored
 * RecyclerView. The land's status and is_harvest flag then choose which action views show. Each
 * holder forwards taps on those views to an activity method with its current adapter position.
 */
package com.welromex.content.ui.bigdatatrace.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.bigdatatrace.LandListActivity;
import com.welromex.content.ui.bigdatatrace.object.Land;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.List;
import java.util.Locale;

/**
 * Shows lands with at most one row expanded at a time. In edit mode it offers deletion for rows
 * whose status is not Land.STATUS_ACTIVE.
 */
public class LandsAdapter extends RecyclerView.Adapter<LandsAdapter.LandHolders> {

    /**
     * Used for drawables and colours, and cast to LandListActivity when forwarding clicks and
     * toggling the floating button.
     */
    private Context mContext;
    private List<Land> mLandList;
    /**
     * Serves as the scene root for beginDelayedTransition, so expand and collapse changes across
     * the list animate together.
     */
    private RecyclerView recyclerView;

    /**
     * Index of the open row, or -1 when none is open; it is read on every bind, so a change shows
     * only once the affected rows are rebound.
     */
    public int mExpandedPosition = -1;
    /**
     * Read during each bind; toggling it has no visible effect until rows are rebound.
     */
    public boolean isEdit = false;

    public LandsAdapter(Context context, List<Land> list, RecyclerView recyclerView) {
        this.mLandList = list;
        this.mContext = context;
        this.recyclerView = recyclerView;
    }

    @Override
    public LandHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent keeps the layout params on the item's root element.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_land, parent, false);
        LandHolders rcv = new LandHolders(layoutView, mContext);
        return rcv;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onBindViewHolder(final LandHolders holders, final int position) {
        final Land land = mLandList.get(position);
        holders.name_textView.setText(land.name);
        // Captured once per bind, so the click listener below sees the state the row had when it
        // was last bound, which is why each click notifies rows to rebind.
        final boolean isExpanded = position == mExpandedPosition;
        holders.expand_view.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        holders.itemView.setActivated(isExpanded);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with row 2 open, tapping row 5 rebinds row 2 (closing it), sets the
                // index to 5 and rebinds row 5 (opening it); tapping row 5 again rebinds 5 and
                // sets the index to -1, so the second notify is skipped.
                if (mExpandedPosition > -1) {
                    notifyItemChanged(mExpandedPosition);
                }
                mExpandedPosition = isExpanded ? -1 : position;
                TransitionManager.beginDelayedTransition(recyclerView);
                if (mExpandedPosition > -1) {
                    notifyItemChanged(mExpandedPosition);
                }
                // Only the last row can ask to hide the floating button: opening it passes true
                // and closing it passes false, while a tap on any other row passes false.
                if (position == mLandList.size() - 1) {
                    ((LandListActivity) mContext).hideFabButton(!isExpanded);
                } else {
                    ((LandListActivity) mContext).hideFabButton(false);
                }
            }
        };
        holders.itemView.setOnClickListener(onClickListener);
        holders.collapseButton.setOnClickListener(onClickListener);

        // The arrow points down on a closed row and up on an open one.
        int res = !isExpanded ? R.drawable.ic_expand_more_black_24dp : R.drawable.ic_expand_less_black_24dp;
        holders.collapseButton.setImageDrawable(ContextCompat.getDrawable(mContext, res));
        String strAddress =  NailSpaApplication.getInstance().getStringTranslated("address");
        holders.address_textView.setText(String.format(Locale.getDefault(), "%s: %s", strAddress, land.address));
        String strArea = NailSpaApplication.getInstance().getStringTranslated("area");
        // The area is wrapped in markup that superscripts the 2 so the unit shows as square metres
        // after Utils.fromHtml parses it.
        holders.area_textView.setText(Utils.fromHtml(String.format(Locale.getDefault(), "%s: %s m<sup><small>2</small></sup>", strArea, Utils.formatNumber(land.area))));

        // A status outside these three constants sets nothing here, so the label, colour and both
        // action views keep what the recycled holder last showed.
        switch (land.status) {
            case Land.STATUS_WAITING:
                holders.status_textView.setText("Đang Chờ");
                holders.status_textView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_active));

                holders.provide_view.setVisibility(View.GONE);
                holders.register_view.setVisibility(View.GONE);

                break;
            case Land.STATUS_ACTIVE:
                holders.status_textView.setText("Hoạt Động");
                holders.status_textView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_active_green));

                holders.provide_view.setVisibility(View.VISIBLE);
                holders.register_view.setVisibility(View.VISIBLE);

                break;
            case Land.STATUS_LOCK:
                holders.status_textView.setText("Khóa");
                holders.status_textView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_error));

                holders.provide_view.setVisibility(View.GONE);
                holders.register_view.setVisibility(View.GONE);
                break;
        }

        // INVISIBLE rather than GONE keeps the hidden button's space, so the row layout does not
        // shift when edit mode toggles.
        if (isEdit && land.status != Land.STATUS_ACTIVE) {
            holders.delete_button.setVisibility(View.VISIBLE);
            holders.collapseButton.setVisibility(View.INVISIBLE);
        } else {
            holders.delete_button.setVisibility(View.INVISIBLE);
            holders.collapseButton.setVisibility(View.VISIBLE);
        }

        // Runs after the status switch and overrides it: a harvested land always shows the stamp
        // and hides register. For example, an active, harvested land shows provide and stamp but
        // not register.
        if (!land.is_harvest) {
            holders.stamp_view.setVisibility(View.GONE);
            if (land.status == Land.STATUS_ACTIVE) {
                holders.register_view.setVisibility(View.VISIBLE);
            }
        } else {
            holders.stamp_view.setVisibility(View.VISIBLE);
            holders.register_view.setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return mLandList.size();
    }

    /**
     * Holds one row's views and sends taps on its action views and delete button to the owning
     * activity.
     */
    class LandHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Context mContext;

        TextView name_textView, address_textView, area_textView, status_textView;
        View expand_view;
        ImageButton collapseButton;
        Button delete_button;
        View edit_view, measure_view, register_view, provide_view, stamp_view;

        public LandHolders(View land_item_view, Context context) {
            super(land_item_view);

            this.mContext = context;

            name_textView = (TextView) land_item_view.findViewById(R.id.name_textView);
            address_textView = (TextView) land_item_view.findViewById(R.id.address_textView);
            area_textView = (TextView) land_item_view.findViewById(R.id.area_textView);
            status_textView = (TextView) land_item_view.findViewById(R.id.status_textView);
            expand_view = land_item_view.findViewById(R.id.expand_view);
            collapseButton = (ImageButton) land_item_view.findViewById(R.id.collapseButton);
            delete_button = (Button) land_item_view.findViewById(R.id.delete_button);
            delete_button.setOnClickListener(this);

            edit_view = land_item_view.findViewById(R.id.edit_view);
            measure_view = land_item_view.findViewById(R.id.measure_view);
            register_view = land_item_view.findViewById(R.id.register_view);
            provide_view = land_item_view.findViewById(R.id.provide_view);
            stamp_view = land_item_view.findViewById(R.id.stamp_view);

            edit_view.setOnClickListener(this);
            measure_view.setOnClickListener(this);
            register_view.setOnClickListener(this);
            provide_view.setOnClickListener(this);
            stamp_view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Returns silently when the context is not the list activity, which keeps the casts
            // below from failing.
            if (!(mContext instanceof LandListActivity))
                return;

            // Each action passes getAdapterPosition(), the row's position at click time, rather
            // than the position it had when bound.
            switch (view.getId()) {
                case R.id.edit_view:
                    ((LandListActivity) mContext).editLand(getAdapterPosition());
                    break;
                case R.id.measure_view:
                    ((LandListActivity) mContext).measureLand(getAdapterPosition());
                    break;
                case R.id.register_view:
                    ((LandListActivity) mContext).registerLand(getAdapterPosition());
                    break;
                case R.id.provide_view:
                    ((LandListActivity) mContext).provided(getAdapterPosition());
                    break;
                case R.id.stamp_view:
                    ((LandListActivity) mContext).registryStamp(getAdapterPosition());
                    break;
                case R.id.delete_button:
                    ((LandListActivity) mContext).delLand(getAdapterPosition());
                    break;
            }
        }
    }
}
