/*
 * Handles taps and long presses on one service tile. A tap on the tile or on its up or down button
 * can change the service's selected count, and it always makes that service the fragment's
 * mSelectingServiceId. A long press opens the service's details through the fragment. After each
 * tap, the holder refreshes its own child adapter and then the parent row through the stored
 * index.
 */
package com.welromex.content.ui.quickorder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welromex.content.object.Service;
import com.welromex.nailsapp.R;

import java.util.List;

public class OderServicesChildHolders extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    private QuickOrderStep1Fragment mQuickOderStep1Fragment;
    private OderServicesChildAdapter mOderServicesChildAdapter;
    private List<Service> mServices;
    private int mIndex;

    public ImageView mThumbnailImageView;
    public TextView mNameTextView;
    public TextView mPriceTextView;
    public View mSelectedView;
    public TextView mCountSelectedTextView;
    public Button mUpButton;
    public Button mDownButton;
    public TextView mItemsTextView;
    public View mItemsView;

    /**
     * The tile and both buttons share this object as their click listener, and onClick tells them
     * apart by view id.
     */
    public OderServicesChildHolders(View itemView, QuickOrderStep1Fragment quickOderStep1Fragment, List<Service> services, OderServicesChildAdapter oderServicesChildAdapter, int index) {
        super(itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        mQuickOderStep1Fragment = quickOderStep1Fragment;

        mOderServicesChildAdapter = oderServicesChildAdapter;
        mIndex = index;
        mThumbnailImageView = (ImageView) itemView.findViewById(R.id.thumbnail_imageView);
        mNameTextView = (TextView) itemView.findViewById(R.id.name_textView);
        mPriceTextView = (TextView) itemView.findViewById(R.id.price_textView);
        mSelectedView = itemView.findViewById(R.id.selected_view);
        mCountSelectedTextView = (TextView) itemView.findViewById(R.id.count_textView);
        mUpButton = (Button) itemView.findViewById(R.id.up_button);
        mDownButton = (Button) itemView.findViewById(R.id.down_button);
        mItemsTextView = (TextView) itemView.findViewById(R.id.items_textView);
        mItemsView = itemView.findViewById(R.id.items_view);
        mServices = services;

        mUpButton.setOnClickListener(this);
        mDownButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // getAdapterPosition can be -1 while the list is laid out again, so the range check skips
        // such taps; the refreshes at the end still run.
        int position = getAdapterPosition();
        if (position >= 0 && position < mServices.size()) {
            // Counts change only for the service already being edited or for one whose count is 0.
            // If B has count 2 while A is being edited, a first tap on B leaves the count at 2 and
            // makes B the edited service, and a second tap on B's tile raises it to 3.
            if (mQuickOderStep1Fragment.mSelectingServiceId == mServices.get(position).getId() || mServices.get(position).getCountSelected() == 0) {
                switch (view.getId()) {
                    case R.id.down_button:
                        mServices.get(position).downCountSelected();
                        break;
                    case R.id.up_button: // Click button UP always increase
                    // Any view other than down_button, including the tile itself, lands here and
                    // adds one.
                    default:
                        mServices.get(position).upCountSelected();
                        break;
                }
            }
            // Assigned after the count change, so the check above compares against the previous
            // selection.
            mQuickOderStep1Fragment.mSelectingServiceId = mServices.get(position).getId();
        }
        // Refreshes this child list first, then the parent row at mIndex through the fragment.
        mOderServicesChildAdapter.notifyDataSetChanged();
        mQuickOderStep1Fragment.notifyDataSetChanged(mIndex);
    }

    @Override
    public boolean onLongClick(View v) {
        int position = getAdapterPosition();
        // Out-of-range positions are skipped. Returning true consumes the long press, so the
        // click handler does not also run when the finger lifts.
        if (position >= 0 && position < mServices.size()) {
            mQuickOderStep1Fragment.viewServiceDetail(mServices.get(position));
        }
        // Because it returns true, no click fires after the long press.
        return true;
    }

}
