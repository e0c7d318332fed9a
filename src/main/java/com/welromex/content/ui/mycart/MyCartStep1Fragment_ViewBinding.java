/*
 * Connects MyCartStep1Fragment's list and two buttons from a root view. The constructor stores
 * bill_listView, select_button and next_button in the fragment and makes the buttons call
 * selectNewBill and nextStep. unbind nulls those fields and removes both listeners; a second call
 * throws.
 */
package com.welromex.content.ui.mycart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class MyCartStep1Fragment_ViewBinding implements Unbinder {

    private MyCartStep1Fragment target;

    /**
     * These views are kept only so unbind can detach their listeners: view2131821732 is
     * select_button and view2131821160 is next_button.
     */
    private View view2131821732;
    private View view2131821160;

    @UiThread
    public MyCartStep1Fragment_ViewBinding(final MyCartStep1Fragment target, View source) {
        this.target = target;

        View view;
        target.mListView = Utils.findRequiredViewAsType(source, R.id.bill_listView, "field 'mListView'", ListView.class);
        view = Utils.findRequiredView(source, R.id.select_button, "field 'mSelectButton' and method 'selectNewBill'");
        target.mSelectButton = Utils.castView(view, R.id.select_button, "field 'mSelectButton'", Button.class);
        view2131821732 = view;
        // The debouncing listener drops a tap that arrives before the previous one is processed,
        // so a quick double tap does not start the bill screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectNewBill();
            }
        });
        view = Utils.findRequiredView(source, R.id.next_button, "field 'mNextButton' and method 'nextStep'");
        target.mNextButton = Utils.castView(view, R.id.next_button, "field 'mNextButton'", Button.class);
        view2131821160 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.nextStep();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyCartStep1Fragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
        target.mSelectButton = null;
        target.mNextButton = null;

        // Removing the listeners drops their reference to the fragment.
        view2131821732.setOnClickListener(null);
        view2131821732 = null;
        view2131821160.setOnClickListener(null);
        view2131821160 = null;
    }
}
