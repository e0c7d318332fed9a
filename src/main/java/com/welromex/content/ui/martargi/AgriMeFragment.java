/*
 * Uses the same container layout as the other agri tabs, with a login view inside it.
 * onViewCreated fills in the prompt text and the login button. onResume calls showContent, which
 * checks the current user every time the tab comes back. Signing in elsewhere and returning
 * therefore switches the tab to the account, whose child fragment is added once under a fixed tag
 * and then kept.
 */
package com.welromex.content.ui.martargi;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welromex.content.Utilities.NavigationUtils;
import com.welromex.content.ui.fragment.menu.LoyaltyFragment;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

/**
 * Agri "me" tab: the signed-in member's account (points, coupons, payment code). A guest sees a
 * prompt to sign in instead; the account shows once a user is signed in and the tab is shown
 * again.
 */
public class AgriMeFragment extends Fragment {
    /**
     * Marks the account child; finding a fragment under this tag means the account has already
     * been added.
     */
    private static final String TAG_CONTENT = "agri_content";

    private OnFragmentInteractionListener mListener;
    /**
     * Set in onViewCreated and used by showContent, which relies on onResume coming after the view
     * exists.
     */
    private View mLoginView;

    public AgriMeFragment() {
        // Required empty public constructor
    }

    public static AgriMeFragment newInstance() {
        return new AgriMeFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            // A host without the interface fails here, at attach time, rather than at the first
            // callback.
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_agri_container, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoginView = view.findViewById(R.id.login_view);
        TextView messageTextView = (TextView) view.findViewById(R.id.login_message_textView);
        Button loginButton = (Button) view.findViewById(R.id.login_button);
        String message = NailSpaApplication.getInstance().getStringTranslated("request_login");
        // An empty translation falls back to the bundled string resource.
        messageTextView.setText(message.isEmpty() ? getString(R.string.p4_request_login) : message);
        String signIn = NailSpaApplication.getInstance().getStringTranslated("sign_in");
        // With no translation, the button keeps the text from its layout.
        if (!signIn.isEmpty()) loginButton.setText(signIn);
        // Returning from the login screen resumes this tab, and onResume checks the user again.
        loginButton.setOnClickListener(v -> NavigationUtils.moveToLogin(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        showContent();
    }

    private void showContent() {
        if (NailSpaApplication.getInstance().getCurrentUser() == null) {
            // A guest sees the login view, and no account fragment is added.
            mLoginView.setVisibility(View.VISIBLE);
            return;
        }
        mLoginView.setVisibility(View.GONE);
        // This check stops repeated resumes by a signed-in user from adding the account more than
        // once.
        if (getChildFragmentManager().findFragmentByTag(TAG_CONTENT) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.agri_container, LoyaltyFragment.newInstance(), TAG_CONTENT)
                    .commit();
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
        // Cleared so onButtonPressed does nothing once the fragment is detached.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
