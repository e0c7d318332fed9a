/*
 * Lists a parcel's dated steps followed by one trailing "add" footer row. The item count is the
 * step count plus one, and getItemViewType returns the footer type exactly at position
 * mSteps.size(). With a null list, only the footer is shown. Binding colours each step row from
 * its status and date. Every holder gets the shared step lists and the parcel, so its clicks can
 * be routed to the activity.
 */
package com.welromex.content.ui.bigdatatrace.landregistered;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Land Registered Step Adapter.
 */
public class LandRegisteredStepAdapter extends RecyclerView.Adapter<LandRegisteredStepHolders> {
    private static final int VIEW_TYPE_STEP = 1;
    private static final int VIEW_TYPE_ADD = 2;

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 steps, positions 0 to 2 are steps and position 3 is the footer; a null
        // list makes position 0 the footer.
        return mSteps != null && position != mSteps.size() ? VIEW_TYPE_STEP : VIEW_TYPE_ADD;
    }

    private ArrayList<LandRegistered.Step> mSteps;
    private ArrayList<LandRegistered.Step> mAllSteps;
    private Context mContext;
    private LandRegistered mLandRegistered;

    public LandRegisteredStepAdapter(Context context,
                                     ArrayList<LandRegistered.Step> steps,
                                     LandRegistered landRegistered,
                                     ArrayList<LandRegistered.Step> allSteps) {
        this.mSteps = steps;
        this.mAllSteps = allSteps;
        this.mContext = context;
        this.mLandRegistered = landRegistered;
    }

    @Override
    public LandRegisteredStepHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView;
        // Tells the holder to skip the step view lookups for the footer row.
        boolean isAddFooter = false;
        if (viewType == VIEW_TYPE_STEP) {
            layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_land_registered_steps,
                    null);
        } else {
            layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_land_add_footer,
                    null);
            isAddFooter = true;
        }
        // 100% width
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutView.setLayoutParams(lp);
        return new LandRegisteredStepHolders(layoutView, mSteps, mContext,
                mLandRegistered, isAddFooter, mAllSteps);
    }

    @Override
    public void onBindViewHolder(LandRegisteredStepHolders holder, int position) {
        // Skips the footer position, which has no step and no step views to bind.
        if (mSteps != null && position < mSteps.size()) {
            LandRegistered.Step step = mSteps.get(position);
            // Text starts white. Only a pending step that is still ahead switches it to the
            // primary text colour, and a step dated today resets it to white.
            int colorWhite = ContextCompat.getColor(mContext, R.color.White);
            // A status matching no case leaves the background and icon unchanged.
            switch (step.status) {
                case LandRegistered.Step.STATUS_PENDING:
                    // The break sits inside the if, so the fall-through into the locked styling
                    // happens only when isTooThanDay is false, which includes a step dated today.
                    if (step.isTooThanDay()) {
                        holder.root_view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_waiting));
                        colorWhite = ContextCompat.getColor(mContext, R.color.textPrimary);
                        holder.date_imageView.setImageResource(R.drawable.ic_calendar);
                        break;
                    }
                    // past due pending steps are shown like locked ones
                case LandRegistered.Step.STATUS_LOCKED:
                    holder.root_view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_error));
                    holder.date_imageView.setImageResource(R.drawable.ic_calendar_white);
                    break;
                case LandRegistered.Step.STATUS_ACTIVE:
                    holder.root_view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_active));
                    holder.date_imageView.setImageResource(R.drawable.ic_calendar_white);
                    break;
                case LandRegistered.Step.STATUS_COMPLETED:
                    holder.root_view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_done));
                    holder.date_imageView.setImageResource(R.drawable.ic_calendar_white);
                    break;
                case LandRegistered.Step.STATUS_REJECTED:
                    holder.root_view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_refuse));
                    holder.date_imageView.setImageResource(R.drawable.ic_calendar_white);
                    break;
            }
            holder.step_textView.setText(step.step);
            holder.name_textView.setText(step.step_name);
            holder.description_textView.setText(step.step_content);

            // Today overrides any status styling. Example: a completed step (status 4) dated today
            // gets the active background and white text instead of the done colour.
            if (step.isToday()) {
                holder.date_textView.setText(String.format(Locale.getDefault(), "%s (%s)", step.arable_date,
                        NailSpaApplication.getInstance().getStringTranslated("today")));
                holder.root_view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.status_active));
                holder.date_imageView.setImageResource(R.drawable.ic_calendar_white);
                colorWhite = ContextCompat.getColor(mContext, R.color.White);
            } else {
                holder.date_textView.setText(step.arable_date);
            }

            // Applied last, so the colour reflects the status branch or the today override.
            holder.step_textView.setTextColor(colorWhite);
            holder.name_textView.setTextColor(colorWhite);
            holder.description_textView.setTextColor(colorWhite);
            holder.date_textView.setTextColor(colorWhite);
        }

    }

    @Override
    public int getItemCount() {
        // The extra item is the footer row.
        return mSteps == null ? 1 : this.mSteps.size() + 1;
    }
}
