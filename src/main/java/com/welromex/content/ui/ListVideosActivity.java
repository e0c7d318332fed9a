/*
 * Lists one category's videos in pages of ten fetched over Retrofit, loading the next page when
 * the user scrolls to the end. A chosen video plays in a YouTube player at the top of a draggable
 * panel, with a poster fragment below it. onCreate sets up the panel first, then reads the
 * category id, which either finishes the activity or creates the list and adapter. Videos load
 * only if the activity is not finishing, because loading needs that list. mStartInt, isLoading and
 * isEndList together keep one page request at a time and stop requests after a short page.
 */
package com.welromex.content.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.pedrovgs.DraggableListener;
import com.github.pedrovgs.DraggablePanel;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.VideoYoutubeAdapter;
import com.welromex.content.object.VideoYoutube;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.fragment.MoviePosterFragment;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListVideosActivity extends AppCompatActivity implements YouTubePlayer.OnInitializedListener,
        DraggableListener {

    @BindView(R.id.videos_recyclerView)
    RecyclerView mVideosRecyclerView;
    @BindView(R.id.load_more_view)
    View mLoadingView;
    @BindView(R.id.draggable_panel)
    DraggablePanel mDraggablePanel;

    public static final String EXTRA_CATEGORY_ID = "id";
    public static final String EXTRA_CATEGORY_NAME = "name";

    /**
     * Static, so it outlives one activity instance. It is created only if absent, and each
     * instance clears its playing flag at start, as a new instance plays nothing yet.
     */
    private static YoutubeData youtubeData;

    private int mCategoryId;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    /**
     * Refilled on each downward scroll to decide whether the end of the list is visible.
     */
    private int pastVisibleItems, visibleItemCount, totalItemCount;
    /**
     * isLoading starts true, so scrolling cannot fetch before the first request ends; firstTime
     * reveals the panel on the first play.
     */
    private boolean isLoading = true, isEndList = false, firstTime = true;
    private VideoYoutubeAdapter mVideoYoutubeAdapter;
    private List<VideoYoutube> mVideoYoutubeList;
    private Call<VideoYoutube.Response> mVideosCall;
    private YouTubePlayerSupportFragment youtubeFragment;
    private YouTubePlayer youtubePlayer;
    private MoviePosterFragment moviePosterFragment;

    /**
     * Page size and the offset of the next page; the offset grows by the number of items each page
     * returns.
     */
    private static final int mLength = 10;
    private int mStartInt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_videos);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        initDraggablePanel();
        loadDataFromIntent();
        if(!isFinishing())
            loadVideos();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_videos, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                finish();
                break;
            case R.id.reload:
                // Reload drops a running request, clears the list and the end flag, resets the
                // offset to 0 and fetches the first page again.
                if(mVideosCall != null)
                    mVideosCall.cancel();
                mVideoYoutubeList.clear();
                mStartInt = 0;
                isEndList = false;
                mVideoYoutubeAdapter.notifyDataSetChanged();
                loadVideos();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // While a video plays, back shrinks the panel instead of leaving the screen.
        if(youtubeData.playing)
            mDraggablePanel.minimize();
        else
            super.onBackPressed();
    }

    /**
     * Does nothing before the player is ready.
     */
    private void pauseVideo(){
        if(youtubePlayer != null) {
            youtubePlayer.pause();
            youtubeData.playing = false;
        }
    }

    /**
     * A position of -1 resumes the cued video, as used when the panel is maximized. Any other
     * index cues that list item, shows its date and caption and maximizes the panel. If the player
     * is not ready yet, the call only starts initialization and plays nothing.
     */
    public void playVideo(int position) {
        if(youtubePlayer == null)
            youtubeFragment.initialize(getString(R.string.google_maps_key), this);
        else {
            if(firstTime) {
                mDraggablePanel.setVisibility(View.VISIBLE);
                firstTime = false;
            }
            if(position != -1) {
                VideoYoutube videoYoutube = mVideoYoutubeList.get(position);
                youtubePlayer.cueVideo(videoYoutube.getYoutubeId());
                youtubeData.videoYoutube = videoYoutube;
                moviePosterFragment.setInfo(videoYoutube.getPublishedDate(), videoYoutube.getCaption());
                mDraggablePanel.maximize();
            }
            // Play is posted 500 ms after the cue and marks the shared state as playing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    youtubePlayer.play();
                    youtubeData.playing = true;
                }
            }, 500);
        }
    }

    private void initDraggablePanel() {
        if(youtubeData == null)
            youtubeData = new YoutubeData();
        youtubeData.playing = false;
        youtubeFragment = YouTubePlayerSupportFragment.newInstance();
        moviePosterFragment = MoviePosterFragment.newInstance();
        // The player arrives later through onInitializationSuccess; until then youtubePlayer stays
        // null.
        youtubeFragment.initialize(getString(R.string.google_maps_key), this);
        mDraggablePanel.setFragmentManager(getSupportFragmentManager());
        mDraggablePanel.setTopFragment(youtubeFragment);
        mDraggablePanel.setBottomFragment(moviePosterFragment);
        mDraggablePanel.setDraggableListener(this);
        mDraggablePanel.initializeView();
    }

    private void setupAdvList() {
        mVideosRecyclerView.setHasFixedSize(true);
        // One span with vertical orientation (1), so the grid acts as a plain list.
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(1, 1);
        mVideosRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        mVideoYoutubeList = new ArrayList<>();
        mVideoYoutubeAdapter = new VideoYoutubeAdapter(this, mVideoYoutubeList);
        mVideosRecyclerView.setAdapter(mVideoYoutubeAdapter);
        mVideosRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a load.
                if (dy > 0) {
                    visibleItemCount = mStaggeredGridLayoutManager.getChildCount();
                    totalItemCount = mStaggeredGridLayoutManager.getItemCount();
                    int[] firstVisibleItems = null;
                    firstVisibleItems = mStaggeredGridLayoutManager.findFirstVisibleItemPositions(firstVisibleItems);
                    if (firstVisibleItems != null && firstVisibleItems.length > 0)
                        pastVisibleItems = firstVisibleItems[0];

                    // Loads the next page once the last item is in view: with 10 items, the first
                    // visible at 7 and 3 visible, 3 + 7 >= 10 starts a load.
                    if ( !isLoading && !isEndList && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        loadVideos();
                    }
                }
            }
        });
    }

    private void loadDataFromIntent() {
        if(getIntent() != null){
            if(getSupportActionBar() != null)
                getSupportActionBar().setTitle(getIntent().getStringExtra(EXTRA_CATEGORY_NAME));
            mCategoryId = getIntent().getIntExtra(EXTRA_CATEGORY_ID, -1);
            // A missing id, read as -1, closes the screen and leaves the list unset.
            if(mCategoryId == -1)
                finish();
            else
                setupAdvList();
        }else{
            finish();
        }
    }

    private void loadVideos() {
        // Set before the request. Every callback path but a cancelled one clears it so scrolling
        // can request again.
        isLoading = true;
        mLoadingView.setVisibility(View.VISIBLE);
        Call<VideoYoutube.Response> getVideoByCategoryID = RetrofitAPI
                .getInstance(this)
                .getVideoByCategoryID(mCategoryId, mStartInt, mLength);
        mVideosCall = getVideoByCategoryID;
        getVideoByCategoryID.enqueue(new Callback<VideoYoutube.Response>() {
            @Override
            public void onResponse(@NonNull Call<VideoYoutube.Response> call, @NonNull Response<VideoYoutube.Response> response) {
                if(response.isSuccessful() && response.body().success) {
                    // A page shorter than mLength marks the end: a 7-item reply after 10 items
                    // makes the offset 17 and stops further scroll loads.
                    if (response.body().data.isEmpty() || response.body().data.size() < mLength)
                        isEndList = true;
                    mVideoYoutubeList.addAll(response.body().data);
                    mStartInt += response.body().data.size();
                    mVideoYoutubeAdapter.notifyDataSetChanged();
                    mLoadingView.setVisibility(View.GONE);
                    isLoading = false;
                } else {
                    // An unsuccessful reply leaves the list, offset and end flag as they were, so
                    // a later scroll can try the same page again.
                    mLoadingView.setVisibility(View.GONE);
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(@NonNull Call<VideoYoutube.Response> call, @NonNull Throwable t) {
                // A request that reload cancelled leaves the loading state to the new one.
                if(call.isCanceled())
                    return;
                mLoadingView.setVisibility(View.GONE);
                isLoading = false;
            }
        });
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // A restored player is not stored, so youtubePlayer keeps its earlier value.
        if (!wasRestored) {
            youtubePlayer = youTubePlayer;
            // The fullscreen button is turned on only if videos are already listed when the player
            // becomes ready.
            if(mVideoYoutubeList.size() > 0)
                youtubePlayer.setShowFullscreenButton(true);
            youTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                @Override
                public void onFullscreen(boolean b) {
                    // Leaving fullscreen locks the screen to portrait.
                    if (!b) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            });
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
    }

    @Override
    public void onMaximized() {
        // Maximizing resumes the current video rather than cueing a new one.
        playVideo(-1);
    }

    @Override
    public void onMinimized() {
        // Minimizing or closing the panel to either side pauses playback.
        pauseVideo();
    }

    @Override
    public void onClosedToLeft() {
        pauseVideo();
    }

    @Override
    public void onClosedToRight() {
        pauseVideo();
    }

    /**
     * Play state kept in the static field: playing drives onBackPressed, and videoYoutube keeps
     * the last cued item.
     */
    private static class YoutubeData {
        public int time;
        boolean playing;
        VideoYoutube videoYoutube;

        public YoutubeData() {
            time = 0;
            playing = false;
        }
    }
}
