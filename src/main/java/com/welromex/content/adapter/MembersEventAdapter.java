/*
 * Lists an event's members, showing name, email, customer id and a phone line that appears only
 * when a phone number is present. Each row's delete button is shown when the current user's
 * is_admin field equals 1. A click casts the context to MembersEventActivity and asks it to delete
 * the member at that row's position. The adapter keeps the caller's list reference, so the
 * caller's changes to it appear on the next refresh.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welromex.content.object.User;
import com.welromex.content.ui.MembersEventActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.List;

public class MembersEventAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Context mContext;
    private List<User> mUsers;

    public MembersEventAdapter(Context mContext, List<User> users) {
        this.mContext = mContext;
        mUsers = users;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Counts straight from the caller's list; the list reference is stored as given, not
        // copied.
        return mUsers.size();
    }

    @Override
    public User getItem(int position) {
        return mUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;

        View rowView = convertView;

        if (rowView == null) {
            holder = new Holder();

            rowView = inflater.inflate(R.layout.list_item_members_event, null);
            holder.name_textView = (TextView) rowView.findViewById(R.id.name_textView);
            holder.email_textView = (TextView) rowView.findViewById(R.id.email_textView);
            holder.customer_id_textView = (TextView) rowView.findViewById(R.id.customer_id_textView);
            holder.phone_textView = (TextView) rowView.findViewById(R.id.phone_textView);
            holder.delete_button = (Button) rowView.findViewById(R.id.delete_button);
            holder.phone_view = rowView.findViewById(R.id.phone_view);

            rowView.setTag(holder);
        } else {
            holder = (Holder) rowView.getTag();
        }

        final User user = getItem(position);

        // is_admin is compared to exactly 1; any other value hides the button.
        if(NailSpaApplication.getInstance().getCurrentUser().is_admin==1) {
            holder.delete_button.setVisibility(View.VISIBLE);
            // The listener is reattached on every bind, so a recycled row deletes the member it
            // now shows rather than the one it was inflated for. It passes only the position, so
            // the activity's list must use the same order as this adapter's.
            holder.delete_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MembersEventActivity) mContext).deleteMember(position);
                }
            });
        }
        else holder.delete_button.setVisibility(View.GONE);

        holder.name_textView.setText(user.getFullName());
        holder.email_textView.setText(user.getEmail());
        holder.customer_id_textView.setText(user.getCustomerId());

        // An empty phone hides the whole phone line; the text is only set when the line is
        // visible.
        if(user.getPhone().isEmpty())
            holder.phone_view.setVisibility(View.GONE);
        else {
            holder.phone_view.setVisibility(View.VISIBLE);
            holder.phone_textView.setText(user.getPhone());
        }

        return rowView;
    }

    /**
     * Caches one row's views; it is stored in the row tag on inflation.
     */
    public class Holder {
        TextView name_textView, email_textView, customer_id_textView, phone_textView;
        View phone_view;
        Button delete_button;
    }
}
