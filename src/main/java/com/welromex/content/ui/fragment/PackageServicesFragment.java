/*
 * Hosts a child area, R.id.root_view, that switches between a categories list and the services of
 * one category, recording the visible one in mCurrentShowStyle. onViewCreated registers the
 * fragment on Main2Activity and shows categories the first time. showServicesOfCategory fetches
 * the first page of a category through Retrofit and only then swaps in
 * ServicesSearchPagingFragment, whether the request succeeds or fails. A progress dialog appears
 * if the request is still pending after 500 ms, and isServicesLoading blocks overlapping requests.
 * The host must implement OnFragmentInteractionListener and be a Main2Activity.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.object.Service;
import com.welromex.content.object.ServicesResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.Main2Activity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PackageServicesFragment extends Fragment {

    /**
     * Used as the child fragment tag, as the back-stack name and as the value of
     * mCurrentShowStyle.
     */
    public static final String TAG_CATEGORIES = "fm_categories";
    public static final String TAG_SERVICES = "fm_services";
    /**
     * Null until the first child is shown; it survives view recreation, so returning to this
     * fragment does not push categories again.
     */
    public String mCurrentShowStyle;
    private OnFragmentInteractionListener mListener;
    /**
     * True from the moment a request is sent until either callback runs; read by the delayed
     * progress check and to reject repeated taps.
     */
    private boolean isServicesLoading = false;
    /**
     * Built lazily on first use and reused afterwards.
     */
    private ACProgressFlower mACProgressFlower;

    public PackageServicesFragment() {
        // Required empty public constructor
    }

    public static PackageServicesFragment newInstance() {
        PackageServicesFragment fragment = new PackageServicesFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time when the host activity does not implement the listener.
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
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_package_services, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((Main2Activity) getActivity()).mPackageServicesFragment = this;

        if (mCurrentShowStyle == null) {
            showCategories(false);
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

    public void showCategories(boolean isAnimation) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (isAnimation) {
            int enter = R.anim.enter_from_left;
            int out = R.anim.exit_to_right;
            int enter1 = R.anim.enter_from_right;
            int out1 = R.anim.exit_to_left;
            // Arguments are enter, exit, pop-enter and pop-exit, so moving forward slides in from
            // the left and pressing back slides the other way.
            transaction.setCustomAnimations(enter, out, enter1, out1);
        }
        // Reuses an existing categories child so its state is kept instead of building a new one.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_CATEGORIES);
        if (fragment == null) {
            fragment = CategoriesServiceFragment.newInstance();
        }
        transaction.replace(R.id.root_view, fragment, TAG_CATEGORIES);
        // A back-stack entry lets the back button undo this replace.
        transaction.addToBackStack(TAG_CATEGORIES);
        transaction.commit();
        // Runs the replace right away, so the categories child is in place when this method
        // returns.
        getChildFragmentManager().executePendingTransactions();
        mCurrentShowStyle = TAG_CATEGORIES;
    }

    public void showServicesOfCategory(int cateId, String cateName, String applicationID) {
        // Ignores the call while services are already shown or a request is still pending.
        if (mCurrentShowStyle.equalsIgnoreCase(TAG_SERVICES) || isServicesLoading) {
            return;
        }
        isServicesLoading = true;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        int enter = R.anim.enter_from_right;
        int out = R.anim.exit_to_left;
        int enter1 = R.anim.enter_from_left;
        int out1 = R.anim.exit_to_right;
        transaction.setCustomAnimations(enter, out, enter1, out1);
        // Reuses the existing services child if there is one; the cast below assumes the tag is
        // only used for that class.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_SERVICES);
        if (fragment == null) {
            fragment = ServicesSearchPagingFragment.newInstance();
        }
        ServicesSearchPagingFragment finalServicesSearchPagingFragment = (ServicesSearchPagingFragment) fragment;
        finalServicesSearchPagingFragment.mCurrentCategoryID = cateId;
        finalServicesSearchPagingFragment.mCategoryName = cateName;
        // The target fragment is configured through its public fields before it is attached.
        finalServicesSearchPagingFragment.isRestartSearch = true;
        finalServicesSearchPagingFragment.mApplicationId = applicationID;

        // Sends APIs.getApplicationId, the category id and the fixed values 0, 15 and an empty
        // string.
        Call<ServicesResponse> call = RetrofitAPI.getInstance(getActivity()).getListProductByCategoryID(
                APIs.getApplicationId(getActivity()),
                cateId,
                0,
                15,
                "");
        // The transaction is created and animated now but is committed in a callback, after the
        // network reply.
        call.enqueue(new Callback<ServicesResponse>() {
            @Override
            public void onResponse(Call<ServicesResponse> call, Response<ServicesResponse> response) {
                isServicesLoading = false;
                // On success the items are copied into a new list and the total is stored, which
                // lets the services child start from this first page.
                if (response.isSuccessful() && response.body().success) {
                    List<Service> services = new ArrayList<>();
                    for (Service service : response.body().data) {
                        services.add(service);
                    }
                    finalServicesSearchPagingFragment.isLazyLoad = true;
                    finalServicesSearchPagingFragment.mServiceList = services;
                    finalServicesSearchPagingFragment.mTotalItem = response.body().total_data;
                } else {
                    // On an unsuccessful reply the child gets no preloaded list.
                    finalServicesSearchPagingFragment.isLazyLoad = false;
                }
                // Both callbacks commit the same transaction, so the services child appears even
                // when the request fails. The answer can come after the state was saved.
                dismissProgressDialog();
                transaction.replace(R.id.root_view, finalServicesSearchPagingFragment, TAG_SERVICES);
                transaction.addToBackStack(TAG_SERVICES);
                transaction.commitAllowingStateLoss();
            }

            @Override
            public void onFailure(Call<ServicesResponse> call, Throwable t) {
                isServicesLoading = false;
                dismissProgressDialog();
                // Network failure takes the same path as a failed reply, so the services child
                // still appears without data.
                transaction.replace(R.id.root_view, finalServicesSearchPagingFragment, TAG_SERVICES);
                transaction.addToBackStack(TAG_SERVICES);
                transaction.commitAllowingStateLoss();
            }
        });

        // Only show the progress dialog if loading takes longer than half a second
        new Handler().postDelayed(() -> {
            if (isServicesLoading) {
                showProgressDialog();
            }
        }, 500);
        // Set before the reply arrives, so a second tap returns at once even though the child has
        // not been replaced yet.
        mCurrentShowStyle = TAG_SERVICES;
    }

    public void showProgressDialog() {
        // Does nothing once the fragment is detached or while the activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (mACProgressFlower == null) {
                mACProgressFlower = new ACProgressFlower.Builder(getActivity())
                        .direction(100)
                        .themeColor(Color.WHITE)
                        .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                        .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                        .fadeColor(Color.DKGRAY).build();
                // Not cancelable, so the user cannot close it; only dismissProgressDialog does.
                mACProgressFlower.setCancelable(false);
            }
            // Prevents showing the same dialog twice when this is called again.
            if (!mACProgressFlower.isShowing()) {
                mACProgressFlower.show();
            }
        }
    }

    public void dismissProgressDialog() {
        // If the reply came before the 500 ms check, the dialog was never built and nothing
        // happens.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (mACProgressFlower != null) {
                mACProgressFlower.dismiss();
            }
        }
    }


    /**
     * Must be implemented by the host activity, as checked in onAttach; onButtonPressed forwards a
     * Uri through it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
