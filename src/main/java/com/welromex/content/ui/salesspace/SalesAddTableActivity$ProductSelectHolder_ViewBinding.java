/*
 * Binds the eight views of one product row to the public fields of a ProductSelectHolder and
 * releases them again. The constructor looks up each view by id inside the row's root view and
 * stores it on the holder. unbind clears the holder's fields afterwards and may be called only
 * once.
 */
package com.welromex.content.ui.salesspace;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class SalesAddTableActivity$ProductSelectHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; set to null by unbind, which is how a second unbind call is detected.
   */
  private SalesAddTableActivity.ProductSelectHolder target;

  @UiThread
  public SalesAddTableActivity$ProductSelectHolder_ViewBinding(
      SalesAddTableActivity.ProductSelectHolder target, View source) {
    this.target = target;

    // Each lookup fails with an exception that names the field if the id is absent from the row
    // layout or has the wrong view type.
    target.avatar_imageView = Utils.findRequiredViewAsType(source, R.id.avatar_imageView, "field 'avatar_imageView'", ImageView.class);
    target.name_textView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'name_textView'", TextView.class);
    target.price_textView = Utils.findRequiredViewAsType(source, R.id.price_textView, "field 'price_textView'", TextView.class);
    target.unit_label = Utils.findRequiredViewAsType(source, R.id.unit_label, "field 'unit_label'", TextView.class);
    // The two button areas and the badge container are bound as plain View, so any view type is
    // accepted for them.
    target.add_view = Utils.findRequiredView(source, R.id.add_view, "field 'add_view'");
    target.minus_view = Utils.findRequiredView(source, R.id.minus_view, "field 'minus_view'");
    target.total_selected_view = Utils.findRequiredView(source, R.id.total_selected_view, "field 'total_selected_view'");
    target.total_textView = Utils.findRequiredViewAsType(source, R.id.total_textView, "field 'total_textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SalesAddTableActivity.ProductSelectHolder target = this.target;
    // A second unbind call throws here instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar_imageView = null;
    target.name_textView = null;
    target.price_textView = null;
    target.unit_label = null;
    target.add_view = null;
    target.minus_view = null;
    target.total_selected_view = null;
    target.total_textView = null;
  }
}
