/*
 * Builds either a ViewPager slider or a horizontal RecyclerView strip from one layout, hiding the
 * other, depending on the tile argument read in onCreate. In slider mode a self-rescheduling
 * runnable advances the page every SLIDE_INTERVAL, from onResume until onPause removes it.
 * showPictures runs at view creation and again whenever setImageModels brings a new list. Taps
 * open PhotoDetailActivity at the tapped position, except for tiles in Main2Activity, where the
 * adapter handles taps.
 */
package com.welromex.content.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welromex.content.gallery.DepthPageTransformer;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.gallery.RecyclerItemClickListener;
import com.welromex.content.gallery.GalleryAdapter;
import com.welromex.content.gallery.TileSliderAdapter;
import com.welromex.content.ui.Main2Activity;
import com.welromex.nailsapp.R;

import java.util.ArrayList;

/**
 * Shows a gallery either as a full-width slider that advances by itself, or, in tile mode, as a
 * horizontal strip of tiles. Tapping a picture opens it in detail.
 */
public class SliderFragment extends Fragment {
    private static final String ARG_IS_TILE = "is_tile";
    /**
     * Milliseconds between automatic page changes.
     */
    private static final long SLIDE_INTERVAL = 4000;

    private ArrayList<ImageModel> mImageModels = new ArrayList<>();
    private boolean isTile;
    private OnFragmentInteractionListener mListener;
    private ViewPager mViewPager;
    private RecyclerView.OnItemTouchListener mItemTouchListener;
    private final Handler mHandler = new Handler();
    private final Runnable mSlideRunnable = new Runnable() {
        @Override
        public void run() {
            // With zero or one page there is nothing to advance to, but the runnable still
            // reschedules itself below.
            if (mViewPager != null && mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() > 1) {
                // Wraps around at the end: with 5 pages, item 4 goes to (4 + 1) % 5 = 0.
                int next = (mViewPager.getCurrentItem() + 1) % mViewPager.getAdapter().getCount();
                mViewPager.setCurrentItem(next, true);
            }
            // Reposts unconditionally, so sliding continues until onPause removes the callback.
            mHandler.postDelayed(this, SLIDE_INTERVAL);
        }
    };

    public SliderFragment() {
        // Required empty public constructor
    }

    /**
     * @param isTile true for the tile strip, false for the slider.
     */
    public static SliderFragment newInstance(boolean isTile) {
        // The flag goes into the arguments bundle, so it survives re-creation of the fragment;
        // onCreate reads it back.
        SliderFragment fragment = new SliderFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_TILE, isTile);
        fragment.setArguments(args);
        return fragment;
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read before onCreateView, so showPictures always sees the right mode.
            isTile = getArguments().getBoolean(ARG_IS_TILE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slider, container, false);
        showPictures(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isTile) {
            // The first slide comes one interval after resuming, not immediately.
            mHandler.postDelayed(mSlideRunnable, SLIDE_INTERVAL);
        }
    }

    @Override
    public void onPause() {
        // Stops the loop while the fragment is not visible; onResume starts a fresh one.
        mHandler.removeCallbacks(mSlideRunnable);
        super.onPause();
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

    private void showPictures(View view) {
        // Cached for mSlideRunnable, which reads the pager's adapter and current item.
        mViewPager = view.findViewById(R.id.slider_viewPager);
        RecyclerView recyclerView = view.findViewById(R.id.pictures_listView);
        if (isTile) {
            mViewPager.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            if (getActivity() instanceof Main2Activity) {
                // The tile adapter hands taps to Main2Activity itself.
                recyclerView.setAdapter(new TileSliderAdapter(getActivity(), mImageModels));
            } else {
                recyclerView.setAdapter(new GalleryAdapter(getActivity(), mImageModels));
                // showPictures can run more than once on the same view. Removing the old listener
                // keeps taps from firing openDetails several times.
                if (mItemTouchListener != null) {
                    recyclerView.removeOnItemTouchListener(mItemTouchListener);
                }
                mItemTouchListener = new RecyclerItemClickListener(getActivity(), (v, position) -> openDetails(position));
                recyclerView.addOnItemTouchListener(mItemTouchListener);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            // Passing true draws pages in reverse order, which the depth transformer's stacking
            // relies on.
            mViewPager.setPageTransformer(true, new DepthPageTransformer());
            // true crops pictures to fill each slide.
            mViewPager.setAdapter(new PhotoPagerAdapter(mImageModels, true, this::openDetails));
        }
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
