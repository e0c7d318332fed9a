/*
 * Binds the six view fields of QuickOrderActivity to their views by id, and clears them on unbind.
 * Butter Knife uses this class when ButterKnife.bind is called in onCreate.
 */
package com.welromex.content.ui.quickorder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class QuickOrderActivity_ViewBinding implements Unbinder {
    private QuickOrderActivity target;

    @UiThread
    public QuickOrderActivity_ViewBinding(QuickOrderActivity target) {
        // Uses the window's decor view as the root, so every id is looked up across the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public QuickOrderActivity_ViewBinding(QuickOrderActivity target, View source) {
        this.target = target;

        // Each lookup is required and throws if the id is missing or the view has the wrong type,
        // with the quoted field name in the message.
        target.mOrderListView = Utils.findRequiredViewAsType(source, R.id.order_listView, "field 'mOrderListView'", ListView.class);
        target.mLoadingView = Utils.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.content_quick_order, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mFilterLabel = Utils.findRequiredViewAsType(source, R.id.filter_label, "field 'mFilterLabel'", TextView.class);
        target.mFilterSpinner = Utils.findRequiredViewAsType(source, R.id.filter_spinner, "field 'mFilterSpinner'", Spinner.class);
        target.mFilterView = Utils.findRequiredViewAsType(source, R.id.filter_view, "field 'mFilterView'", CardView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        QuickOrderActivity target = this.target;
        // The target is cleared after the first unbind, so a second call throws instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mOrderListView = null;
        target.mLoadingView = null;
        target.mSwipeRefreshLayout = null;
        target.mFilterLabel = null;
        target.mFilterSpinner = null;
        target.mFilterView = null;
    }
}
