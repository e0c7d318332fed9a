/*
 * Shows the pins of one Pinterest board in a two-column staggered grid, lets the user filter them
 * by keyword, and opens a tapped pin in a web view or a photo pager. onCreate reads the board from
 * the intent, builds the grid and starts getNewFeeds. Its background task fetches the board's RSS
 * feed and hands the result to showPinFeeds or loadFeedsError. The adapter holds the same list
 * object as mPinFeeds, so every change edits that list in place and then notifies the adapter. A
 * search copies the full list into mPinFeedsSearch and filters mPinFeeds; cancelling or reopening
 * the search box copies the backup back.
 */
package com.welromex.content.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.pinterest.PinFeed;
import com.welromex.content.pinterest.PinFeedsAdapter;
import com.welromex.content.pinterest.RetrievePinFeedsAsyncTask;
import com.welromex.content.ui.gallery.PhotoDetailActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class PinterestActivity extends AppCompatActivity implements MenuItemCompat.OnActionExpandListener {
    /**
     * The loading view's id comes from the cc.solart.turbo library's R class, not the app's.
     */
    @BindView(cc.solart.turbo.R.id.loading_view)
    View mLoadingView;
    @BindView(R.id.pin_recyclerView)
    RecyclerView mPinsRecyclerView;
    @BindView(R.id.dim)
    View mDimView;
    @BindView(R.id.content_pinterest)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private PinFeedsAdapter mPinFeedsAdapter;
    /**
     * Shared by reference with mPinFeedsAdapter. It is cleared and refilled, never reassigned, so
     * the grid keeps showing it.
     */
    private ArrayList<PinFeed> mPinFeeds;
    /**
     * Full list saved when a search starts; it stays null until the first search.
     */
    private ArrayList<PinFeed> mPinFeedsSearch;
    private String mBoardName;
    private String mBoardId;
    /**
     * Taken from the is_video extra; it decides whether tapping a pin opens a web page or the
     * photo viewer.
     */
    private boolean isVideo;
    /**
     * True from a submitted search until it is cancelled; it makes back and home cancel the search
     * instead of closing the screen.
     */
    private boolean mSearching = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinterest);
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Apply style if has style of company
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            if (getIntent() != null) {
                mBoardName = getIntent().getStringExtra("name");
                mBoardId = getIntent().getStringExtra("id");
                // A missing or empty name falls back to the translated pinterest string, and a
                // missing or empty id falls back to the board id feed.
                if (mBoardName == null || mBoardName.isEmpty())
                    mBoardName = NailSpaApplication.getInstance().getStringTranslated("pinterest");
                if (mBoardId == null || mBoardId.isEmpty()) mBoardId = "feed";
                isVideo = getIntent().getBooleanExtra("is_video", false);

                getSupportActionBar().setTitle(mBoardName);
            }
        }

        // initWidgets must run first because the fetch callback writes into mPinFeeds and the
        // adapter created there.
        initWidgets();
        getNewFeeds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pinterest, menu);

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        if (searchItem != null) {
            MenuItemCompat.setOnActionExpandListener(searchItem, this);
            MenuItemCompat.setActionView(searchItem, searchView);
        }

        // Tapping the search icon dims the grid until the query is submitted or the box collapses.
        searchView.setOnSearchClickListener(v -> mDimView.setVisibility(View.VISIBLE));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (!searchView.isIconified())
                    searchView.setIconified(true);
                if (searchItem != null)
                    searchItem.collapseActionView();
                if (getSupportActionBar() != null) {
                    // The title becomes the translated search label, then ": " and the query.
                    getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("search") + ": " + query);
                }
                queryPinFeeds(query);
                mDimView.setVisibility(View.GONE);
                mSearching = true;
                // Returning false leaves the SearchView's own submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the application's current activity, which loadFeedsError checks
        // before showing a dialog.
        NailSpaApplication.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it is still this activity, so a screen resumed later keeps its
        // registration.
        if (NailSpaApplication.getInstance().getCurrentActivity() == this)
            NailSpaApplication.getInstance().setCurrentActivity(null);
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // With a search active, reopening the box first restores the full list, so the next
        // queryPinFeeds filters all pins rather than the previous matches. Search mode itself
        // stays on.
        if (mSearching) {
            mPinFeeds.clear();
            for (PinFeed pinFeed : mPinFeedsSearch) {
                mPinFeeds.add(pinFeed);
            }
            mPinFeedsAdapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Collapsing only removes the dim; the filtered list stays until back, home or another
        // expand.
        mDimView.setVisibility(View.GONE);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                if (!mSearching)
                    finish();
                else cancelQueryPinFeeds();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        if (!mSearching) super.onBackPressed();
        else cancelQueryPinFeeds();
    }

    /**
     * Initial and setting interface of items: views, listeners,
     */
    private void initWidgets() {
        // Pull-to-refresh is ignored while the loading view is visible. Otherwise it empties the
        // grid and fetches again, and the spinner stops in the fetch callback.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            if (mLoadingView.getVisibility() == View.GONE) {
                mPinFeeds.clear();
                mPinFeedsAdapter.notifyDataSetChanged();
                getNewFeeds();
            }
        });
        mPinsRecyclerView.setHasFixedSize(true);
        // Two vertical columns whose cells may differ in height.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mPinsRecyclerView.setLayoutManager(staggeredGridLayoutManager);

        mPinFeeds = new ArrayList<>();
        mPinFeedsAdapter = new PinFeedsAdapter(PinterestActivity.this, mPinFeeds);
        mPinsRecyclerView.setAdapter(mPinFeedsAdapter);
    }

    /**
     * Search pinterest feeds that have title or text match with "keyWord".
     *
     * @param keyWord: Searching keyword.
     */
    private void queryPinFeeds(String keyWord) {
        if (mPinFeedsSearch == null) mPinFeedsSearch = new ArrayList<>();
        else mPinFeedsSearch.clear();

        // The current list is copied first because mPinFeeds is emptied and refilled with only the
        // matches next.
        for (PinFeed pinFeed : mPinFeeds) {
            mPinFeedsSearch.add(pinFeed);
        }

        // The keyword is matched literally, not as a regular expression
        String quotedKeyWord = Pattern.quote(keyWord);
        mPinFeeds.clear();
        for (PinFeed pinFeed : mPinFeedsSearch) {
            // (?s) lets .* cross line breaks and (?i) makes the rest case-insensitive, so the
            // keyword red matches a title of Bright RED nails. A pin is kept if either its title
            // or its description text matches.
            if (pinFeed.title.matches("(?s).*(?i)(" + quotedKeyWord + ").*") || (pinFeed.getDescriptionText().matches("(?s).*(?i)(" + quotedKeyWord + ").*"))) {
                mPinFeeds.add(pinFeed);
            }
        }

        mPinFeedsAdapter.notifyDataSetChanged();
    }

    private void cancelQueryPinFeeds() {
        mSearching = false;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(mBoardName);
        }

        // mPinFeedsSearch exists here, since mSearching becomes true only after queryPinFeeds has
        // filled it.
        mPinFeeds.clear();
        for (PinFeed pinFeed : mPinFeedsSearch) {
            mPinFeeds.add(pinFeed);
        }
        mPinFeedsAdapter.notifyDataSetChanged();
    }

    /**
     * Show feed detail if is not video. Otherwise open webview link feed.
     *
     * @param position: position of feed item into arraylist to show detail.
     */
    public void viewDetailFeed(int position) {
        // Positions at or beyond the list size are ignored; during a search the list is the
        // filtered one.
        if (position < mPinFeeds.size()) {
            if (isVideo) {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", mPinFeeds.get(position).title);
                intent.putExtra("url", mPinFeeds.get(position).link);
                startActivity(intent);
            } else {
                // Every pin in the list becomes an ImageModel, so with ten pins and position 3 the
                // viewer gets all ten and opens at the fourth.
                ArrayList<ImageModel> imageModels = new ArrayList<>();
                for (PinFeed pinFeed : mPinFeeds) {
                    ImageModel imageModel = new ImageModel(pinFeed);
                    imageModels.add(imageModel);
                }
                Intent intent = new Intent(this, PhotoDetailActivity.class);
                intent.putParcelableArrayListExtra("data", imageModels);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        }
    }

    /**
     * Asynchronously task get list pinterest feeds of the board from company account.
     * If the list is empty, show message to user, otherwise show the feeds.
     */
    private void getNewFeeds() {
        // The feed URL is base/account/board.rss/, with the base taken from the pinterest_url
        // preference or its default. For base B, account shop and board feed, it is
        // B/shop/feed.rss/.
        RetrievePinFeedsAsyncTask retrievePinFeedsAsyncTask = new RetrievePinFeedsAsyncTask(String.format(Locale.getDefault(), "%s/%s/%s.rss/", Utils.getSharedPreferences(this).getString("pinterest_url", "https://www.pinterest.com"), NailSpaApplication.getInstance().getCompanyProfile().mPinterestAccount, mBoardId));
        retrievePinFeedsAsyncTask.setListener(new RetrievePinFeedsAsyncTask.MyAsyncTaskListener() {
            @Override
            public void onPreExecuteConcluded() {
            }

            @Override
            public void onPostExecuteConcluded(List<PinFeed> result) {
                // An empty result shows the error dialog. Either way the refresh spinner stops and
                // the loading view hides, which also re-enables pull-to-refresh.
                if (result.isEmpty()) loadFeedsError();
                else showPinFeeds(result);
                mSwipeRefreshLayout.setRefreshing(false);
                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onCancelledConcluded() {
            }
        });
        retrievePinFeedsAsyncTask.execute();
    }

    /**
     * Show pin feeds retrieved into list view.
     *
     * @param pinFeedses: List of pinterest feeds.
     */
    private void showPinFeeds(List<PinFeed> pinFeedses) {
        // Refills in place rather than assigning the result, so the adapter's list reference stays
        // valid.
        mPinFeeds.clear();
        for (PinFeed pinFeed : pinFeedses) {
            mPinFeeds.add(pinFeed);
        }
        mPinFeedsAdapter.notifyDataSetChanged();
    }

    /**
     * Handling error of empty feed list.
     */
    private void loadFeedsError() {
        // The dialog appears only while this is still the application's current activity, meaning
        // no other screen has registered since its onResume. Its button closes this screen.
        if (NailSpaApplication.getInstance().getCurrentActivity() == this) {
            Utils.showDialog(PinterestActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("data_empty"),
                    (dialog, which) -> finish());
        }
    }
}
