/*
 * Lists service categories, each row showing the category's name and logo. Rows are inflated once
 * with their views cached in a Holder. Each bind sets the name and either loads the logo with
 * Picasso, falling back to the launcher icon if loading fails, or shows that icon directly when no
 * logo is set.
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
import com.welromex.content.object.ShopCategory;
import com.welromex.nailsapp.R;

import java.util.List;

/**
 * Adapter hiện thị danh mục dịch vụ
 */

public class ShopCategoriesAdapter extends BaseAdapter {

    /**
     * The caller's list, read directly by getCount and getItem.
     */
    private List<ShopCategory> mShopCategories;
    /**
     * Each adapter keeps the inflater of the context it was created with.
     */
    private LayoutInflater inflater = null;
    private Context mContext;

    public ShopCategoriesAdapter(Context context, List<ShopCategory> shopCategories) {
        mContext = context;
        mShopCategories = shopCategories;
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mShopCategories.size();
    }

    @Override
    public ShopCategory getItem(int position) {
        return mShopCategories.get(position);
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
            rowView = inflater.inflate(R.layout.list_item_shop_category, null);
            holder.icon_imageView = (ImageView) rowView.findViewById(R.id.icon_imageView);
            holder.name_package_textView = (TextView) rowView.findViewById(R.id.package_name_textView);

            rowView.setTag(holder);
        } else {
            holder = (Holder) rowView.getTag();
        }

        ShopCategory category = getItem(position);

        // The category name goes into the view with the id package_name_textView, the only text
        // view this row binds.
        holder.name_package_textView.setText(category.name);

        String urlImage = category.logo;
        // A null or empty logo skips Picasso's download and goes to the else branch.
        if (urlImage != null && !urlImage.isEmpty()) {
            Picasso.with(mContext).load(urlImage)
                    .fit().centerInside()
                    .error(R.mipmap.ic_launcher).into(holder.icon_imageView);
        } else {
            // Cancelling first stops a load started for the row's previous category from replacing
            // the launcher icon set next.
            Picasso.with(mContext).cancelRequest(holder.icon_imageView);
            holder.icon_imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_launcher));
        }

        return rowView;
    }

    /**
     * Caches a category row's views so rebinding skips the lookups by id.
     */
    public class Holder {
        ImageView icon_imageView;
        TextView name_package_textView;
    }

}
