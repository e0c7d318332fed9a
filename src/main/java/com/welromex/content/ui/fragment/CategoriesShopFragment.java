/*
 * Switches its own child area, R.id.root_view, between a shop-category fragment and a shop
 * list/map fragment, recording which one is shown in mCurrentShowStyle. onViewCreated registers
 * the fragment on Main2Activity and, if nothing has been shown yet, shows the categories;
 * showShopOfCategory depends on this because it reads mCurrentShowStyle. showShopOfCategory
 * prepares a transaction, requests the category's shops through Retrofit, fills in distance and
 * opening status, hands the result to the shop fragment, and commits only when the reply or
 * failure arrives. A progress dialog appears only if the request is still running 500 ms later,
 * and both callbacks dismiss it.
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

import com.google.android.gms.maps.model.LatLng;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Shop;
import com.welromex.content.object.ShopResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.Main2Activity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoriesShopFragment extends Fragment {
    private OnFragmentInteractionListener mListener;

    /**
     * These tags identify the two child fragments in the child FragmentManager and on its back
     * stack. They are also the values stored in mCurrentShowStyle.
     */
    public static final String TAG_SHOP = "fm_shops";
    public static final String TAG_CATEGORIES = "fm_categories_shop";

    /**
     * Null until showCategories first runs, and afterwards the tag last shown. It is set to
     * TAG_SHOP when the shop request starts, not when the shop fragment appears.
     */
    public String mCurrentShowStyle;
    /**
     * True from the start of a shop request until either callback runs. It blocks a second request
     * and tells the delayed task whether to show the dialog.
     */
    private boolean isShopsLoading = false;

    private ACProgressFlower mACProgressFlower;

    public CategoriesShopFragment() {
        // Required empty public constructor
    }

    public static CategoriesShopFragment newInstance() {
        CategoriesShopFragment fragment = new CategoriesShopFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_categories_shop, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((Main2Activity) getActivity()).mCategoriesShopFragment = this;

        // A non-null style means this instance has already shown a child, so recreating the view
        // does not reset it to the categories.
        if (mCurrentShowStyle == null) {
            showCategories(true);
        }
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

    public void showCategories(boolean enableTransactionAnim) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Sets both the enter/exit and the pop animations. The categories slide in from the left,
        // the reverse of the shop transition.
        if (enableTransactionAnim)
            transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right,
                    R.anim.enter_from_right, R.anim.exit_to_left);

        // Reuses the category fragment already registered under its tag, which keeps its state,
        // and creates a new one only the first time.
        Fragment fm_categories = getChildFragmentManager().findFragmentByTag(TAG_CATEGORIES);
        if (fm_categories == null) {
            fm_categories = ShopCategoryIconFragment.newInstance();
        }
        transaction.replace(R.id.root_view, fm_categories, TAG_CATEGORIES);
        transaction.addToBackStack(TAG_CATEGORIES);
        transaction.commit();

        // Runs the commit now instead of on a later main-thread pass, so the category fragment is
        // in place before mCurrentShowStyle records it.
        getChildFragmentManager().executePendingTransactions();


        mCurrentShowStyle = TAG_CATEGORIES;
    }


    public void showShopOfCategory(int pos) {
        // Ignored while the shops are already shown or being requested, so repeated taps neither
        // start a second request nor stack a second shop fragment. pos must be a valid index into
        // NailSpaApplication's mShopCategories.
        if (!mCurrentShowStyle.equalsIgnoreCase(TAG_SHOP) && !isShopsLoading) {
            isShopsLoading = true;
            final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_left, R.anim.exit_to_right);
            ShopsListMapsFragment fm_shop = (ShopsListMapsFragment) getChildFragmentManager().findFragmentByTag(TAG_SHOP);
            if (fm_shop == null) {
                fm_shop = ShopsListMapsFragment.newInstance();
            }
            // The shop fragment gets the category id, the name and isRestartSearch before the
            // request runs, so it has them whether or not the request succeeds.
            fm_shop.mCurrentCategoryID = NailSpaApplication.getInstance().mShopCategories.get(pos).id;
            fm_shop.mCategoryName = NailSpaApplication.getInstance().mShopCategories.get(pos).name;
            fm_shop.isRestartSearch = true;

            // The position is taken once, when the request starts, and the callback uses it for
            // any distance the server did not provide.
            LatLng currentLatLng = new GPSTracker(getActivity()).getPosition();

            Call<ShopResponse> call = RetrofitAPI.getInstance(getActivity()).getListShop(
                    APIs.getApplicationId(getActivity()),
                    DeviceUtil.getTimeZoneID(),
                    NailSpaApplication.getInstance().mShopCategories.get(pos).id,
                    ""
            );

            final ShopsListMapsFragment finalShopsListMapsFragment = fm_shop;
            Callback<ShopResponse> callback = new Callback<ShopResponse>() {
                @Override
                public void onResponse(Call<ShopResponse> call, Response<ShopResponse> response) {
                    isShopsLoading = false;
                    if (response.isSuccessful()) {
                        ShopResponse shopResponse = response.body();

                        if (shopResponse.success) {
                            // Fill in missing distances and the current opening status
                            Calendar now = Calendar.getInstance();
                            List<Shop> shopList = new ArrayList<>();
                            int shopCount = 0;
                            for (Shop shop : shopResponse.shops) {
                                // A distance of -1 marks a shop that has none. It is filled with
                                // Utils.calculateDistance from the request-time position to the
                                // shop's position.
                                if (shop.getDistance() == -1)
                                    shop.setDistance(Utils.calculateDistance(currentLatLng, shop.getLatLng()));
                                // Every shop is checked against the same Calendar instant, taken
                                // once before the loop.
                                shop.getStatus(now, true);
                                shopList.add(shop);
                                shopCount++;
                            }


                            // On success the shop fragment receives the list and its count, so 3
                            // shops give mTotalItem 3. On any failure it gets only isLazyLoad
                            // false and keeps whatever list it already had.
                            finalShopsListMapsFragment.isLazyLoad = true;
                            finalShopsListMapsFragment.mShopList = shopList;
                            finalShopsListMapsFragment.mTotalItem = shopCount;
                        } else {
                            finalShopsListMapsFragment.isLazyLoad = false;
                        }
                    } else {
                        finalShopsListMapsFragment.isLazyLoad = false;
                    }

                    dismissProgressDialog();
                    transaction.replace(R.id.root_view, finalShopsListMapsFragment, TAG_SHOP);
                    transaction.addToBackStack(TAG_SHOP);
                    // commitAllowingStateLoss is used because the reply can arrive after the
                    // activity has saved its state, when a plain commit would throw. The shop
                    // fragment is shown whether the request worked or not.
                    transaction.commitAllowingStateLoss();
                }

                @Override
                public void onFailure(Call<ShopResponse> call, Throwable t) {
                    isShopsLoading = false;
                    finalShopsListMapsFragment.isLazyLoad = false;
                    dismissProgressDialog();
                    transaction.replace(R.id.root_view, finalShopsListMapsFragment, TAG_SHOP);
                    transaction.addToBackStack(TAG_SHOP);
                    transaction.commitAllowingStateLoss();
                }
            };
            call.enqueue(callback);

            // The dialog appears only if the request is still running after 500 ms, so quick
            // replies finish without the dialog flashing on screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isShopsLoading) {
                        showProgressDialog();
                    }
                }
            }, 500);

            mCurrentShowStyle = TAG_SHOP;
        }
    }

    public void showProgressDialog() {
        // Both guards matter because this can run from the delayed task after the fragment has
        // left its activity or while the activity is closing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The dialog is built once and reused for later requests. setCancelable(false) stops
            // the user from dismissing it while the shops load.
            if (mACProgressFlower == null) {
                mACProgressFlower = new ACProgressFlower.Builder(getActivity())
                        .direction(100)
                        .themeColor(Color.WHITE)
                        .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                        .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                        .fadeColor(Color.DKGRAY).build();

                mACProgressFlower.setCancelable(false);
            }

            if (!mACProgressFlower.isShowing()) {
                mACProgressFlower.show();
            }
        }
    }

    public void dismissProgressDialog() {
        // Nothing is dismissed if the dialog was never built, which happens when every reply so
        // far came within 500 ms.
        if (getActivity() != null && !getActivity().isFinishing() && mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
