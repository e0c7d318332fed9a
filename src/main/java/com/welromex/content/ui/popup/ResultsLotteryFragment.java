/*
 * Shows a blurred dialog of lottery results. The results come either from a list handed in through
 * setLotteryList or, in selected mode, from pages fetched from the server. In selected mode the
 * first page is requested while the dialog is built. Later pages are requested when the list is
 * scrolled to its last row, or when a layout pass finds the rows don't fill the list. isLoading,
 * isEndList and mLotteryLoaded are shared by these triggers and the response callback: the flags
 * allow one request in flight at a time and stop requests after a short page, and the counter is
 * the offset of the next page.
 */
package com.welromex.content.ui.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.adapter.ResultsLotteryAdapter;
import com.welromex.content.object.Lottery;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResultsLotteryFragment extends BlurDialogFragment {

    /**
     * Bundle key for the mode flag, written by newInstance and read back in onCreate.
     */
    private static final String ARG_IS_SELECTED = "selected";
    /**
     * Page size sent with each request; a page that returns fewer items than this marks the end of
     * the list.
     */
    public static final int TOTAL_PAGING = 25;

    @BindView(R.id.pair1_label)
    TextView pair1Label;
    @BindView(R.id.pair2_label)
    TextView pair2Label;
    @BindView(R.id.pair3_label)
    TextView pair3Label;
    @BindView(R.id.pair4_label)
    TextView pair4Label;
    @BindView(R.id.pair5_label)
    TextView pair5Label;
    @BindView(R.id.pair6_label)
    TextView pair6Label;
    @BindView(R.id.on_date_label)
    TextView onDateLabel;
    @BindView(R.id.load_more_view)
    View mLoadMoreView;
    @BindView(R.id.results_listView)
    ListView mResultsListView;
    @BindView(R.id.title_textView)
    TextView mTitleTextView;

    /**
     * Rows shown by the adapter: in selected mode a new list filled page by page, otherwise
     * whatever setLotteryList stored before the dialog was built.
     */
    private List<Lottery> mResultsLotteries;
    private ResultsLotteryAdapter mResultsLotteryAdapter;
    /**
     * Starts true so neither paging listener can fire a request before the first one; each trigger
     * sets it again before asking for a page, and both callbacks clear it.
     */
    private boolean isLoading = true;
    /**
     * Once true, neither scrolling nor layout requests another page for the rest of this
     * fragment's life.
     */
    private boolean isEndList = false;
    private String mTitle;
    /**
     * Number of results received so far, sent as the offset of the next request.
     */
    private int mLotteryLoaded = 0;
    private boolean isSelected = false;

    /**
     * isSelected chooses the server-paged mode; it travels in the arguments bundle, so a recreated
     * fragment keeps the same mode.
     */
    public static ResultsLotteryFragment newInstance(boolean isSelected) {
        ResultsLotteryFragment fragment = new ResultsLotteryFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_SELECTED, isSelected);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            isSelected = getArguments().getBoolean(ARG_IS_SELECTED);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_results_lottery_layout, null);

        // Fills the @BindView fields from the inflated layout; setLanguage and the list setup
        // below read those fields, so this must come first.
        ButterKnife.bind(this, v);

        setLanguage();
        if (isSelected) {
            mResultsLotteries = new ArrayList<>();
            // Pagging
            mResultsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {

                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Fires when the last row is on screen, e.g. 20 first visible plus 5 visible
                    // equals 25 total; the totalItemCount check keeps an empty list from matching
                    // as 0 + 0 == 0.
                    if (isSelected && firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                        if (!isLoading && !isEndList) {
                            isLoading = true;
                            loadMoreSelected();
                        }
                    }
                }
            });

            final ViewTreeObserver observer = mResultsListView.getViewTreeObserver();
            // Runs on every layout pass of the list. When the loaded rows don't fill the list, the
            // user can't scroll to trigger paging, so the next page is fetched from here instead.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Get request data when listview haven't scrolled (less than 25 items)
                    if (!willMyListScroll() && !isLoading && !isEndList) {
                        isLoading = true;
                        // isLoading is set before the 500 ms delay so that layout passes during
                        // that window don't queue more requests.
                        mResultsListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadMoreSelected();
                            }
                        }, 500);
                    }
                }
            });
            // Requests the first page, at offset 0.
            loadMoreSelected();
        } else {
            // Unselected mode shows only the supplied list, so the loading view is hidden and no
            // paging listeners are attached.
            mLoadMoreView.setVisibility(View.GONE);
        }
        // Built after the branch so it wraps whichever list was chosen above; both modes share
        // this adapter.
        mResultsLotteryAdapter = new ResultsLotteryAdapter(getActivity(), mResultsLotteries);
        mResultsListView.setAdapter(mResultsLotteryAdapter);

        builder.setView(v);

        return builder.create();
    }

    /**
     * Fills the six pair labels from the translated "pair_x" format with the numbers 1 to 6, in
     * the device's default locale.
     */
    private void setLanguage() {
        mTitleTextView.setText(mTitle);
        pair1Label.setText(String.format(Locale.getDefault(), NailSpaApplication
                .getInstance().getStringTranslated("pair_x"), 1));
        pair2Label.setText(String.format(Locale.getDefault(), NailSpaApplication
                .getInstance().getStringTranslated("pair_x"), 2));
        pair3Label.setText(String.format(Locale.getDefault(), NailSpaApplication
                .getInstance().getStringTranslated("pair_x"), 3));
        pair4Label.setText(String.format(Locale.getDefault(), NailSpaApplication
                .getInstance().getStringTranslated("pair_x"), 4));
        pair5Label.setText(String.format(Locale.getDefault(), NailSpaApplication
                .getInstance().getStringTranslated("pair_x"), 5));
        pair6Label.setText(String.format(Locale.getDefault(), NailSpaApplication
                .getInstance().getStringTranslated("pair_x"), 6));
        onDateLabel.setText(NailSpaApplication.getInstance().getStringTranslated("on_date"));
    }

    @OnClick(R.id.close_dialog_btn)
    public void closeDialog() {
        dismiss();
    }

    /**
     * The overrides below configure the blur library for this dialog: no debug output, no dimming,
     * action bar included in the blur, screen scaled down by 2 and blurred with radius 3.
     */
    @Override
    protected boolean isDebugEnable() {
        return false;
    }

    @Override
    protected boolean isDimmingEnable() {
        return false;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return true;
    }

    @Override
    protected float getDownScaleFactor() {
        return 2.0f;
    }

    @Override
    protected int getBlurRadius() {
        return 3;
    }

    /**
     * Read only when the dialog is built and not saved to a bundle, so call this before the dialog
     * is shown.
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Shows the loading view and asks for TOTAL_PAGING results starting at mLotteryLoaded; the
     * callback appends them to the shared list and updates the offset and the flags.
     */
    private void loadMoreSelected() {
        mLoadMoreView.setVisibility(View.VISIBLE);
        isLoading = true;

        // The user id is sent as text, or as an empty string when there is no current user.
        Call<Lottery.Response> call = RetrofitAPI.getInstance(getActivity()).getCustomerSelectedLottery(
                APIs.getApplicationId(getActivity()),
                NailSpaApplication.getInstance().getCurrentUser() != null ?
                        "" + NailSpaApplication.getInstance().getCurrentUser().getId() : "",
                mLotteryLoaded,
                TOTAL_PAGING);
        call.enqueue(new Callback<Lottery.Response>() {
            @Override
            public void onResponse(@NonNull Call<Lottery.Response> call, @NonNull Response<Lottery.Response> response) {
                if (response.isSuccessful() && response.body().success) {
                    List<Lottery> lotteries = response.body().data;
                    if (lotteries != null && !lotteries.isEmpty()) {
                        for (Lottery lottery : lotteries) {
                            mResultsLotteries.add(lottery);
                        }

                        // Advances the offset by the number that actually arrived, e.g. pages of
                        // 25, 25 and 10 give offsets 25, 50 and 60.
                        mLotteryLoaded += lotteries.size();
                        mResultsLotteryAdapter.notifyDataSetChanged();

                        if (NailSpaApplication.getInstance().getCurrentUser() != null) {
                            // Gives the current user only this page of results, not the whole
                            // accumulated list.
                            NailSpaApplication.getInstance().getCurrentUser().setLotteries(lotteries);
                        }
                    }

                    // A null or short page ends paging: with 25 per page, a page of 10 sets
                    // isEndList while a full page of 25 leaves it open; an unsuccessful response
                    // leaves it unchanged.
                    if (lotteries == null || lotteries.size() < TOTAL_PAGING) {
                        isEndList = true;
                    }
                }
                // Cleared after every response, successful or not, so a later scroll or layout
                // pass can ask again.
                isLoading = false;
                mLoadMoreView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<Lottery.Response> call, @NonNull Throwable t) {
                // On failure, paging stays open and the offset is unchanged, so the next trigger
                // asks for the same page again.
                mLoadMoreView.setVisibility(View.GONE);
                isLoading = false;
            }
        });
    }

    /**
     * Reports whether the list reaches past its own height. An empty adapter counts as scrollable,
     * which keeps the layout listener from loading until a first page has arrived.
     */
    boolean willMyListScroll() {
        if (mResultsListView.getAdapter().isEmpty()) {
            return true;
        }
        try {
            int pos = mResultsListView.getLastVisiblePosition();
            // A last visible position of 0 or less falls through to false. Otherwise the child at
            // that index is checked, and only a bottom edge below the list's height counts as
            // scrolling; an exception here is printed and also gives false.
            if (pos > 0) {
                if (mResultsListView.getChildAt(pos) != null
                        && mResultsListView.getChildAt(pos).getBottom() > mResultsListView.getHeight()) {
                    return true;
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return false; // nothing to scroll
    }

    /**
     * Supplies the rows for unselected mode and must be called before the dialog is built;
     * selected mode replaces this list with a new one.
     */
    public void setLotteryList(List<Lottery> lotteryList) {
        mResultsLotteries = lotteryList;
    }
}
