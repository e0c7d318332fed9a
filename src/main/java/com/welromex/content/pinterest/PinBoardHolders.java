/*
 * Caches the views of one board row: a name, a relative-time label and eight thumbnail ImageViews
 * that PinBoardsAdapter fills in order from the board's first eight feeds. A tap anywhere on the
 * row passes the holder's adapter position to PinterestBoardsActivity.viewBoard. This happens only
 * when the context given to the constructor is that activity.
 */
package com.welromex.content.pinterest;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.welromex.content.ui.PinterestBoardsActivity;
import com.welromex.nailsapp.R;

public class PinBoardHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Package-private so PinBoardsAdapter, in the same package, writes into these views directly
     * when binding.
     */
    TextView name_textView;
    RelativeTimeTextView time_textView;

    ImageView pic_11;
    ImageView pic_12;
    ImageView pic_21;
    ImageView pic_22;
    ImageView pic_31;
    ImageView pic_32;
    ImageView pic_41;
    ImageView pic_42;

    private Context mContext;

    public PinBoardHolders(View itemView, Context context) {
        super(itemView);
        // The listener sits on the row's root view, so a tap on any child that does not handle
        // clicks itself reaches onClick.
        itemView.setOnClickListener(this);

        mContext = context;
        name_textView = (TextView) itemView.findViewById(R.id.name_textView);
        time_textView = (RelativeTimeTextView) itemView.findViewById(R.id.time_textView);
        pic_11 = (ImageView) itemView.findViewById(R.id.image_11);
        pic_12 = (ImageView) itemView.findViewById(R.id.image_12);
        pic_21 = (ImageView) itemView.findViewById(R.id.image_21);
        pic_22 = (ImageView) itemView.findViewById(R.id.image_22);
        pic_31 = (ImageView) itemView.findViewById(R.id.image_31);
        pic_32 = (ImageView) itemView.findViewById(R.id.image_32);
        pic_41 = (ImageView) itemView.findViewById(R.id.image_41);
        pic_42 = (ImageView) itemView.findViewById(R.id.image_42);
    }

    @Override
    public void onClick(View view) {
        // With any other context type a click does nothing; the position is read at click time, so
        // it follows moves made after binding.
        if (mContext instanceof PinterestBoardsActivity) {
            ((PinterestBoardsActivity) mContext).viewBoard(getAdapterPosition());
        }
    }
}
