/*
 * Shows notifications in a ListView, one row per entry with its message and a relative send time.
 * getView reuses rows through a ViewHolder kept in the view tag and sets both fields on every
 * call, so a reused row never keeps an earlier entry's text or time. The list is the caller's own
 * and is read as given.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.welromex.content.object.ListNotification;
import com.welromex.nailsapp.R;

import java.util.List;

/**
 * The push notifications already sent to all customers: the message and how long ago it was sent.
 */
public class NotificationHistoryAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    /**
     * Count and order of the rows come from this list.
     */
    private final List<ListNotification.Notification> mNotifications;

    public NotificationHistoryAdapter(Context context, List<ListNotification.Notification> notifications) {
        mInflater = LayoutInflater.from(context);
        mNotifications = notifications;
    }

    @Override
    public int getCount() {
        return mNotifications.size();
    }

    @Override
    public ListNotification.Notification getItem(int position) {
        return mNotifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids move when entries are inserted or removed before
        // others.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without attaching to parent; the ListView adds the row itself.
            convertView = mInflater.inflate(R.layout.list_item_notification_history, parent, false);
            holder = new ViewHolder();
            holder.messageTextView = (TextView) convertView.findViewById(R.id.message_textView);
            holder.dateTextView = (RelativeTimeTextView) convertView.findViewById(R.id.date_textView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ListNotification.Notification notification = getItem(position);
        // A null message is shown as empty text.
        holder.messageTextView.setText(notification.message == null ? "" : notification.message);
        if (notification.created != null) {
            holder.dateTextView.setVisibility(View.VISIBLE);
            // The RelativeTimeTextView takes the creation time in milliseconds and shows how long
            // ago it was.
            holder.dateTextView.setReferenceTime(notification.created.getTime());
        } else {
            // INVISIBLE rather than GONE keeps the space the time takes in the row layout.
            holder.dateTextView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView messageTextView;
        RelativeTimeTextView dateTextView;
    }
}
