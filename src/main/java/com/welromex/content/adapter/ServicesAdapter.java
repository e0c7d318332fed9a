/*
 * Builds the rows of a service menu in which package headers and individual services share one
 * list. A service whose parent id is 0 shows only its name in the package section. Any other
 * service shows the service section with its name, formatted price, time and picture. Every row
 * gets a click listener that hands the position, the service and the row's icon view to the
 * AnimalItemClick callback given by the caller. Rows are inflated once and reused through a Holder
 * stored in the tag.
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
import com.welromex.content.ui.ServiceDetailsActivity;
import com.welromex.nailsapp.R;

import java.util.List;

/**
 * Adapter hiển thị menu dịch vụ ( theo gói dịch)
 */

public class ServicesAdapter extends BaseAdapter {

    private List<Service> mServicesList;
    /**
     * Each adapter keeps the inflater of the context it was created with.
     */
    private LayoutInflater inflater = null;
    private Context mContext;
    /**
     * The callback supplied by the caller, which receives every row click.
     */
    private ServiceDetailsActivity.AnimalItemClick mAnimalItemClick;

    public ServicesAdapter(Context context, List<Service> services, ServiceDetailsActivity.AnimalItemClick animalItemClick) {
        mContext = context;
        mServicesList = services;
        mAnimalItemClick = animalItemClick;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Declared final so the click listener created below can reach holder.icon_imageView.
        final Holder holder;
        if (rowView == null) {
            holder = new Holder();
            rowView = inflater.inflate(R.layout.list_item_service, null);
            holder.name_textView = (TextView) rowView.findViewById(R.id.name_textView);
            holder.icon_imageView = (ImageView) rowView.findViewById(R.id.icon_imageView);
            holder.total_money_textView = (TextView) rowView.findViewById(R.id.total_textView);
            holder.time_textView = (TextView) rowView.findViewById(R.id.minutes_textView);

            // Both sections exist in every row and one is hidden per bind, so a recycled row can
            // switch between showing a package and showing a service.
            holder.service_view = (ViewGroup) rowView.findViewById(R.id.service_view);
            holder.package_view = (ViewGroup) rowView.findViewById(R.id.package_view);
            holder.name_package_textView = (TextView) rowView.findViewById(R.id.package_name_textView);

            rowView.setTag(holder);
        } else {
            holder = (Holder) rowView.getTag();
        }

        final Service service = getItem(position);
        holder.name_textView.setText(service.getName());
        // A parent id of 0 marks a package header. The package section is shown and the service
        // section is set to GONE, so it takes no space.
        if (service.getParentID() == 0) {
            holder.package_view.setVisibility(View.VISIBLE);
            holder.service_view.setVisibility(View.GONE);

            holder.name_package_textView.setText(service.getName());
        } else {
            holder.package_view.setVisibility(View.GONE);
            holder.service_view.setVisibility(View.VISIBLE);

            holder.name_textView.setText(service.getName());
            // format
            String strFormat;
            // The price is a string. When it parses as a float it goes through Utils.formatNumber.
            // On any exception, such as a NumberFormatException for "abc" or a
            // NullPointerException for a null price, the raw string is shown as it is.
            try {
                strFormat = Utils.formatNumber(Float.parseFloat(service.getPrice()));
            } catch (Exception e) {
                strFormat = service.getPrice();
            }
            holder.total_money_textView.setText(strFormat);
            holder.time_textView.setText(service.getTime());

            String urlImage = service.getPicture();
            if (urlImage != null && !urlImage.isEmpty()) {
                // Picasso shows the launcher icon if loading fails. A missing URL cancels any
                // pending load for this recycled view before the icon is set directly.
                Picasso.with(mContext).load(urlImage).fit().centerInside().error(R.mipmap.ic_launcher).into(holder.icon_imageView);
            } else {
                Picasso.with(mContext).cancelRequest(holder.icon_imageView);
                holder.icon_imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_launcher));
            }
        }

        // A new listener is set on every bind, so a recycled row reports its current position and
        // service rather than the ones it was first built for.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAnimalItemClick.OnAnimalItemClick(position, service, holder.icon_imageView);
            }
        });

        return rowView;
    }

    /**
     * Caches both sections' views of a menu row so rebinding skips the lookups by id.
     */
    public class Holder {
        ImageView icon_imageView;
        TextView time_textView;
        TextView total_money_textView;
        TextView name_textView;

        ViewGroup service_view;
        ViewGroup package_view;
        TextView name_package_textView;
    }
}
