/*
 * Loads the shops of one category, or of all shops, from the server with an optional search text
 * and keeps them in mShopList. It shows them through a list child or a map child, swapped in the
 * same container. Each new load cancels the previous call, and the callbacks ignore replies from
 * any call other than mShopsCall, so only the latest request counts. A restart replaces the list,
 * while getMoreShops merges in only ids not yet listed. After each reply the list child is
 * refreshed and a visible map child is replaced so its markers are rebuilt.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Shop;
import com.welromex.content.object.ShopResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.FindUsActivity;
import com.welromex.content.ui.Main2Activity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The shops of the company (or of one shop category) with a search box, shown either as a list
 * (ShopsPagingFragment) or on a map (NavigatorFragment). Both children read mShopList through the
 * host's mShopsListMapsFragment, which this fragment sets when it attaches, so the host is
 * Main2Activity or FindUsActivity.
 *
 * A caller that already loaded the shops (CategoriesShopFragment) fills mShopList and mTotalItem
 * and sets isLazyLoad; otherwise the shops are loaded here when the view is created.
 */
public class ShopsListMapsFragment extends Fragment {
    /**
     * These tags let showList, showMap, showChildrenLoading and refreshChildren find the current
     * child in the child fragment manager.
     */
    private static final String TAG_LIST = "shops_list";
    private static final String TAG_MAP = "shops_map";

    /**
     * Shop category whose shops are listed, or NO_CATEGORY for all shops.
     */
    public static final int NO_CATEGORY = -1;
    /**
     * Public so a caller can set the category before the view is created; loadShops uses the
     * category request for any value other than NO_CATEGORY.
     */
    public int mCurrentCategoryID = NO_CATEGORY;
    /**
     * Shown as a title when non-empty; when it is null or empty the title is hidden.
     */
    public String mCategoryName;
    /**
     * True when the next load replaces mShopList instead of adding to it.
     */
    public boolean isRestartSearch = true;
    /**
     * True when mShopList was filled by the caller, so nothing is loaded on view creation.
     */
    public boolean isLazyLoad = false;
    public List<Shop> mShopList = new ArrayList<>();
    /**
     * Set to the size of mShopList after each merge, and to zero when a failed restart clears the
     * list.
     */
    public int mTotalItem = 0;

    private OnFragmentInteractionListener mListener;
    private EditText mSearchEditText;
    private ImageView mClearImageView;
    private Button mListButton;
    private Button mMapButton;
    /**
     * Last submitted search, already trimmed; it outlives the view, so a rebuilt view shows it
     * again.
     */
    private String mQuery = "";
    /**
     * A non-restart load is skipped while a request is running; a restart always goes ahead and
     * cancels that request.
     */
    private boolean isLoading = false;
    /**
     * The only call whose reply is accepted; replies from earlier calls are dropped in the
     * callbacks.
     */
    private Call<ShopResponse> mShopsCall;
    /**
     * Remembers the chosen mode so that a rebuilt view opens on the same child.
     */
    private boolean isShowingMap = false;

    public ShopsListMapsFragment() {
        // Required empty public constructor
    }

