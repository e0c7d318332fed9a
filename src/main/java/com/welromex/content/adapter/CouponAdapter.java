/*
 * Supplies coupon rows to a list view from the given List<Coupon>, inflating list_item_coupon once
 * per reused row and caching its child views in a Holder stored as the view's tag. Clicking a
 * row's checkbox writes the new checked state into that Coupon and then asks the owning screen to
 * recompute through calculatorWantPay. The owner is a LoyaltyActivity context if there is one,
 * otherwise whichever fragment reference the chosen constructor stored. Tapping the avatar opens
 * the full picture only under a LoyaltyActivity context, and a first item with an empty id is
 * drawn as a "no coupon" placeholder.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Coupon;
import com.welromex.content.ui.fragment.menu.LoyaltyFragment;
import com.welromex.content.ui.loyalty.CashierProcessFragment;
import com.welromex.content.ui.loyalty.LoyaltyActivity;
import com.welromex.content.ui.mycart.MyCartStep2Fragment;
import com.welromex.content.ui.quickorder.QuickOrderStep2Fragment;
import com.welromex.nailsapp.R;

import java.util.List;

public class CouponAdapter extends BaseAdapter {
    /**
     * Set by every constructor to an inflater from this instance's own context.
     */
    private LayoutInflater inflater = null;
    /**
     * Used for Picasso loads and, through instanceof checks, to reach a LoyaltyActivity for
     * recalculation and picture display.
     */
    private Context mContext;
    private List<Coupon> mCoupons;
    /**
     * At most one of these four fragment fields is set, by the constructor used; the rest stay
     * null and are skipped by the checkbox handler.
     */
    private LoyaltyFragment mLoyaltyFragment;
    private CashierProcessFragment mCashierProcessFragment;
    private MyCartStep2Fragment mMyCartStep2Fragment;
    private QuickOrderStep2Fragment mQuickOderStep2Fragment;

    /**
     * No fragment is kept, so a checkbox click triggers a recalculation only when the context
     * itself is a LoyaltyActivity.
     */
    public CouponAdapter(Context context, List<Coupon> coupons) {
        mContext = context;
        mCoupons = coupons;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public CouponAdapter(Context context, List<Coupon> coupons, CashierProcessFragment fragment) {
        mContext = context;
        mCoupons = coupons;
        mCashierProcessFragment = fragment;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public CouponAdapter(Context context, List<Coupon> coupons, MyCartStep2Fragment fragment) {
        mContext = context;
        mCoupons = coupons;
        mMyCartStep2Fragment = fragment;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public CouponAdapter(Context context, List<Coupon> coupons, LoyaltyFragment fragment) {
        mContext = context;
        mCoupons = coupons;
        mLoyaltyFragment = fragment;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public CouponAdapter(Context context, List<Coupon> coupons, QuickOrderStep2Fragment fragment) {
        mContext = context;
        mCoupons = coupons;
        mQuickOderStep2Fragment = fragment;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mCoupons.size();
    }

    @Override
    public Coupon getItem(int position) {
        return mCoupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Coupon coupon = getItem(position);

        View rowView = convertView;
        final Holder finalHolder;
        if (convertView == null) {
            finalHolder = new Holder();
            // Inflated with a null parent, so the root layout parameters in the XML are not
            // applied.
            rowView = inflater.inflate(R.layout.list_item_coupon, null);
            finalHolder.mRowView = rowView.findViewById(R.id.row_view);
            finalHolder.mTickCheckBox = (CheckBox) rowView.findViewById(R.id.tick_checkbox);
            finalHolder.mNameTextView = (TextView) rowView.findViewById(R.id.coupon_name_textView);
            finalHolder.mValueTextView = (TextView) rowView.findViewById(R.id.value_textView);
            finalHolder.mExpDateTextView = (TextView) rowView.findViewById(R.id.exp_date_textView);
            finalHolder.mNotCouponTextView = (TextView) rowView.findViewById(R.id.not_coupon_textView);
            finalHolder.mContentView = rowView.findViewById(R.id.content_row_view);
            finalHolder.mAvatarImageView = (ImageView) rowView.findViewById(R.id.avatar_coupon_imageView);

            rowView.setTag(finalHolder);
        } else {
            finalHolder = (Holder) rowView.getTag();
        }

        // The listener is set again on every bind, so a recycled row always writes to the coupon
        // at its current position. It runs after the click has toggled the box, so isChecked
        // already holds the new state.
        finalHolder.mTickCheckBox.setOnClickListener(v -> {
            getItem(position).setChoosed(finalHolder.mTickCheckBox.isChecked());
            // A LoyaltyActivity context takes priority over any stored fragment; otherwise the
            // first non-null among cashier, cart, loyalty and quick order is notified, and with
            // none of them nothing is recalculated.
            if (mContext instanceof LoyaltyActivity) {
                ((LoyaltyActivity) mContext).calculatorWantPay();
            } else if (mCashierProcessFragment != null) {
                mCashierProcessFragment.calculatorWantPay();
            } else if (mMyCartStep2Fragment != null) {
                mMyCartStep2Fragment.calculatorWantPay();
            } else if (mLoyaltyFragment != null) {
                mLoyaltyFragment.calculatorWantPay();
            } else if (mQuickOderStep2Fragment != null) {
                mQuickOderStep2Fragment.calculatorWantPay();
            }

        });

        // Captures the coupon of this bind. An empty picture url, or any context other than
        // LoyaltyActivity, makes the tap do nothing.
        finalHolder.mAvatarImageView.setOnClickListener(v -> {
            String url = coupon.getPicture();

            if (!url.isEmpty()) {
                if ((mContext instanceof LoyaltyActivity)) {
                    ((LoyaltyActivity) mContext).showAvatarCouponPicture(url, coupon.getName());
                }

            }
        });

        // Only position 0 can become the placeholder: for example, an empty id at position 2 is
        // still drawn as an ordinary coupon row. The placeholder branch leaves the background,
        // checkbox and image as the recycled row had them.
        if (position == 0 && coupon.getId().isEmpty()) {
            finalHolder.mNotCouponTextView.setVisibility(View.VISIBLE);
            finalHolder.mContentView.setVisibility(View.GONE);
        } else {
            // The else branch must restore both visibilities, because a recycled view may last
            // have shown the placeholder.
            finalHolder.mNotCouponTextView.setVisibility(View.GONE);
            finalHolder.mContentView.setVisibility(View.VISIBLE);

            // Rows alternate colours by position parity: position 3 is odd and gets Light2Pink,
            // position 4 gets GrayLight.
            if (position % 2 == 1) {
                finalHolder.mRowView.setBackgroundResource(R.color.Light2Pink);
            } else {
                finalHolder.mRowView.setBackgroundResource(R.color.GrayLight);
            }

            // Reset on every bind because a recycled checkbox keeps the previous row's state.
            // setChecked does not fire the click listener, so nothing is written back here.
            finalHolder.mTickCheckBox.setChecked(coupon.isChoosed());
            finalHolder.mNameTextView.setText(coupon.getName());
            finalHolder.mValueTextView.setText(Utils.formatNumber(coupon.getValue()));
            finalHolder.mExpDateTextView.setText(coupon.getExpDate());

            // When there is no resized image, the default drawable is still loaded through
            // Picasso, which replaces any earlier request still bound to this recycled image view.
            if (!coupon.getResizeImage().isEmpty()) {
                Picasso.with(mContext)
                        .load(coupon.getResizeImage())
                        .fit().centerInside().into(finalHolder.mAvatarImageView);
            } else {
                Picasso.with(mContext)
                        .load(R.drawable.ic_coupon_default)
                        .fit().centerInside().into(finalHolder.mAvatarImageView);
            }
        }


        return rowView;
    }

    public class Holder {
        /**
         * Whole row
         */
        View mRowView;

        /**
         * Tick checkbox
         */
        CheckBox mTickCheckBox;

        /**
         * Name textview
         */
        TextView mNameTextView;

        /**
         * Value textview
         */
        TextView mValueTextView;

        /**
         * Expiration date textview
         */
        TextView mExpDateTextView;

        /**
         * Coupon avatar imageview
         */
        ImageView mAvatarImageView;

        /**
         * Don't have any coupon textView
         */
        TextView mNotCouponTextView;

        /**
         * Content view
         */
        View mContentView;
    }
}
