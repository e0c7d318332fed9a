/*
 * Turns each Reservation of a list held by reference into one list_item_crm_business row, reusing
 * rows through a ViewHolder tag. getView picks the subject from a fallback chain and the date from
 * the last update or the creation time. It sets the customer and subject typefaces from the read
 * flag. Every field is set on each call, including the hidden e-mail and the normal typeface, so a
 * recycled row carries nothing over from its previous reservation.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Reservation;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.Date;
import java.util.List;

/**
 * Rows of the business CRM list: the customer (name and e-mail), the subject of the conversation
 * and the date of its last update. Unread conversations are shown in bold.
 */
public class CRMBusinessAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final List<Reservation> mReservations;

    public CRMBusinessAdapter(Context context, List<Reservation> reservations) {
        mInflater = LayoutInflater.from(context);
        mReservations = reservations;
    }

    @Override
    public int getCount() {
        return mReservations.size();
    }

    @Override
    public Reservation getItem(int position) {
        return mReservations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the reservation ids, not positions, so an item-click id identifies the
        // reservation itself.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_crm_business, parent, false);
            holder = new ViewHolder();
            holder.customerTextView = (TextView) convertView.findViewById(R.id.customer_textView);
            holder.emailTextView = (TextView) convertView.findViewById(R.id.email_textView);
            holder.subjectTextView = (TextView) convertView.findViewById(R.id.subject_textView);
            holder.dateTextView = (TextView) convertView.findViewById(R.id.date_textView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Reservation reservation = getItem(position);
        // A null name becomes an empty string so a recycled row does not keep the previous
        // customer.
        holder.customerTextView.setText(reservation.mName == null ? "" : reservation.mName);
        // An empty e-mail removes its line from the layout, so the row closes up instead of
        // leaving a blank gap.
        if (reservation.mEmail != null && !reservation.mEmail.isEmpty()) {
            holder.emailTextView.setVisibility(View.VISIBLE);
            holder.emailTextView.setText(reservation.mEmail);
        } else {
            holder.emailTextView.setVisibility(View.GONE);
        }

        // The subject is tried first, then the reservation's name, then the translated "no_title"
        // text. The result is parsed by Utils.fromHtml so any markup in it is rendered, not shown
        // as text.
        String subject = reservation.getSubject();
        if (subject == null || subject.isEmpty()) subject = reservation.getName();
        if (subject == null || subject.isEmpty()) {
            subject = NailSpaApplication.getInstance().getStringTranslated("no_title");
        }
        holder.subjectTextView.setText(Utils.fromHtml(subject));

        // The last update is preferred; otherwise the creation time is shown.
        Date date = reservation.mLastUpdate;
        if (date == null && reservation.getCreated() != null) {
            // The creation value goes through Utils.getDate; if that also gives null, the date
            // cell stays empty.
            date = Utils.getDate(reservation.getCreated());
        }
        holder.dateTextView.setText(date == null ? "" : Utils.formatDateString(date, "yyyy-MM-dd HH:mm"));

        // Only is_read equal to 1 counts as read; any other value draws the customer and subject
        // in bold. Setting NORMAL explicitly clears bold left on a recycled row.
        int style = reservation.is_read == 1 ? Typeface.NORMAL : Typeface.BOLD;
        holder.customerTextView.setTypeface(null, style);
        holder.subjectTextView.setTypeface(null, style);
        return convertView;
    }

    private static class ViewHolder {
        TextView customerTextView;
        TextView emailTextView;
        TextView subjectTextView;
        TextView dateTextView;
    }
}
