/*
 * Shows the host activity's shop list in a vertical staggered grid with one or two columns, and
 * opens a detail screen for a chosen shop. The list is not owned here: it is read from the host's
 * `mShopsListMapsFragment.mShopList`, whether the host is a `Main2Activity` or a `FindUsActivity`.
 * A loading indicator is shown by `showLoadingMore` or `loadMore` and hidden by `hideLoading` or
 * `notifyDataSetChanged`. The adapter is given this fragment itself, and the view must be created
 * before the refresh methods are called.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.welromex.content.adapter.ShopsAdapter;
import com.welromex.content.object.Shop;
import com.welromex.content.ui.FindUsActivity;
import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.ShopDetailsActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

public class ShopsPagingFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is not
     * attached.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Built in onViewCreated; notifyDataSetChanged and a search refresh in showLoadingMore
     * dereference it, so they must only run once the view exists.
     */
    private ShopsAdapter mShopsAdapter;
    private AVLoadingIndicatorView mLoadingView;

    public ShopsPagingFragment() {

    }

    /**
     * No arguments Bundle is set; all data comes from the host activity at view time.
     */
    public static ShopsPagingFragment newInstance() {
        ShopsPagingFragment fragment = new ShopsPagingFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host check happens at attach time, so a host without the interface fails immediately
        // with a RuntimeException.
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        } else {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_paging, container,
                false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When the activity is gone or finishing, the view is left empty and mShopsAdapter stays
        // null.
        if (getActivity() == null || getActivity().isFinishing()){
            return;
        }

        // The loading view id is taken from the cc.solart.turbo library's R class, not the app's
        // own R.
        mLoadingView = (AVLoadingIndicatorView) view.findViewById(cc.solart.turbo.R.id.loading_view);
        RecyclerView mShopsRecyclerView = (RecyclerView) view.findViewById(R.id.shops_recyclerView);
        mShopsRecyclerView.setHasFixedSize(true);

        StaggeredGridLayoutManager mStaggeredGridLayoutManager;
        // A `shop_startup_type` of 2 gives two columns; any other value, such as 1 or 0, gives a
        // single column.
        if (NailSpaApplication.getInstance().getCompanyProfile().shop_startup_type == 2){
            mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        }else{
            mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        }
        mShopsRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        
        // The adapter receives a reference to the host's list, and any host that is not a
        // `Main2Activity` is cast to `FindUsActivity`.
        if (getActivity() instanceof Main2Activity) {
            mShopsAdapter = new ShopsAdapter(getActivity(), ((Main2Activity) getActivity()).mShopsListMapsFragment.mShopList, this);
        } else {
            mShopsAdapter = new ShopsAdapter(getActivity(), ((FindUsActivity) getActivity()).mShopsListMapsFragment.mShopList, this);
        }
        mShopsRecyclerView.setAdapter(mShopsAdapter);
    }

    @SuppressWarnings(value = {"UnusedDeclaration"})
    private void loadMore() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }

        ((Main2Activity) getActivity()).mShopsListMapsFragment.getMoreShops();
    }

    @SuppressWarnings("unused")
    public void notifyDataSetChanged() {
        hideLoading();
        mShopsAdapter.notifyDataSetChanged();
    }

    public void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public void showLoadingMore(boolean isSearch) {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        
        if (isSearch){
            mShopsAdapter.notifyDataSetChanged();
        }
    }

    @SuppressWarnings(value = {"SameParameterValue", "WeakerAccess"})
    public void showShopDetail(int position) {
        List<Shop> shops;

        if (getActivity() instanceof Main2Activity) {
            shops = ((Main2Activity) getActivity()).mShopsListMapsFragment.mShopList;
        } else {
            shops = ((FindUsActivity) getActivity()).mShopsListMapsFragment.mShopList;
        }

        if (position < shops.size()) {
            Intent intent = new Intent(getActivity(), ShopDetailsActivity.class);
            // The whole shop travels as a Gson JSON string, with its id and name also passed as
            // separate extras.
            intent.putExtra("shop", new Gson().toJson(shops.get(position)));
            intent.putExtra("id", shops.get(position).getId());
            intent.putExtra("name", shops.get(position).getName());
            startActivity(intent);
        }
    }

    /**
     * Forwards the URI to the host only while attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so a detached activity is not held by this fragment.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


}
