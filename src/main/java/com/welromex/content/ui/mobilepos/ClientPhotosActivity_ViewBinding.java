/*
 * Binds ClientPhotosActivity's status view and recycler view by id from a root view, and reads its
 * column count from resources. unbind nulls the two view fields and throws if called again.
 */
package com.welromex.content.ui.mobilepos;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.content.ui.customview.StatusView;
import com.welromex.nailsapp.R;

public class ClientPhotosActivity_ViewBinding implements Unbinder {
  private ClientPhotosActivity target;

  @UiThread
  public ClientPhotosActivity_ViewBinding(ClientPhotosActivity target) {
    // Uses the window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClientPhotosActivity_ViewBinding(ClientPhotosActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the id is missing or has a different
    // type.
    target.mStatusView = Utils.findRequiredViewAsType(source, R.id.status_view, "field 'mStatusView'", StatusView.class);
    target.mPhotosRecyclerView = Utils.findRequiredViewAsType(source, R.id.photos_recyclerView, "field 'mPhotosRecyclerView'", RecyclerView.class);

    Context context = source.getContext();
    target.mColumns = context.getResources().getInteger(R.integer.user_picture_columns);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClientPhotosActivity target = this.target;
    // A second unbind throws; mColumns, being a primitive, is left as it is.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusView = null;
    target.mPhotosRecyclerView = null;
  }
}
