/*
 * Shows one stored HTML page in a web view, read from the local database under a fixed key, or a
 * "no data" text when nothing usable is stored. The page is read each time the view is created, so
 * a page saved later appears only after the view is rebuilt. The host activity must implement
 * OnFragmentInteractionListener, which is checked on attach, and the listener is dropped on
 * detach.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.welromex.content.db.DBHelper;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

/**
 * Services page of a company whose services type is 0: the services HTML page that the main
 * screen downloads (getServiceContent) and keeps in the local database under "services".
 */
public class ServicesWebFragment extends Fragment {
    /**
     * Key that DBHelper.getHTMLContent looks the page up by; it must match the key the page is
     * saved under.
     */
    private static final String CONTENT_CODE = "services";

    private OnFragmentInteractionListener mListener;

    public ServicesWebFragment() {
        // Required empty public constructor
    }

    public static Fragment newInstance() {
        return new ServicesWebFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_services_web, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WebView contentWebView = (WebView) view.findViewById(R.id.content_webView);
        TextView emptyTextView = (TextView) view.findViewById(R.id.empty_textView);
        String content = new DBHelper(getActivity()).getHTMLContent(CONTENT_CODE);
        // Whitespace-only content counts as empty, so a page of only blanks or newlines shows the
        // empty text instead of a blank web view.
        if (content == null || content.trim().isEmpty()) {
            // Not downloaded yet, or the company has no services page.
            contentWebView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.VISIBLE);
            // A translation that comes back empty falls back to the bundled p4_no_data string.
            String noData = NailSpaApplication.getInstance().getStringTranslated("data_do_not_exist");
            emptyTextView.setText(noData.isEmpty() ? getString(R.string.p4_no_data) : noData);
        } else {
            emptyTextView.setVisibility(View.GONE);
            contentWebView.setVisibility(View.VISIBLE);
            // The HTML is handed over as a string rather than a URL, so the page itself is not
            // fetched; UTF-8 keeps non-ASCII text intact.
            contentWebView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener keeps onButtonPressed from calling into an activity that no longer
        // hosts the fragment.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
