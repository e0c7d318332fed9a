/*
 * Lists services in a BaseAdapter, each row with name, time, price and a checkbox that writes the
 * selection back into the Service objects. A row is inflated, and its listeners wired, only when
 * no view is recycled, with the ViewHolder kept in the view's tag; later calls reuse that holder
 * and rebind it to the new position.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welromex.content.object.Service;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.List;

public class ShortServicesAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List<Service> mServices;

    public ShortServicesAdapter(Context context, List<Service> services) {
        mServices = services;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        View vi = convertView;
        final ShortServicesAdapter.ViewHolder holder;

        if (convertView == null) {
            vi = inflater.inflate(R.layout.list_item_short_services, null);
            holder = new ShortServicesAdapter.ViewHolder();
            holder.mNameTextView = (TextView) vi.findViewById(R.id.name_textView);
            holder.mItemsTextView = (TextView) vi.findViewById(R.id.items_textView);
            holder.checkBox = (CheckBox) vi.findViewById(R.id.checkBox);
            holder.mPriceTextView = (TextView) vi.findViewById(R.id.price_textView);

            // A tap anywhere on the row toggles the checkbox, which in turn fires the
            // checked-change listener below.
            vi.setOnClickListener(v -> {
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
            });
            holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // The position is read from the checkbox tag rather than captured, because this
                // listener is created once and outlives the position it was first bound to.
                // Checked stores a count of 1, unchecked stores 0.
                mServices.get((Integer) buttonView.getTag()).setCountSelected(isChecked ? 1 : 0);
            });
            vi.setTag(holder);
        } else {
            holder = (ShortServicesAdapter.ViewHolder) vi.getTag();
        }

        Service service = getItem(position);
        // The tag must be updated before setChecked, since setChecked can fire the listener above,
        // and that listener must write to this row's service, not the one shown before.
        holder.checkBox.setTag(position);
        holder.checkBox.setChecked(service.getCountSelected() > 0);
        holder.mNameTextView.setText(service.getName());
        holder.mItemsTextView.setText(service.getTime());
        float price = service.getPriceFloat();
        // A price of 0 shows the raw price text from getPrice; any other value shows the float, a
        // space and the application's currency unit, so 12.5 becomes "12.5 " followed by that
        // unit.
        holder.mPriceTextView.setText(price == 0f ? service.getPrice() : price + " " + NailSpaApplication.getInstance().mCurrencyUnit);
        return vi;
    }

    public class ViewHolder {
        TextView mNameTextView;
        TextView mItemsTextView;
        TextView mPriceTextView;
        CheckBox checkBox;
    }
}
