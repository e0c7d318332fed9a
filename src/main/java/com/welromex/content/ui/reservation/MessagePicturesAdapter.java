/*
 * Shows a list of picture URLs as image tiles, and a tap opens the tapped picture in the host
 * screen. Each URL is loaded with Picasso, and an empty URL shows the launcher icon instead. On a
 * tap, the host, chosen by the Context's type, receives the whole URL list and the tapped
 * position.
 */
package com.welromex.content.ui.reservation;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.makeramen.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.welromex.content.ui.bigdatatrace.TraceVerifiedActivity;
import com.welromex.nailsapp.R;

import java.util.List;

public class MessagePicturesAdapter extends RecyclerView.Adapter<MessagePicturesAdapter.MessagePicturesHolders> {

    /**
     * Stored by reference; changes to the caller's list appear only after the adapter is notified.
     */
    private List<String> mUrlPhotos;
    private Context mContext;

    /**
     * The context decides both which Picasso instance is used and which host handles taps.
     */
    public MessagePicturesAdapter(Context context, List<String> urls) {
        this.mUrlPhotos = urls;
        this.mContext = context;
    }

    @Override
    public MessagePicturesHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_message_pictures,null);
        RecyclerView.ViewHolder rcv = new MessagePicturesHolders(layoutView);
        return (MessagePicturesHolders) rcv;
    }

    @Override
    public void onBindViewHolder(MessagePicturesHolders holder, int position) {
        String url = mUrlPhotos.get(position);
        // Entries must be non-null; "" loads R.mipmap.ic_launcher, while any other string goes to
        // Picasso with a colour placeholder shown until the image arrives.
        if(!url.isEmpty())
            Picasso.with(mContext).load(url).placeholder(R.color.line_spec).fit().centerInside().into(holder.imageView);
        else
            Picasso.with(mContext).load(R.mipmap.ic_launcher).fit().centerInside().into(holder.imageView);
    }

    @Override
    public int getItemCount() {return this.mUrlPhotos.size();}

    class MessagePicturesHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RoundedImageView imageView;

        public MessagePicturesHolders(View itemView) {
            super(itemView);
            // The whole tile is clickable, not just the image.
            itemView.setOnClickListener(this);
            imageView = (RoundedImageView)itemView.findViewById(R.id.imageView);
        }

        @Override
        public void onClick(View view) {
            // This can be NO_POSITION (-1) while a layout change is pending, and it is passed on
            // unchanged.
            int position  = getAdapterPosition();
            // Only a CRMActivity or TraceVerifiedActivity host reacts; with any other Context the
            // tap does nothing.
            if(mContext instanceof CRMActivity){
                ((CRMActivity)mContext).showAttachInSlider(mUrlPhotos, position);
            }else if(mContext instanceof TraceVerifiedActivity){
                ((TraceVerifiedActivity)mContext).showCertificate(mUrlPhotos, position);
            }
        }
    }
}
