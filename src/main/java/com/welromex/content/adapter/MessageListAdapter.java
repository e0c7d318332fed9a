/*
 * Turns a reservation's list of Message objects into ListView rows, each holding both a sent and a
 * received bubble. getView picks the bubble from isSend(), hides the other, and passes the chosen
 * bubble's date, text and picture views to bind, which fills them the same way for either side.
 * Attached pictures are shown in a horizontal RecyclerView inside the bubble, built from the
 * attachments' picture strings. The adapter keeps the caller's list, so new messages appear once
 * the caller adds them and notifies it.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Message;
import com.welromex.content.object.Reservation;
import com.welromex.content.ui.reservation.MessagePicturesAdapter;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The message thread of a reservation in a ListView. Each row has a sent and a received bubble
 * (list_item_messages); the one matching Message.isSend() is shown with its text, its relative
 * time and its attached pictures.
 */
public class MessageListAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * The caller's list, used as given; its order is the order on screen.
     */
    private final List<Message> mMessages;

    public MessageListAdapter(Context context, List<Message> messages) {
        mContext = context;
        mMessages = messages;
    }

    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public Message getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not tied to a message and shift when messages
        // are inserted before others.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // An inflated row keeps its ViewHolder in the tag, so a reused row skips all eight view
        // lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_messages, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Message message = getItem(position);
        // Both bubbles are set on every call, since rows are reused.
        holder.sendView.setVisibility(message.isSend() ? View.VISIBLE : View.GONE);
        holder.receiveView.setVisibility(message.isSend() ? View.GONE : View.VISIBLE);
        if (message.isSend()) {
            bind(message, holder.sendDateTextView, holder.sendTextView, holder.sendImagesRecyclerView);
        } else {
            bind(message, holder.receiveDateTextView, holder.receiveTextView, holder.receiveImagesRecyclerView);
        }
        return convertView;
    }

    /**
     * Fills one bubble: the relative time from the creation date, the text as HTML and the picture
     * strip. Every view is set in both branches, since the bubble may come from a row that showed
     * another message.
     */
    private void bind(Message message, RelativeTimeTextView dateTextView, TextView textView, RecyclerView imagesRecyclerView) {
        Date created = message.getCreatedDate();
        if (created != null) {
            dateTextView.setVisibility(View.VISIBLE);
            // The RelativeTimeTextView takes the time in milliseconds and shows how long ago that
            // was.
            dateTextView.setReferenceTime(created.getTime());
        } else {
            dateTextView.setVisibility(View.GONE);
        }
        // A null message is shown as empty text rather than passed to fromHtml.
        textView.setText(Utils.fromHtml(message.getMessage() == null ? "" : message.getMessage()));

        if (message.attachments != null && !message.attachments.isEmpty()) {
            imagesRecyclerView.setVisibility(View.VISIBLE);
            // A new horizontal layout manager and a new MessagePicturesAdapter are attached on
            // every bind, replacing whatever a reused row held. For two attachments the adapter
            // gets a list of their two picture strings, in attachment order.
            imagesRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            List<String> urls = new ArrayList<>();
            for (Reservation.Attachment attachment : message.attachments) {
                urls.add(attachment.getPicture());
            }
            imagesRecyclerView.setAdapter(new MessagePicturesAdapter(mContext, urls));
        } else {
            imagesRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Child views of both bubbles of a row, looked up once when the row is inflated.
     */
    private static class ViewHolder {
        final View sendView;
        final RelativeTimeTextView sendDateTextView;
        final RecyclerView sendImagesRecyclerView;
        final TextView sendTextView;
        final View receiveView;
        final RelativeTimeTextView receiveDateTextView;
        final RecyclerView receiveImagesRecyclerView;
        final TextView receiveTextView;

        ViewHolder(View itemView) {
            sendView = itemView.findViewById(R.id.send_view);
            sendDateTextView = (RelativeTimeTextView) itemView.findViewById(R.id.date_message_textView);
            sendImagesRecyclerView = (RecyclerView) itemView.findViewById(R.id.send_images_recyclerView);
            sendTextView = (TextView) itemView.findViewById(R.id.text_message_textView);
            receiveView = itemView.findViewById(R.id.receive_view);
            receiveDateTextView = (RelativeTimeTextView) itemView.findViewById(R.id.date_receive_message_textView);
            receiveImagesRecyclerView = (RecyclerView) itemView.findViewById(R.id.receive_images_recyclerView);
            receiveTextView = (TextView) itemView.findViewById(R.id.text_receive_message_textView);
        }
    }
}
