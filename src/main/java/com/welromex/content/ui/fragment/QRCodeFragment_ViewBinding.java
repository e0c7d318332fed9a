/*
 * Fills the view fields of a QRCodeFragment from its inflated layout and routes taps on five views
 * to its handlers: dimeViewClick, toggleFlash, showHistory, selectFromMemory and showHelp. The
 * constructor runs first on the UI thread with the root view. unbind clears the fields, detaches
 * each listener and then refuses a second call.
 */
package com.welromex.content.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class QRCodeFragment_ViewBinding implements Unbinder {
    /**
     * Non-null until unbind; null marks the bindings as cleared.
     */
    private QRCodeFragment target;

    /**
     * Each of the five view fields below keeps one clicked view so unbind can remove its listener.
     */
    private View view2131821227;
    private View view2131821781;
    private View view2131821779;
    private View view2131821778;
    private View view2131821780;

    @UiThread
    public QRCodeFragment_ViewBinding(final QRCodeFragment target, View source) {
        this.target = target;

        View view;
        // The dim view is stored as a plain View and is also clickable, so the same lookup serves
        // the field and the handler.
        view = Utils.findRequiredView(source, R.id.dim_view, "field 'mDimView' and method 'dimeViewClick'");
        target.mDimView = view;
        view2131821227 = view;
        // The debouncing listener ignores a second tap that arrives before the first is handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dimeViewClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.flash_toggle_button, "field 'mFlashToggleButton' and method 'toggleFlash'");
        target.mFlashToggleButton = Utils.castView(view, R.id.flash_toggle_button, "field 'mFlashToggleButton'", Button.class);
        view2131821781 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toggleFlash();
            }
        });
        // Throws an IllegalStateException if the id is missing or is not a TextView; the quoted
        // text names the field in that message.
        target.mTitleLabel = Utils.findRequiredViewAsType(source, R.id.title_label, "field 'mTitleLabel'", TextView.class);
        view = Utils.findRequiredView(source, R.id.history_button, "field 'mHistoryButton' and method 'showHistory'");
        target.mHistoryButton = Utils.castView(view, R.id.history_button, "field 'mHistoryButton'", Button.class);
        view2131821779 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showHistory();
            }
        });
        view = Utils.findRequiredView(source, R.id.picture_button, "field 'mPictureButton' and method 'selectFromMemory'");
        target.mPictureButton = Utils.castView(view, R.id.picture_button, "field 'mPictureButton'", Button.class);
        view2131821778 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectFromMemory();
            }
        });
        // Accepts any ViewGroup with this id, because the field is typed as ViewGroup.
        target.mContentFrame = Utils.findRequiredViewAsType(source, R.id.content_frame, "field 'mContentFrame'", ViewGroup.class);
        target.mMainView = Utils.findRequiredView(source, R.id.main_view, "field 'mMainView'");
        // The help button has a handler but no field, so the listener field below is its only
        // reference here.
        view = Utils.findRequiredView(source, R.id.help_button, "method 'showHelp'");
        view2131821780 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showHelp();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        QRCodeFragment target = this.target;
        // A second unbind fails here instead of touching views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDimView = null;
        target.mFlashToggleButton = null;
        target.mTitleLabel = null;
        target.mHistoryButton = null;
        target.mPictureButton = null;
        target.mContentFrame = null;
        target.mMainView = null;

        // Detaching the listeners drops the anonymous classes that capture the fragment, so the
        // views no longer keep it reachable.
        view2131821227.setOnClickListener(null);
        view2131821227 = null;
        view2131821781.setOnClickListener(null);
        view2131821781 = null;
        view2131821779.setOnClickListener(null);
        view2131821779 = null;
        view2131821778.setOnClickListener(null);
        view2131821778 = null;
        view2131821780.setOnClickListener(null);
        view2131821780 = null;
    }
}
