/*
 * Lists suggested apps in a BaseAdapter, each row with name, description, icon and one button per
 * store link. Rows are inflated once and their views cached in a ViewHolder kept in the view's
 * tag. Each getView then rebinds the holder, shows only the buttons whose links are non-empty, and
 * opens a link in the browser through ConnectUtils when its button is tapped.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.ConnectUtils;
import com.welromex.content.object.SuggestedApp;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.List;

public class SuggestedAppsAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List<SuggestedApp> mSuggestedApps;
    private Context mContext;

    public SuggestedAppsAdapter(Context context, List<SuggestedApp> suggestedApps) {
        mContext = context;
        mSuggestedApps = suggestedApps;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mSuggestedApps.size();
    }

    @Override
    public SuggestedApp getItem(int position) {
        return mSuggestedApps.get(position);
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
            vi = inflater.inflate(R.layout.list_item_suggested_apps, null);
            // init each field of item layout and parse data to view
            holder = new ViewHolder();
            holder.mNameTextView = (TextView) vi.findViewById(R.id.name_textView);
            holder.mDescriptionTextView = (TextView) vi.findViewById(R.id.description_textView);
            holder.mIconImageView = (ImageView) vi.findViewById(R.id.icon_imageView);
            holder.mGooglePlayButton = (Button) vi.findViewById(R.id.google_play_button);
            holder.mAppStoreButton = (Button) vi.findViewById(R.id.app_store_button);
            holder.mSpaceView = vi.findViewById(R.id.space_textView);
            // The Play button's label is the translated "setup" string and does not depend on the
            // row, so it is set once at inflate time rather than on every bind.
            holder.mGooglePlayButton.setText(NailSpaApplication.getInstance().getStringTranslated("setup"));

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        // fill the information for suggested app
        final SuggestedApp suggestedApp = getItem(position);
        holder.mNameTextView.setText(suggestedApp.getName());
        holder.mDescriptionTextView.setText(suggestedApp.getDescription());

        // The spacer is reset to VISIBLE on every bind and hidden by either empty link below, so
        // it shows only when both buttons are shown; an app with an Android link but no iOS link
        // ends with the Play button alone and no spacer.
        holder.mSpaceView.setVisibility(View.VISIBLE);

        if (!suggestedApp.getAndroidLink().isEmpty()) {
            holder.mGooglePlayButton.setVisibility(View.VISIBLE);
            // The listener is replaced on every bind and captures this row's suggestedApp, so a
            // recycled row opens the link of the app it now shows.
            holder.mGooglePlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConnectUtils.openUrlWithBrowser(mContext, suggestedApp.getAndroidLink());
                }
            });
        } else {
            holder.mGooglePlayButton.setVisibility(View.GONE);
            holder.mSpaceView.setVisibility(View.GONE);
        }

        if (!suggestedApp.getIosLink().isEmpty()) {
            holder.mAppStoreButton.setVisibility(View.VISIBLE);
            holder.mAppStoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConnectUtils.openUrlWithBrowser(mContext, suggestedApp.getIosLink());
                }
            });
        } else {
            holder.mAppStoreButton.setVisibility(View.GONE);
            holder.mSpaceView.setVisibility(View.GONE);
        }

        // show picture of suggested app
        if (!suggestedApp.getPicture().isEmpty()) {
            // Unlike the other adapters here, the picture loads without fit or centerInside, so
            // its scaling is left to the ImageView.
            Picasso.with(mContext).load(suggestedApp.getPicture()).into(holder.mIconImageView);
        } else {
            // Cancelling the pending load before clearing the image stops a download for an
            // earlier app on this recycled row from filling the blank icon.
            Picasso.with(mContext).cancelRequest(holder.mIconImageView);
            holder.mIconImageView.setImageDrawable(null);
        }
        return vi;
    }

    public class ViewHolder {
        // initial the variable for that layout
        TextView mNameTextView;
        TextView mDescriptionTextView;
        ImageView mIconImageView;
        Button mGooglePlayButton;
        Button mAppStoreButton;
        View mSpaceView;
    }
}
