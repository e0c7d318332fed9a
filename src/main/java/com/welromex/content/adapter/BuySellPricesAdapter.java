/*
 * Each row inflates list_item_buy_sell_price once and keeps its eight views in a Holder. On every
 * getView, one of the two parts is shown and filled. Group headers carry the buy and sell column
 * titles. Those titles come from the app's translation table, with string resources as the
 * fallback. Prices are formatted with Utils.formatNumber.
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

/**
 * Price board rows: a service whose parent id is 0 is a group title; any other shows its name with
 * its buy and sell prices. The list is held by reference, so a caller that refills it only needs
 * notifyDataSetChanged.
 */
public class BuySellPricesAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final List<Service> mServices;

    public BuySellPricesAdapter(Context context, List<Service> services) {
        mServices = services;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return mServices == null ? 0 : mServices.size();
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
        View rowView = convertView;
        Holder holder;
        // Only a newly inflated row runs the findViewById lookups; a recycled row reads its Holder
        // from the tag.
        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.list_item_buy_sell_price, parent, false);
            holder = new Holder();
            holder.headerView = rowView.findViewById(R.id.header_view);
            holder.headerTextView = (TextView) rowView.findViewById(R.id.header_textView);
            holder.buyLabel = (TextView) rowView.findViewById(R.id.buy_label);
            holder.sellLabel = (TextView) rowView.findViewById(R.id.sell_label);
            holder.contentView = rowView.findViewById(R.id.content_view);
            holder.nameTextView = (TextView) rowView.findViewById(R.id.name_textView);
            holder.buyTextView = (TextView) rowView.findViewById(R.id.buy_textView);
            holder.sellTextView = (TextView) rowView.findViewById(R.id.sell_textView);
            rowView.setTag(holder);
        } else {
            holder = (Holder) rowView.getTag();
        }

        Service service = getItem(position);
        if (service.getParentID() == 0) {
            // Both parts are set on every call because a recycled row may last have been the other
            // kind. Without the GONE, a header and a price line would show together.
            holder.headerView.setVisibility(View.VISIBLE);
            holder.contentView.setVisibility(View.GONE);
            holder.headerTextView.setText(service.getName());
            holder.buyLabel.setText(translated("buy", R.string.p4_buy));
            holder.sellLabel.setText(translated("sell", R.string.p4_sell));
        } else {
            holder.headerView.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.VISIBLE);
            holder.nameTextView.setText(service.getName());
            holder.buyTextView.setText(Utils.formatNumber(service.getBuy()));
            holder.sellTextView.setText(Utils.formatNumber(service.getSell()));
        }
        return rowView;
    }

    /**
     * When the translation table returns an empty string for the key, the bundled resource is
     * used. For example, with no "buy" entry the header shows R.string.p4_buy.
     */
    private String translated(String key, int fallback) {
        String text = NailSpaApplication.getInstance().getStringTranslated(key);
        return text.isEmpty() ? mInflater.getContext().getString(fallback) : text;
    }

    private static class Holder {
        View headerView;
        TextView headerTextView;
        TextView buyLabel;
        TextView sellLabel;
        View contentView;
        TextView nameTextView;
        TextView buyTextView;
        TextView sellTextView;
    }
}
