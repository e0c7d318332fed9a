/*
 * Binds AddPhotoDialogFragment's four view fields and its save and close handlers to views under a
 * given root, and clears them in unbind. The constructor looks up each id with required lookups,
 * which throw if a view is missing, and assigns the typed views to the fragment's fields. It
 * attaches DebouncingOnClickListener instances that forward clicks to addPhoto and dismissDialog,
 * and keeps the two button views in fields so unbind can detach their listeners. unbind works once
 * and throws on a second call.
 */
package com.welromex.content.ui.mobilepos;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.welromex.nailsapp.R;

public class AddPhotoDialogFragment_ViewBinding implements Unbinder {
    private AddPhotoDialogFragment target;

    private View view2131820997;

    private View view2131821561;

    @UiThread
    public AddPhotoDialogFragment_ViewBinding(final AddPhotoDialogFragment target, View source) {
        this.target = target;

        View view;
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_textView, "field 'mTitleTextView'", TextView.class);
        target.mPhotoImageView = Utils.findRequiredViewAsType(source, R.id.photo_imageView, "field 'mPhotoImageView'", ImageView.class);
        target.mSetAvatarSwitchButton = Utils.findRequiredViewAsType(source, R.id.set_avatar_switchButton, "field 'mSetAvatarSwitchButton'", SwitchButton.class);
        target.mDescriptionEditText = Utils.findRequiredViewAsType(source, R.id.description_editText, "field 'mDescriptionEditText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.save_button, "method 'addPhoto'");
        view2131820997 = view;
        // Debouncing ignores clicks that arrive before the previous debounced click is reset on
        // the main thread, so a rapid double tap on save starts one upload.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addPhoto();
            }
        });
        view = Utils.findRequiredView(source, R.id.close_dialog_btn, "method 'dismissDialog'");
        view2131821561 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dismissDialog();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AddPhotoDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so a repeated unbind hits the check above.
        this.target = null;

        target.mTitleTextView = null;
        target.mPhotoImageView = null;
        target.mSetAvatarSwitchButton = null;
        target.mDescriptionEditText = null;

        // Removing the listeners drops the views' references to the fragment held through the
        // anonymous classes.
        view2131820997.setOnClickListener(null);
        view2131820997 = null;
        view2131821561.setOnClickListener(null);
        view2131821561 = null;
    }
}
