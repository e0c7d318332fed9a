/*
 * Fragment that shows the product stored in NailSpaApplication.mCurrentProduct: its name, price, a
 * discount marker and an HTML description in a WebView, with section labels taken from the app's
 * translations. onAttach requires the host to implement OnFragmentInteractionListener.
 * onCreateView inflates and binds the views, and onActivityCreated then fills them, so the product
 * must be set on the application before that point. If it is null, only the labels are set.
 */
package com.welromex.content.products;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welromex.content.Utilities.Utils;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.Locale;

/**
 * {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link ProductDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ProductDetailFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; onButtonPressed checks for null because it may run
     * outside that window.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Filled by ProductDetailFragment_ViewBinding when ButterKnife.bind runs in onCreateView;
     * package-private because that class assigns them directly.
     */
    @BindView(R.id.name_textView)
    TextView mProductNameTextView;

    @BindView(R.id.price_textView)
    TextView mPriceTextView;

    @BindView(R.id.old_price_textView)
    TextView mOldPriceTextView;

    @BindView(R.id.discount_percent_textView)
    TextView mDiscountPercentTextView;

    @BindView(R.id.rating_header_view)
    View mRatingHeaderView;

    @BindView(R.id.product_description_label)
    TextView mProductDescriptionLabel;

    @BindView(R.id.detail_product_webView)
    WebView mDetailProductWebView;

    @BindView(R.id.key_specifications_label)
    TextView mKeySpecificationsLabel;

    @BindView(R.id.what_in_box_label)
    TextView mWhatInBoxLabel;

    @BindView(R.id.what_in_box_textView)
    TextView mWhatInBoxTextView;

    @BindView(R.id.features_label)
    TextView mFeaturesLabel;

    @BindView(R.id.features_textView)
    TextView mFeaturesTextView;

    @BindView(R.id.warranty_information_label)
    TextView mWarrantyLabel;

    @BindView(R.id.warranty_information_textView)
    TextView mWarrantyTextView;

    public ProductDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ProductDetailFragment.
     */
    public static ProductDetailFragment newInstance() {
        // Sets no arguments; everything shown comes from the application instance at
        // onActivityCreated.
        ProductDetailFragment fragment = new ProductDetailFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_product_detail, container, false);
        // Must run before any field below is used; onActivityCreated relies on it having happened.
        ButterKnife.bind(this, view);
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
        // Any host that does not implement the listener makes attaching throw, so the fragment can
        // live only in such an activity.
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

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the bound views exist; labels are translated first, then the
        // product fields are filled.
        translate();
        showProductInfo();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private void translate() {
        // Each label takes the string that getStringTranslated returns for the given key.
        mProductDescriptionLabel.setText(NailSpaApplication.getInstance().getStringTranslated("product_description"));
        mKeySpecificationsLabel.setText(NailSpaApplication.getInstance().getStringTranslated("key_specifications"));
        mWhatInBoxLabel.setText(NailSpaApplication.getInstance().getStringTranslated("what_in_the_box"));
        mFeaturesLabel.setText(NailSpaApplication.getInstance().getStringTranslated("features"));
        mWarrantyLabel.setText(NailSpaApplication.getInstance().getStringTranslated("warranty_information"));
    }

    private void showProductInfo() {
        // Shared mutable state on the application singleton; the fragment shows whatever product
        // is current at the moment this runs.
        ProductList.Product product = NailSpaApplication.getInstance().mCurrentProduct;
        if (product != null) {

            // The rating header is hidden whenever a product is shown.
            mRatingHeaderView.setVisibility(View.GONE);

            // Only the vi entry of the title is used.
            mProductNameTextView.setText(product.title.vi);
            // "%s %s" joins the formatted number and the currency unit with one space.
            mPriceTextView.setText(String.format(Locale.getDefault(), "%s %s", Utils.formatNumber(product.price), NailSpaApplication.getInstance().mCurrencyUnit));

            mOldPriceTextView.setText(String.format(Locale.getDefault(), "%s %s", Utils.formatNumber(product.price), NailSpaApplication.getInstance().mCurrencyUnit));
            // Any non-zero is_discount shows the old-price and percent views; this branch then
            // replaces the old-price text with the bare number, without the unit, and the percent
            // with the fixed text "-0%".
            if (product.is_discount != 0.0f) {
                mOldPriceTextView.setVisibility(View.VISIBLE);
                mDiscountPercentTextView.setVisibility(View.VISIBLE);

                mOldPriceTextView.setText(Utils.formatNumber(product.price));
                mDiscountPercentTextView.setText("-0%");
            } else {
                mOldPriceTextView.setVisibility(View.GONE);
                mDiscountPercentTextView.setVisibility(View.GONE);
            }

            // The description HTML is loaded with an empty base URL, MIME type text/html and UTF-8
            // encoding.
            mDetailProductWebView.loadDataWithBaseURL("", product.description.vi, "text/html", "UTF-8", "");
            // Returning true for ACTION_MOVE consumes drag moves, so the WebView never receives
            // them and does not scroll itself. Returning false for other actions lets taps reach
            // the WebView as usual.
            mDetailProductWebView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        return true;
                    }
                    return false;
                }
            });
        }
    }
}
