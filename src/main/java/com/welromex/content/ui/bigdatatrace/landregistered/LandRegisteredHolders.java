/*
 * Caches the views of one land card, looked up once per inflated layout so that
 * LandRegisteredAdapter.onBindViewHolder can fill them directly. The fields are package-private
 * because that adapter, in the same package, writes to them.
 */
package com.welromex.content.ui.bigdatatrace.landregistered;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welromex.nailsapp.R;

/**
 * Land Registered Holders.
 */
public class LandRegisteredHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
    ImageView thumbnail_imageView;
    TextView name_textView;
    TextView description_textView;
    RecyclerView child_recyclerView;

    public LandRegisteredHolders(View itemView) {
        super(itemView);
        thumbnail_imageView = (ImageView) itemView.findViewById(R.id.thumbnail_imageView);
        name_textView = (TextView) itemView.findViewById(R.id.name_textView);
        description_textView = (TextView) itemView.findViewById(R.id.description_textView);
        child_recyclerView = (RecyclerView) itemView.findViewById(R.id.child_recyclerView);
    }

    /**
     * Not registered as a listener in the constructor.
     */
    @Override
    public void onClick(View v) {

    }
}
