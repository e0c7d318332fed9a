/*
 * Embeds a YouTube player as a child fragment, cues one video once the player is ready, and moves
 * the activity into and out of landscape full screen as the player asks. The video id is kept both
 * as a public field and in the arguments, so it can be restored when the fragment is recreated.
 * Under Main2Activity the fragment registers itself on attach and clears that reference on detach,
 * but only if it still points here. The player is held from successful initialization until the
 * view is destroyed, and it is paused whenever the fragment pauses.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.welromex.content.ui.Main2Activity;
import com.welromex.nailsapp.R;

/**
 * Plays one YouTube video, given by id, in an embedded player. The player's full-screen button
 * turns the screen to landscape without the action bar; setFullScreen(false) (back in Main2Activity)
 * turns it back. Changing videoId and re-attaching the fragment cues the new video.
 */
public class YoutubeFragment extends Fragment implements YouTubePlayer.OnInitializedListener {
    private static final String TAG = "YoutubeFragment";
    private static final String ARG_VIDEO_ID = "video_id";

    /**
     * Read by onInitializationSuccess; after a recreation the field starts out null and onCreate
     * restores it from the arguments.
     */
    public String videoId;
    /**
     * Records the last requested state, even when there is no activity to apply it to.
     */
    public boolean isStartFullScreen = false;

    /**
     * Null until the player has initialized and again after the view is destroyed, so every use
     * checks for null.
     */
    private YouTubePlayer mYouTubePlayer;
    private OnFragmentInteractionListener mListener;

    public YoutubeFragment() {
        // Required empty public constructor
    }

    public static YoutubeFragment newInstance(String videoId) {
        YoutubeFragment fragment = new YoutubeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_VIDEO_ID, videoId);
        fragment.setArguments(args);
        fragment.videoId = videoId;
        return fragment;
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
        // Main2Activity asks the playing video to leave full screen on back.
        if (context instanceof Main2Activity) {
            ((Main2Activity) context).mYoutubeFragment = this;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field wins: a value set after newInstance is kept, and the arguments are used only
        // when the field is null.
        if (videoId == null && getArguments() != null) {
            videoId = getArguments().getString(ARG_VIDEO_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_youtube, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        YouTubePlayerSupportFragment playerFragment = YouTubePlayerSupportFragment.newInstance();
        // A new player fragment is made on each view creation and replaces any earlier one in the
        // container.
        getChildFragmentManager().beginTransaction().replace(R.id.youtube_container, playerFragment).commit();
        // Initialization runs asynchronously and reports to onInitializationSuccess or
        // onInitializationFailure on this fragment.
        playerFragment.initialize(getString(R.string.google_maps_key), this);
    }

    @Override
    public void onPause() {
        if (mYouTubePlayer != null) {
            mYouTubePlayer.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Dropped so that onPause and setFullScreen stop using a player whose view is gone.
        mYouTubePlayer = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared only while the field still points here, so a newer YoutubeFragment that has
        // already registered stays registered.
        if (getActivity() instanceof Main2Activity && ((Main2Activity) getActivity()).mYoutubeFragment == this) {
            ((Main2Activity) getActivity()).mYoutubeFragment = null;
        }
        mListener = null;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        mYouTubePlayer = youTubePlayer;
        youTubePlayer.setShowFullscreenButton(true);
        // The player's full-screen button calls setFullScreen with the new state, so the activity
        // follows the player.
        youTubePlayer.setOnFullscreenListener(this::setFullScreen);
        // A restored player keeps its own video, so cueing is skipped; cueVideo loads the video
        // without starting playback.
        if (!wasRestored && videoId != null && !videoId.isEmpty()) {
            youTubePlayer.cueVideo(videoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // Failure is only logged, and the container stays without a working player.
        Log.e(TAG, "Can not initialize the YouTube player: " + result);
    }

    /**
     * Enters or leaves full screen: landscape without status and action bars, or back to the
     * activity's normal orientation.
     */
    public void setFullScreen(boolean fullScreen) {
        isStartFullScreen = fullScreen;
        if (getActivity() == null) {
            return;
        }
        ActionBar actionBar = getActivity() instanceof AppCompatActivity ? ((AppCompatActivity) getActivity()).getSupportActionBar() : null;
        if (fullScreen) {
            // SENSOR_LANDSCAPE lets the sensor choose either landscape direction.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (actionBar != null) actionBar.hide();
        } else {
            // setFullScreen(false) is also called from outside the player's listener, so the
            // player is told to leave full screen too.
            if (mYouTubePlayer != null) mYouTubePlayer.setFullscreen(false);
            // UNSPECIFIED gives the choice of orientation back to the system, whatever the
            // activity had requested before.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (actionBar != null) actionBar.show();
        }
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
