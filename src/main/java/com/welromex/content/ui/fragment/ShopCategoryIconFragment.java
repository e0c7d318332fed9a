/*
 * Shows the shop categories held in the application-wide mShopCategories list as one or two
 * columns, depending on the company profile's shop_startup_type. The categories are fetched from
 * the server only when that shared list is empty, and the adapter reads the shared list directly
 * rather than keeping its own copy. Tapping a category hands its position to the categories shop
 * fragment of the host Main2Activity. The host must also implement OnFragmentInteractionListener,
 * or attaching fails.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.object.ShopCategory;
import com.welromex.content.object.ShopCategoryResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.Main2Activity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopCategoryIconFragment extends Fragment {

    private OnFragmentInteractionListener mListener;
    private RecyclerView mCategoryRecyclerView;

    public static ShopCategoryIconFragment newInstance() {
        ShopCategoryIconFragment fragment = new ShopCategoryIconFragment();
        return fragment;
    }

    public ShopCategoryIconFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_category_icon, container, false);
        mCategoryRecyclerView = (RecyclerView)view.findViewById(R.id.shop_category_recyclerView);
        return view;
    }

    /**
     * The recycler view is found in onCreateView, so it exists by the time this runs.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCategoryRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager;
        // shop_startup_type 2 gives two columns; onCreateViewHolder checks the same value to pick
        // the matching item layout.
        if (NailSpaApplication.getInstance().getCompanyProfile().shop_startup_type == 2) {
            mLayoutManager = new StaggeredGridLayoutManager(2, 1);
        } else {
            mLayoutManager = new StaggeredGridLayoutManager(1, 1);
        }
        mCategoryRecyclerView.setLayoutManager(mLayoutManager);
        mCategoryRecyclerView.setAdapter(new ShopPackageIconAdapter());
        // The adapter is attached before loading, so a cached list shows at once and a fresh one
        // appears after notifyDataSetChanged.
        loadPackageServicesList();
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private void showErrorGetPackages() {

    }

    /**
     * Shop Category Icon Adapter
     */
    private class ShopPackageIconAdapter extends RecyclerView.Adapter<ShopPackageIconHolders> {

        @Override
        public ShopPackageIconHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView;
            if (NailSpaApplication.getInstance().getCompanyProfile().shop_startup_type == 2) {
                layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_package_product, parent, false);
            } else {
                layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_package_product_one_line, parent, false);
            }
            ShopPackageIconHolders rcv = new ShopPackageIconHolders(layoutView);

            return rcv;
        }

        @Override
        public void onBindViewHolder(ShopPackageIconHolders holder, int position) {
            // Positions index the shared application list, which is also what getItemCount
            // measures.
            ShopCategory category = NailSpaApplication.getInstance().mShopCategories.get(position);

            // An empty category logo falls back to the company logo; logo must be non-null for the
            // isEmpty check.
            if (!category.logo.isEmpty()) {
                Picasso.with(getActivity()).load(category.logo).fit().centerCrop()
                        .error(R.mipmap.ic_launcher).into(holder.background_imageView);
            } else {
                Picasso.with(getActivity()).load(NailSpaApplication.getInstance().getCompanyProfile().logoUrl)
                        .fit().centerCrop().error(R.mipmap.ic_launcher).into(holder.background_imageView);
            }


            holder.name_textView.setText(category.name);
        }

        @Override
        public int getItemCount() {
            return NailSpaApplication.getInstance().mShopCategories.size();
        }
    }

    class ShopPackageIconHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name_textView;
        public ImageView background_imageView;

        public ShopPackageIconHolders(View itemView) {
            super(itemView);
            // The whole item is clickable.
            itemView.setOnClickListener(this);
            background_imageView = (ImageView) itemView.findViewById(R.id.background_imageView);
            name_textView = (TextView) itemView.findViewById(R.id.name_textView);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION occurs while an item is being removed or laid out, and using it would
            // pass an invalid index.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            ((Main2Activity)getActivity()).mCategoriesShopFragment.showShopOfCategory(getAdapterPosition());
        }
    }

    private void loadPackageServicesList() {
        // A non-empty shared list means an earlier load succeeded, so no request is made and the
        // adapter shows it as is.
        if (!NailSpaApplication.getInstance().mShopCategories.isEmpty()) {
            return;
        }
        Call<ShopCategoryResponse> getListShopCategories = RetrofitAPI.getInstance(getActivity())
                .getListShopCategories(APIs.getApplicationId(getActivity()));
        Callback<ShopCategoryResponse> response = new Callback<ShopCategoryResponse>() {
            @Override
            public void onResponse(Call<ShopCategoryResponse> call, Response<ShopCategoryResponse> response) {


                if (response.isSuccessful() && response.body().success) {
                    // Clearing first means a reply arriving after another fill replaces the
                    // contents instead of adding duplicates.
                    NailSpaApplication.getInstance().mShopCategories.clear();
                    for (ShopCategory category : response.body().data) {
                        // Fills the shared list, which later instances of this fragment read
                        // without fetching again.
                        NailSpaApplication.getInstance().mShopCategories.add(category);
                    }
                    // Notifies the adapter attached to the recycler view, which reads the list
                    // just filled.
                    mCategoryRecyclerView.getAdapter().notifyDataSetChanged();
                } else {
                    // An unsuccessful reply leaves the shared list empty, so the next creation of
                    // this fragment requests again.
                    showErrorGetPackages();
                }
            }

            @Override
            public void onFailure(Call<ShopCategoryResponse> call, Throwable t) {
                showErrorGetPackages();
            }
        };
        getListShopCategories.enqueue(response);
    }
}
