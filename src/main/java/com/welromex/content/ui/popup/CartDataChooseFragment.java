/*
 * Shows a list of server carts that the caller supplies through setMobileOrderBills before the
 * dialog is created. Each row comes from CartDataAdapter over the same list, so a tapped position
 * indexes mCarts directly. Both buttons close the dialog first and then call the host, but only
 * when the host is a CashierActivity.
 */
package com.welromex.content.ui.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welromex.content.adapter.CartDataAdapter;
import com.welromex.content.ui.loyalty.CashierActivity;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the cashier pick which of a customer's open orders to charge. Choosing one hands it to
 * CashierActivity.loadCartData; "skip" goes on with the customer alone
 * (CashierActivity.findUserByCustomerId), as when the customer has no open order.
 */
public class CartDataChooseFragment extends DialogFragment {

    /**
     * The list starts empty and the setter never makes it null, so the adapter and the click
     * handler always have a list.
     */
    private List<CartData.Cart> mCarts = new ArrayList<>();

    public CartDataChooseFragment() {
        // Required empty public constructor
    }

    public static CartDataChooseFragment newInstance() {
        return new CartDataChooseFragment();
    }

    /**
     * Must be called before the dialog is created, because onCreateDialog reads mCarts once to
     * build the adapter.
     */
    public void setMobileOrderBills(List<CartData.Cart> carts) {
        mCarts = carts != null ? carts : new ArrayList<>();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_cart_data_choose, null);

        TextView titleTextView = (TextView) view.findViewById(R.id.title_textView);
        ListView cartListView = (ListView) view.findViewById(R.id.cart_listView);
        Button skipButton = (Button) view.findViewById(R.id.skip_button);

        titleTextView.setText(NailSpaApplication.getInstance().getStringTranslated("select") + " "
                + NailSpaApplication.getInstance().getStringTranslated("order"));
        skipButton.setText(NailSpaApplication.getInstance().getStringTranslated("skip"));

        cartListView.setAdapter(new CartDataAdapter(getActivity(), mCarts, null));
        cartListView.setOnItemClickListener((parent, itemView, position, id) -> {
            CartData.Cart cart = mCarts.get(position);
            // The host is read before dismiss() so the handoff does not depend on the fragment
            // staying attached after dismissal.
            Activity activity = getActivity();
            dismiss();
            // Under any other host, tapping a row only closes the dialog.
            if (activity instanceof CashierActivity) {
                ((CashierActivity) activity).loadCartData(cart);
            }
        });
        skipButton.setOnClickListener(v -> {
            Activity activity = getActivity();
            dismiss();
            // The progress dialog opens before the customer lookup starts.
            if (activity instanceof CashierActivity) {
                ((CashierActivity) activity).showProgressDialog();
                ((CashierActivity) activity).findUserByCustomerId();
            }
        });

        builder.setView(view);
        return builder.create();
    }
}
