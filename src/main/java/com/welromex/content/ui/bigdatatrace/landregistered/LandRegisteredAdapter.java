/*
 * Shows each registered land parcel as a card with its name, a translated description and a
 * thumbnail, and nests a vertical list of its steps inside. On every bind it builds a new
 * LandRegisteredStepAdapter. That adapter gets only the leading steps that have a date, plus the
 * parcel and its full step list, so the footer row at the end can offer the next step. A null
 * step_info is replaced on the model itself with an empty list before the child adapter receives
 * it.
 */
package com.welromex.content.ui.bigdatatrace.landregistered;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.shared.CustomLinearLayoutManager;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Land Registered Adapter.
 */
public class LandRegisteredAdapter extends RecyclerView.Adapter<LandRegisteredHolders> {
    private List<LandRegistered> mLandRegisteredList;
    private Context mContext;

    public LandRegisteredAdapter(Context context,
                                 List<LandRegistered> landRegisteredList) {
        this.mLandRegisteredList = landRegisteredList;
        this.mContext = context;
    }

    @Override
    public LandRegisteredHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the root layout params from the XML are not applied to the inflated
        // view.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_land_registered,
                null);
        return new LandRegisteredHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(LandRegisteredHolders holder, int position) {
        LandRegistered landRegistered = mLandRegisteredList.get(position);
        holder.name_textView.setText(landRegistered.name);

        // The translated format takes the description first and then step_count; fromHtml renders
        // any markup in the result.
        holder.description_textView.setText(Utils.fromHtml(String.format(Locale.getDefault(),
                NailSpaApplication.getInstance().getStringTranslated("you_need_to_perform_x_days_of_scheduled_farming"),
                landRegistered.description,
                landRegistered.step_count)));
        // The image is loaded only when a URL is present; the launcher icon is shown if loading
        // fails.
        if (landRegistered.image != null && !landRegistered.image.isEmpty())
            Picasso.with(mContext).load(landRegistered.image).fit()
                    .centerCrop()
                    .error(R.mipmap.ic_launcher)
                    .into(holder.thumbnail_imageView);
        // Set layout manager
        RecyclerView.LayoutManager layoutManager = new CustomLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        // The child list gets its own layout manager and adapter on every bind.
        // setHasFixedSize(false) lets its height change with the number of steps.
        holder.child_recyclerView.setLayoutManager(layoutManager);
        holder.child_recyclerView.setHasFixedSize(false);
        // Keeps only the leading run of dated steps and stops at the first step with a null
        // arable_date. Example: dates [d1, d2, null, d4] give [d1, d2], and the fourth step is not
        // shown.
        ArrayList<LandRegistered.Step> steps = new ArrayList<>();
        if(landRegistered.step_info != null){
            for (LandRegistered.Step s : landRegistered.step_info){
                if(s.arable_date != null){
                    steps.add(s);
                }else{
                    break;
                }
            }
        }else{
            // Mutates the model so the footer receives an empty list rather than null.
            landRegistered.step_info = new ArrayList<>();
        }
        LandRegisteredStepAdapter landRegisteredStepAdapter =
                new LandRegisteredStepAdapter(mContext, steps,
                        landRegistered, landRegistered.step_info);
        holder.child_recyclerView.setAdapter(landRegisteredStepAdapter);

    }

    @Override
    public int getItemCount() {
        return this.mLandRegisteredList.size();
    }
}
