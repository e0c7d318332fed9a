/*
 * Connects three buttons in the activity's view tree to fields and click handlers on
 * UpdateFieldActivity. The constructor finds each required view, casts it to a Button and stores
 * it in the activity. It then keeps the view in a field here and attaches a debounced listener
 * that calls the matching activity method. unbind reverses this: it clears the activity fields and
 * detaches the listeners, and it may be called only once per binding.
 */
package com.welromex.content.ui.bigdatatrace;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class UpdateFieldActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set to null by unbind, which is how a second unbind call is detected.
   */
  private UpdateFieldActivity target;

  /**
   * Holds the update button's view so unbind can remove its click listener after the activity
   * field is cleared.
   */
  private View view2131821476;

  /**
   * Holds the add-point button's view for listener removal in unbind.
   */
  private View view2131821474;

  /**
   * Holds the restart button's view for listener removal in unbind.
   */
  private View view2131821475;

  @UiThread
  public UpdateFieldActivity_ViewBinding(UpdateFieldActivity target) {
    // Uses the window's decor view as the search root, so the bound ids may sit anywhere in the
    // activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateFieldActivity_ViewBinding(final UpdateFieldActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception quoting this description when the id is absent, so
    // a layout without update_button cannot be bound.
    view = Utils.findRequiredView(source, R.id.update_button, "field 'mUpdateButton' and method 'updatePoints'");
    target.mUpdateButton = Utils.castView(view, R.id.update_button, "field 'mUpdateButton'", Button.class);
    view2131821476 = view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the next
    // main-loop pass, so a quick double tap runs updatePoints once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updatePoints();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_point_button, "field 'mAddButton' and method 'addPoint'");
    target.mAddButton = Utils.castView(view, R.id.add_point_button, "field 'mAddButton'", Button.class);
    view2131821474 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addPoint();
      }
    });
    view = Utils.findRequiredView(source, R.id.restart_button, "field 'mRestart' and method 'restartPoints'");
    target.mRestart = Utils.castView(view, R.id.restart_button, "field 'mRestart'", Button.class);
    view2131821475 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.restartPoints();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The binding is read into a local and the field is nulled first, so a repeated unbind hits
    // the exception instead of clearing things twice.
    UpdateFieldActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUpdateButton = null;
    target.mAddButton = null;
    target.mRestart = null;

    // Removing the listeners stops the views from holding anonymous listeners that reference the
    // activity.
    view2131821476.setOnClickListener(null);
    view2131821476 = null;
    view2131821474.setOnClickListener(null);
    view2131821474 = null;
    view2131821475.setOnClickListener(null);
    view2131821475 = null;
  }
}
