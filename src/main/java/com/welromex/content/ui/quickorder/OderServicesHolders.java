/*
 * Holds one category row and watches the touches on its child list. A press on empty space in the
 * child list, where no service tile lies, makes the fragment refresh when mSelectingServiceId is
 * nonzero. A tap on the category name always makes the fragment refresh.
 */
package com.welromex.content.ui.quickorder;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welromex.nailsapp.R;

public class OderServicesHolders extends RecyclerView.ViewHolder implements RecyclerView.OnItemTouchListener, View.OnClickListener {
    private QuickOrderStep1Fragment mQuickOrderStep1Fragment;

    TextView category_name_textView;
    RecyclerView child_recyclerView;

    public OderServicesHolders(View itemView, QuickOrderStep1Fragment quickOrderStep1Fragment) {
        super(itemView);
        mQuickOrderStep1Fragment = quickOrderStep1Fragment;
        category_name_textView = (TextView) itemView.findViewById(R.id.category_name_textView);
        child_recyclerView = (RecyclerView) itemView.findViewById(R.id.child_recyclerView);
        child_recyclerView.addOnItemTouchListener(this);
        category_name_textView.setOnClickListener(this);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Only the start of a gesture is checked. Returning true takes over the whole gesture, so
        // the child list does not scroll from a press on empty space, and the rest of the events
        // go to onTouchEvent below, which ignores them.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child == null) {
                if (mQuickOrderStep1Fragment.mSelectingServiceId != 0) {
                    mQuickOrderStep1Fragment.notifyDataSetChanged();
                }
                return true;
            }
        }
        // Presses on a tile and all later events return false, so the tiles get their own clicks.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // Ignored
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Ignored
    }

    @Override
    public void onClick(View v) {
        // Only the category title is registered with this listener, so clicks that reach here
        // always pass this check.
        if (v.getId() == R.id.category_name_textView) {
            mQuickOrderStep1Fragment.notifyDataSetChanged();
        }

    }
}
