/*
 * Shows the application's services in a ListView and, when enabled, a floating search bar that
 * filters them by name. A search takes a one-time snapshot of the full list, filters a copy of it
 * on a background task, and writes the result back into the same list object the adapter holds, so
 * notifyDataSetChanged redraws it. Clearing the search copies the snapshot back. Tapping an item
 * opens ServiceDetailsActivity with the service as JSON and a shared-element image transition. The
 * host activity must implement OnFragmentInteractionListener or attaching throws.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.google.gson.Gson;
import com.welromex.content.adapter.ServicesAdapter;
import com.welromex.content.object.Service;
import com.welromex.content.shared.floatingsearch.BaseExampleFragment;
import com.welromex.content.ui.ServiceDetailsActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ServicesSearchFragment extends BaseExampleFragment implements
        AppBarLayout.OnOffsetChangedListener, ServiceDetailsActivity.AnimalItemClick {

    /**
     * Key for the argument that, when true, shows the app bar, search view and header.
     */
    private static final String ARG_SHOW_SEARCH = "hide_search";
    private OnFragmentInteractionListener mListener;
    private FloatingSearchView mSearchView;

    /**
     * The list the adapter displays; searches and clears change its contents in place rather than
     * replacing the object.
     */
    private List<Service> mServiceList;
    /**
     * Null until the first search, then a snapshot of the unfiltered list that later searches and
     * clears start from.
     */
    private List<Service> mAllServices;
    private ServicesAdapter mServicesAdapter;
    /**
     * Non-null only while a search runs; onPostExecute sets it back to null.
     */
    private SearchServicesAsyncTask mSearchServicesAsyncTask;

    private boolean isShowSearch = true;

    public ServicesSearchFragment() {
    }

    public static ServicesSearchFragment newInstance(boolean isShowSearch) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_SHOW_SEARCH, isShowSearch);
        ServicesSearchFragment servicesFragment = new ServicesSearchFragment();
        servicesFragment.setArguments(bundle);
        return servicesFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that doesn't implement the listener fails here, at attach time, rather than later
        // at the first callback.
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
        if (getArguments() != null) {
            // A missing argument keeps the default of showing the search bar.
            isShowSearch = getArguments().getBoolean(ARG_SHOW_SEARCH, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_services_search, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSearchView = view.findViewById(R.id.floating_search_view);
        AppBarLayout mAppBar = view.findViewById(R.id.appbar);
        mAppBar.addOnOffsetChangedListener(this);

        View mHeaderView = view.findViewById(R.id.header_view);
        // When hidden, setupSearchBar is skipped, so no search or menu listeners are installed.
        if (!isShowSearch) {
            mAppBar.setVisibility(View.GONE);
            mSearchView.setVisibility(View.GONE);
            mHeaderView.setVisibility(View.GONE);
        } else {
            mAppBar.setVisibility(View.VISIBLE);
            mSearchView.setVisibility(View.VISIBLE);
            mHeaderView.setVisibility(View.VISIBLE);
            setupSearchBar();
        }

        // An existing non-empty list is reused when the view is recreated; a null or empty one is
        // fetched again from the application.
        if (mServiceList == null || mServiceList.isEmpty()) {
            mServiceList = NailSpaApplication.getInstance().getServices();
        }
        ListView servicesListView = view.findViewById(R.id.service_listView);
        // The adapter receives this list by reference and this fragment as its item-click
        // callback.
        mServicesAdapter = new ServicesAdapter(getActivity(), mServiceList, this);
        servicesListView.setAdapter(mServicesAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Lets a back press first drop focus from the search field, passing the view's result back
        // to the activity.
        return mSearchView.setSearchFocused(false);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The offset goes negative as the app bar collapses, so the search view moves up with it.
        mSearchView.setTranslationY(verticalOffset);
    }

    @Override
    public void OnAnimalItemClick(int pos, Service service, ImageView imageView) {
        Intent intent = new Intent(getActivity(), ServiceDetailsActivity.class);
        // The service travels as a JSON string, and the image's transition name is passed so the
        // details screen can match the shared element.
        intent.putExtra("service_json", new Gson().toJson(service));
        intent.putExtra("animal_image_transition_name", ViewCompat.getTransitionName(imageView));

        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), imageView,
                ViewCompat.getTransitionName(imageView));

        startActivity(intent, options.toBundle());
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private void setupSearchBar() {
        mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {

            }

            @Override
            public void onSearchAction(String query) {
                // A blank or whitespace-only query restores the full list; other queries are
                // lowercased to match the lowercased names in the filter.
                if (!query.trim().isEmpty()) {
                    queryServicesList(query.toLowerCase());
                } else {
                    clearSearch();
                }
            }
        });

        mSearchView.setOnMenuItemClickListener(new FloatingSearchView.OnMenuItemClickListener() {
            @Override
            public void onActionMenuItemSelected(MenuItem item) {
                clearSearch();
            }
        });
    }

    private void queryServicesList(String query) {
        // A query submitted while a search is still running is dropped, not queued.
        if (mSearchServicesAsyncTask == null) {
            mSearchServicesAsyncTask = new SearchServicesAsyncTask(query);
            mSearchServicesAsyncTask.execute();
        }
        // The overflow menu switches to menu_main during a search and back to main on clear;
        // selecting any menu item clears the search.
        mSearchView.inflateOverflowMenu(R.menu.menu_main);
    }

    private void clearSearch() {
        mSearchView.setSearchText("");
        // Before the first search nothing has been filtered out yet
        if (mAllServices != null) {
            // Refilling in place keeps the adapter's list reference valid.
            mServiceList.clear();
            for (Service service : mAllServices) {
                mServiceList.add(service);
            }
        }
        mServicesAdapter.notifyDataSetChanged();
        mSearchView.inflateOverflowMenu(R.menu.main);
    }

    private class SearchServicesAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private String query;
        private List<Service> results;

        SearchServicesAsyncTask(String query) {
            this.query = query;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mSearchView.showProgress();
            // The snapshot is taken on the UI thread, and only once, so it holds the list as it
            // was before any filtering.
            if (mAllServices == null) {
                mAllServices = new ArrayList<>(mServiceList);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The first search snapshots the full list into mAllServices. Each search filters a
            // copy of that snapshot, so each query filters the full list rather than the previous
            // result.
            List<Service> list = new ArrayList<>(mAllServices);
            Iterator<Service> iter = list.listIterator();

            // Category headers (parent ID 0) are kept; other services must match the query
            while (iter.hasNext()) {
                Service service = iter.next();
                // Headers are kept through this pass; only their orphaned ones are removed below.
                if (service.getParentID() == 0) continue;
                if (!service.getName().toLowerCase().contains(query)) {
                    iter.remove();
                }
            }
            // Drop headers left without any matching service
            List<Service> delList = new ArrayList<>();
            // A header directly followed by another header has no matches left. For example [H1,
            // H2, x, H3] drops H1 here, keeps H2, and skips H3 because it is the last element.
            for (int i = 0; i < list.size(); ++i) {
                if (i + 1 >= list.size()) continue;
                if (list.get(i).getParentID() == 0
                        && list.get(i + 1).getParentID() == 0) {
                    delList.add(list.get(i));
                }
            }
            for (Service service : delList) {
                list.remove(service);
            }
            // A header at the end has no services after it, so it is dropped too; continuing the
            // example gives [H2, x].
            if (!list.isEmpty() && list.get(list.size() - 1).getParentID() == 0) {
                list.remove(list.size() - 1);
            }
            // Stored in a field so onPostExecute, on the UI thread, can publish it; the task
            // always reports true.
            results = list;
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // Replaces the displayed contents without changing the list object the adapter holds.
            mServiceList.clear();
            mServiceList.addAll(results);
            mServicesAdapter.notifyDataSetChanged();
            mSearchView.hideProgress();
            // Clearing the reference lets the next query start a new task.
            mSearchServicesAsyncTask = null;
        }
    }
}
