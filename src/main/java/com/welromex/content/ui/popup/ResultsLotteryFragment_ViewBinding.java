/*
 * Connects a ResultsLotteryFragment to its inflated layout. The constructor looks up each bound
 * view by id, stores it in the fragment's fields and wires the close button to closeDialog; unbind
 * reverses this by clearing the fields and the click listener.
 */
package com.welromex.content.ui.popup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class ResultsLotteryFragment_ViewBinding implements Unbinder {
  private ResultsLotteryFragment target;

  private View closeDialogBtn;

  @UiThread
  public ResultsLotteryFragment_ViewBinding(final ResultsLotteryFragment target, View source) {
    this.target = target;

    View view;
    target.pair1Label = Utils.findRequiredViewAsType(source, R.id.pair1_label, "field 'pair1Label'", TextView.class);
    target.pair2Label = Utils.findRequiredViewAsType(source, R.id.pair2_label, "field 'pair2Label'", TextView.class);
    target.pair3Label = Utils.findRequiredViewAsType(source, R.id.pair3_label, "field 'pair3Label'", TextView.class);
    target.pair4Label = Utils.findRequiredViewAsType(source, R.id.pair4_label, "field 'pair4Label'", TextView.class);
    target.pair5Label = Utils.findRequiredViewAsType(source, R.id.pair5_label, "field 'pair5Label'", TextView.class);
    target.pair6Label = Utils.findRequiredViewAsType(source, R.id.pair6_label, "field 'pair6Label'", TextView.class);
    target.onDateLabel = Utils.findRequiredViewAsType(source, R.id.on_date_label, "field 'onDateLabel'", TextView.class);
    target.mLoadMoreView = Utils.findRequiredView(source, R.id.load_more_view, "field 'mLoadMoreView'");
    target.mResultsListView = Utils.findRequiredViewAsType(source, R.id.results_listView, "field 'mResultsListView'", ListView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_textView, "field 'mTitleTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_dialog_btn, "method 'closeDialog'");
    // Kept so that unbind can remove the listener later.
    closeDialogBtn = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a rapid double
    // tap calls closeDialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResultsLotteryFragment target = this.target;
    // target also marks whether binding is live, so a second unbind throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pair1Label = null;
    target.pair2Label = null;
    target.pair3Label = null;
    target.pair4Label = null;
    target.pair5Label = null;
    target.pair6Label = null;
    target.onDateLabel = null;
    target.mLoadMoreView = null;
    target.mResultsListView = null;
    target.mTitleTextView = null;

    closeDialogBtn.setOnClickListener(null);
    closeDialogBtn = null;
  }
}
