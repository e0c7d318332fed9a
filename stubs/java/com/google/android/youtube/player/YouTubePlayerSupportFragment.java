// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment
// (com.google.android.youtube.player), a video player that is not rebuilt: a support Fragment whose
// player stand-in shows the cued video's id and whether it plays, with a fullscreen toggle; it
// streams nothing. initialize() answers once the fragment's view exists.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private final PlayerStandIn mPlayer = new PlayerStandIn();
    private String mDeveloperKey;
    private YouTubePlayer.OnInitializedListener mPendingListener;
    private TextView mStateView;
    private TextView mFullscreenButton;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        mDeveloperKey = developerKey;
        mPendingListener = listener;
        answerIfReady();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout screen = new FrameLayout(inflater.getContext());
        screen.setBackgroundColor(Color.BLACK);
        mStateView = new TextView(inflater.getContext());
        mStateView.setTextColor(Color.WHITE);
        mStateView.setGravity(Gravity.CENTER);
        screen.addView(mStateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mFullscreenButton = new TextView(inflater.getContext());
        mFullscreenButton.setText("\u26F6");
        mFullscreenButton.setTextColor(Color.WHITE);
        mFullscreenButton.setPadding(24, 24, 24, 24);
        mFullscreenButton.setOnClickListener(v -> mPlayer.toggleFullscreen());
        screen.addView(mFullscreenButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        return screen;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPlayer.render();
        answerIfReady();
    }

    @Override
    public void onDestroyView() {
        mPlayer.pause();
        mStateView = null;
        mFullscreenButton = null;
        super.onDestroyView();
    }

    private void answerIfReady() {
        if (mPendingListener == null || mStateView == null) {
            return;
        }
        YouTubePlayer.OnInitializedListener listener = mPendingListener;
        mPendingListener = null;
        if (TextUtils.isEmpty(mDeveloperKey)) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
        } else {
            // The stub always passes false for wasRestored, unlike the library, which passes true
            // when it hands back a player restored from saved state.
            listener.onInitializationSuccess(this, mPlayer, false);
        }
    }

    private class PlayerStandIn implements YouTubePlayer {
        private String mVideoId;
        private boolean mPlaying;
        private boolean mShowFullscreenButton = true;
        private boolean mFullscreen;
        private OnFullscreenListener mFullscreenListener;

        @Override
        public void cueVideo(String videoId) {
            mVideoId = videoId;
            mPlaying = false;
            render();
        }

        @Override
        public void play() {
            mPlaying = mVideoId != null;
            render();
        }

        @Override
        public void pause() {
            mPlaying = false;
            render();
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
            mShowFullscreenButton = show;
            render();
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            mFullscreenListener = listener;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (mFullscreen != fullscreen) {
                toggleFullscreen();
            }
        }

        /**
         * Going fullscreen here only flips the flag and tells the listener, and the view keeps its
         * size, unlike the library, whose player itself takes over the screen.
         */
        void toggleFullscreen() {
            mFullscreen = !mFullscreen;
            if (mFullscreenListener != null) {
                mFullscreenListener.onFullscreen(mFullscreen);
            }
        }

        void render() {
            if (mStateView != null) {
                mStateView.setText(mVideoId == null ? "No video" : (mPlaying ? "\u25B6 " : "\u275A\u275A ") + mVideoId);
                mFullscreenButton.setVisibility(mShowFullscreenButton ? View.VISIBLE : View.GONE);
            }
        }
    }
}
