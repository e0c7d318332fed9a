/*
 * Shows a paged grid of experience posts fetched from the server, loading more as the user scrolls
 * and reloading from scratch on pull-to-refresh, the reload menu item or a successful create.
 * getExperiences builds each request from itemLoaded and the page size, and its callbacks append
 * results to mExperiences, which the adapter reads for every row. The loading and endList flags
 * gate the scroll listener, so scrolling starts no new page while one is loading or after the last
 * page. mExperiencesCall records the latest request so that responses from superseded calls are
 * dropped. onResume shows an uploading banner while either upload service runs, and tapping a row
 * opens the detail screen with a shared-element transition on that row's picture.
 */
package com.welromex.content.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindInt;
import butterknife.BindView;
import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.NavigationUtils;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Experience;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.services.SubmitExperienceService;
import com.welromex.content.youtube.UploadService;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExperienceActivity extends AppCompatActivity {
    /**
     * Request code for the create screen; a RESULT_OK coming back under it triggers a full reload
     * in onActivityResult.
     */
    private static final int REQUEST_CREATE = 1;
    /**
     * Page size sent as the length argument of every request; the offset sent with it is
     * itemLoaded.
     */
    private static final int lengthLoad = 15;
    /**
     * Column count read from resources at bind time and handed to the GridLayoutManager.
     */
    @BindInt(R.integer.experiences_columns)
    int experiences_columns;
    /**
     * Scroll metrics refreshed on each downward scroll, used only to compare the end of the
     * visible range with the item count.
     */
    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;
    private String mTitle;
    private List<Experience> mExperiences;
    private GridLayoutManager mGridLayoutManager;
    private ExperiencesRecyclerAdapter mExperiencesRecyclerAdapter;
    /**
     * Items appended so far; serves as the next request's offset and returns to 0 on reload.
     */
    private int itemLoaded = 0;
    /**
     * total_data from the last successful response, compared with itemLoaded to detect the end.
     */
    private int totalItem = 0;
    private ACProgressFlower mACProgressFlower;
    /**
     * Set once the last page has arrived; stops the scroll listener from paging until a reload
     * clears it.
     */
    private boolean endList = false;
    /**
     * True while a request is outstanding; it starts true so nothing is paged before the first
     * response, and either callback sets it false.
     */
    private boolean loading = true;
    /**
     * The most recent call; callbacks for any other call are ignored, so a reload issued mid-page
     * discards the older page instead of appending it.
     */
    private Call<Experience.Response> mExperiencesCall;

    @BindView(R.id.experience_recyclerView)
    RecyclerView mExperienceRecyclerView;
    @BindView(R.id.experience_swipeView)
    SwipeRefreshLayout mSwipeRefreshView;
    @BindView(R.id.load_more_view)
    View mLoadMoreView;
    @BindView(R.id.posting_view)
    View mUploadingView;
    @BindView(R.id.uploading_label)
    TextView mUplodingLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience);
        // Binding must happen before initExperiencesRecyclerViews, which uses the bound views and
        // experiences_columns.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The translated fallback is used only when there is no intent; the same title is
            // later passed to the create screen and into the error message.
            if (getIntent() != null) {
                mTitle = getIntent().getStringExtra("title");
            } else {
                mTitle = NailSpaApplication.getInstance().getStringTranslated("experience");
            }
            getSupportActionBar().setTitle(mTitle);
        }
        // The list and adapter must exist before getExperiences, which clears and appends to them.
        initExperiencesRecyclerViews();
        getExperiences();
        FloatingActionButton fab = findViewById(R.id.fab);
        if (fab != null) {
            fab.setOnClickListener(view -> moveToCreateExperienceActivity());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_reload, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            // Reload discards loaded items and starts again from offset 0.
            case R.id.action_reload:
                getExperiences(true);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the application's current-activity reference only if it still points here, so
        // another activity resumed in between is not unset.
        if (NailSpaApplication.getInstance().getCurrentActivity() == this)
            NailSpaApplication.getInstance().setCurrentActivity(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NailSpaApplication.getInstance().setCurrentActivity(this);
        // The banner appears while either service is running and is hidden otherwise, so it is
        // refreshed each time the screen returns.
        if (Utils.isMyServiceRunning(this, SubmitExperienceService.class) || Utils.isMyServiceRunning(this, UploadService.class)) {
            mUplodingLabel.setText(NailSpaApplication.getInstance().getStringTranslated("your_post_is_uploading"));
            mUploadingView.setVisibility(View.VISIBLE);
        } else {
            mUploadingView.setVisibility(View.GONE);
        }
    }

    private void moveToCreateExperienceActivity() {
        // Logged-out users get a yes/no dialog whose yes opens login; the no button has no action.
        if (NailSpaApplication.getInstance().getCurrentUser() == null) {
            Utils.showDialogYesNo(this,
                    NailSpaApplication.getInstance().getCompanyProfile().getName(),
                    NailSpaApplication.getInstance().getStringTranslated("request_login"),
                    (dialog, which) -> moveLoginActivity(),
                    null);
        } else {
            Intent intent = new Intent(this, CreateExperienceActivity.class);
            intent.putExtra("title", mTitle);
            // Started for a result so that a successful post reloads the list.
            startActivityForResult(intent, REQUEST_CREATE);
        }
    }

    private void moveLoginActivity() {
        // Login opens only when a network is available; otherwise an informational dialog is
        // shown.
        if (Utils.isNetworkAvailable(this)) {
            NavigationUtils.moveToLogin(this);
        } else {
            Utils.showDialog(this,
                    NailSpaApplication.getInstance().getCompanyProfile().getName(),
                    NailSpaApplication.getInstance().getStringTranslated("can_not_connect_internet"),
                    null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK under REQUEST_CREATE reloads; a cancelled result or any other code leaves
        // the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CREATE:
                    getExperiences(true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void showProgressDialog() {
        // The dialog is built once and reused on later calls.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(true);
        }

        // Showing only when hidden keeps repeated calls from showing it again.
        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    public void dismissProgressDialog() {
        // Does nothing if the dialog was never built.
        if (mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }

    private void initExperiencesRecyclerViews() {
        mExperiences = new ArrayList<>();
        mExperiencesRecyclerAdapter = new ExperiencesRecyclerAdapter();
        mGridLayoutManager = new GridLayoutManager(this, experiences_columns);
        mExperienceRecyclerView.setLayoutManager(mGridLayoutManager);
        mExperienceRecyclerView.setAdapter(mExperiencesRecyclerAdapter);
        // The refresh indicator is cleared at once; progress of the reload shows through
        // mLoadMoreView instead.
        mSwipeRefreshView.setOnRefreshListener(() -> {
            getExperiences(true);
            mSwipeRefreshView.setRefreshing(false);
        });

        mExperienceRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can request the next page.
                if (dy > 0) {
                    if (!endList) {
                        visibleItemCount = mGridLayoutManager.getChildCount();
                        totalItemCount = mGridLayoutManager.getItemCount();
                        pastVisiblesItems = mGridLayoutManager.findFirstVisibleItemPosition();
                        if (!loading) {
                            // Pages once the last visible position reaches the end: with 15 items,
                            // first visible 9 and 6 children, 6 + 9 >= 15, so a request at offset
                            // 15 starts.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                //Do pagination.. i.e. fetch new data
                                getExperiences(false);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Hides the banner that onResume shows.
     */
    public void hideUploadingView() {
        mUploadingView.setVisibility(View.GONE);
    }

    /**
     * Initial load: continues from the current offset without clearing anything.
     */
    private void getExperiences() {
        getExperiences(false);
    }

    /**
     * With isReload, offset, total and end flag are reset and the list emptied before the request
     * is built, so it asks for offset 0; without it the request continues from itemLoaded.
     */
    public void getExperiences(boolean isReload) {
        if (isReload) {
            endList = false;
            totalItem = 0;
            itemLoaded = 0;
            mExperiences.clear();
            mExperiencesRecyclerAdapter.notifyDataSetChanged();
        }
        // loading is set before enqueueing so the scroll listener cannot start a second page
        // meanwhile.
        mLoadMoreView.setVisibility(View.VISIBLE);
        loading = true;
        Call<Experience.Response> callExperiences = RetrofitAPI.getInstance(this)
                .getExperiences(APIs.getApplicationId(this), itemLoaded, lengthLoad);
        // Recorded before enqueueing so both callbacks can tell whether they belong to the latest
        // call.
        mExperiencesCall = callExperiences;
        Callback<Experience.Response> callback = new Callback<Experience.Response>() {
            @Override
            public void onResponse(@NonNull Call<Experience.Response> call, @NonNull Response<Experience.Response> response) {
                // A stale response changes nothing, leaving loading and the footer to the newer
                // call.
                if (call != mExperiencesCall) {
                    return;
                }
                if (response.isSuccessful() && response.body().success) {
                    totalItem = response.body().total_data;
                    for (Experience experience : response.body().data) {
                        mExperiences.add(experience);
                        // The offset advances per item actually received rather than by
                        // lengthLoad, so a short page still yields the right next offset.
                        itemLoaded++;
                    }
                    mExperiencesRecyclerAdapter.notifyDataSetChanged();

                    // End is detected once itemLoaded reaches the total or a page is empty. For
                    // example, with total_data 40, pages of 15, 15 and 10 bring itemLoaded to 40.
                    if (itemLoaded >= totalItem || response.body().data.isEmpty()) {
                        endList = true;
                    }
                } else {
                    // Unsuccessful responses, and success false in the body, show the error
                    // dialog, whose button closes the screen.
                    showErrorGetExperiences();
                }
                // loading is cleared in both branches so scrolling can page again.
                loading = false;
                mLoadMoreView.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(@NonNull Call<Experience.Response> call, @NonNull Throwable t) {
                if (call != mExperiencesCall) {
                    return;
                }
                showErrorGetExperiences();
                mLoadMoreView.setVisibility(View.GONE);
                loading = false;
            }
        };
        // Retrofit on Android delivers these callbacks on the main thread, which is why they touch
        // views and the list directly.
        callExperiences.enqueue(callback);
    }

    /**
     * Formats mTitle into the translated template; dismissing via the button finishes the
     * activity.
     */
    private void showErrorGetExperiences() {
        Utils.showDialog(this,
                NailSpaApplication.getInstance().getCompanyProfile().getName(),
                String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslatedParse("can_not_get_x_from_server"), mTitle),
                ((dialog, which) -> finish()));
    }

    /**
     * Reads mExperiences directly, so every change to the list is followed by
     * notifyDataSetChanged.
     */
    private class ExperiencesRecyclerAdapter extends RecyclerView.Adapter<ExperiencesHolder> {
        @Override
        public ExperiencesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ExperiencesHolder(getLayoutInflater().inflate(R.layout.list_item_experiences, parent, false));
        }

        @Override
        public void onBindViewHolder(ExperiencesHolder holder, int position) {
            Experience experience = mExperiences.get(position);
            holder.description_textView.setText(experience.description);
            holder.time_textView.setReferenceTime(experience.getCreateDate().getTime());
            holder.title_textView.setText(experience.title);
            holder.title_textView.setTextColor(NailSpaApplication.getInstance().getSkin().getPrimaryDarkColor());
            // The singular template is chosen for 0 and 1 views, the plural one from 2 up.
            holder.views_textView.setText(String.format(
                    Locale.getDefault(),
                    NailSpaApplication.getInstance().getStringTranslated(experience.views < 2 ? "x_view" : "x_views"),
                    experience.views));
            holder.name_textView.setText(experience.user_name);
            if (experience.user_avatar != null && !experience.user_avatar.isEmpty()) {
                Picasso.with(ExperienceActivity.this)
                        .load(experience.user_avatar)
                        .fit()
                        .centerInside()
                        .into(holder.avatar_imageView);
            } else {
                // Cancelling a pending load on a recycled holder keeps an earlier row's avatar
                // from landing here before the image is cleared.
                Picasso.with(ExperienceActivity.this).cancelRequest(holder.avatar_imageView);
                holder.avatar_imageView.setImageDrawable(null);
            }
            if (experience.getPicture() != null) {
                Picasso.with(ExperienceActivity.this)
                        .load(experience.getPicture())
                        .fit()
                        .centerCrop()
                        .into(holder.imageView);
            } else {
                // Same as for the avatar: a recycled row must not show or receive a previous
                // picture.
                Picasso.with(ExperienceActivity.this).cancelRequest(holder.imageView);
                holder.imageView.setImageDrawable(null);
            }
        }

        @Override
        public int getItemCount() {
            return mExperiences.size();
        }
    }

    /**
     * Holds one row's views; clicks on the row, its root view and the avatar all open the same
     * detail screen.
     */
    private class ExperiencesHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView title_textView;
        private TextView description_textView;
        private TextView name_textView;
        private RelativeTimeTextView time_textView;
        private TextView views_textView;
        private ImageView avatar_imageView;
        private ImageView imageView;
        private View root_view;

        ExperiencesHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            root_view = itemView.findViewById(R.id.root_view);
            root_view.setOnClickListener(this);

            avatar_imageView = itemView.findViewById(R.id.avatar_imageView);
            avatar_imageView.setOnClickListener(this);

            imageView = itemView.findViewById(R.id.experience_imageView);
            name_textView = itemView.findViewById(R.id.name_textView);
            title_textView = itemView.findViewById(R.id.title_textView);
            description_textView = itemView.findViewById(R.id.description_textView);
            views_textView = itemView.findViewById(R.id.views_textView);
            time_textView = itemView.findViewById(R.id.time_textView);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The position can be NO_POSITION during a layout change, or past the end after a
            // reload emptied the list; both clicks are ignored.
            if (position == RecyclerView.NO_POSITION || position >= mExperiences.size()) {
                return;
            }
            // The row's picture is passed as the shared element for the transition.
            showDetailExperience(mExperiences.get(position), imageView);
        }
    }

    private void showDetailExperience(Experience experience, ImageView imageView) {
        Intent intent = new Intent(this, ExperienceDetailActivity.class);

        // The transition name is read from the image view itself, so the detail screen must use
        // the same name for the animation to match.
        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeSceneTransitionAnimation(this, imageView, ViewCompat.getTransitionName(imageView));
        // putExtra with an object requires Experience to be Parcelable or Serializable; the detail
        // screen reads it back under the key "Experience".
        intent.putExtra("Experience", experience);
        startActivity(intent, options.toBundle());
    }
}
