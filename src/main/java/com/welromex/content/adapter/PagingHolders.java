/*
 * Holds one page-number cell of a RecyclerView pager and makes the whole cell clickable. A click
 * reports the cell's position to CRMBusinessActivity when the given context is that activity;
 * otherwise it is ignored.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welromex.content.ui.CRMBusinessActivity;
import com.welromex.nailsapp.R;

public class PagingHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
    private Context mContext;
    TextView pager_number_textView;

    public PagingHolders(View itemView, Context context) {
        super(itemView);
        itemView.setOnClickListener(this);
        this.mContext = context;

        pager_number_textView = (TextView) itemView.findViewById(R.id.pager_number_textView);
    }

    @Override
    public void onClick(View v) {
        // The adapter position is zero-based, so the cell labelled "1" reports 0.
        if(mContext instanceof CRMBusinessActivity)
            ((CRMBusinessActivity)mContext).showPagerNumber(getAdapterPosition());
    }
}
