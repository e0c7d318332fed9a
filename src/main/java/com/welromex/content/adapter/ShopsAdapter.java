/*
 * Feeds a RecyclerView of shops. onCreateViewHolder picks one of two row layouts from the company
 * profile and wraps it in a ShopsHolders tied to the paging fragment. onBindViewHolder copies one
 * Shop's status, name, address, distance and image into that holder. The adapter keeps the
 * caller's list itself, so the count and each bind read whatever that list holds at call time.
 * Images load through Picasso with fit and centerInside, and the launcher icon stands in when no
 * image URL exists or a download fails.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.welromex.content.object.Shop;
import com.welromex.content.ui.fragment.ShopsPagingFragment;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.List;

public class ShopsAdapter extends RecyclerView.Adapter<ShopsHolders> {
    private List<Shop> mShops;
    private Context mContext;
    private ShopsPagingFragment mShopsPagingFragment;

    public ShopsAdapter(Context context, List<Shop> services, ShopsPagingFragment pagingFragment) {
        mShops = services;
        mContext = context;
        mShopsPagingFragment = pagingFragment;
    }

    @Override
    public ShopsHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView;
        // The layout is chosen from the application-wide company profile each time a holder is
        // created: rows use list_item_shop_icon only when shop_startup_type is 2, and any other
        // value gives list_item_find_us.
        if (NailSpaApplication.getInstance().getCompanyProfile().shop_startup_type == 2) {
            layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_shop_icon, parent, false);
        } else {
            layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_find_us, parent, false);
        }
        // The fragment is handed to each holder so a tap on a row can call back into it.
        ShopsHolders rcv = new ShopsHolders(layoutView, mShopsPagingFragment);
        return rcv;
    }

    @Override
    public void onBindViewHolder(ShopsHolders holder, int position) {
        // fill the information for shop
        Shop shop = mShops.get(position);
        // Shop.OPEN shows "open" and Shop.CLOSED shows "closed". Any other value falls back to the
        // "na" text and icon.
        switch (shop.getStatus()) {
            case Shop.OPEN:
                holder.mStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("open"));
                Picasso.with(mContext).load(R.drawable.ic_status_open).fit().centerInside().into(holder.mStatusImageView);
                break;
            case Shop.CLOSED:
                holder.mStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("closed"));
                Picasso.with(mContext).load(R.drawable.ic_status_closed).fit().centerInside().into(holder.mStatusImageView);
                break;
            default:
                holder.mStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("na"));
                Picasso.with(mContext).load(R.drawable.ic_status_na).fit().centerInside().into(holder.mStatusImageView);
                break;
        }
        holder.mNameTextView.setText(shop.getName());
        // A null or empty address hides the address view; the else branch sets it VISIBLE again
        // because a recycled holder may still be GONE from an earlier shop.
        if (shop.getAddress() == null || shop.getAddress().isEmpty()) {
            holder.mAddressTextView.setVisibility(View.GONE);
        } else {
            holder.mAddressTextView.setText(shop.getAddress());
            holder.mAddressTextView.setVisibility(View.VISIBLE);
        }

        holder.mDistanceTextView.setText(shop.getDistanceString(true));

        // Starting from an empty string lets the single isEmpty check below cover every case
        // without a usable URL. A non-empty logo wins, otherwise a non-null picture is used, so a
        // shop with no logo and an empty picture still ends with an empty URL and shows the
        // launcher icon.
        String urlImage = "";
        if (shop.logo != null && !shop.logo.isEmpty()) {
            urlImage = shop.logo;
        } else if (shop.getPicture() != null) {
            urlImage = shop.getPicture();
        }
        if (!urlImage.isEmpty()) {
            Picasso.with(mContext).load(urlImage).fit().centerInside().into(holder.mIconImageView, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                    // A failed download of the logo or picture is replaced by the launcher icon,
                    // the same image shown when no URL exists.
                    Picasso.with(mContext).load(R.mipmap.ic_launcher).fit().centerInside().into(holder.mIconImageView);
                }
            });
        } else {
            Picasso.with(mContext).load(R.mipmap.ic_launcher).fit().centerInside().into(holder.mIconImageView);
        }
    }

    @Override
    public int getItemCount() {
        return this.mShops.size();
    }
}
