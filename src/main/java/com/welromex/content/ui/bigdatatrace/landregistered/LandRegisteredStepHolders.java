/*
 * Holds either one step row or the add footer, and acts as its own click listener. Clicks are
 * forwarded to LandRegisteredActivity by casting the context, so the adapters must be built with
 * that activity as their context. A step row opens the detail of the step at its position. The
 * footer asks the activity to add a step, passing the full step list and, where one exists, the
 * step that follows the dated ones.
 */
package com.welromex.content.ui.bigdatatrace.landregistered;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welromex.content.ui.bigdatatrace.LandRegisteredActivity;
import com.welromex.nailsapp.R;

import java.util.ArrayList;

/**
 * Land Registered Step Holders
 */
public class LandRegisteredStepHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView step_textView;
    public TextView name_textView;
    public View root_view;
    public TextView description_textView;
    public TextView date_textView;
    public ImageView date_imageView;
    private Context mContext;
    private ArrayList<LandRegistered.Step> mSteps;
    private ArrayList<LandRegistered.Step> mAllSteps;
    private LandRegistered mLandRegistered;
    private boolean isAddFooter = false;

    public LandRegisteredStepHolders(View itemView, ArrayList<LandRegistered.Step> steps, Context context,
                                     LandRegistered landRegistered, boolean isAddFooter, ArrayList<LandRegistered.Step> allSteps) {
        super(itemView);
        // Registered for both row kinds; onClick branches on isAddFooter.
        itemView.setOnClickListener(this);
        this.isAddFooter = isAddFooter;
        mSteps = steps;
        mAllSteps = allSteps;
        mContext = context;
        mLandRegistered = landRegistered;
        // For the footer these public view fields stay null, so binding code must not touch them;
        // the step adapter's position guard ensures that.
        if (!isAddFooter) {
            step_textView = (TextView) itemView.findViewById(R.id.step_textView);
            name_textView = (TextView) itemView.findViewById(R.id.name_textView);
            root_view = itemView.findViewById(R.id.root_view);
            description_textView = (TextView) itemView.findViewById(R.id.description_textView);
            date_textView = (TextView) itemView.findViewById(R.id.date_textView);
            date_imageView = (ImageView) itemView.findViewById(R.id.date_imageView);
        }
    }

    @Override
    public void onClick(View view) {
        if (!isAddFooter) {
            // NO_POSITION is returned while the item is being removed or laid out again; returning
            // avoids indexing the list with -1.
            int position = getAdapterPosition();
            // Step rows come before the footer, so the adapter position is also the index into
            // mSteps.
            if (position == RecyclerView.NO_POSITION)
                return;
            ((LandRegisteredActivity) mContext).showDetailStep(mLandRegistered, mSteps,
                    mSteps.get(position).step);
        } else {
            if (mAllSteps != null && !mAllSteps.isEmpty()) {
                int index = getAdapterPosition();
                // The footer's position equals the number of dated steps, so as an index into
                // mAllSteps it picks the first undated step. Example: all steps [s1, s2, s3] with
                // only s1 and s2 dated put the footer at 2, so s3.step is passed. When every step
                // is dated, the index equals the list size and null is passed.
                if (index >= 0 && index < mAllSteps.size())
                    ((LandRegisteredActivity) mContext).addStep(mLandRegistered, mAllSteps,
                            mAllSteps.get(index).step);
                else
                    ((LandRegisteredActivity) mContext).addStep(mLandRegistered, mAllSteps, null);
            } else {
                ((LandRegisteredActivity) mContext).addStep(mLandRegistered, mAllSteps, null);
            }
        }
    }
}
