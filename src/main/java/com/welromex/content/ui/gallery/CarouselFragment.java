package com.welromex.content.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carousel.CarouselView;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.ui.gallery.carousel.panel.ImagePanel;
import com.welromex.nailsapp.R;

import java.util.ArrayList;

/**
 * Shows a gallery as a carousel of image panels, as CarouselActivity does for a whole screen.
 * Tapping a panel opens its picture in PhotoDetailActivity.
 */
public class CarouselFragment extends Fragment {
    private ArrayList<ImageModel> mImageModels = new ArrayList<>();
    private OnFragmentInteractionListener mListener;
    private CarouselView mCarouselView;

    public CarouselFragment() {
        // Required empty public constructor
    }

    public static CarouselFragment newInstance() {
        return new CarouselFragment();
    }

    public void setImageModels(ArrayList<ImageModel> imageModels) {
        mImageModels = imageModels;
        if (mCarouselView != null) {
            showPanels();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_carousel, container, false);
        mCarouselView = view.findViewById(R.id.carouselView);
        showPanels();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mCarouselView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    private void showPanels() {
        mCarouselView.removeAllViews();
        if (mImageModels == null || mImageModels.isEmpty()) {
            return;
        }
        // Panel i shows model i, so i is the position handed to the detail screen.
        for (int i = 0; i < mImageModels.size(); i++) {
            ImagePanel imagePanel = new ImagePanel(getActivity(), mImageModels.get(i).getCaption());
            imagePanel.setImageUrl(mImageModels.get(i).getUrl());
            final int position = i;
            imagePanel.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), PhotoDetailActivity.class);
                intent.putParcelableArrayListExtra("data", mImageModels);
                intent.putExtra("position", position);
                startActivity(intent);
            });
            mCarouselView.addView(imagePanel);
        }
        mCarouselView.notifyDataSetChanged();
        // Advance to the next panel (wrapping to the first) shortly after layout.
        new Handler().postDelayed(() -> {
            if (mCarouselView != null && mCarouselView.getCount() > 0) {
                mCarouselView.scrollToChild(mCarouselView.getSelectedItemPosition() == mCarouselView.getCount() - 1 ? 0 : mCarouselView.getSelectedItemPosition() + 1);
                mCarouselView.invalidate();
            }
        }, 150);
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
