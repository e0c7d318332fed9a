/*
 * Supplies a strip of page-number cells for a RecyclerView, labelled 1 to mPagerNumber. The cell
 * at zero-based index mCurrentPagerNumber gets white text on the accent colour, while the others
 * get dark text on white. Both fields are public; a change shows only when the cells are rebound.
 * Clicks are handled by PagingHolders.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welromex.nailsapp.R;

public class PagingsAdapter extends RecyclerView.Adapter<PagingHolders> {

    public int mPagerNumber, mCurrentPagerNumber;

    private Context mContext;

    public PagingsAdapter(Context context, int pager_number) {
        mPagerNumber = pager_number;
        mContext=context;
        // Index 0 is highlighted until the caller changes mCurrentPagerNumber.
        mCurrentPagerNumber=0;
    }

    @Override
    public PagingHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent ignores the cell root's XML layout params, so the
        // RecyclerView supplies its own.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_paging,null);
        PagingHolders paging_holders = new PagingHolders(layoutView, mContext);
        return paging_holders;
    }

    @Override
    public void onBindViewHolder(PagingHolders holder, int position) {
        // Labels are one-based: position 0 shows "1" and position 4 shows "5".
        holder.pager_number_textView.setText(""+(position+1));
        // Both colour branches always run, so a recycled cell loses a highlight that no longer
        // applies.
        if(position == mCurrentPagerNumber){
            holder.pager_number_textView.setTextColor(ContextCompat.getColor(mContext, R.color.White));
            holder.pager_number_textView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorAccent));
        }
        else{
            holder.pager_number_textView.setTextColor(ContextCompat.getColor(mContext, R.color.textDarkPrimary));
            holder.pager_number_textView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.White));
        }
    }

    @Override
    public int getItemCount() {
        // The cell count equals mPagerNumber; 0 yields an empty strip.
        return mPagerNumber;
    }
}
