/*
 * Binds one row per service category: a title and a horizontal child list of that category's
 * services. Each bind builds a new OderServicesChildAdapter over either all of the category's
 * children or only the selected ones. It stores that adapter in the fragment's
 * mOderServicesChildAdapters at the row's position, so the fragment can reach each row's child
 * list. The context must be a CreateQuickOrderActivity, because binding casts it to read the
 * current order.
 */
package com.welromex.content.ui.quickorder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welromex.content.object.Service;
import com.welromex.content.shared.CustomLinearLayoutManager;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;

public class OderServicesAdapter extends RecyclerView.Adapter<OderServicesHolders> {
    private List<Service> mServices;
    private Context mContext;
    private QuickOrderStep1Fragment mQuickOderStep1Fragment;

    /**
     * The fragment is passed on to every row holder and child adapter, which read and change its
     * selection state.
     */
    public OderServicesAdapter(Context context, List<Service> services, QuickOrderStep1Fragment quickOderStep1Fragment) {
        mServices = services;
        mContext = context;
        mQuickOderStep1Fragment = quickOderStep1Fragment;
    }

    @Override
    public OderServicesHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent, so layout params declared on the layout root are applied.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_oder_services, parent, false);
        OderServicesHolders rcv = new OderServicesHolders(layoutView, mQuickOderStep1Fragment);
        return rcv;
    }

    @Override
    public void onBindViewHolder(OderServicesHolders holder, int position) {
        final Service service = mServices.get(position);
        holder.category_name_textView.setText(service.getName());

        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        holder.child_recyclerView.setLayoutManager(layoutManager);
        OderServicesChildAdapter oderServicesChildAdapter;
        // Only services with a count above zero are shown when the fragment shows selected items
        // only or when the order is a main or supplier cart. Otherwise every child is shown.
        if (mQuickOderStep1Fragment.mShowingOnlySelected || ((CreateQuickOrderActivity)mContext).getQuickOder().isMainCart || ((CreateQuickOrderActivity)mContext).getQuickOder().isSupplierCart) {
            List<Service> showingSelecteds = new ArrayList<>();
            for (Service child : service.getChilds()) {
                if (child.getCountSelected() > 0) {
                    showingSelecteds.add(child);
                }
            }
            // The index passed is the row's position, where the adapter is stored below.
            oderServicesChildAdapter = new OderServicesChildAdapter(mContext, showingSelecteds, mQuickOderStep1Fragment, position);
        } else
            oderServicesChildAdapter = new OderServicesChildAdapter(mContext, service.getChilds(), mQuickOderStep1Fragment, position);
        holder.child_recyclerView.setAdapter(oderServicesChildAdapter); // set Adapter to RecyclerView
        // A rebind of the same row replaces its adapter.
        while (mQuickOderStep1Fragment.mOderServicesChildAdapters.size() <= position) {
            mQuickOderStep1Fragment.mOderServicesChildAdapters.add(null);
        }
        mQuickOderStep1Fragment.mOderServicesChildAdapters.set(position, oderServicesChildAdapter);
    }

    @Override
    public int getItemCount() {
        return mServices.size();
    }
}
