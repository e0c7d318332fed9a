/*
 * Shows one row per ApplicationObj, with logo and name, from a list it holds by reference. Rows
 * are inflated once and then reused through a Holder kept in the view tag. Picasso loads the logos
 * asynchronously.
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
import com.welromex.content.object.ApplicationObj;
import com.welromex.nailsapp.R;

import java.util.List;

/**
 * The member applications the user can choose from (logo and name) in the app-id chooser.
 */
public class ApplicationAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<ApplicationObj> mApplications;
    private final LayoutInflater mInflater;

    public ApplicationAdapter(Context context, List<ApplicationObj> applications) {
        mContext = context;
        mApplications = applications;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mApplications == null ? 0 : mApplications.size();
    }

    @Override
    public ApplicationObj getItem(int position) {
        return mApplications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is also the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        View rowView = convertView;
        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.list_item_application, parent, false);
            holder = new Holder();
            holder.mLogoImageView = rowView.findViewById(R.id.logo_imageView);
            holder.mNameTextView = rowView.findViewById(R.id.name_textView);
            rowView.setTag(holder);
        } else {
            holder = (Holder) rowView.getTag();
        }

        ApplicationObj application = getItem(position);
        // A null or empty name falls back to the application id, so no row is left blank.
        holder.mNameTextView.setText(application.name == null || application.name.isEmpty()
                ? application.getApplicationId() : application.name);
        if (application.logo != null && !application.logo.isEmpty()) {
            Picasso.with(mContext).load(application.logo).fit().centerInside().into(holder.mLogoImageView);
        } else {
            // A recycled row may still have a load running for its previous item. Cancelling it
            // keeps that image from replacing the launcher icon set next.
            Picasso.with(mContext).cancelRequest(holder.mLogoImageView);
            holder.mLogoImageView.setImageResource(R.mipmap.ic_launcher);
        }
        return rowView;
    }

    private static class Holder {
        ImageView mLogoImageView;
        TextView mNameTextView;
    }
}
