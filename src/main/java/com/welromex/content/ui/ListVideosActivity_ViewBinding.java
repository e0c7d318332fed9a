/*
 * Finds the list, loading view and draggable panel by id, either in the activity's window or in a
 * given view, and stores them in the activity's fields; a missing required view makes the lookup
 * throw. unbind nulls those fields and drops the activity reference, so a second call throws
 * IllegalStateException.
 */
package com.welromex.content.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.pedrovgs.DraggablePanel;
import com.welromex.nailsapp.R;

public class ListVideosActivity_ViewBinding implements Unbinder {
    private ListVideosActivity target;

    @UiThread
    public ListVideosActivity_ViewBinding(ListVideosActivity target) {
        // The one-argument form searches the whole window, starting from its decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ListVideosActivity_ViewBinding(ListVideosActivity target, View source) {
        this.target = target;

        target.mVideosRecyclerView = Utils.findRequiredViewAsType(source, R.id.videos_recyclerView, "field 'mVideosRecyclerView'", RecyclerView.class);
        target.mLoadingView = Utils.findRequiredView(source, R.id.load_more_view, "field 'mLoadingView'");
        target.mDraggablePanel = Utils.findRequiredViewAsType(source, R.id.draggable_panel, "field 'mDraggablePanel'", DraggablePanel.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ListVideosActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVideosRecyclerView = null;
        target.mLoadingView = null;
        target.mDraggablePanel = null;
    }
}
