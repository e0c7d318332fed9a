/*
 * Shows a caption, a relative time, a Google ad slot and a slider of direct ads. The ad list comes
 * from the application-wide cache in NailSpaApplication when that cache has items. Otherwise it is
 * requested through RetrofitAPI, shown if the reply carries data, and stored back into the cache.
 * Each slide keeps its ad's id and link in a bundle, and tapping a slide opens the link with an
 * ACTION_VIEW intent. View fields are bound in onCreateView and unbound in onDestroyView, so
 * setInfo and the asynchronous callbacks check them for null.
 */
package com.welromex.content.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.AdsUtils;
import com.welromex.content.object.DirectAds;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MoviePosterFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MoviePosterFragment extends Fragment implements BaseSliderView.OnSliderClickListener {
    @BindView(R.id.caption_textView)
    TextView mCaptionTextView;
    @BindView(R.id.time_textView)
    RelativeTimeTextView mTimeTextView;
    @BindView(R.id.direct_ads_sliderLayout)
    SliderLayout mDirectAdsSlider;
    @BindView(R.id.ad_mob_view)
    RelativeLayout mAdsView;
    /**
     * Held so onDestroyView can release the bindings exactly once.
     */
    private Unbinder mUnbinder;

    public MoviePosterFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment MoviePosterFragment.
     */
    public static MoviePosterFragment newInstance() {
        MoviePosterFragment fragment = new MoviePosterFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_movie_poster, container, false);
        // Binding must come before loadDirectAds, which uses mDirectAdsSlider without a null check
        // on the cached path.
        mUnbinder = ButterKnife.bind(this, view);
        loadDirectAds();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the field after unbind keeps a later call from reaching unbind again, which
        // would throw.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    public void setInfo(Date date, String caption) {
        // Each part is applied separately. A null or empty caption leaves the old text, a null
        // date leaves the old time, and either part is skipped while its view is unbound. The time
        // view receives milliseconds since the epoch from Date.getTime.
        if (caption != null && !caption.isEmpty() && mCaptionTextView != null) {
            mCaptionTextView.setText(caption);
        }

        if (date != null && mTimeTextView != null) {
            mTimeTextView.setReferenceTime(date.getTime());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the ad slot is loaded again each time the fragment starts.
        AdsUtils.loadAdModGoogle(getActivity(), mAdsView);
    }

    private void showDirectAds(List<DirectAds> directAdsList) {
        // Makes the slider visible and appends one TextSliderView per ad to the slides it already
        // holds.
        mDirectAdsSlider.setVisibility(View.VISIBLE);
        for (DirectAds item : directAdsList) {
            TextSliderView textSliderView = new TextSliderView(getActivity());
            textSliderView
                    .description(item.getDescription())
                    .image(item.getPicture())
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);

            // extra information read back on click
            textSliderView.bundle(new Bundle());
            // The keys "id" and "link" must match what onSliderClick reads, although only "link"
            // is read there.
            textSliderView.getBundle()
                    .putInt("id", item.getId());
            textSliderView.getBundle()
                    .putString("link", item.getLink());

            mDirectAdsSlider.addSlider(textSliderView);
        }

        mDirectAdsSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mDirectAdsSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDirectAdsSlider.setCustomAnimation(new DescriptionAnimation());
        // 6000 ms between automatic slide changes.
        mDirectAdsSlider.setDuration(6000);
    }

    private void loadDirectAds() {
        // A non-empty cached list is used without a network call; a null or empty cache triggers a
        // request.
        if (NailSpaApplication.getInstance().getDirectAds() != null && !NailSpaApplication.getInstance().getDirectAds().isEmpty()) {
            showDirectAds(NailSpaApplication.getInstance().getDirectAds());
        }
        else {
            RetrofitAPI.getInstance(getActivity())
                    .getListMobileDirectAdv(APIs.getApplicationId(getActivity()))
                    .enqueue(new Callback<DirectAds.Response>() {
                        @Override
                        public void onResponse(@NonNull Call<DirectAds.Response> call, @NonNull Response<DirectAds.Response> response) {
                            // The reply may arrive after the fragment has left its activity or its
                            // views have been unbound; in that case it is dropped.
                            if (getActivity() == null || mDirectAdsSlider == null) {
                                return;
                            }
                            // The checks run in order, so body() is read only after isSuccessful
                            // passes. An HTTP failure, a false success flag, or null or empty data
                            // all hide the slider.
                            if (!response.isSuccessful() || !response.body().success || response.body().data == null || response.body().data.isEmpty()) {
                                mDirectAdsSlider.setVisibility(View.GONE);
                            } else {
                                showDirectAds(response.body().data);
                                // Only a non-empty list reaches the shared cache, so later
                                // instances skip the request.
                                NailSpaApplication.getInstance().setDirectAds(response.body().data);
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<DirectAds.Response> call, @NonNull Throwable t) {
                            // Only the unbound case is guarded here; otherwise any failure hides
                            // the slider.
                            if (mDirectAdsSlider == null) {
                                return;
                            }
                            mDirectAdsSlider.setVisibility(View.GONE);
                        }
                    });
        }
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // go to link of this position
        String link = slider.getBundle().getString("link");
        // A slide with a missing or empty link ignores the tap.
        if (link != null && !link.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(link));
            // NEW_TASK starts the viewer in its own task rather than the fragment's.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
