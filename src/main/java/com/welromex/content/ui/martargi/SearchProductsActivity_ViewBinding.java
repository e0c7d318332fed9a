/*
 * Connects a SearchProductsActivity's view fields and click handlers to views found under a root
 * view, and undoes that wiring on unbind. The constructor looks up each required view by id and
 * assigns it to the activity's field. It gives the clear and back buttons
 * DebouncingOnClickListener instances that call clearSearch and closeSearch, and keeps those two
 * button views so unbind can detach the listeners. unbind works once; a second call throws because
 * target is already null.
 */
package com.welromex.content.ui.martargi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class SearchProductsActivity_ViewBinding implements Unbinder {
    private SearchProductsActivity target;

    private View view2131821158;

    private View view2131821214;

    @UiThread
    public SearchProductsActivity_ViewBinding(SearchProductsActivity target) {
        // Uses the window's decor view as the lookup root, so the activity's content view must
        // already be set or the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchProductsActivity_ViewBinding(final SearchProductsActivity target, View source) {
        this.target = target;

        View view;
        target.mSearchAutoComplete = Utils.findRequiredViewAsType(source, R.id.search_editText, "field 'mSearchAutoComplete'", AppCompatAutoCompleteTextView.class);
        // The clear button is looked up once and serves both as the mClearSearchImageView field
        // and as the click source, so the description names both uses for the error raised if the
        // id is missing.
        view = Utils.findRequiredView(source, R.id.clear_button, "field 'mClearSearchImageView' and method 'clearSearch'");
        target.mClearSearchImageView = Utils.castView(view, R.id.clear_button, "field 'mClearSearchImageView'", ImageView.class);
        // Kept so unbind can remove the listener from this exact view.
        view2131821158 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearSearch();
            }
        });
        target.mFocusEditText = Utils.findRequiredViewAsType(source, R.id.focus_editText, "field 'mFocusEditText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.back_button, "method 'closeSearch'");
        view2131821214 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeSearch();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchProductsActivity target = this.target;
        // target is nulled straight after this check, so any later unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSearchAutoComplete = null;
        target.mClearSearchImageView = null;
        target.mFocusEditText = null;

        view2131821158.setOnClickListener(null);
        view2131821158 = null;
        view2131821214.setOnClickListener(null);
        view2131821214 = null;
    }
}
