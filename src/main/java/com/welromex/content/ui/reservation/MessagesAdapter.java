/*
 * Renders a chat-style list of messages in which each row shows either the sent or the received
 * layout, depending on Message.isSend. Each shown half gets a relative timestamp, HTML-rendered
 * text and, when the message has attachments, a horizontal strip of pictures. A new
 * MessagePicturesAdapter, built from the attachments' picture URLs, backs each strip. Rows are
 * recycled MessagesHolders, so every bind sets the visibility of both halves and of the strip.
 */
package com.welromex.content.ui.reservation;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Message;
import com.welromex.content.object.Reservation;
import com.welromex.content.shared.CustomLinearLayoutManager;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;

public class MessagesAdapter extends RecyclerView.Adapter<MessagesHolders> {

    /**
     * Held by reference, so the caller's later changes need a notify call before they show.
     */
    private List<Message>  mMessagesList;
    private Context mContext;

    public MessagesAdapter(Context context, List<Message> messages) {
        this.mMessagesList = messages;
        this.mContext = context;
    }

    @Override
    public MessagesHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_messages,null);
        // The adapter's Context, not the parent's, goes to the holder, because holder clicks
        // depend on the host's type.
        RecyclerView.ViewHolder rcv = new MessagesHolders(layoutView, mContext);
        return (MessagesHolders) rcv;
    }

    @Override
    public void onBindViewHolder(MessagesHolders holder, int position) {
        Message message = this.mMessagesList.get(position);
        if(message.isSend()){
            // Both halves are set on every bind, because a recycled row may last have shown the
            // other side.
            holder.send_view.setVisibility(View.VISIBLE);
            holder.receive_view.setVisibility(View.GONE);

            // getCreatedDate must be non-null; its millisecond time lets the view show an age such
            // as five minutes ago.
            holder.date_message_textView.setReferenceTime(message.getCreatedDate().getTime());
            holder.text_message_textView.setText(Utils.fromHtml(message.getMessage()));
            // Null and empty attachment lists both hide the strip; otherwise a new layout manager
            // and adapter replace whatever the recycled row held.
            if(message.attachments != null && !message.attachments.isEmpty()){
                holder.send_images_recyclerView.setVisibility(View.VISIBLE);
                RecyclerView.LayoutManager layoutManager
                        = new CustomLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                holder.send_images_recyclerView.setLayoutManager(layoutManager);
                // Example: two attachments give a two-URL list in the same order, and tap
                // positions in the strip refer to that order.
                List<String> urls = new ArrayList<>();
                for(Reservation.Attachment attachment : message.attachments){
                    urls.add(attachment.getPicture());
                }

                MessagePicturesAdapter adapter = new MessagePicturesAdapter(mContext, urls);
                holder.send_images_recyclerView.setAdapter(adapter);
            }else{
                // Hiding is needed because a recycled row may still hold a previous message's
                // pictures.
                holder.send_images_recyclerView.setVisibility(View.GONE);
            }
        }else{
            // Mirrors the sent branch using the receive_* views, so the same rules on dates, null
            // attachments and recycling apply.
            holder.receive_view.setVisibility(View.VISIBLE);
            holder.send_view.setVisibility(View.GONE);

            holder.date_receive_message_textView.setReferenceTime(message.getCreatedDate().getTime());
            holder.text_receive_message_textView.setText(Utils.fromHtml(message.getMessage()));
            if(message.attachments != null && !message.attachments.isEmpty()){
                holder.receive_images_recyclerView.setVisibility(View.VISIBLE);
                RecyclerView.LayoutManager layoutManager
                        = new CustomLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                holder.receive_images_recyclerView.setLayoutManager(layoutManager);

                List<String> urls = new ArrayList<>();
                for(Reservation.Attachment attachment : message.attachments){
                    urls.add(attachment.getPicture());
                }

                MessagePicturesAdapter adapter = new MessagePicturesAdapter(mContext, urls);
                holder.receive_images_recyclerView.setAdapter(adapter);
            }else{
                holder.receive_images_recyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Size of the shared list, so the count changes as soon as the caller's list does.
     */
    @Override
    public int getItemCount() {return this.mMessagesList.size();}
}
