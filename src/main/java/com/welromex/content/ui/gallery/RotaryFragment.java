/*
 * Builds a horizontal RecyclerView with the azoft CarouselLayoutManager and zooms items by their
 * distance from the centre. A scroll listener pulls items to the centre. The layout manager
 * reports the selected item into mCurrentPosition, which a tap then uses to open
 * PhotoDetailActivity with the whole list. setImageModels swaps in a new adapter when the view
 * exists; otherwise the list is used by onCreateView.
 */
package com.welromex.content.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.azoft.carousellayoutmanager.CenterScrollListener;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.gallery.RotaryAdapter;
import com.welromex.content.shared.RecyclerItemClickListener;
import com.welromex.nailsapp.R;

import java.util.ArrayList;

/**
 * Shows a gallery as a horizontal carousel with the centred picture zoomed, as RotaryActivity does
 * for a whole screen. Tapping opens the centred picture in PhotoDetailActivity.
 */
public class RotaryFragment extends Fragment {
    private ArrayList<ImageModel> mImageModels = new ArrayList<>();
    private OnFragmentInteractionListener mListener;
    private RecyclerView mCarouselRecyclerView;
    /**
     * Adapter position of the item last reported as selected by the layout manager; 0 until the
     * first report.
     */
    private int mCurrentPosition;

    public RotaryFragment() {
        // Required empty public constructor
    }

    public static RotaryFragment newInstance() {
        return new RotaryFragment();
    }

    public void setImageModels(ArrayList<ImageModel> imageModels) {
        mImageModels = imageModels;
        if (mCarouselRecyclerView != null) {
            // A new adapter replaces the old one outright rather than notifying the existing one.
            mCarouselRecyclerView.setAdapter(new RotaryAdapter(getActivity(), mImageModels));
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
        View view = inflater.inflate(R.layout.fragment_rotary, container, false);
        mCarouselRecyclerView = view.findViewById(R.id.list_vertical);
        final CarouselLayoutManager layoutManager = new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, false);
        // Scales items down as they move away from the centre, which gives the zoomed middle item.
        layoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());
        mCarouselRecyclerView.setLayoutManager(layoutManager);
        mCarouselRecyclerView.setHasFixedSize(true);
        mCarouselRecyclerView.setAdapter(new RotaryAdapter(getActivity(), mImageModels));
        // Brings the nearest item to the centre once a scroll ends, so a selection is always
        // centred.
        mCarouselRecyclerView.addOnScrollListener(new CenterScrollListener());
        // Keeps mCurrentPosition in step with the centred item as the carousel scrolls.
        layoutManager.addOnItemSelectionListener(adapterPosition -> mCurrentPosition = adapterPosition);
        mCarouselRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), mCarouselRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(getActivity(), PhotoDetailActivity.class);
                intent.putParcelableArrayListExtra("data", mImageModels);
                // Uses mCurrentPosition, not the tapped position. A tap on a side item therefore
                // opens the centred picture.
                intent.putExtra("position", mCurrentPosition);
                startActivity(intent);
            }

            @Override
            public void onLongItemClick(View v, int position) {
                // Long presses have no action; the carousel keeps scrolling.
            }
        }));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view reference makes a later setImageModels keep the list only, until
        // onCreateView builds a new adapter from it.
        mCarouselRecyclerView = null;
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

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
