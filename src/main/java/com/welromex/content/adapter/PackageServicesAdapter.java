/*
 * Lists service packages by name with an icon. The icon is loaded from the package's picture URL
 * through Picasso. The launcher icon is used both when the URL is null or empty and when the load
 * fails.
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
import com.welromex.content.object.PackageServices;
import com.welromex.nailsapp.R;

import java.util.List;

public class PackageServicesAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Context mContext;
    private List<PackageServices> mPackageServices;

    public PackageServicesAdapter(Context context, List<PackageServices> packageServices) {
        mContext = context;
        mPackageServices = packageServices;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count comes from the caller's list, which is stored as given.
        return mPackageServices.size();
    }

    @Override
    public PackageServices getItem(int position) {
        return mPackageServices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        View rowView = convertView;

        if (rowView == null) {
            holder = new Holder();

            rowView = inflater.inflate(R.layout.list_item_package_services, null);

            holder.icon_imageView = (ImageView) rowView.findViewById(R.id.icon_imageView);
            holder.name_package_textView = (TextView) rowView.findViewById(R.id.package_name_textView);

            rowView.setTag(holder);
        } else {
            holder = (Holder) rowView.getTag();
        }

        PackageServices packageServices = getItem(position);
        // Name and picture are read as public fields of the package object.
        holder.name_package_textView.setText(packageServices.name);

        String urlImage = packageServices.picture;

        // With no URL, the fallback drawable is set directly and no Picasso request is made.
        if(urlImage==null || urlImage.isEmpty())
            holder.icon_imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_launcher));
        else {
            // fit() waits until the ImageView has been measured; error() covers failed downloads
            // with the same fallback icon.
            Picasso.with(mContext)
                    .load(urlImage)
                    .fit()
                    .centerInside()
                    .error(R.mipmap.ic_launcher)
                    .into(holder.icon_imageView);
        }

        return rowView;
    }

    /**
     * Caches one row's views; it is stored in the row tag on inflation.
     */
    public class Holder {
        TextView name_package_textView;
        ImageView icon_imageView;
    }
}
