/*
 * Lists suppliers from a single Suppliers object, using its data list as the rows and showing each
 * entry's name, description and logo. Row views are inflated only when none is recycled, with the
 * ViewHolder kept in the view's tag, and each call rebinds that holder to the entry at the given
 * position.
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
import com.welromex.content.object.Suppliers;
import com.welromex.nailsapp.R;

public class SupplierAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Suppliers mSuppliers;
    private Context mContext;

    public SupplierAdapter(Context context, Suppliers suppliers) {
        mContext = context;
        mSuppliers = suppliers;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Count and items both read mSuppliers.data at call time, so the adapter follows that list
        // as held in the Suppliers object passed to the constructor.
        return mSuppliers.data.size();
    }

    @Override
    public Suppliers.Data getItem(int position) {
        return mSuppliers.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final ViewHolder holder;
        // if convertView is null then inflater layout
        if (convertView == null) {
            vi = inflater.inflate(R.layout.list_item_supplier, null);
            // init each field of item layout and parse data to view
            holder = new ViewHolder();
            holder.mNameTextView = (TextView) vi.findViewById(R.id.name_textView);
            holder.mDescriptionTextView = (TextView) vi.findViewById(R.id.description_textView);
            holder.mIconImageView = (ImageView) vi.findViewById(R.id.icon_imageView);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        Suppliers.Data data = getItem(position);
        // fill the information for supplier
        holder.mNameTextView.setText(data.name);
        // Name and description are set on every bind with no visibility change, so a row whose
        // entry has a null description shows an empty text view rather than being hidden.
        holder.mDescriptionTextView.setText(data.description);

        // show logo of supplier
        String urlImage = data.logo;
        if (urlImage != null && !urlImage.isEmpty()) {
            Picasso.with(mContext).load(urlImage).fit().centerInside().into(holder.mIconImageView);
        } else {
            // The cancel keeps a logo download begun for an earlier supplier on this recycled view
            // from later replacing the launcher icon.
            Picasso.with(mContext).cancelRequest(holder.mIconImageView);
            holder.mIconImageView.setImageResource(R.mipmap.ic_launcher);
        }
        return vi;
    }

    public class ViewHolder {
        // initial the variable for that layout
        TextView mNameTextView;
        TextView mDescriptionTextView;
        ImageView mIconImageView;
    }
}
