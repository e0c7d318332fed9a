/*
 * Shows staff members in a BaseAdapter list with name, working hours and picture. A row view is
 * inflated and its views found only when none is recycled, with the ViewHolder kept in the view's
 * tag; every call then rebinds the holder to the staff member at the given position.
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
import com.welromex.content.object.Staff;
import com.welromex.nailsapp.R;

import java.util.List;

public class StaffAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List<Staff> mStaffs;
    private Context mContext;

    public StaffAdapter(Context context, List<Staff> staffs) {
        mContext = context;
        mStaffs = staffs;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mStaffs.size();
    }

    @Override
    public Staff getItem(int position) {
        return mStaffs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position, so ids change whenever the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final ViewHolder holder;
        // if convertView is null then inflater layout
        if (convertView == null) {
            vi = inflater.inflate(R.layout.list_item_staff, null);
            // init each field of item layout and parse data to view
            holder = new ViewHolder();
            holder.mNameTextView = (TextView) vi.findViewById(R.id.name_textView);
            holder.mDescriptionTextView = (TextView) vi.findViewById(R.id.description_textView);
            holder.mIconImageView = (ImageView) vi.findViewById(R.id.icon_imageView);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        Staff staff = getItem(position);
        // fill the information for staff
        holder.mNameTextView.setText(staff.getName());
        // Empty working hours hide the description; visibility is set in both branches because a
        // recycled row keeps the state of the staff member shown before.
        if (staff.getWorkingHour().isEmpty()) {
            holder.mDescriptionTextView.setVisibility(View.GONE);
        } else {
            holder.mDescriptionTextView.setVisibility(View.VISIBLE);
            holder.mDescriptionTextView.setText(staff.getWorkingHour());
        }

        // show picture of staff
        String urlImage = staff.getPicture();
        if (urlImage != null && !urlImage.isEmpty()) {
            Picasso.with(mContext).load(urlImage).fit().centerInside().into(holder.mIconImageView);
        } else {
            // Cancelling first stops a download started for an earlier staff member on this
            // recycled view from finishing later and replacing the launcher icon.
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
