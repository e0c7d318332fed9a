/*
 * Shows a paged, searchable grid of services for one category and application id, fetched in pages
 * of 30 through RetrofitAPI and appended to mServiceList as the user scrolls down. loadServices is
 * the single entry point for fetching: a restart resets the paging counters and empties the list,
 * while a plain call requests the next page at offset mItemLoaded using the current search text.
 * The search bar, the scroll listener and onViewCreated all drive loadServices, and the adapter
 * renders the same list object that the callbacks fill. mCurrentCall ties each callback to the
 * latest request so replies to superseded requests are dropped. Tapping an item opens
 * ServiceDetailsActivity with a shared-element transition on its image.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.CompanyProfile;
import com.welromex.content.object.Service;
import com.welromex.content.object.ServicesResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.floatingsearch.BaseExampleFragment;
import com.welromex.content.ui.ServiceDetailsActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServicesSearchPagingFragment extends BaseExampleFragment
        implements AppBarLayout.OnOffsetChangedListener {

    private OnFragmentInteractionListener mListener;
    private FloatingSearchView mSearchView;
    public List<Service> mServiceList;
    private ServicesRecyclerAdapter mServicesRecyclerAdapter;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    /**
     * Scroll bookkeeping reused by the scroll listener on every downward scroll; pastVisibleItems
     * keeps its last value when no first-visible position is reported.
     */
    private int pastVisibleItems, visibleItemCount, totalItemCount;

    /**
     * Sent with every page request and compared in showServiceDetail; it must be non-null before
     * the view is created, since isEmpty is called on it.
     */
    public String mApplicationId;
    public int mCurrentCategoryID = 0;
    public String mCategoryName = "";
    public boolean isRestartSearch = false;
    private String mCurrentSearchString = "";
    private boolean isLoading = false;
    private boolean isEndList = false;
    /**
     * Offset of the next page, counted per service actually appended rather than per page
     * requested.
     */
    private int mItemLoaded = 0;
    /**
     * Latest enqueued request; callbacks whose call is not this one return without touching state.
     */
    private Call<ServicesResponse> mCurrentCall;
    /**
     * Total count reported by the server, with -1 meaning not yet known since the last restart.
     */
    public int mTotalItem = -1;

    /**
     * When set and the list already holds items (for example when the view is recreated),
     * onViewCreated reuses them instead of fetching again.
     */
    public boolean isLazyLoad = false;
    private AVLoadingIndicatorView mLoadingView;

    public static ServicesSearchPagingFragment newInstance() {
        ServicesSearchPagingFragment fragment = new ServicesSearchPagingFragment();

        return fragment;
    }

    public ServicesSearchPagingFragment() {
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_services_search_paging, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSearchView = (FloatingSearchView) view.findViewById(R.id.floating_search_view);
        mCurrentSearchString = "";


        // The loading indicator id comes from the cc.solart.turbo resource class rather than this
        // app's R.
        mLoadingView = (AVLoadingIndicatorView) view.findViewById(cc.solart.turbo.R.id.loading_view);


        // The search listeners must be in place before any load, because loadServices toggles the
        // search view's progress.
        setupSearchBar();

        // A list assigned from outside before the view is created is kept, which is what lets
        // isLazyLoad skip the first fetch.
        if (mServiceList == null) {
            mServiceList = new ArrayList<>();
        }
        RecyclerView mServicesRecyclerView = (RecyclerView) view.findViewById(R.id.services_recyclerView);

        mServicesRecyclerView.setHasFixedSize(true);
        // SERVICES_CATEGORY_ICON gives two columns; this must agree with the item layout chosen in
        // onCreateViewHolder.
        if (NailSpaApplication.getInstance().getCompanyProfile().service_showing_type != CompanyProfile.SERVICES_CATEGORY_ICON) {
            mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(1, 1);

        } else {
            mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, 1);
        }
        mServicesRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        mServicesRecyclerAdapter = new ServicesRecyclerAdapter(getActivity(), mServiceList);
        mServicesRecyclerView.setAdapter(mServicesRecyclerAdapter);

        mServicesRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can reach the end of the list, so upward scrolls never
                // trigger a page load.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mStaggeredGridLayoutManager.getChildCount();
                    totalItemCount = mStaggeredGridLayoutManager.getItemCount();
                    int[] firstVisibleItems = null;
                    firstVisibleItems = mStaggeredGridLayoutManager.findFirstVisibleItemPositions(firstVisibleItems);
                    if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                        pastVisibleItems = firstVisibleItems[0];
                    }

                    if (!isLoading && !isEndList) {
                        // Loads when the last visible row reaches the end: with 30 items, first
                        // visible position 22 and 8 attached children, 22 + 8 = 30 >= 30 and the
                        // next page is requested. With two columns only the first column's
                        // position is used.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            isLoading = true;
                            // Not a restart and not flagged as a search, so mCurrentSearchString
                            // is still sent and paging continues within the active query, only
                            // without the search bar's progress spinner.
                            loadServices(false, false);

                        }
                    }
                }
            }
        });
        if (isLazyLoad && !mServiceList.isEmpty()) {
            // Resumes paging after the reused items; isEndList is cleared so the next scroll asks
            // the server for more, and mTotalItem keeps whatever value it had.
            mItemLoaded = mServiceList.size();
            isEndList = false;
        } else {
            loadServices(true, false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        String searchHint;
        if (!mCategoryName.isEmpty()) {
            searchHint = NailSpaApplication.getInstance().getStringTranslated("search_in") + " " + mCategoryName;
        } else {
            searchHint = NailSpaApplication.getInstance().getStringTranslated("search");
        }
        mSearchView.setSearchHint(searchHint);
        // A caller can set isRestartSearch to clear the query text when the fragment becomes
        // visible; this resets the text and menu only and does not refetch the list.
        if (isRestartSearch) {
            closeSearch();
            isRestartSearch = false;
        }
    }

    public void showServiceDetail(int adapterPosition, ImageView image) {
        // getAdapterPosition returns -1 while an item is being removed or laid out, so
        // out-of-range positions are ignored instead of throwing.
        if (adapterPosition >= 0 && adapterPosition < mServiceList.size()) {
            Intent intent = new Intent(getActivity(), ServiceDetailsActivity.class);
            String serviceJson = new Gson().toJson(mServiceList.get(adapterPosition));
            intent.putExtra("service_json", serviceJson);
            // The transition name is the service id set in onBindViewHolder on API 21 and above,
            // so the detail screen can match the shared image.
            intent.putExtra("animal_image_transition_name", ViewCompat.getTransitionName(image));
            final ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    getActivity(), image, ViewCompat.getTransitionName(image));

            // Extra context is passed only when this fragment is showing another application's
            // services, i.e. a non-empty mApplicationId different from this app's own id.
            if (!mApplicationId.isEmpty() && !mApplicationId.equalsIgnoreCase(APIs.getApplicationId(getActivity()))) {
                intent.putExtra("applicationId", mApplicationId);
                intent.putExtra("package_id", mCurrentCategoryID);
                intent.putExtra("package_name", mCategoryName);
            }
            startActivity(intent, options.toBundle());
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public boolean onActivityBackPress() {
        // Returns the search view's result of dropping focus straight back as the back-press
        // result.
        return mSearchView.setSearchFocused(false);
    }

    /**
     * Interface that must be implemented by the Activity in order
     * for this Fragment to be able to communicate.
     * If it doesnt, a RuntimeException will be thrown
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is zero with the app bar fully expanded and negative as it collapses, so
        // the search bar moves up by the same amount.
        mSearchView.setTranslationY(verticalOffset);
    }

    private void setupSearchBar() {
        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {

            }

            @Override
            public void onSearchAction(String query) {
                // A blank or whitespace-only submission is treated as clearing the search, which
                // reloads the unfiltered list.
                if (!query.trim().isEmpty()) {
                    queryServicesList(query.trim());
                } else {
                    clearSearch();
                }
            }
        });
        mSearchView.setOnMenuItemClickListener(new FloatingSearchView.OnMenuItemClickListener() {
            @Override
            public void onActionMenuItemSelected(MenuItem item) {
                // Any overflow menu item clears the search; the item itself is not inspected.
                clearSearch();
            }
        });
    }


    private void queryServicesList(String s) {
        mCurrentSearchString = s;
        // While a query is active the overflow menu is menu_main; closeSearch switches it back to
        // main.
        mSearchView.inflateOverflowMenu(R.menu.menu_main);
        // A new query restarts paging at offset 0 so results of the old query or category are not
        // mixed in.
        loadServices(true, true);
    }

    public void closeSearch() {
        mCurrentSearchString = "";
        if (mSearchView != null) {
            mSearchView.setSearchText("");
            mSearchView.inflateOverflowMenu(R.menu.main);
        }
    }

    /**
     * Unlike closeSearch, this also restarts loading with the now empty query.
     */
    private void clearSearch() {
        closeSearch();
        loadServices(true, false);
    }

    private void loadServices(boolean isRestart, final boolean isSearch) {
        // Clearing and notifying before the request keeps rows from the previous query off screen
        // while the first page loads.
        if (isRestart) {
            isEndList = false;
            mItemLoaded = 0;
            mTotalItem = -1;
            mServiceList.clear();
            mServicesRecyclerAdapter.notifyDataSetChanged();
        }

        // Set here as well as in the scroll listener, since restarts come from paths that do not
        // set it.
        isLoading = true;
        mLoadingView.setVisibility(View.VISIBLE);
        if (isSearch) {
            mSearchView.showProgress();
        } else {
            mSearchView.hideProgress();
        }
        Call<ServicesResponse> getListProductByCategoryID = RetrofitAPI.getInstance(getActivity())
                .getListProductByCategoryID(mApplicationId, mCurrentCategoryID, mItemLoaded, 30, mCurrentSearchString);
        Callback<ServicesResponse> response = new Callback<ServicesResponse>() {
            @Override
            public void onResponse(@NonNull Call<ServicesResponse> call,
                                   @NonNull Response<ServicesResponse> response) {
                if (call != mCurrentCall) {
                    return;
                }

                if (response.isSuccessful() && response.body().success) {
                    for (Service service : response.body().data) {
                        // Counting per received service keeps the offset right even when a page
                        // returns fewer than 30 items.
                        mItemLoaded = mItemLoaded + 1;
                        mServiceList.add(service);
                    }

                    // Only the first reply after a restart sets the total; later pages do not
                    // change it.
                    if (mTotalItem == -1) {
                        mTotalItem = response.body().total_data;
                    }
                    // With a total of 75, pages bring the count to 30, 60 and 75, and the third
                    // reply ends paging; a total of 0 ends it after the first empty reply.
                    if (mItemLoaded >= mTotalItem) {
                        isEndList = true;
                    }
                    mServicesRecyclerAdapter.notifyDataSetChanged();
                }
                // Runs on both success and an unsuccessful reply, so a failed page leaves
                // isEndList unchanged and a later scroll retries the same offset.
                isLoading = false;
                mLoadingView.setVisibility(View.GONE);
                if (isSearch) {
                    mSearchView.hideProgress();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ServicesResponse> call, @NonNull Throwable t) {
                if (call != mCurrentCall) {
                    return;
                }
                isLoading = false;
                mLoadingView.setVisibility(View.GONE);
                if (isSearch) {
                    mSearchView.hideProgress();
                }
            }
        };
        // Assigned before enqueueing so that this call is the current one when its callback
        // compares against mCurrentCall.
        mCurrentCall = getListProductByCategoryID;
        getListProductByCategoryID.enqueue(response);
    }


    /**
     * Service Recycler Adapter
     */
    private class ServicesRecyclerAdapter extends RecyclerView.Adapter<ServicesRecyclerHolders> {
        /**
         * The same list object as mServiceList, so items added or cleared by loadServices appear
         * after notifyDataSetChanged without passing a new list.
         */
        private List<Service> mServices;
        private Context mContext;

        ServicesRecyclerAdapter(Context context, List<Service> services) {
            this.mServices = services;
            this.mContext = context;
        }

        @Override
        public ServicesRecyclerHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView;
            // Item layout must match the column count chosen for the layout manager in
            // onViewCreated.
            if (NailSpaApplication.getInstance().getCompanyProfile().service_showing_type == CompanyProfile.SERVICES_CATEGORY_ICON) {
                layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_services_icon, parent, false);
            } else {
                layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_service_only, parent, false);
            }
            ServicesRecyclerHolders rcv = new ServicesRecyclerHolders(layoutView);

            return rcv;
        }

        @Override
        public void onBindViewHolder(ServicesRecyclerHolders holder, int position) {
            Service service = mServices.get(position);
            holder.name_textView.setText(service.getName());
            String price;
            try {
                // Prices that do not parse as a float are shown unformatted rather than failing
                // the bind.
                price = Utils.formatNumber(Float.parseFloat(service.getPrice()));
            } catch (Exception e) {
                price = service.getPrice();
            }
            holder.total_money_textView.setText(price);
            holder.currency_textView.setText(NailSpaApplication.getInstance().mCurrencyUnit);
            holder.time_textView.setText(service.getTime());

            String urlImage = service.getPicture();
            if (urlImage != null && !urlImage.isEmpty()) {
                Picasso.with(mContext).load(urlImage).fit().centerInside().error(R.mipmap.ic_launcher)
                        .into(holder.icon_imageView);
            } else {
                // Cancelling matters because holders are recycled: a pending load for a previous
                // item would otherwise replace the placeholder.
                Picasso.with(mContext).cancelRequest(holder.icon_imageView);
                holder.icon_imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_launcher));
            }

            if (Build.VERSION.SDK_INT >= 21) {
                holder.icon_imageView.setTransitionName(String.valueOf(service.getId()));
            }
        }

        @Override
        public int getItemCount() {
            return this.mServices.size();
        }
    }

    class ServicesRecyclerHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView name_textView, total_money_textView, time_textView, currency_textView;
        public ImageView icon_imageView;

        ServicesRecyclerHolders(View itemView) {
            super(itemView);

            name_textView = (TextView) itemView.findViewById(R.id.name_textView);
            icon_imageView = (ImageView) itemView.findViewById(R.id.icon_imageView);
            total_money_textView = (TextView) itemView.findViewById(R.id.total_textView);
            time_textView = (TextView) itemView.findViewById(R.id.minutes_textView);
            currency_textView = (TextView) itemView.findViewById(R.id.currency_textView);

            View contentView = itemView.findViewById(R.id.content_view);
            // Only the content view reacts to taps, not the whole item.
            contentView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            showServiceDetail(getAdapterPosition(), icon_imageView);
        }
    }
}
