package com.welromex.content.ui.quickorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.welromex.content.Utilities.Utils;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

/**
 * The online payment step of an order: the server's payment page
 * (paymentGateway/index/{app_id}/{order_id}/{user_id}) in a WebView. The page ends by sending the
 * browser to an address under paymentGateway/ whose path contains "success" (payment done) or
 * "cancel" / "fail" (not paid). Success closes the order flow through
 * CreateQuickOrderActivity.finishOnlinePayment; otherwise the user is told and can go back, the
 * order staying saved and unpaid.
 */
public class PaymentFragment extends Fragment {

    private static final String ARG_URL_PAYMENT = "url_payment";

    private String mUrlPayment;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private OnFragmentInteractionListener mListener;
    private boolean isFinished = false;

    public PaymentFragment() {
        // Required empty public constructor
    }

    public static PaymentFragment newInstance(String urlPayment) {
        PaymentFragment fragment = new PaymentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL_PAYMENT, urlPayment);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces the page to show. When the view already exists the new page loads at once.
     */
    public void setUrlPayment(String urlPayment) {
        mUrlPayment = urlPayment;
        isFinished = false;
        if (mWebView != null) {
            mWebView.loadUrl(urlPayment);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mUrlPayment == null && getArguments() != null) {
            mUrlPayment = getArguments().getString(ARG_URL_PAYMENT);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment, container, false);
        mWebView = (WebView) view.findViewById(R.id.payment_webView);
        mProgressBar = (ProgressBar) view.findViewById(R.id.payment_progressBar);

        // Payment pages need scripts and storage.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return checkPaymentResult(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
                checkPaymentResult(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }
        });

        if (mUrlPayment != null) {
            mWebView.loadUrl(mUrlPayment);
        }
        return view;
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

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }

    /**
     * Returns true when url is the payment's final address, which is then handled here instead of
     * being loaded.
     */
    private boolean checkPaymentResult(String url) {
        if (url == null || isFinished || mUrlPayment == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String path = uri.getPath();
        if (host == null || path == null || !host.equalsIgnoreCase(Uri.parse(mUrlPayment).getHost())
                || !path.contains("paymentGateway/")) {
            return false;
        }
        path = path.toLowerCase();
        if (path.contains("success")) {
            isFinished = true;
            if (mListener != null) {
                mListener.onFragmentInteraction(Uri.parse(url));
            }
            if (getActivity() instanceof CreateQuickOrderActivity) {
                ((CreateQuickOrderActivity) getActivity()).finishOnlinePayment();
            }
            return true;
        }
        if (path.contains("cancel") || path.contains("fail")) {
            isFinished = true;
            if (mListener != null) {
                mListener.onFragmentInteraction(Uri.parse(url));
            }
            Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"),
                    NailSpaApplication.getInstance().getStringTranslated("please_try_again"), null);
            return true;
        }
        return false;
    }

    /**
     * This interface must be implemented by activities that contain this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
