/*
 * Shows, in a two-column grid, the products of the category id stored in the arguments by
 * newInstance. onViewCreated builds the adapter over the fragment's own list and, unless a load
 * has already succeeded, requests the category from the server. The asynchronous reply replaces
 * the list's contents in place and notifies the adapter, so the adapter and callers of getProducts
 * always share the same list object.
 */
package com.welromex.content.products;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The products of one category (getProductByCategoryID) in a two-column grid. The host is a
 * ProductsActivity, which opens a tapped product.
 */
public class ProductsListFragment extends Fragment {
    private static final String ARG_CATEGORY_ID = "category_id";

    @BindView(R.id.products_recyclerView)
    RecyclerView mProductsRecyclerView;
    @BindView(R.id.loading_progressBar)
    ProgressBar mProgressBar;

    private OnFragmentInteractionListener mListener;
    /**
     * Final and only refilled in place, so the adapter's reference and the list returned by
     * getProducts stay valid across loads and view re-creation.
     */
    private final List<ProductList.Product> mProducts = new ArrayList<>();
    private ProductsAdapter mProductsAdapter;
    /**
     * Set only by a successful reply. A re-created view then shows the kept list without
     * reloading; after a failure, or a reply that arrives after the view is gone, the next view
     * creation loads again.
     */
    private boolean isLoaded = false;

    public ProductsListFragment() {
        // Required empty public constructor
    }

    public static ProductsListFragment newInstance(int categoryId) {
        ProductsListFragment fragment = new ProductsListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY_ID, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the live list, which is empty until the first successful reply.
     */
    public List<ProductList.Product> getProducts() {
        return mProducts;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_products_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * A new adapter is built each time the view is created, but always over the same mProducts.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProductsRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The activity's context goes to the adapter: a tapped row asks the activity to open it.
        mProductsAdapter = new ProductsAdapter(getActivity(), mProducts);
        mProductsRecyclerView.setAdapter(mProductsAdapter);
        if (!isLoaded) {
            loadProducts();
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void loadProducts() {
        // Without arguments, category 0 is requested.
        int categoryId = getArguments() != null ? getArguments().getInt(ARG_CATEGORY_ID) : 0;
        mProgressBar.setVisibility(View.VISIBLE);
        RetrofitAPI.getInstance(getActivity()).getProductByCategoryID(categoryId).enqueue(new Callback<ProductList>() {
            @Override
            public void onResponse(@NonNull Call<ProductList> call, @NonNull Response<ProductList> response) {
                // The reply can arrive after the view is destroyed; this returns before touching
                // the released views and before setting isLoaded.
                if (getView() == null) return;
                mProgressBar.setVisibility(View.GONE);
                // A successful reply needs an HTTP success, a body, its success flag and non-null
                // data. An empty data list still counts as loaded.
                if (response.isSuccessful() && response.body() != null && response.body().success && response.body().data != null) {
                    isLoaded = true;
                    mProducts.clear();
                    mProducts.addAll(response.body().data);
                    mProductsAdapter.notifyDataSetChanged();
                }
                // Runs both after a failed reply and after empty data, so the user always learns
                // there is nothing to show.
                if (mProducts.isEmpty()) {
                    Toast.makeText(getActivity(), NailSpaApplication.getInstance().getStringTranslated("data_do_not_exist"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ProductList> call, @NonNull Throwable t) {
                // Same view guard as onResponse; nothing is marked as loaded, so the next view
                // creation retries.
                if (getView() == null) return;
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), NailSpaApplication.getInstance().getStringTranslated("data_do_not_exist"), Toast.LENGTH_SHORT).show();
            }
        });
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
