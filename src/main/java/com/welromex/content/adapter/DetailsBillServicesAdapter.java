/*
 * Summarises the selected services on a bill. Each row shows the service name, its selected count
 * with an "x" prefix, and a line total of count times getValue(true), formatted and followed by
 * the application's currency unit.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.List;
import java.util.Locale;

/**
 * Detail Bill Services adapter
 *
 */
public class DetailsBillServicesAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List<Service> mServices;

    /**
     * Only the inflater is derived from the context, and the list is kept as the given reference.
     */
    public DetailsBillServicesAdapter(Context context, List<Service> services) {
        mServices = services;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mServices.size();
    }

    @Override
    public Service getItem(int position) {
        return mServices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolder holder;

        if (convertView == null) {
            view = inflater.inflate(R.layout.list_item_details_bill_services, null);
            holder = new ViewHolder();

            holder.mNameTextView = (TextView) view.findViewById(R.id.name_textView);
            holder.mItemsTextView = (TextView) view.findViewById(R.id.items_textView);
            holder.mTotalTextView = (TextView) view.findViewById(R.id.total_textView);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Read after the holder is resolved, and all three texts are set on every bind, so a
        // reused view never keeps values from the previous service.
        final Service service = getItem(position);
        holder.mNameTextView.setText(service.getName());
        // No rows are filtered out here, so a service with a count of 0 still appears, showing
        // "x0" and a zero total.
        holder.mItemsTextView.setText("x" + service.getCountSelected());
        // An int count times the float value gives a float: for example, a count of 3 and a value
        // of 2.5 give 7.5, which Utils.formatNumber then formats before the currency unit is
        // added.
        float total = service.getCountSelected() * service.getValue(true);
        holder.mTotalTextView.setText(String.format(Locale.getDefault(), "%s %s", Utils.formatNumber(total),
                NailSpaApplication.getInstance().mCurrencyUnit));

        return view;
    }

    public class ViewHolder {
        /**
         * Service name textview
         */
        TextView mNameTextView;
        /**
         * Total items selected textview
         */
        TextView mItemsTextView;
        /**
         * Total textview
         */
        TextView mTotalTextView;
    }
}
