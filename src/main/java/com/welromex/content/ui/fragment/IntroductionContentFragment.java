/*
 * Shows one introduction page: a zoomable background picture loaded from a URL, two slogan lines
 * in a given colour, and a logo loaded from a URL or taken from the launcher icon. The factory
 * packs all five values into the arguments bundle, onCreate reads them back, and onCreateView
 * loads the pictures with Picasso. A loading indicator stays visible until the background load
 * finishes or fails. onDestroyView removes the background URL from Picasso's memory cache.
 */
package com.welromex.content.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.welromex.content.shared.ZoomImageView;
import com.welromex.nailsapp.R;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link IntroductionContentFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class IntroductionContentFragment extends Fragment {
    /**
     * Argument keys shared by newInstance and onCreate; any change to a key must be made in both
     * places.
     */
    private static final String ARG_URL = "url_image";
    private static final String ARG_SLOGAN1 = "slogan1";
    private static final String ARG_SLOGAN2 = "slogan2";
    private static final String ARG_LOGO = "url_logo";
    private static final String ARG_COLOR = "color";


    private String mUrlImage;
    private String mSlogan1;
    private String mSlogan2;
    private String mUrlLogo;
    private int mSloganColor;


    public IntroductionContentFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param url_image   params 1
     * @param slogan1 param 2
     * @return A new instance of fragment IntroductionContentFragment.
     */
    public static IntroductionContentFragment newInstance(String url_image, String slogan1, String slogan2, String url_logo, int color) {
        IntroductionContentFragment fragment = new IntroductionContentFragment();
        // The values go into the arguments bundle rather than fields, so the framework hands them
        // back when it recreates the fragment.
        Bundle args = new Bundle();
        args.putString(ARG_URL, url_image);
        args.putString(ARG_SLOGAN1, slogan1);
        args.putString(ARG_SLOGAN2, slogan2);
        args.putString(ARG_LOGO, url_logo);
        args.putInt(ARG_COLOR, color);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default: null strings and colour 0.
        if (getArguments() != null) {
            mUrlImage = getArguments().getString(ARG_URL);
            mSlogan1 = getArguments().getString(ARG_SLOGAN1);
            mSlogan2 = getArguments().getString(ARG_SLOGAN2);
            mUrlLogo = getArguments().getString(ARG_LOGO);
            mSloganColor = getArguments().getInt(ARG_COLOR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_introduction, container, false);
        ZoomImageView backgroundImageView = (ZoomImageView) v.findViewById(R.id.background_imageView);
        final AVLoadingIndicatorView progressBar = (AVLoadingIndicatorView) v.findViewById(R.id.introduction_progressBar);

        if (backgroundImageView != null) {
            backgroundImageView.setScale(true);
            // An empty URL skips loading and hides the indicator at once. The URL must not be
            // null, because isEmpty is called on it.
            if (!mUrlImage.isEmpty()) {
                // NO_CACHE makes Picasso skip its memory-cache lookup, so the background is loaded
                // again each time the view is built.
                Picasso.with(getActivity())
                        .load(mUrlImage)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(backgroundImageView, new Callback() {
                            // Both outcomes hide the indicator, so a failed load leaves an empty
                            // background instead of a spinning indicator.
                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                progressBar.setVisibility(View.GONE);
                            }
                        });
            }
            else
                progressBar.setVisibility(View.GONE);
        }

        TextView slogan1TextView = (TextView) v.findViewById(R.id.slogan1_textView);
        TextView slogan2TextView = (TextView) v.findViewById(R.id.slogan2_textView);
        ImageView logoImageView = (ImageView) v.findViewById(R.id.introduction_logo_imageView);
        // Both slogans use the same colour int taken from the arguments.
        slogan1TextView.setTextColor(mSloganColor);
        slogan2TextView.setTextColor(mSloganColor);
        slogan1TextView.setText(mSlogan1);
        slogan2TextView.setText(mSlogan2);
        // An empty logo URL falls back to the launcher icon. As with the background, the URL must
        // not be null here.
        if (mUrlLogo.isEmpty())
            logoImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.ic_launcher));
        else
            Picasso.with(getActivity())
                    .load(mUrlLogo)
                    .into(logoImageView);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops the background URL from Picasso's memory cache as the view goes away.
        Picasso.with(getActivity()).invalidate(mUrlImage);
    }
}