    public static ShopsListMapsFragment newInstance() {
        return new ShopsListMapsFragment();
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
        // The list and map children find the shops through the host.
        if (context instanceof Main2Activity) {
            ((Main2Activity) context).mShopsListMapsFragment = this;
        } else if (context instanceof FindUsActivity) {
            ((FindUsActivity) context).mShopsListMapsFragment = this;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shops_list_maps, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleTextView = (TextView) view.findViewById(R.id.title_textView);
        if (mCategoryName != null && !mCategoryName.isEmpty()) {
            titleTextView.setText(mCategoryName);
            titleTextView.setVisibility(View.VISIBLE);
        } else {
            titleTextView.setVisibility(View.GONE);
        }

        mSearchEditText = (EditText) view.findViewById(R.id.search_editText);
        mClearImageView = (ImageView) view.findViewById(R.id.clear_imageView);
        mListButton = (Button) view.findViewById(R.id.list_button);
        mMapButton = (Button) view.findViewById(R.id.map_button);
        // Translations replace the layout's texts when there are any.
        String search = NailSpaApplication.getInstance().getStringTranslated("search");
        if (!search.isEmpty()) mSearchEditText.setHint(search);
        String list = NailSpaApplication.getInstance().getStringTranslated("list");
        if (!list.isEmpty()) mListButton.setText(list);
        String map = NailSpaApplication.getInstance().getStringTranslated("map");
        if (!map.isEmpty()) mMapButton.setText(map);
        mSearchEditText.setText(mQuery);

        mSearchEditText.setOnEditorActionListener((v, actionId, event) -> {
            // Handles both the keyboard's search action and a hardware Enter key; only ACTION_DOWN
            // counts, so one press searches once rather than on both key down and key up.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                searchShops(mSearchEditText.getText().toString().trim());
                return true;
            }
            return false;
        });
        view.findViewById(R.id.search_imageView).setOnClickListener(v -> searchShops(mSearchEditText.getText().toString().trim()));
        mClearImageView.setOnClickListener(v -> {
            // Reloads only when a filter was in effect; clearing a search that is already empty
            // just empties the box.
            mSearchEditText.setText("");
            if (!mQuery.isEmpty()) searchShops("");
        });
        mListButton.setOnClickListener(v -> showList());
        mMapButton.setOnClickListener(v -> showMap());

        // The first time isShowingMap is false, so the list opens first.
        if (isShowingMap) showMap();
        else showList();

        // When the caller already filled mShopList, no request is made and the children show that
        // list as it is.
        if (!isLazyLoad) {
            isRestartSearch = true;
            loadShops();
        }
    }

