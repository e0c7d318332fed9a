/*
 * The final step of the cart flow lists the cart's services whose selected count is above zero,
 * and shows the total bill, the points being used and the remainder to pay. onStart rebuilds the
 * list and totals and resets the screen to the unconfirmed state, hiding the QR image. The back
 * button also serves as the confirm button: before confirmation it asks MyCartActivity to save the
 * cart to the server, and once loadCodeString has run it returns to step 2. loadCodeString joins
 * the bill id, customer id, using-points, coupons and cart JSON with semicolons and shows them as
 * a QR bitmap.
 */
package com.welromex.content.ui.mycart;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.DetailsBillServicesAdapter;
import com.welromex.content.object.Service;
import com.welromex.content.shared.generatecode.QRCodeEncoder;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyCartStep3Fragment extends Fragment{
    private OnFragmentInteractionListener mListener;

    @BindView(R.id.amount_to_pay_label)
    TextView mAmountLabel;
    @BindView(R.id.back_button)
    Button mBackButton;
    @BindView(R.id.products_label)
    TextView mProductsLabel;
    @BindView(R.id.detail_bill_listView)
    ListView mDetailBillListView;

    @BindView(R.id.qr_code_imageView)
    ImageView mQRCodeImageView;

    @BindView(R.id.total_pay_point_textView)
    TextView mTotalPayTextView;
    @BindView(R.id.total_pay_label)
    TextView mTotalPayLabel;
    @BindView(R.id.total_textView)
    TextView mTotalTextView;
    @BindView(R.id.amount_to_pay_textView)
    TextView mAmountPayTextView;

    private DetailsBillServicesAdapter mDetailsBillServicesAdapter;
    private List<Service> mServices;

    /**
     * False until loadCodeString runs; it decides whether the back button saves the cart or goes
     * back to step 2, and every onStart sets it false again.
     */
    private boolean isConfirmOrder = false;

    public static MyCartStep3Fragment newInstance() {
        return new MyCartStep3Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_cart_step3, container, false);
        ButterKnife.bind(this, view);
        setLanguage();
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Reloading here makes the list and totals follow the cart each time the fragment starts, and
     * hides any QR code shown before.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadAllDataMyCart();
    }

    @OnClick(R.id.back_button)
    public void backStep() {
        // Before confirmation the button reads "order_confirmation", as set by loadAllDataMyCart;
        // pressing it saves with a null argument and relabels the button "back".
        if (!isConfirmOrder) {
            ((MyCartActivity) getActivity()).saveCartDataToServer(null);
            mBackButton.setText(NailSpaApplication.getInstance().getStringTranslated("back"));
        } else {
            ((MyCartActivity) getActivity()).showStep2Fragment();
        }
    }

    private void setLanguage() {
        mTotalPayLabel.setText( String.format(NailSpaApplication.getInstance().getStringTranslated("total_payable_point"), NailSpaApplication.getInstance().getPointsString()));
        mAmountLabel.setText(NailSpaApplication.getInstance().getStringTranslated("amount_to_pay"));
        mBackButton.setText(NailSpaApplication.getInstance().getStringTranslated("back"));
        mProductsLabel.setText(NailSpaApplication.getInstance().getStringTranslated("products"));
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private void loadAllDataMyCart() {
        mServices = new ArrayList<>();
        for (Service service : ((MyCartActivity) getActivity()).getMyCart().getServices()) {
            // Services with a zero count are left out of the bill list.
            if (service.getCountSelected() > 0) {
                mServices.add(service);
            }
        }
        mDetailsBillServicesAdapter = new DetailsBillServicesAdapter(getActivity(), mServices);
        mDetailBillListView.setAdapter(mDetailsBillServicesAdapter);

        float usingPoint = ((MyCartActivity) getActivity()).getMyCart().getUsingPoints();
        float amountBill = ((MyCartActivity) getActivity()).getMyCart().getTotalBill();

        mTotalTextView.setText(
                String.format(Locale.getDefault(), "%s:  %s %s",
                        NailSpaApplication.getInstance().getStringTranslated("total"),
                        Utils.formatNumber(amountBill), NailSpaApplication.getInstance().mCurrencyUnit));
        mTotalPayTextView.setText(Utils.formatNumber(usingPoint));
        // Amount to pay is bill minus using-points; for example, a bill of 80 with 50 points gives
        // 30 followed by the currency unit.
        mAmountPayTextView.setText(Utils.formatNumber(amountBill - usingPoint) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
        mBackButton.setText(NailSpaApplication.getInstance().getStringTranslated("order_confirmation"));
        mQRCodeImageView.setVisibility(View.GONE);
        isConfirmOrder = false;
    }

    public void loadCodeString(int billId) {
        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("congratulations"), NailSpaApplication.getInstance().getStringTranslated("order_your_saved"), null);
        isConfirmOrder =true;

        StringBuilder stringBuilder = new StringBuilder();
        // The content always begins "Cart-<id>;", with a zero id written as "Cart-0;". Customer
        // id, using-points, coupon string and cart JSON follow, each separated by ";"; for
        // example, bill id 12 gives "Cart-12;" followed by the rest.
        if (billId != 0) {
            stringBuilder.append(String.format(Locale.getDefault(), "Cart-%d;", billId));
        } else {
            stringBuilder.append("Cart-0;");
        }
        stringBuilder.append(NailSpaApplication.getInstance().getCurrentUser().getCustomerId()).append(";");
        stringBuilder.append(((MyCartActivity) getActivity()).getMyCart().getUsingPoints()).append(";");
        stringBuilder.append(((MyCartActivity) getActivity()).getMyCart().getCouponsString()).append(";");
        stringBuilder.append(((MyCartActivity) getActivity()).getMyCart().generateJson());

        showQRCode(stringBuilder.toString());
    }

    private void showQRCode(String content) {
        mQRCodeImageView.setVisibility(View.VISIBLE);
        Bitmap bitmap;

        // The QR image is square, with the screen width as its side.
        int qrCodeDimension = DeviceUtil.getScreenWidth();

        QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(content, null,
                "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), qrCodeDimension, qrCodeDimension);

        // An encoding failure is logged and the image view is hidden.
        try {
            bitmap = qrCodeEncoder.encodeAsBitmap();
            mQRCodeImageView.setImageBitmap(bitmap);

        } catch (WriterException e) {
            e.printStackTrace();
            mQRCodeImageView.setVisibility(View.GONE);
        }
    }
}
