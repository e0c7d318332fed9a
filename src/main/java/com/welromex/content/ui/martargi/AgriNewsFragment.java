/*
 * Hosts the news list as the single child fragment of agri_container and adds it only the first
 * time no child with the content tag exists. The listener follows the same pattern as the other
 * tabs: onAttach requires it, onDetach clears it, and only onButtonPressed uses it.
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

import com.welromex.content.ui.fragment.menu.NewsFragment;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

/**
 * Agri news tab: the company's news feed.
 */
public class AgriNewsFragment extends Fragment {
    /**
     * Tag of the news child, looked up in this fragment's own child manager.
     */
    private static final String TAG_CONTENT = "agri_content";

    private OnFragmentInteractionListener mListener;

    public AgriNewsFragment() {
        // Required empty public constructor
    }

    public static AgriNewsFragment newInstance() {
        return new AgriNewsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            // A host without the interface throws here, at attach time.
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.fragment_agri_container, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A content fragment kept by the child manager after a view rebuild is reused.
        if (getChildFragmentManager().findFragmentByTag(TAG_CONTENT) == null) {
            // Builds the list with false as its first argument and the translated "news" string as
            // its second; both are read only when the child is first added.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.agri_container, NewsFragment.newInstance(false, NailSpaApplication.getInstance().getStringTranslated("news")), TAG_CONTENT)
                    .commit();
        }
    }

    public void onButtonPressed(Uri uri) {
        // Null after onDetach, so a late call is ignored.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