    private void showList() {
        isShowingMap = false;
        mListButton.setEnabled(false);
        mMapButton.setEnabled(true);
        // An already visible list child is kept, not recreated; commitAllowingStateLoss lets the
        // swap go through even after the activity has saved its state.
        if (getChildFragmentManager().findFragmentByTag(TAG_LIST) == null || !getChildFragmentManager().findFragmentByTag(TAG_LIST).isVisible()) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.shops_container, ShopsPagingFragment.newInstance(), TAG_LIST)
                    .commitAllowingStateLoss();
        }
    }

    private void showMap() {
        isShowingMap = true;
        mListButton.setEnabled(true);
        mMapButton.setEnabled(false);
        if (getChildFragmentManager().findFragmentByTag(TAG_MAP) == null || !getChildFragmentManager().findFragmentByTag(TAG_MAP).isVisible()) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.shops_container, NavigatorFragment.newInstance(), TAG_MAP)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Hides the keyboard, stores the trimmed query and starts a restart load, so the results
     * replace the current list.
     */
    private void searchShops(String query) {
        Utils.hideKeyboard(getActivity());
        mQuery = query;
        isRestartSearch = true;
        loadShops();
    }

    /**
     * Asks the server again for the shops of the current category and search, and adds those not
     * listed yet (the server sends the whole list in one reply).
     */
    public void getMoreShops() {
        isRestartSearch = false;
        loadShops();
    }

    private void loadShops() {
        // Without an activity nothing is loaded, because the API client and the application id
        // both need a context.
        if ((isLoading && !isRestartSearch) || getActivity() == null) return;
        // A cancelled Retrofit call still reports to onFailure; mShopsCall is replaced just below,
        // so that report fails the identity check and is ignored.
        if (mShopsCall != null) mShopsCall.cancel();
        isLoading = true;
        showChildrenLoading();

        Call<ShopResponse> call;
        // An empty search is sent as null rather than as an empty string.
        String query = mQuery.isEmpty() ? null : mQuery;
        // Two overloads: one with the category id for a single category, one without it for all
        // shops.
        if (mCurrentCategoryID != NO_CATEGORY) {
            call = RetrofitAPI.getInstance(getActivity()).getListShop(APIs.getApplicationId(getActivity()),
                    DeviceUtil.getTimeZoneID(), mCurrentCategoryID, query);
        } else {
            call = RetrofitAPI.getInstance(getActivity()).getListShop(APIs.getApplicationId(getActivity()),
                    DeviceUtil.getTimeZoneID(), query);
        }
        mShopsCall = call;
        call.enqueue(new Callback<ShopResponse>() {
            @Override
            public void onResponse(@NonNull Call<ShopResponse> call, @NonNull Response<ShopResponse> response) {
                // The reply belongs to a superseded call and must not reset isLoading, which now
                // tracks the newer call.
                if (call != mShopsCall) return;
                isLoading = false;
                // isLoading is reset before this check, so a reply that arrives after detach does
                // not leave later loads blocked.
                if (getActivity() == null || !isAdded()) return;
                // An unsuccessful, empty or failed reply keeps the current list on a "more" load
                // but clears it on a restart, so results of an old search never remain under a new
                // query.
                if (response.isSuccessful() && response.body() != null && response.body().success && response.body().shops != null) {
                    addShops(response.body().shops);
                    // Loaded: a rebuilt view shows this list instead of loading again.
                    isLazyLoad = true;
                } else if (isRestartSearch) {
                    mShopList.clear();
                    mTotalItem = 0;
                }
                refreshChildren();
                // Shown after any reply that leaves the list empty, including a restart that found
                // nothing.
                if (mShopList.isEmpty()) {
                    Utils.showDialog(getActivity(), "", NailSpaApplication.getInstance().getStringTranslated("data_do_not_exist"), null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ShopResponse> call, @NonNull Throwable t) {
                if (call != mShopsCall) return;
                isLoading = false;
                if (getActivity() == null || !isAdded()) return;
                // On failure mShopList is left as it was, even for a restart, and the children are
                // still refreshed.
                refreshChildren();
                Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"),
                        NailSpaApplication.getInstance().getStringTranslated("data_do_not_exist"), null);
            }
        });
    }

    /**
     * Fills in missing distances from the device position and the current opening status, as
     * CategoriesShopFragment does for the shops it loads.
     */
    private void addShops(List<Shop> shops) {
        // A restart starts from an empty list; a "more" load keeps the list and skips ids already
        // present.
        if (isRestartSearch) mShopList.clear();
        // One position and one time are taken for the whole batch, so every shop is measured
        // against the same place and moment.
        LatLng currentLatLng = new GPSTracker(getActivity()).getPosition();
        Calendar now = Calendar.getInstance();
        for (Shop shop : shops) {
            // Example: with shops 1 and 2 listed and a reply of 1, 2 and 3, only shop 3 is added
            // and mTotalItem becomes 3.
            if (!isRestartSearch && containsShop(shop.getId())) continue;
            // Only a distance of -1 is replaced by one computed from the device position; any
            // other value is kept as received.
            if (shop.getDistance() == -1)
                shop.setDistance(Utils.calculateDistance(currentLatLng, shop.getLatLng()));
            shop.getStatus(now, true);
            mShopList.add(shop);
        }
        mTotalItem = mShopList.size();
    }

    /**
     * Linear scan by id, so merging n new shops into m listed ones takes up to n times m
     * comparisons.
     */
    private boolean containsShop(int id) {
        for (Shop shop : mShopList) {
            if (shop.getId() == id) return true;
        }
        return false;
    }

    private void showChildrenLoading() {
        Fragment list = getChildFragmentManager().findFragmentByTag(TAG_LIST);
        // Only a visible list child is told that a load started, and whether this load will
        // replace the list.
        if (list instanceof ShopsPagingFragment && list.isVisible()) {
            ((ShopsPagingFragment) list).showLoadingMore(isRestartSearch);
        }
    }

    private void refreshChildren() {
        Fragment list = getChildFragmentManager().findFragmentByTag(TAG_LIST);
        // The list is refreshed whenever its view exists, while the map is rebuilt only when it is
        // visible.
        if (list instanceof ShopsPagingFragment && list.getView() != null) {
            ((ShopsPagingFragment) list).notifyDataSetChanged();
        }
        Fragment map = getChildFragmentManager().findFragmentByTag(TAG_MAP);
        if (map instanceof NavigatorFragment && map.isVisible()) {
            // A new map builds its markers from the new list.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.shops_container, NavigatorFragment.newInstance(), TAG_MAP)
                    .commitAllowingStateLoss();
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
        // Dropped on detach so onButtonPressed no longer reaches the old host.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
