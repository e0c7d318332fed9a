/*
 * Lists the shops the application object already holds and opens ShopDetailsActivity for the one
 * tapped; it makes no network call of its own. The list is read once in onViewCreated, so shops
 * loaded later appear only after the view is rebuilt. The tapped shop goes into the intent as a
 * Gson JSON string, and its id and name are also sent as separate extras. The host must implement
 * OnFragmentInteractionListener, which is checked on attach.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welromex.content.adapter.SelectShopAdapter;
import com.welromex.content.object.Shop;
import com.welromex.content.ui.ShopDetailsActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.List;

/**
 * The company's shops as a simple list (as loaded by the main screen); a shop opens its details.
 */
public class ShopsFragment extends Fragment {

    private OnFragmentInteractionListener mListener;

    public ShopsFragment() {
        // Required empty public constructor
    }

    public static ShopsFragment newInstance() {
        return new ShopsFragment();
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
        return inflater.inflate(R.layout.fragment_shops, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView shopsListView = (ListView) view.findViewById(R.id.shops_listView);
        TextView emptyTextView = (TextView) view.findViewById(R.id.empty_textView);
        // Final so that the click listener indexes the same list the adapter was given, and a list
        // view position maps straight to an element here.
        final List<Shop> shops = NailSpaApplication.getInstance().getShops();
        String noData = NailSpaApplication.getInstance().getStringTranslated("data_do_not_exist");
        emptyTextView.setText(noData.isEmpty() ? getString(R.string.p4_no_data) : noData);
        // With zero shops the list view hides itself and shows this text, either the translated
        // one or the p4_no_data fallback.
        shopsListView.setEmptyView(emptyTextView);
        shopsListView.setAdapter(new SelectShopAdapter(getActivity(), shops));
        shopsListView.setOnItemClickListener((parent, v, position, id) -> {
            Shop shop = shops.get(position);
            Intent intent = new Intent(getActivity(), ShopDetailsActivity.class);
            // Serialising with Gson lets the whole Shop travel in the intent as one string.
            intent.putExtra(ShopDetailsActivity.EXTRA_SHOP_JSON, new Gson().toJson(shop));
            intent.putExtra(ShopDetailsActivity.EXTRA_SHOP_ID, shop.getId());
            intent.putExtra(ShopDetailsActivity.EXTRA_SHOP_NAME, shop.getName());
            startActivity(intent);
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
        // Dropped on detach so onButtonPressed no longer reaches the old host.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
