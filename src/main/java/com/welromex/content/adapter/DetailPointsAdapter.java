/*
 * Lists loyalty point transactions, one row per Loyalty item, using the same holder-tag reuse as
 * the other adapters. Each row shows a 1-based running number, the transaction date, credit,
 * debit, type and description over an alternating background.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welromex.content.object.Loyalty;
import com.welromex.nailsapp.R;

import java.util.List;

public class DetailPointsAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List<Loyalty> mLoyalties;

    /**
     * The context is used only to obtain the inflater and is not kept.
     */
    public DetailPointsAdapter(Context context, List<Loyalty> points) {
        mLoyalties = points;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mLoyalties.size();
    }

    @Override
    public Loyalty getItem(int position) {
        return mLoyalties.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        Loyalty loyalty = getItem(position);

        View rowView = convertView;
        if (convertView == null) {
            holder = new Holder();
            rowView = inflater.inflate(
                    R.layout.list_item_detail_points, null);

            holder.mRowView = rowView.findViewById(R.id.row_view);
            holder.mNoTextView = (TextView) rowView.findViewById(R.id.no_textView);
            holder.mDateTextView = (TextView) rowView.findViewById(R.id.date_textView);
            holder.mCreditTextView = (TextView) rowView.findViewById(R.id.credit_textView);
            holder.mDebitTextView = (TextView) rowView.findViewById(R.id.debit_textView);
            holder.mTypeTextView = (TextView) rowView.findViewById(R.id.type_textView);
            holder.mDescriptionTextView = (TextView) rowView.findViewById(R.id.description_textView);

            rowView.setTag(holder);
        } else {
            holder = (Holder) rowView.getTag();
        }

        // Odd positions get Light2Pink and even ones GrayLight, matching the coupon list's scheme.
        if(position%2 == 1){
            holder.mRowView.setBackgroundResource(R.color.Light2Pink);
        } else {
            holder.mRowView.setBackgroundResource(R.color.GrayLight);
        }

        // The running number is position plus one, so the first row shows "1"; it follows list
        // order, not any id stored in the Loyalty.
        holder.mNoTextView.setText((position+1) + "");
        holder.mDateTextView.setText(loyalty.getTransactionDate());
        // Every field is set on each bind, so no value from a recycled row's previous transaction
        // remains visible.
        holder.mCreditTextView.setText(String.valueOf(loyalty.getCredit()));
        holder.mDebitTextView.setText(String.valueOf(loyalty.getDebit()));
        holder.mTypeTextView.setText(String.valueOf(loyalty.getType()));
        holder.mDescriptionTextView.setText(loyalty.getDescription());

        return rowView;
    }

    public class Holder {
        /**
         * Whole row
         */
        View mRowView;

        /**
         * No. textview
         */
        TextView mNoTextView;

        /**
         * Date textview
         */
        TextView mDateTextView;

        /**
         * Credit points
         */
        TextView mCreditTextView;

        /**
         * Debit points
         */
        TextView mDebitTextView;

        /**
         * Type point transaction
         */
        TextView mTypeTextView;

        /**
         * Point's description
         */
        TextView mDescriptionTextView;
    }
}
