/*
 * Shows a fixed list of products in a RecyclerView, or an empty-state text when there are none.
 * newInstance stores the list in the arguments, and onCreate reads it back, falling back to an
 * empty list. The row adapter is SalesAddTableActivity.ProductSelectAdapter, so this page only
 * supplies the list and the empty state. The host must implement OnFragmentInteractionListener, or
 * onAttach throws.
 */
package com.welromex.content.ui.salesspace;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welromex.content.object.Service;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of SalesAddTableActivity: the products of one category (or the selected products) with
 * their plus and minus controls. The products arrive in the "products" argument; the counts are
 * kept on those Service objects, which SalesAddTableActivity reads back when it saves the order.
 */
public class SalesSelectProductByCategoryFragment extends Fragment {
    /**
     * This is the arguments key under which newInstance stores the products and onCreate reads
     * them.
     */
    private static final String ARG_PRODUCTS = "products";

    /**
     * The list is never null after onCreate.
     */
    private List<Service> mProducts;
    private OnFragmentInteractionListener mListener;

    public SalesSelectProductByCategoryFragment() {
        // Required empty public constructor
    }

    /**
     * products must not be null, since the ArrayList copy constructor rejects it. It is wrapped in
     * an ArrayList because the bundle method takes that type.
     */
    public static SalesSelectProductByCategoryFragment newInstance(List<Service> products) {
        SalesSelectProductByCategoryFragment fragment = new SalesSelectProductByCategoryFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PRODUCTS, new ArrayList<>(products));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mProducts = getArguments().getParcelableArrayList(ARG_PRODUCTS);
        }
        // Missing arguments or a missing key leave an empty list, which shows the empty text.
        if (mProducts == null) {
            mProducts = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sales_select_product_by_category, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView productsRecyclerView = (RecyclerView) view.findViewById(R.id.products_recyclerView);
        TextView emptyTextView = (TextView) view.findViewById(R.id.empty_textView);

        productsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets this page's list, so its plus and minus controls act on these Service
        // objects.
        productsRecyclerView.setAdapter(new SalesAddTableActivity.ProductSelectAdapter(getActivity(), mProducts));

        emptyTextView.setText(NailSpaApplication.getInstance().getStringTranslated("data_empty"));
        // The empty text appears only when the list has no products; otherwise the list alone
        // shows.
        emptyTextView.setVisibility(mProducts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The uri goes to the host only while the fragment is attached; after onDetach it is dropped.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes attaching fail with a
        // RuntimeException.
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
        // The host reference is cleared so the fragment holds no activity after detaching.
        mListener = null;
    }

    /**
     * Must be implemented by the activity that hosts this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
