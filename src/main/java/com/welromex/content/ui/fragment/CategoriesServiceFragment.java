/*
 * Shows the service categories as a one- or two-column list drawn from a list held by
 * NailSpaApplication, and passes a tapped category to Main2Activity's services fragment.
 * onCreateView wires up the error view and retry button, sets up the RecyclerView and its adapter,
 * then calls loadPackageServicesList. That method fetches categories through Retrofit only while
 * the shared list is empty. A successful response replaces the list contents and refreshes the
 * adapter, while an unsuccessful HTTP code, a false success flag or a network failure shows the
 * error view instead. The adapter keeps no copy of the data and reads the shared list for every
 * count, bind and click.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.object.CompanyProfile;
import com.welromex.content.object.PackageServices;
import com.welromex.content.object.PackageServicesResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.Main2Activity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoriesServiceFragment extends Fragment {
    private OnFragmentInteractionListener mListener;

    private View mErrorView;
    private Button mRetryButton;
    private TextView mCanNotGetTextView;

    private RecyclerView mPackageRecyclerView;

    public CategoriesServiceFragment() {
        // Required empty public constructor
    }

    public static CategoriesServiceFragment newInstance() {
        CategoriesServiceFragment fragment = new CategoriesServiceFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener, so attaching to any
        // other context fails at once with a RuntimeException instead of failing later on a null
        // listener.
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
        View mRootView = inflater.inflate(R.layout.fragment_categories_service, container, false);

        mErrorView = mRootView.findViewById(R.id.error_view);
        mRetryButton = (Button) mRootView.findViewById(R.id.retry_button);
        mCanNotGetTextView = (TextView) mRootView.findViewById(R.id.can_not_get_textView);
        // Retry hides the error view first, so a new failure shows it again through
        // showErrorGetPackages and a success leaves it hidden.
        mRetryButton.setOnClickListener(v -> {
            mErrorView.setVisibility(View.GONE);
            loadPackageServicesList();
        });

        mPackageRecyclerView = (RecyclerView) mRootView.findViewById(R.id.package_recyclerView);
        // Changes in item count do not resize the RecyclerView itself, so it can skip re-measuring
        // when the list is filled.
        mPackageRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager;
        // SERVICES_CATEGORY_ICON lays the categories out in two columns
        if (NailSpaApplication.getInstance().getCompanyProfile().service_showing_type == CompanyProfile.SERVICES_CATEGORY_ICON) {
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        } else {
            layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        }
        mPackageRecyclerView.setLayoutManager(layoutManager);
        mPackageRecyclerView.setAdapter(new PackageProductAdapter());

        // The fetch starts after the adapter is set, so the notifyDataSetChanged in its callback
        // reaches that adapter.
        loadPackageServicesList();

        return mRootView;
    }


    private void loadPackageServicesList() {
        // When the shared list already holds categories, nothing is requested and the adapter
        // shows them straight away, so a recreated view reuses an earlier load. An empty reply
        // leaves the list empty, so the next call fetches again.
        if (NailSpaApplication.getInstance().mPackageServices.isEmpty()) {
            Call<PackageServicesResponse> call = RetrofitAPI.getInstance(getActivity()).getListCategories(APIs.getApplicationId(getActivity()));
            call.enqueue(new Callback<PackageServicesResponse>() {
                @Override
                public void onResponse(Call<PackageServicesResponse> call, Response<PackageServicesResponse> response) {
                    if (response.isSuccessful()) {
                        PackageServicesResponse cRes = response.body();
                        if (cRes.success) {
                            // Clearing before copying replaces the list instead of appending to
                            // it, so a second successful load cannot duplicate entries.
                            NailSpaApplication.getInstance().mPackageServices.clear();
                            for (PackageServices cat : cRes.data) {
                                NailSpaApplication.getInstance().mPackageServices.add(cat);
                            }
                            mPackageRecyclerView.getAdapter().notifyDataSetChanged();
                        } else {
                            showErrorGetPackages();
                        }

                    } else {
                        showErrorGetPackages();
                    }
                }

                @Override
                public void onFailure(Call<PackageServicesResponse> call, Throwable t) {
                    showErrorGetPackages();
                }
            });
        }
    }

    private void showErrorGetPackages() {
        // The translated "can_not_get_x_from_server" text is used as a format string, with the
        // services name as its argument, formatted in the default locale.
        mCanNotGetTextView.setText(String.format(Locale.getDefault(),NailSpaApplication.getInstance().getStringTranslated("can_not_get_x_from_server"),NailSpaApplication.getInstance().getServicesName()));
        mErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * Holds the name and background views of one category row and treats a tap anywhere on the row
     * as choosing that category.
     */
    class PackageProductHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name_textView;
        public ImageView background_imageView;

        public PackageProductHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            background_imageView = (ImageView) itemView.findViewById(R.id.background_imageView);
            name_textView = (TextView) itemView.findViewById(R.id.name_textView);
        }

        /**
         * Passes the tapped category's id and name, with the application id, to the host's
         * mPackageServicesFragment. The host must be a Main2Activity for the cast to succeed.
         */
        @Override
        public void onClick(View v) {
            // A holder whose item is being removed or is not yet laid out reports NO_POSITION
            // (-1). Returning here keeps get(-1) from being called on the shared list.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            ((Main2Activity) getActivity()).mPackageServicesFragment.showServicesOfCategory(
                    NailSpaApplication.getInstance().mPackageServices.get(getAdapterPosition()).id,
                    NailSpaApplication.getInstance().mPackageServices.get(getAdapterPosition()).name,
                    APIs.getApplicationId(getActivity())
            );
        }
    }

    /**
     * All positions index into NailSpaApplication's mPackageServices, so they stay valid only
     * while that list matches what the adapter was last notified about.
     */
    private class PackageProductAdapter extends RecyclerView.Adapter<PackageProductHolders> {
        @Override
        public PackageProductHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            // The layout chosen here must match the column count chosen in onCreateView, because
            // both depend on the same service_showing_type test.
            View layoutView;
            // This must test the same service_showing_type value as onCreateView. SERVICES_CATEGORY_ICON pairs the
            // two-column grid with the grid item layout, and every other value pairs one column
            // with the one-line layout.
            if (NailSpaApplication.getInstance().getCompanyProfile().service_showing_type == CompanyProfile.SERVICES_CATEGORY_ICON) {
                layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_package_product, parent, false);
            } else {
                layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_package_product_one_line, parent, false);
            }

            return new PackageProductHolders(layoutView);
        }

        @Override
        public void onBindViewHolder(PackageProductHolders holder, int position) {
            PackageServices r = NailSpaApplication.getInstance().mPackageServices.get(position);

            // A category with a null or empty picture shows the company logo instead. In both
            // cases a gray placeholder shows while loading and the launcher icon shows on error,
            // cropped to fill the view.
            if (r.picture != null && !r.picture.isEmpty()) {
                Picasso.with(getActivity()).load(r.picture).fit().centerCrop()
                        .placeholder(R.drawable.placeholder_gray)
                        .error(R.mipmap.ic_launcher)
                        .into(holder.background_imageView);
            } else {
                String logoUrl = NailSpaApplication.getInstance().getCompanyProfile().logoUrl;

                Picasso.with(getActivity()).load(logoUrl).fit().centerCrop()
                        .placeholder(R.drawable.placeholder_gray)
                        .error(R.mipmap.ic_launcher)
                        .into(holder.background_imageView);
            }

            holder.name_textView.setText(r.name);
        }

        @Override
        public int getItemCount() {
            // The size is read on every call, so after the callback fills the list,
            // notifyDataSetChanged makes the adapter pick up the new count.
            return NailSpaApplication.getInstance().mPackageServices.size();
        }
    }

    /**
     * Forwards the uri to the host listener. The null check makes this a no-op after onDetach has
     * cleared the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops the fragment from holding the activity after it is
        // detached.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
