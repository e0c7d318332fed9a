/*
 * Fills the view fields of an OrderMapsFragment from its inflated layout and routes taps on the
 * receive button, cancel button and phone view to the fragment's handlers; unbind undoes both. The
 * constructor, run on the UI thread with the fragment's root view, must come first. unbind can
 * succeed once only, because it clears target and a second call throws. The three view fields are
 * written in the constructor and read only in unbind, where they are used to detach the listeners
 * set here.
 */
package com.welromex.content.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.nailsapp.R;

public class OrderMapsFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as cleared.
     */
    private OrderMapsFragment target;

    /**
     * Holds the receive button so unbind can remove the click listener attached to it.
     */
    private View view2131821746;
    private View view2131821052;
    private View view2131820931;

    @UiThread
    public OrderMapsFragment_ViewBinding(final OrderMapsFragment target, View source) {
        this.target = target;

        View view;
        // Throws an IllegalStateException if the id is missing from the layout or the view has the
        // wrong type; the quoted description names the field in that error message.
        target.mTimeTextView = Utils.findRequiredViewAsType(source, R.id.time_textView, "field 'mTimeTextView'", TextView.class);
        target.mTypeTextView = Utils.findRequiredViewAsType(source, R.id.type_textView, "field 'mTypeTextView'", TextView.class);
        target.mStatusTextView = Utils.findRequiredViewAsType(source, R.id.status_textView, "field 'mStatusTextView'", TextView.class);
        target.mPhoneTextView = Utils.findRequiredViewAsType(source, R.id.phone_textView, "field 'mPhoneTextView'", TextView.class);
        target.mCodeTextView = Utils.findRequiredViewAsType(source, R.id.code_textView, "field 'mCodeTextView'", TextView.class);
        target.mMoneyTextView = Utils.findRequiredViewAsType(source, R.id.money_textView, "field 'mMoneyTextView'", TextView.class);
        target.mFeeShipTextView = Utils.findRequiredViewAsType(source, R.id.fee_ship_textView, "field 'mFeeShipTextView'", TextView.class);
        target.bottomSheet = Utils.findRequiredView(source, R.id.bottom_sheet, "field 'bottomSheet'");
        // This view backs both a field and a click handler, so it is looked up once, then cast for
        // the field and kept for the listener.
        view = Utils.findRequiredView(source, R.id.receive_button, "field 'mReceiveButton' and method 'receiveOrderClick'");
        target.mReceiveButton = Utils.castView(view, R.id.receive_button, "field 'mReceiveButton'", Button.class);
        view2131821746 = view;
        // The debouncing listener ignores a second tap that arrives before the first is handled,
        // so a quick double tap calls receiveOrderClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.receiveOrderClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_button, "field 'mCancelButton' and method 'orderDeniedClick'");
        target.mCancelButton = Utils.castView(view, R.id.cancel_button, "field 'mCancelButton'", Button.class);
        view2131821052 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.orderDeniedClick();
            }
        });
        target.mFromAddressTextView = Utils.findRequiredViewAsType(source, R.id.from_address_textView, "field 'mFromAddressTextView'", TextView.class);
        target.mToAddressTextView = Utils.findRequiredViewAsType(source, R.id.to_address_textView, "field 'mToAddressTextView'", TextView.class);
        target.mReceiverTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mReceiverTextView'", TextView.class);
        // Bound as a plain View, so any view type with this id is accepted.
        target.mBottomView = Utils.findRequiredView(source, R.id.bottom_view, "field 'mBottomView'");
        target.mFab = Utils.findRequiredViewAsType(source, R.id.receive_fab, "field 'mFab'", FloatingActionButton.class);
        // The phone view has a click handler but no field on the fragment, so the listener field
        // below is its only reference here.
        view = Utils.findRequiredView(source, R.id.phone_view, "method 'callToOrder'");
        view2131820931 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.callToOrder();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderMapsFragment target = this.target;
        // A second unbind fails here instead of dereferencing views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTimeTextView = null;
        target.mTypeTextView = null;
        target.mStatusTextView = null;
        target.mPhoneTextView = null;
        target.mCodeTextView = null;
        target.mMoneyTextView = null;
        target.mFeeShipTextView = null;
        target.bottomSheet = null;
        target.mReceiveButton = null;
        target.mCancelButton = null;
        target.mFromAddressTextView = null;
        target.mToAddressTextView = null;
        target.mReceiverTextView = null;
        target.mBottomView = null;
        target.mFab = null;

        // Removing the listeners drops the anonymous classes that capture the fragment, so the
        // views no longer keep it reachable.
        view2131821746.setOnClickListener(null);
        view2131821746 = null;
        view2131821052.setOnClickListener(null);
        view2131821052 = null;
        view2131820931.setOnClickListener(null);
        view2131820931 = null;
    }
}
