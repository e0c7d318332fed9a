/*
 * Builds service menu rows without package grouping, each row showing the service's name,
 * formatted price, time and picture. Rows are inflated once, with their four views cached in a
 * Holder stored in the tag. Every bind rewrites all four views, so nothing carries over from a
 * recycled row.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.nailsapp.R;

import java.util.List;

/**
 * Adapter hiển thị menu dịch vu ( không theo gói dịch vụ )
 */

public class ServicesOnlyAdapter extends BaseAdapter {

    /**
     * The caller's list, read directly by getCount and getItem.
     */
    private List<Service> mServicesList;
    /**
     * Each adapter keeps the inflater of the context it was created with.
     */
    private LayoutInflater inflater = null;
    private Context mContext;

    public ServicesOnlyAdapter(Context context, List<Service> services) {
        mContext = context;
        mServicesList = services;
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mServicesList.size();
    }

    @Override
    public Service getItem(int position) {
        return mServicesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        Holder holder;
        // With no recycled row, the layout is inflated and its views are cached. Otherwise the
        // Holder is read from the tag.
        if (rowView == null) {
            holder = new Holder();
            rowView = inflater.inflate(R.layout.list_item_service_only, null);
            holder.name_textView = (TextView) rowView.findViewById(R.id.name_textView);
            holder.icon_imageView = (ImageView) rowView.findViewById(R.id.icon_imageView);
            holder.total_money_textView = (TextView) rowView.findViewById(R.id.total_textView);
            holder.time_textView = (TextView) rowView.findViewById(R.id.minutes_textView);

            rowView.setTag(holder);
        } else {
            holder = (Holder) rowView.getTag();
        }

        Service service = getItem(position);

        holder.name_textView.setText(service.getName());
        // format
        String strFormat;
        // A price such as "15" parses to 15.0 and goes through Utils.formatNumber. Text that fails
        // to parse, or a null price, is caught by the broad catch, and the raw value is shown
        // instead.
        try {
            strFormat = Utils.formatNumber(Float.parseFloat(service.getPrice()));
        } catch (Exception e) {
            strFormat = service.getPrice();
        }
        holder.total_money_textView.setText(strFormat);
        holder.time_textView.setText(service.getTime());
        String urlImage = service.getPicture();
        // error() swaps in the launcher icon if the download or decode fails, and fit() with
        // centerInside scales the image to the view while keeping its proportions.
        if (urlImage != null && !urlImage.isEmpty()) {
            Picasso.with(mContext).load(urlImage)
                    .fit().centerInside()
                    .error(R.mipmap.ic_launcher).into(holder.icon_imageView);
        } else {
            // Cancelling first stops a load started for the row's previous service from replacing
            // the launcher icon set on the next line.
            Picasso.with(mContext).cancelRequest(holder.icon_imageView);
            holder.icon_imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_launcher));
        }

        return rowView;
    }

    /**
     * Caches a service row's views so rebinding skips the lookups by id.
     */
    public class Holder {
        TextView name_textView;
        ImageView icon_imageView;
        TextView total_money_textView;
        TextView time_textView;
    }

}
