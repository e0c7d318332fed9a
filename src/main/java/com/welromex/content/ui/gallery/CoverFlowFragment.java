package com.welromex.content.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welromex.content.gallery.ImageModel;
import com.welromex.nailsapp.R;

import java.util.ArrayList;

/**
 * Shows a gallery as a cover flow: the centred picture in front, its neighbours turned away and
 * shrunk at both sides. Tapping a picture opens it in PhotoDetailActivity.
 */
public class CoverFlowFragment extends Fragment {
    private static final float SIDE_SCALE = 0.7f;
    private static final float SIDE_ROTATION = 45f;

    /**
     * Set through setImageModels before the view is created.
     */
    private ArrayList<ImageModel> mImageModels = new ArrayList<>();
    private OnFragmentInteractionListener mListener;

    public CoverFlowFragment() {
        // Required empty public constructor
    }

    public static CoverFlowFragment newInstance() {
        return new CoverFlowFragment();
    }

    public void setImageModels(ArrayList<ImageModel> imageModels) {
        mImageModels = imageModels;
        if (getView() != null) {
            showPictures(getView());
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cover_flow, container, false);
        showPictures(view);
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    private void showPictures(View view) {
        ViewPager viewPager = view.findViewById(R.id.cover_flow_viewPager);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(-getResources().getDimensionPixelSize(R.dimen.cover_flow_page_overlap));
        viewPager.setPageTransformer(false, (page, position) -> {
            // position 0 is the centred page, -1 and 1 its neighbours.
            float offset = Math.max(-1f, Math.min(1f, position));
            float scale = 1f - (1f - SIDE_SCALE) * Math.abs(offset);
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setRotationY(-SIDE_ROTATION * offset);
            page.setTranslationZ(-Math.abs(offset));
            page.setAlpha(1f - 0.4f * Math.abs(offset));
        });
        viewPager.setAdapter(new PhotoPagerAdapter(mImageModels, false, this::openDetails));
    }

    private void openDetails(int position) {
        Intent intent = new Intent(getActivity(), PhotoDetailActivity.class);
        intent.putParcelableArrayListExtra("data", mImageModels);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
