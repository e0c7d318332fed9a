/*
 * Feeds a list view with one row per Lottery result, each row showing the result's date and six
 * numbers padded to two digits. The adapter holds a reference to the caller's list and reads it on
 * every call. getView inflates a row only when none is recycled, caches its text views in a
 * ViewHolder kept in the row's tag, and on later calls only rebinds data to the reused row.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welromex.content.object.Lottery;
import com.welromex.nailsapp.R;

import java.util.List;
import java.util.Locale;

/**
 * Adapter hiển thị danh sách kết quả xổ số
 */

public class ResultsLotteryAdapter extends BaseAdapter {

    /**
     * Each adapter keeps the inflater of the context it was created with.
     */
    private LayoutInflater inflater = null;

    /**
     * The caller's list itself, not a copy, so getCount and getItem report its current size and
     * contents.
     */
    private List<Lottery> mLotteries;

    public ResultsLotteryAdapter(Context context, List<Lottery> lotteries) {
        this.mLotteries = lotteries;
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mLotteries.size();
    }

    @Override
    public Lottery getItem(int position) {
        return mLotteries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row's position, so it names a slot in the list rather than a
        // particular result.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // views are looked up once. The holder stored with setTag spares those lookups when the
        // row is reused.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.list_item_results_lottery, null);
            viewHolder = new ViewHolder();
            viewHolder.row_view = rowView.findViewById(R.id.row_view);
            viewHolder.on_date_textView = (TextView) rowView.findViewById(R.id.on_date_textView);
            viewHolder.pair1_textView = (TextView) rowView.findViewById(R.id.pair1_textView);
            viewHolder.pair2_textView = (TextView) rowView.findViewById(R.id.pair2_textView);
            viewHolder.pair3_textView = (TextView) rowView.findViewById(R.id.pair3_textView);
            viewHolder.pair4_textView = (TextView) rowView.findViewById(R.id.pair4_textView);
            viewHolder.pair5_textView = (TextView) rowView.findViewById(R.id.pair5_textView);
            viewHolder.pair6_textView = (TextView) rowView.findViewById(R.id.pair6_textView);
            rowView.setTag(viewHolder);
        } else {
            // A recycled row was built by the branch above, which stored a ViewHolder in its tag.
            viewHolder = (ViewHolder) rowView.getTag();
        }
        // The background is set on every bind, not only on inflate, because a recycled row may
        // still carry the other color. Odd positions (1, 3, ...) get light pink and even ones get
        // gray.
        if (position % 2 == 1)
            viewHolder.row_view.setBackgroundResource(R.color.Light2Pink);
        else
            viewHolder.row_view.setBackgroundResource(R.color.GrayLight);

        Lottery lottery = getItem(position);
        viewHolder.on_date_textView.setText(lottery.getOnDate());
        // "%02d" pads each number to two digits, so 7 becomes "07" and 42 stays "42". A number of
        // three or more digits prints in full, and Locale.getDefault() gives the digits of the
        // device locale.
        viewHolder.pair1_textView.setText(String.format(Locale.getDefault(), "%02d", lottery.getPair1()));
        viewHolder.pair2_textView.setText(String.format(Locale.getDefault(), "%02d", lottery.getPair2()));
        viewHolder.pair3_textView.setText(String.format(Locale.getDefault(), "%02d", lottery.getPair3()));
        viewHolder.pair4_textView.setText(String.format(Locale.getDefault(), "%02d", lottery.getPair4()));
        viewHolder.pair5_textView.setText(String.format(Locale.getDefault(), "%02d", lottery.getPair5()));
        viewHolder.pair6_textView.setText(String.format(Locale.getDefault(), "%02d", lottery.getPair6()));

        return rowView;
    }

    /**
     * Caches a row's views once per inflated row, so rebinding skips the lookups by id.
     */
    public class ViewHolder {
        View row_view;
        TextView on_date_textView;
        TextView pair1_textView;
        TextView pair2_textView;
        TextView pair3_textView;
        TextView pair4_textView;
        TextView pair5_textView;
        TextView pair6_textView;
    }
}
