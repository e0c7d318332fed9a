/*
 * Shows a list of images full screen in a pager that wraps around endlessly, starting at a chosen
 * image, with a close button. The factory stores the images and start index in the arguments, and
 * onCreate reads them back. onCreateView builds one page fragment per image and gives them to a
 * state pager adapter wrapped in an `InfinitePagerAdapter`. Closing is reported to the host
 * through `OnCloseSliderDetails`, which the host must implement. On detach each image URL is
 * evicted from Picasso's cache.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.antonyt.infiniteviewpager.InfinitePagerAdapter;
import com.squareup.picasso.Picasso;
import com.welromex.content.gallery.DepthPageTransformer;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.shared.ZoomImageView;
import com.welromex.nailsapp.R;

import java.util.ArrayList;

public class SliderDetailsFragment extends Fragment {
    /**
     * Argument key for the image list.
     */
    public static final String EXTRA_DATA = "data";
    /**
     * Argument key for the index of the first page shown.
     */
    public static final String EXTRA_POSITION = "position";
    /**
     * Required host callback, set in onAttach; the close button calls it.
     */
    private OnCloseSliderDetails mCloseListener;

    /**
     * Starts empty so the isEmpty check in onCreateView works when no arguments were given;
     * onCreate replaces it with the argument list.
     */
    private ArrayList<ImageModel> mImageModels = new ArrayList<>();
    private int mStartPosition;
    private OnFragmentInteractionListener mListener;
    private ViewPager mViewPager;

    public SliderDetailsFragment() {

    }

    public static SliderDetailsFragment newInstance(ArrayList<ImageModel> data, int selectedPosition) {
        SliderDetailsFragment fragment = new SliderDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_DATA, data);
        args.putInt(EXTRA_POSITION, selectedPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The interaction listener is optional, but a host lacking `OnCloseSliderDetails` makes
        // attach throw.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
        if (!(context instanceof OnCloseSliderDetails)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        } else {
            mCloseListener = (OnCloseSliderDetails) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mImageModels = getArguments().getParcelableArrayList(EXTRA_DATA);
            mStartPosition = getArguments().getInt(EXTRA_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slider_details, container,
                false);

        // With no images only the bare layout is returned: no pager adapter and no close listener
        // are set.
        if (! mImageModels.isEmpty()){
            ArrayList<PlaceholderFragment> fragments = null;
            try {
                fragments = new ArrayList<>();
                // Page i is built for image i; with 3 images, pages 0, 1 and 2 hold images 0, 1
                // and 2 in order.
                for (int i = 0; i < mImageModels.size(); i++) {
                    ImageModel imageModel = mImageModels.get(i);
                    PlaceholderFragment fragment =
                            PlaceholderFragment.newInstance(i,
                                    imageModel.getName(), imageModel.getUrl(), imageModel.getCaption());
                    // Name, URL and caption travel in the page's arguments Bundle, while the model
                    // itself is handed over through a setter.
                    fragment.setImageModel(mImageModels.get(i));
                    fragments.add(fragment);
                }

                mViewPager = (ViewPager) view.findViewById(R.id.slider_details_viewPager);
                mViewPager.setPageTransformer(true, new DepthPageTransformer());
                // Pages are managed by this fragment's child manager, not the activity's fragment
                // manager.
                @SuppressWarnings("ConstantConditions") SectionsPagerAdapter mSectionsPagerAdapter =
                        new SectionsPagerAdapter(getChildFragmentManager(), fragments);

                // wrap so that paging loops around endlessly
                PagerAdapter wrappedAdapter = new InfinitePagerAdapter(mSectionsPagerAdapter);
                mViewPager.setAdapter(wrappedAdapter);
                // The start index is passed as given to the wrapped adapter.
                mViewPager.setCurrentItem(mStartPosition);

                //noinspection ConstantConditions
                view.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCloseListener.onCloseSliderDetails();
                    }
                });
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Evicts every shown image URL from Picasso's cache, then drops the list.
        for(ImageModel imageModel : mImageModels){
            Picasso.with(getActivity()).invalidate(imageModel.getUrl());
        }
        mImageModels = null;
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        /**
         * Argument keys for the title, URL and caption of one page.
         */
        private static final String ARG_IMG_TITLE = "image_title";
        private static final String ARG_IMG_URL = "image_url";
        private static final String ARG_CAPTION = "image_caption";
        /**
         * Filled in the setArguments override, so URL and caption are available as soon as
         * newInstance sets the arguments.
         */
        private String mUrl;
        private String mCaption;

        private ImageModel mImageModel;

        @Override
        public void setArguments(Bundle args) {
            // Reads URL and caption straight from the Bundle on every setArguments call.
            super.setArguments(args);
            mUrl = args.getString(ARG_IMG_URL);
            mCaption = args.getString(ARG_CAPTION);
        }

        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber,
                                                      String name, String url, String caption) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            args.putString(ARG_IMG_TITLE, name);
            args.putString(ARG_IMG_URL, url);
            args.putString(ARG_CAPTION, caption);

            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_photo_detail,
                    container, false);

            // Without a model, set through setImageModel, the page stays an empty layout.
            if (mImageModel != null) {
                ZoomImageView imageView = (ZoomImageView) rootView.findViewById(R.id.imageView);
                TextView captionTextView = (TextView) rootView.findViewById(R.id.caption_textView);
                ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
                progressBar.setVisibility(View.VISIBLE);

                // A null or empty caption hides the caption view entirely.
                if (mCaption == null || mCaption.isEmpty()) {
                    captionTextView.setVisibility(View.GONE);
                } else {
                    captionTextView.setVisibility(View.VISIBLE);
                    captionTextView.setText(mCaption);
                }
                // With no preloaded bitmap, the model is handed to the zoom view and the image is
                // loaded from the URL by Picasso; this branch does not hide the progress bar here.
                if (mImageModel.getPicture() == null) {
                    imageView.setImageModel(mImageModel);
                    Picasso.with(getContext()).load(mUrl).into(imageView);
                } else {
                    // A preloaded bitmap is shown directly, so the progress bar is hidden at once.
                    imageView.setImageBitmap(mImageModel.getPicture());
                    progressBar.setVisibility(View.GONE);
                }
            }
            return rootView;
        }

        @Override
        public void onDetach() {
            super.onDetach();
            // Evicts this page's image from Picasso's cache, skipping a null or empty URL.
            if (mUrl != null && !mUrl.isEmpty()){
                Picasso.with(getContext()).invalidate(mUrl);
            }
        }

        public void setImageModel(ImageModel imageModel) {
            mImageModel = imageModel;
        }
    }

    /**
     * A {@link FragmentStatePagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    private class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Replaced by the constructor's list, which holds the pre-built page fragments.
         */
        ArrayList<PlaceholderFragment> mFragments = new ArrayList<>();

        SectionsPagerAdapter(FragmentManager fm, ArrayList<PlaceholderFragment> data) {
            super(fm);
            mFragments = data;
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            return mFragments.get(position);
        }

        @Override
        public int getItemPosition(Object object)
        {
           // `POSITION_NONE` makes a data-set change treat every page as removed, so all pages are
           // rebuilt.
           return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // The real number of images; the infinite wrapper works on top of this count.
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Pages have no titles.
            return "";
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Implemented by the host to dismiss the slider when the close button is tapped.
     */
    public interface OnCloseSliderDetails {
        void onCloseSliderDetails();
    }
}
