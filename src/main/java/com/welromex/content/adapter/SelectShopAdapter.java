/*
 * Lists shops for the user to choose from, inflating the list_item_staff row layout for each. Rows
 * are inflated once with their views cached in a ViewHolder in the tag. Each bind sets the shop's
 * name and either loads its picture with Picasso or shows the launcher icon.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welromex.content.object.Shop;
import com.welromex.nailsapp.R;

import java.util.List;

/**
 * Adapter hiện thị danh sách chi nhánh trên ứng dụng
 */

public class SelectShopAdapter extends BaseAdapter {

    /**
     * Each adapter keeps the inflater of the context it was created with.
     */
    private LayoutInflater inflater = null;

    /**
     * The caller's list, read directly by getCount and getItem.
     */
    private List<Shop> mShops;

    /**
     * Held only for Picasso.with on each bind.
     */
    private Context mContext;

    public SelectShopAdapter(Context context, List<Shop> shops) {
        mContext = context;
        mShops = shops;
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mShops.size();
    }

    @Override
    public Shop getItem(int position) {
        return mShops.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;
        // With no recycled row, the layout is inflated and its views are cached. Otherwise the
        // ViewHolder comes back from the tag.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.list_item_staff, null);
            holder = new ViewHolder();

            holder.mNameTextView = (TextView) rowView.findViewById(R.id.name_textView);
            holder.mDescriptionTextView = (TextView) rowView.findViewById(R.id.description_textView);
            holder.mIconImageView = (ImageView) rowView.findViewById(R.id.icon_imageView);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        Shop shop = getItem(position);

        holder.mNameTextView.setText(shop.getName());
        String urlImage = shop.getPicture();
        // With a picture URL, Picasso fits the image into the icon view. With none, any pending
        // load for this recycled view is cancelled first, so an older shop's image cannot arrive
        // on top of the launcher icon set next.
        if (urlImage != null && !urlImage.isEmpty()) {
            Picasso.with(mContext).load(urlImage).fit().centerInside().into(holder.mIconImageView);
        } else {
            Picasso.with(mContext).cancelRequest(holder.mIconImageView);
            holder.mIconImageView.setImageResource(R.mipmap.ic_launcher);
        }

        return rowView;
    }

    /**
     * Caches a shop row's views so rebinding skips the lookups by id.
     */
    public class ViewHolder {
        TextView mNameTextView;
        TextView mDescriptionTextView;
        ImageView mIconImageView;
    }
}
