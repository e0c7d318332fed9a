/*
 * Binds one category's services into its horizontal child list, showing each service's picture,
 * name and price and the selection state kept in QuickOrderStep1Fragment. Every holder gets the
 * same service list, this adapter and the parent row index. A tap can then change a count and
 * refresh both this list and its parent row.
 */
package com.welromex.content.ui.quickorder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.List;
import java.util.Locale;

public class OderServicesChildAdapter extends RecyclerView.Adapter<OderServicesChildHolders> {
    private List<Service> mServices;
    private Context mContext;
    private QuickOrderStep1Fragment mQuickOderStep1Fragment;
    private int mIndex;

    /**
     * index is the parent row's position, which each holder uses to refresh that row.
     */
    public OderServicesChildAdapter(Context context, List<Service> services, QuickOrderStep1Fragment quickOderStep1Fragment, int index) {
        mServices = services;
        mContext = context;
        mQuickOderStep1Fragment = quickOderStep1Fragment;
        mIndex = index;
    }

    @Override
    public OderServicesChildHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout parameters on the layout root are not applied.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_oder_services_child, null);
        OderServicesChildHolders rcv = new OderServicesChildHolders(layoutView, mQuickOderStep1Fragment, mServices, this, mIndex);
        return rcv;
    }

    @Override
    public void onBindViewHolder(OderServicesChildHolders holder, int position) {
        final Service service = mServices.get(position);

        // getPicture must not be null; an empty string falls back to the launcher icon.
        if (!service.getPicture().isEmpty()) {
            Picasso.with(mContext).load(service.getPicture()).fit().centerInside().into(holder.mThumbnailImageView);
        } else {
            Picasso.with(mContext).load(R.mipmap.ic_launcher).fit().centerInside().into(holder.mThumbnailImageView);
        }
        holder.mNameTextView.setText(service.getName());
        // Shows getValue(true) formatted by Utils, followed by the app's currency unit.
        holder.mPriceTextView.setText(String.format(Locale.getDefault(), "%s %s", Utils.formatNumber(service.getValue(true)), NailSpaApplication.getInstance().mCurrencyUnit));
        // Three states: the service being edited shows the selected view with its count, another
        // selected service shows the items badge with its count, and an unselected service hides
        // both.
        if (service.getCountSelected() > 0) {
            if (service.getId() == mQuickOderStep1Fragment.mSelectingServiceId) {
                holder.mItemsView.setVisibility(View.GONE);
                holder.mSelectedView.setVisibility(View.VISIBLE);
                holder.mCountSelectedTextView.setText(String.valueOf(service.getCountSelected()));
            } else {
                holder.mItemsView.setVisibility(View.VISIBLE);
                holder.mSelectedView.setVisibility(View.GONE);
                holder.mItemsTextView.setText(String.valueOf(service.getCountSelected()));
            }
        } else {
            holder.mSelectedView.setVisibility(View.GONE);
            holder.mItemsView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mServices.size();
    }
}
