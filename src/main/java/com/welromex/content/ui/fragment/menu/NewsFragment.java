/*
 * Shows a paged news feed received as JSON, appends each page to a list view, and opens an item's
 * source or link in the browser when it is tapped. Arguments set by newInstance decide whether a
 * title header is shown. onActivityCreated sets up the list and loads the first page; scrolling to
 * the bottom loads the next page from the next-page link stored on the last item. isLoading and
 * isEndList gate the scroll trigger, so only one request runs at a time and none runs after the
 * last page. The host activity must implement OnFragmentInteractionListener, or onAttach throws.
 */
package com.welromex.content.ui.fragment.menu;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.ConnectUtils;
import com.welromex.content.adapter.NewFeedsAdapter;
import com.welromex.content.object.NewFeed;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsapp.R;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_STARTUP = "startup";
    private static final String ARG_TITLE = "title";

    /**
     * The values go into the fragment's arguments Bundle, which survives the fragment being
     * recreated; onCreate reads them back with defaults of false and "".
     */
    public static NewsFragment newInstance(boolean startup, String title) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_STARTUP, startup);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.load_more_view)
    View mLoadingView;
    @BindView(R.id.new_feeds_listView)
    ListView mNewFeedsListView;
    @BindView(R.id.title_textView)
    TextView mTitleTextView;

    private OnFragmentInteractionListener mListener;

    /**
     * Every item loaded so far, in order; the last item carries the link to the next page.
     */
    private List<NewFeed> mNewFeeds;
    private NewFeedsAdapter mNewFeedsAdapter;
    /**
     * Starts true so the scroll listener cannot start a request before the first load, begun in
     * onActivityCreated, has completed.
     */
    private boolean isLoading = true;
    /**
     * Set once a page arrives empty or without a next link; nothing resets it, so paging stops for
     * the life of this instance.
     */
    private boolean isEndList = false;
    private boolean isStartup = false;
    private String mTitle = "";

    public NewsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isStartup = getArguments().getBoolean(ARG_STARTUP, false);
            mTitle = getArguments().getString(ARG_TITLE, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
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
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListView();
        loadNewFeeds();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initListView() {
        if (isStartup) {
            mTitleTextView.setVisibility(View.VISIBLE);
            mTitleTextView.setText(mTitle);
        }
        // Allocated only when null, so items already loaded are kept and shown by the new adapter
        // if the view is recreated.
        if (mNewFeeds == null) {
            mNewFeeds = new ArrayList<>();
        }
        mNewFeedsAdapter = new NewFeedsAdapter(getActivity(), mNewFeeds);
        mNewFeedsListView.setAdapter(mNewFeedsAdapter);
        mNewFeedsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showNewFeedContent(position);
            }
        });
        mNewFeedsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible, e.g. first visible 10 plus 5 visible equals
                // 15 total; totalItemCount != 0 keeps an empty list from triggering.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    if (!isLoading && !isEndList) {
                        isLoading = true;
                        loadNewFeeds();
                    }
                }
            }
        });
    }

    private void showNewFeedContent(int position) {
        // A non-empty source URL wins; otherwise an item of type "link", compared ignoring case,
        // opens its link if non-empty; any other item does nothing.
        NewFeed newFeed = mNewFeeds.get(position);
        if (newFeed.getSource() != null && !newFeed.getSource().isEmpty()) {
            ConnectUtils.openUrlWithBrowser(getActivity(), newFeed.getSource());
        } else if (newFeed.getType().equalsIgnoreCase("link")) {
            String link = mNewFeeds.get(position).getLink();
            if (link != null && !link.isEmpty()) {
                ConnectUtils.openUrlWithBrowser(getActivity(), link);
            }
        }
    }

    private void loadNewFeeds() {
        String nextLink;
        // The base endpoint is used when the list is empty or the last item has no next link;
        // otherwise that link is requested as is.
        if (mNewFeeds.isEmpty() || mNewFeeds.get(mNewFeeds.size() - 1).getNextPage().isEmpty()) {
            nextLink = APIs.getApiWithApplicationId(getActivity(), "getFacebookNewFeed/");
        } else {
            nextLink = mNewFeeds.get(mNewFeeds.size() - 1).getNextPage();
        }
        mLoadingView.setVisibility(View.VISIBLE);
        Call<ResponseBody> responseCall = RetrofitAPI.getInstance(getActivity()).getFacebookNewFeed(nextLink);
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        List<NewFeed> newFeeds = new ArrayList<>();
                        // The body is parsed by hand: the "data" array becomes NewFeed objects
                        // through Gson, and paging.next is stored on the page's last item.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        JSONArray jsonarray = jsonObject.getJSONArray("data");
                        if (jsonarray.length() > 0) {
                            final GsonBuilder gsonBuilder = new GsonBuilder();
                            final Gson gson = gsonBuilder.create();
                            Type listType = new TypeToken<List<NewFeed>>() {
                            }.getType();
                            newFeeds = gson.fromJson(jsonarray.toString(), listType);
                        }
                        // The paging link is attached to the last item whenever at least one
                        // item arrived.
                        if (newFeeds.size() > 0) {
                            if (!jsonObject.isNull("paging")) {
                                newFeeds.get(newFeeds.size() - 1).setNextPage(jsonObject.getJSONObject("paging").getString("next"));
                            }
                        }
                        for (NewFeed newFeed : newFeeds) {
                            mNewFeeds.add(newFeed);
                        }
                        // An empty page, or a last item with an empty next link, ends paging.
                        if (newFeeds.isEmpty() || newFeeds.get(newFeeds.size() - 1).getNextPage().isEmpty()) {
                            isEndList = true;
                        }
                        mNewFeedsAdapter.notifyDataSetChanged();
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
                // This runs for failed HTTP responses too, so a page that failed can be requested
                // again by scrolling.
                mLoadingView.setVisibility(View.GONE);
                isLoading = false;
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Network failures clear the flag as well, leaving isEndList unchanged, so
                // scrolling can retry the same page.
                mLoadingView.setVisibility(View.GONE);
                isLoading = false;
            }
        });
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
