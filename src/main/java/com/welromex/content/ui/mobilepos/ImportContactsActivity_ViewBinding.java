/*
 * Binds ImportContactsActivity's recycler view, side letter bar and import button from a root
 * view, and routes clicks on the import button to importContacts through a debouncing listener.
 * unbind nulls those fields and removes the listener; calling it a second time throws.
 */
package com.welromex.content.ui.mobilepos;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.solart.wave.WaveSideBarView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.welromex.nailsapp.R;

public class ImportContactsActivity_ViewBinding implements Unbinder {
  private ImportContactsActivity target;

  private View importButton;

  @UiThread
  public ImportContactsActivity_ViewBinding(ImportContactsActivity target) {
    // Searches under the window's decor view, so the three ids must be in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImportContactsActivity_ViewBinding(final ImportContactsActivity target, View source) {
    this.target = target;

    target.mContactsRecyclerView = Utils.findRequiredViewAsType(source, R.id.contacts_recyclerView, "field 'mContactsRecyclerView'", RecyclerView.class);
    target.mSideBarView = Utils.findRequiredViewAsType(source, R.id.side_view, "field 'mSideBarView'", WaveSideBarView.class);
    View view;
    // The import button is fetched as a plain View so it can be both cast into mImportButton and
    // given the click listener kept in importButton for unbind.
    view = Utils.findRequiredView(source, R.id.import_button, "field 'mImportButton' and method 'importContacts'");
    target.mImportButton = Utils.castView(view, R.id.import_button, "field 'mImportButton'", ActionProcessButton.class);
    importButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.importContacts();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImportContactsActivity target = this.target;
    // target doubles as the bound flag: null means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContactsRecyclerView = null;
    target.mSideBarView = null;
    target.mImportButton = null;

    importButton.setOnClickListener(null);
    importButton = null;
  }
}
