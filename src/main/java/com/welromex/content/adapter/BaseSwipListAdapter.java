package com.welromex.content.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the adapters shown in a SwipeMenuListView. Subclasses say per row whether it may be
 * swiped open; by default every row may.
 */
public abstract class BaseSwipListAdapter extends BaseAdapter {

    public boolean getSwipEnableByPosition(int position) {
        return true;
    }
}
