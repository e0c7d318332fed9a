/*
 * Fragment that shows the current product's name, price, discount marker and rating, plus a list
 * of reviews and a write-review button. The product comes from NailSpaApplication.mCurrentProduct
 * and the reviews from the host ProductDetailActivity's mReviews. The host must implement
 * OnFragmentInteractionListener, checked in onAttach, and must be a ProductDetailActivity, assumed
 * by casts in writeReview and initReviewListView. Views are bound in onCreateView and filled in
 * onActivityCreated.
 */
package com.welromex.content.products;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dd.processbutton.iml.ActionProcessButton;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.ReviewsAdapter;
import com.welromex.content.ui.ProductDetailActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import io.techery.properratingbar.ProperRatingBar;

import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link ProductReviewFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ProductReviewFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; onButtonPressed checks for null.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Assigned when ButterKnife.bind runs in onCreateView; package-private so the generated
     * binding class can set them.
     */
    @BindView(R.id.name_textView)
    TextView mProductNameTextView;

    @BindView(R.id.price_textView)
    TextView mPriceTextView;

    @BindView(R.id.old_price_textView)
    TextView mOldPriceTextView;

    @BindView(R.id.discount_percent_textView)
    TextView mDiscountPercentTextView;

    @BindView(R.id.rating_view)
    ProperRatingBar mHeaderRatingView;

    @BindView(R.id.total_rating_textView)
    TextView mHeaderTotalRatingTextView;

    @BindView(R.id.review_listView)
    ListView mReviewListView;

    /**
     * Created each time the product info is shown, over the host activity's review list.
     */
    private ReviewsAdapter mReviewsAdapter;

    @BindView(R.id.write_review_button)
    ActionProcessButton mWriteReView;

    public ProductReviewFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ProductReviewFragment.
     */
    public static ProductReviewFragment newInstance() {
        ProductReviewFragment fragment = new ProductReviewFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_product_review, container, false);
        // Binding also attaches the @OnClick handler, so the button does nothing before this runs.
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
        // A host that does not implement the listener makes attaching throw.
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
        // Runs after the views are bound; the button label is set first, then the product fields
        // and review list.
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
        // Only the button text is translated in this fragment.
        mWriteReView.setText(NailSpaApplication.getInstance().getStringTranslated("write_review"));
    }

    /**
     * Delegates to the host; the cast throws ClassCastException if the host is not a
     * ProductDetailActivity.
     */
    @OnClick(R.id.write_review_button)
    public void writeReview() {
        ((ProductDetailActivity)getActivity()).writeAReview();
    }

    private void showProductInfo() {
        // Read from the application singleton at the time this runs; if it is null, no product
        // fields or reviews are set.
        ProductList.Product product = NailSpaApplication.getInstance().mCurrentProduct;
        if (product != null) {

            mProductNameTextView.setText(product.title.vi);
            mPriceTextView.setText(String.format(Locale.getDefault(), "%s %s", Utils.formatNumber(product.price), NailSpaApplication.getInstance().mCurrencyUnit));

            mOldPriceTextView.setText(String.format(Locale.getDefault(), "%s %s", Utils.formatNumber(product.price), NailSpaApplication.getInstance().mCurrencyUnit));
            // Any non-zero is_discount shows the old price as the bare formatted number, without
            // the unit, and the percent as the fixed text "-0%"; zero hides both views.
            if (product.is_discount != 0.0f) {
                mOldPriceTextView.setVisibility(View.VISIBLE);
                mDiscountPercentTextView.setVisibility(View.VISIBLE);

                mOldPriceTextView.setText(Utils.formatNumber(product.price));
                mDiscountPercentTextView.setText("-0%");
            } else {
                mOldPriceTextView.setVisibility(View.GONE);
                mDiscountPercentTextView.setVisibility(View.GONE);
            }

            // The (int) cast drops any fraction, so a rating of 4.7 shows as 4.
            mHeaderRatingView.setRating((int) product.rating);
            // %02d pads to two digits, so the constant 1 appears as "(01)" whatever the product.
            mHeaderTotalRatingTextView.setText(String.format(Locale.getDefault(), "(%02d)", 1));

            // The review list is set up only when a product is present.
            initReviewListView();
        }
    }

    private void initReviewListView() {

        // The adapter gets the activity's mReviews list itself, so the host must have filled it
        // before this runs.
        mReviewsAdapter = new ReviewsAdapter(getActivity(), ((ProductDetailActivity) getActivity()).mReviews);
        mReviewListView.setAdapter(mReviewsAdapter);
    }
}
