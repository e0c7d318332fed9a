/*
 * Holds the six views of one shop row, looked up once by id so ShopsAdapter can fill the
 * package-private fields on every bind, and forwards a tap on the whole row to the paging
 * fragment.
 */
package com.welromex.content.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welromex.content.ui.fragment.ShopsPagingFragment;
import com.welromex.nailsapp.R;

public class ShopsHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
    TextView mNameTextView;
    TextView mAddressTextView;
    TextView mDistanceTextView;
    ImageView mIconImageView;
    TextView mStatusTextView;
    ImageView mStatusImageView;
    private ShopsPagingFragment mShopsPagingFragment;

    public ShopsHolders(View itemView, ShopsPagingFragment pagingFragment) {
        super(itemView);
        // The holder itself is the row's click listener, so the listener lives as long as the
        // holder and needs no rebinding per position.
        itemView.setOnClickListener(this);
        mShopsPagingFragment = pagingFragment;
        mNameTextView = (TextView) itemView.findViewById(R.id.name_textView);
        mAddressTextView = (TextView) itemView.findViewById(R.id.address_textView);
        mDistanceTextView = (TextView) itemView.findViewById(R.id.distance_textView);
        mIconImageView = (ImageView) itemView.findViewById(R.id.icon_imageView);
        mStatusTextView = (TextView) itemView.findViewById(R.id.status_textView);
        mStatusImageView = (ImageView) itemView.findViewById(R.id.status_imageView);
    }

    // a click on the item opens the detail of that shop
    @Override
    public void onClick(View view) {
        // getAdapterPosition is read at tap time, so the index passed matches the row's current
        // place in the adapter even if it was first bound at another position.
        mShopsPagingFragment.showShopDetail(getAdapterPosition());
    }
}
