/*
 * Shows the supplier list and opens a tapped supplier's detail fragment in a child container over
 * the list. The list is loaded from the server only when the application object does not hold one;
 * after a successful load it is kept there. The child back stack drives the list's visibility: any
 * entry hides the list and an empty stack shows it, both when the stack changes and when the view
 * is rebuilt. Opening a supplier first clears the application's stored packages and services, then
 * gives the detail fragment the supplier's app_id and name through public fields.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wang.avi.AVLoadingIndicatorView;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.SupplierAdapter;
import com.welromex.content.object.Suppliers;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The company's suppliers (getListSuppliers). Choosing one opens its catalogue
 * (SupplierDetailFragment) over the list, under the supplier's own application id; back returns
 * to the list.
 */
public class SupplierFragment extends Fragment {
    private static final String TAG_SUPPLIER_DETAIL = "supplier_detail";

    /**
     * Bound by ButterKnife in onCreateView, so these views are null before then.
     */
    @BindView(R.id.progress_bar)
    AVLoadingIndicatorView mAVLoadingIndicatorView;
    @BindView(R.id.supplier_listView)
    ListView mSupplierListView;

    private OnFragmentInteractionListener mListener;

    public SupplierFragment() {
        // Required empty public constructor
    }

    public static SupplierFragment newInstance() {
        return new SupplierFragment();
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
        // The list hides while a supplier's catalogue covers it.
        getChildFragmentManager().addOnBackStackChangedListener(() -> {
            if (mSupplierListView != null) {
                mSupplierListView.setVisibility(getChildFragmentManager().getBackStackEntryCount() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_supplier, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The item is cast to Suppliers.Data, so the adapter must return those objects, or the tap
        // throws a ClassCastException.
        mSupplierListView.setOnItemClickListener((parent, v, position, id) ->
                showSupplier((Suppliers.Data) parent.getItemAtPosition(position)));
        // Set here as well because the listener runs only on changes; a view rebuilt while a
        // detail is open keeps the list hidden.
        mSupplierListView.setVisibility(getChildFragmentManager().getBackStackEntryCount() > 0 ? View.GONE : View.VISIBLE);
        // The list kept by the application is shown at once; it is loaded only the first time.
        if (NailSpaApplication.getInstance().mSuppliers != null && NailSpaApplication.getInstance().mSuppliers.data != null) {
            showSuppliers(NailSpaApplication.getInstance().mSuppliers);
        } else {
            loadSuppliers();
        }
    }

    private void loadSuppliers() {
        mAVLoadingIndicatorView.setVisibility(View.VISIBLE);
        RetrofitAPI.getInstance(getActivity()).getListSuppliers(APIs.getApplicationId(getActivity()))
                .enqueue(new Callback<Suppliers>() {
                    @Override
                    public void onResponse(@NonNull Call<Suppliers> call, @NonNull Response<Suppliers> response) {
                        // The reply may arrive after the user has left; with no live activity or
                        // view, the views and dialogs are left alone.
                        if (getActivity() == null || getActivity().isFinishing() || getView() == null) return;
                        mAVLoadingIndicatorView.setVisibility(View.GONE);
                        if (response.isSuccessful() && response.body() != null && response.body().success
                                && response.body().data != null) {
                            // Only a successful reply with data is stored, so a failed load is
                            // tried again the next time the view is created.
                            NailSpaApplication.getInstance().mSuppliers = response.body();
                            showSuppliers(response.body());
                            // An empty list is still stored and shown; the no-data dialog appears
                            // only on this load, not when the stored list is reused later.
                            if (response.body().data.isEmpty()) {
                                Utils.showDialog(getActivity(), "", NailSpaApplication.getInstance().getStringTranslated("data_do_not_exist"), null);
                            }
                        } else {
                            Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"),
                                    NailSpaApplication.getInstance().getStringTranslated("data_do_not_exist"), null);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Suppliers> call, @NonNull Throwable t) {
                        if (getActivity() == null || getActivity().isFinishing() || getView() == null) return;
                        mAVLoadingIndicatorView.setVisibility(View.GONE);
                        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"),
                                NailSpaApplication.getInstance().getStringTranslated("data_do_not_exist"), null);
                    }
                });
    }

    private void showSuppliers(Suppliers suppliers) {
        // Hides the indicator on both paths, the stored list and the network reply.
        mAVLoadingIndicatorView.setVisibility(View.GONE);
        mSupplierListView.setAdapter(new SupplierAdapter(getActivity(), suppliers));
    }

    private void showSupplier(Suppliers.Data supplier) {
        // Another supplier's packages and cart must not carry over.
        NailSpaApplication.getInstance().mSupplierPackages = null;
        // Cleared in place, so mSupplierServices must already exist on the application object.
        NailSpaApplication.getInstance().mSupplierServices.clear();
        SupplierDetailFragment fragment = SupplierDetailFragment.newInstance();
        // Passed through public fields rather than arguments, set before the transaction is
        // committed.
        fragment.mApplicationId = supplier.app_id;
        fragment.mApplicationName = supplier.name;
        // The first animation pair runs when opening and the second when popping; popping this
        // entry empties the stack, and the listener then shows the list again.
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.supplier_detail_container, fragment, TAG_SUPPLIER_DETAIL)
                .addToBackStack(TAG_SUPPLIER_DETAIL)
                .commit();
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
