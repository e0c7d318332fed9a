/*
 * Binds a list of carts to ListView rows built from list_item_cart_data, reusing each inflated row
 * through a ViewHolder kept in the view's tag. getView reads the cart at a position, formats its
 * amount and points with translated labels from the application instance, shows or hides the
 * status icon and text, and paints the background of the one selected cart. The adapter keeps the
 * caller's list object and the selected cart, and setSelectedCart redraws the rows so only the new
 * selection stays highlighted.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.List;

/**
 * Rows of saved carts (orders): name with its code, amount, points used and the status text with
 * a success or failure icon. The list is used as given, so the caller changes it in place and
 * calls notifyDataSetChanged.
 */
public class CartDataAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final Context mContext;
    /**
     * The caller's own list object; its size and order decide getCount and getItem, and changes to
     * it show only after notifyDataSetChanged.
     */
    private final List<CartData.Cart> mCarts;
    /**
     * Cart drawn as selected; null when no row is highlighted.
     */
    private CartData.Cart mSelectedCart;

    public CartDataAdapter(Context context, List<CartData.Cart> carts, @Nullable CartData.Cart selectedCart) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mCarts = carts;
        mSelectedCart = selectedCart;
    }

    /**
     * Replaces the highlighted cart and redraws the rows; null clears the highlight, and a cart
     * that is not in the list highlights nothing.
     */
    public void setSelectedCart(@Nullable CartData.Cart selectedCart) {
        mSelectedCart = selectedCart;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCarts.size();
    }

    @Override
    public CartData.Cart getItem(int position) {
        return mCarts.get(position);
    }

    /**
     * Uses the cart's own id rather than its position, so a row's id follows its cart when the
     * list order changes.
     */
    @Override
    public long getItemId(int position) {
        return getItem(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // A null convertView means there is no row to reuse: one is inflated without attaching it
        // to parent, since the ListView adds it itself, and its child views are looked up once and
        // stored in the tag.
        if (view == null) {
            view = mInflater.inflate(R.layout.list_item_cart_data, parent, false);
            holder = new ViewHolder();
            holder.mNameTextView = (TextView) view.findViewById(R.id.name_textView);
            holder.mAmountTextView = (TextView) view.findViewById(R.id.amount_textView);
            holder.mPointTextView = (TextView) view.findViewById(R.id.point_used_textView);
            holder.mStatusTextView = (TextView) view.findViewById(R.id.status_textView);
            holder.mStatusImageView = (ImageView) view.findViewById(R.id.status_imageView);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        CartData.Cart cart = getItem(position);
        holder.mNameTextView.setText(Utils.fromHtml(cart.getName()));
        // Built as the translated amount label, a colon, the formatted amount, a space and the
        // application's currency unit.
        holder.mAmountTextView.setText(NailSpaApplication.getInstance().getStringTranslated("amount") + ": "
                + Utils.formatNumber(cart.amount) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
        // Same pattern for the points used, with the label from getPointsString and no unit.
        holder.mPointTextView.setText(NailSpaApplication.getInstance().getPointsString() + ": " + Utils.formatNumber(cart.point_used));

        // A recycled row may still show an earlier cart's status, so both branches set visibility.
        if (cart.status_string != null && !cart.status_string.isEmpty()) {
            // Status 4 and 6 are failed (cancelled or returned) orders.
            holder.mStatusImageView.setImageResource(cart.status == 4 || cart.status == 6 ? R.drawable.ic_fail : R.drawable.ic_success);
            holder.mStatusTextView.setText(cart.status_string);
            holder.mStatusImageView.setVisibility(View.VISIBLE);
            holder.mStatusTextView.setVisibility(View.VISIBLE);
        } else {
            holder.mStatusImageView.setVisibility(View.GONE);
            holder.mStatusTextView.setVisibility(View.GONE);
        }

        // Compared by reference, so the selected cart must be the very object held in the list; an
        // equal copy is not highlighted. The transparent branch clears a highlight that a reused
        // row may still carry.
        view.setBackgroundColor(cart == mSelectedCart
                ? ContextCompat.getColor(mContext, R.color.p5_selected_row)
                : ContextCompat.getColor(mContext, R.color.transparent));
        return view;
    }

    /**
     * Holds a row's child views so a reused row skips the findViewById lookups.
     */
    private static class ViewHolder {
        TextView mNameTextView;
        TextView mAmountTextView;
        TextView mPointTextView;
        TextView mStatusTextView;
        ImageView mStatusImageView;
    }
}
