/*
 * Holds the two alternative halves of a message row, a sent and a received layout. Each half has a
 * timestamp, text and picture strip, looked up once by id so that binding can reuse them. Taps on
 * the row reach the host only when the Context is a PinterestActivity, which is given the row's
 * adapter position.
 */
package com.welromex.content.ui.reservation;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.welromex.content.ui.PinterestActivity;
import com.welromex.nailsapp.R;

public class MessagesHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Used only to find the host on click.
     */
    private Context mContext;

    /**
     * Package-private so MessagesAdapter in the same package can set these views directly.
     */
    View send_view;
    RelativeTimeTextView date_message_textView;
    RecyclerView send_images_recyclerView;
    TextView text_message_textView;

    View receive_view;
    RelativeTimeTextView date_receive_message_textView;
    RecyclerView receive_images_recyclerView;
    TextView text_receive_message_textView;

    public MessagesHolders(View itemView, Context context) {
        super(itemView);
        // Registered on the item root, so it gets taps anywhere in the row that no child consumes.
        itemView.setOnClickListener(this);
        mContext = context;

        send_view =itemView.findViewById(R.id.send_view);
        date_message_textView = (RelativeTimeTextView)itemView.findViewById(R.id.date_message_textView);
        send_images_recyclerView = (RecyclerView) itemView.findViewById(R.id.send_images_recyclerView);
        text_message_textView = (TextView)itemView.findViewById(R.id.text_message_textView);

        receive_view =itemView.findViewById(R.id.receive_view);
        date_receive_message_textView = (RelativeTimeTextView)itemView.findViewById(R.id.date_receive_message_textView);
        receive_images_recyclerView = (RecyclerView) itemView.findViewById(R.id.receive_images_recyclerView);
        text_receive_message_textView = (TextView)itemView.findViewById(R.id.text_receive_message_textView);
    }

    @Override
    public void onClick(View view) {
        if(mContext instanceof PinterestActivity){
            PinterestActivity activity = (PinterestActivity)mContext;
            // The position may be NO_POSITION (-1) during a pending layout change, and it is
            // passed through unchanged.
            activity.viewDetailFeed(this.getAdapterPosition());
        }
    }
}
