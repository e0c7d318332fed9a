/*
 * Builds the app's start-up home screen from the start-up JSON entries held by NailSpaApplication
 * and shows the logged-in user's loyalty points. On each onResume, showStartUp reads every entry
 * and, by its type, sends it to a parse method. Each parse method places a child fragment (a menu
 * screen, an image gallery, a services list or a YouTube video) into the top, middle or bottom
 * container chosen by getOrderView. An entry can be delayed by its lazy_load seconds through
 * Handlers, and onStop cancels those queued loads. Points come from a Retrofit request, are cached
 * on the current User, and are pushed to this screen and to a WorkPlaceFragment child.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.db.DBHelper;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.content.object.Picture;
import com.welromex.content.object.PromotionResponse;
import com.welromex.content.object.User;
import com.welromex.content.object.VideoYoutube;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.LockableScrollView;
import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.MemberShipCardActivity;
import com.welromex.content.ui.fragment.menu.LoyaltyFragment;
import com.welromex.content.ui.fragment.menu.NewsFragment;
import com.welromex.content.ui.fragment.menu.SuggestedFragment;
import com.welromex.content.ui.fragment.menu.WebContentFragment;
import com.welromex.content.ui.fragment.menu.WorkPlaceFragment;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StartUpFragment extends Fragment {
    private static final String TAG = StartUpFragment.class.getSimpleName();
    /**
     * Used for three things at once: the tag of the child in gallery_view that the public
     * showGallery shows, its back-stack name, and the key used to find an existing instance to
     * reuse.
     */
    private static final String TAG_FRAGMENT_GALLERY = "gallery_fm";
    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed forwards events only while the
     * fragment is attached.
     */
    private OnFragmentInteractionListener mListener;

    @BindView(R.id.startup_view)
    View mStartUpView;

    @BindView(R.id.gallery_view)
    View mGalleryView;

    @BindView(R.id.loyalty_view)
    View mLoyaltyView;

    /**
     * Set to true only by the public showGallery. Because the field is public, other code reads it
     * and may reset it.
     */
    public boolean isShowingGallery = false;

    @BindView(R.id.main_view)
    LockableScrollView mMainScrollView;

    @BindView(R.id.my_point_label)
    TextView mMyPointLabel;

    @BindView(R.id.customer_id_textView)
    TextView mCustomerIdTextView;

    @BindView(R.id.membership_card_imageView)
    ImageView mMemberCardImageView;

    @BindView(R.id.my_points_textView)
    TextView mMyPointsTextView;

    @BindView(R.id.membership_card_label)
    TextView mMCLabel;

    /**
     * Holds the video config most recently parsed by parseYoutubeVideoJsonObject. showVideo's
     * posted task reads its YouTube id when the task runs, not when it is posted.
     */
    private VideoYoutube mVideoYoutube;

    /**
     * Each gallery and services pair holds only the most recently posted delayed load of its kind,
     * which is what onStop cancels. onStop removes every pending delayed menu load.
     */
    private Handler mGalleryHandler, mServicesHandler;
    private Runnable mGalleryRunnable, mServicesRunnable;
    /**
     * Created on the first delayed menu and then reused for later ones. The gallery and services
     * handlers, by contrast, are replaced on each post. mMenuRunnable only keeps the latest menu
     * task.
     */
    private Handler mMenuHandler;
    private Runnable mMenuRunnable;

    public StartUpFragment() {
        // Required empty public constructor
    }

    public static StartUpFragment newInstance() {
        StartUpFragment fragment = new StartUpFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_start_up, container, false);
        // Fills every @BindView field from the inflated layout. All later view access assumes
        // onCreateView has already run.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Once the view exists, stores this instance in Main2Activity's mStartUpFragment. The cast
     * means the host must be a Main2Activity, or a ClassCastException is thrown.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((Main2Activity) getActivity()).mStartUpFragment = this;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loyalty row shows only when a user is logged in and the company profile has loyalty
        // enabled; getCompanyProfile() must then be non-null. A balance of exactly 0 is treated as
        // not yet known and is fetched with isReload true. Any other balance, for example 12.5, is
        // formatted by Utils.formatNumber and shown without a request.
        if (NailSpaApplication.getInstance().getCurrentUser() != null && NailSpaApplication.getInstance().getCompanyProfile().isLoyalty()) {
            float balance = NailSpaApplication.getInstance().getCurrentUser().getBalance();
            if (balance == 0) {
                loadMyPoints(true);
            } else {
                updateMyPoints(Utils.formatNumber(balance), true);
            }

            mLoyaltyView.setVisibility(View.VISIBLE);
        } else {
            mLoyaltyView.setVisibility(View.GONE);
        }
        // Calls the private showStartUp, which parses the start-up sections. It does not call the
        // public showStartup, which only swaps visibility; the two names differ only in letter
        // case.
        showStartUp();
        setLanguage();
        // loadCustomerInfo runs last. For a logged-in user it therefore sets mLoyaltyView visible
        // even where the loyalty check above hid it. It also asks for points again through
        // loadMyPoints(false).
        loadCustomerInfo();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        // The host must implement OnFragmentInteractionListener; otherwise attaching fails at once
        // with a RuntimeException naming the context.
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

    @Override
    public void onStop() {
        super.onStop();
        // Cancels section loads that are still waiting, so none of them run child transactions
        // after the fragment stops. They are not restored here, because the next onResume calls
        // showStartUp and posts them again.
        if (mMenuHandler != null)
            mMenuHandler.removeCallbacksAndMessages(null);
        if (mGalleryHandler != null)
            mGalleryHandler.removeCallbacks(mGalleryRunnable);
        if (mServicesHandler != null)
            mServicesHandler.removeCallbacks(mServicesRunnable);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Sets the label texts and the icon tint from the application singleton. Unlike
     * loadCustomerInfo, this requires getSkin() to be non-null.
     */
    private void setLanguage() {
        mMyPointLabel.setText(NailSpaApplication.getInstance().getPointsString());
        mMemberCardImageView.setColorFilter(NailSpaApplication.getInstance().getSkin().getIconsFilterColor());
        mMCLabel.setText(NailSpaApplication.getInstance().getStringTranslated("membership_card"));
    }

    /**
     * Hides the start-up sections, shows gallery_view, and puts a GalleryShowFragment there under
     * TAG_FRAGMENT_GALLERY, reusing an existing one if it is found. Note that the style argument
     * comes second here but fourth in loadAndShowPhotos.
     */
    public void showGallery(ArrayList<ImageModel> imageModels, String style, int id, String name) {
        mStartUpView.setVisibility(View.GONE);
        mGalleryView.setVisibility(View.VISIBLE);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);

        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_FRAGMENT_GALLERY);
        if (fragment == null) {
            fragment = GalleryShowFragment.newInstance();
        }

        transaction.replace(R.id.gallery_view, fragment, TAG_FRAGMENT_GALLERY);
        transaction.addToBackStack(TAG_FRAGMENT_GALLERY);
        // Uses commit(), which throws IllegalStateException if called after the fragment's state
        // has been saved. The delayed section loads below use commitAllowingStateLoss instead.
        transaction.commit();
        // Runs the commit immediately, so the lookup below returns the attached fragment before
        // loadAndShowPhotos and setFullScreen are called on it.
        getChildFragmentManager().executePendingTransactions();

        Fragment shownFragment = getChildFragmentManager().findFragmentByTag(TAG_FRAGMENT_GALLERY);
        if (shownFragment != null) {
            ((GalleryShowFragment) shownFragment).loadAndShowPhotos(imageModels, id, name, style);
            ((GalleryShowFragment) shownFragment).setFullScreen();
        }

        isShowingGallery = true;
    }

    /**
     * Reverses only the visibility swap made by showGallery. It leaves the gallery child and the
     * back stack as they are.
     */
    public void showStartup() {
        mGalleryView.setVisibility(View.GONE);
        mStartUpView.setVisibility(View.VISIBLE);
    }

    public void loadCustomerInfo() {
        if (NailSpaApplication.getInstance().getCurrentUser() != null) {
            mLoyaltyView.setVisibility(View.VISIBLE);
            // getCustomerId() must be non-null. If the id is empty, the value saved under
            // "customer_id" in shared preferences is shown, or "..." if nothing is saved.
            if (!NailSpaApplication.getInstance().getCurrentUser().getCustomerId().isEmpty()) {
                mCustomerIdTextView.setText(NailSpaApplication.getInstance().getCurrentUser().getCustomerId());
            } else {
                mCustomerIdTextView.setText(Utils.getSharedPreferences(getActivity()).getString("customer_id", "..."));
            }

            loadMyPoints();
        } else {
            mLoyaltyView.setVisibility(View.GONE);
        }

        // Tints the scroll view background only when a skin is loaded; with no skin the layout's
        // own background stays.
        if (NailSpaApplication.getInstance().getSkin() != null) {
            mMainScrollView.setBackgroundColor(NailSpaApplication.getInstance().getSkin().getMainScreenBackgroundColor());
        }
    }

    /**
     * Runs when the view with id membership_card_fragment is tapped, through ButterKnife, and
     * opens MemberShipCardActivity.
     */
    @OnClick(R.id.membership_card_fragment)
    public void openMembershipCard() {
        Intent iMemberCard = new Intent(getActivity(), MemberShipCardActivity.class);
        startActivity(iMemberCard);
    }

    public void setScrollingEnabled(boolean enabled) {
        mMainScrollView.setScrollingEnabled(enabled);
    }

    /**
     * Uses the cached-path variant, so the server is only asked if credit is still -1.
     */
    public void loadMyPoints() {
        loadMyPoints(false);
    }

    /**
     * Fetches the loyalty balance. A credit of -1 means the balance has not been loaded yet. With
     * isReload false and credit already loaded, the cached balance is shown and no request is
     * made. With isReload true the server is always asked. getCurrentUser() must be non-null when this
     * runs.
     */
    public void loadMyPoints(final boolean isReload) {
        // Shows "N/A" with no request when the fragment is detached, the activity is finishing or
        // there is no network.
        if (getActivity() == null || getActivity().isFinishing() || !Utils.isNetworkAvailable(getActivity())) {
            updateMyPoints("N/A", isReload);
            return;
        }

        // Example: with credit 0, meaning already loaded, and isReload false, the cached formatted
        // balance is shown and the method returns. With credit -1 it goes on to the request.
        if (NailSpaApplication.getInstance().getCurrentUser().getCredit() != -1 && !isReload) {
            updateMyPoints(NailSpaApplication.getInstance().getCurrentUser().getBalanceFormated(), isReload);
            return;
        }

        // Before the request is sent, the points text shows "..." until onResponse or onFailure
        // replaces it.
        if (NailSpaApplication.getInstance().getCurrentUser().getCredit() != -1 && !isReload) {
            updateMyPoints(NailSpaApplication.getInstance().getCurrentUser().getBalanceFormated(), isReload);
        } else {
            updateMyPoints("...", isReload);
        }

        // The user id is turned into a String by concatenating it with "". The application id
        // comes from APIs.getApplicationId.
        RetrofitAPI
                .getInstance(getActivity())
                .getTotalLoyaltyByUserObject(APIs.getApplicationId(getActivity()), NailSpaApplication.getInstance().getCurrentUser().getId() + "")
                .enqueue(new Callback<User.Loyalty.Response>() {
                    @Override
                    public void onResponse(@NonNull Call<User.Loyalty.Response> call, @NonNull Response<User.Loyalty.Response> response) {
                        // Success needs both an HTTP 2xx status and the body's own success flag.
                        // The returned debit and credit are stored on the current user, so later
                        // non-reload calls can use the cache.
                        if (response.isSuccessful() && response.body().success) {
                            // If the user logged out while the request was pending, nothing is
                            // stored and the text keeps showing "...".
                            if (NailSpaApplication.getInstance().getCurrentUser() != null) {
                                NailSpaApplication.getInstance().getCurrentUser().setDebit(response.body().data.debit);
                                NailSpaApplication.getInstance().getCurrentUser().setCredit(response.body().data.credit);
                                updateMyPoints(NailSpaApplication.getInstance().getCurrentUser().getBalanceFormated(), isReload);
                            }
                        } else {
                            // A server-side or HTTP failure blanks the text. This differs from the
                            // "N/A" used for the offline case.
                            updateMyPoints("", isReload);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<User.Loyalty.Response> call, @NonNull Throwable t) {
                        updateMyPoints("", isReload);
                    }
                });
    }

    /**
     * Does nothing once detached. The text is set through runOnUiThread, so callers on any thread
     * can use this method. On a reload, the value is also pushed to the WorkPlaceFragment that
     * parseMenuJsonObject adds under the tag "WORKPLACE".
     */
    public void updateMyPoints(final String point, boolean isReload) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> mMyPointsTextView.setText(point));

            if (isReload) {
                WorkPlaceFragment fragment = (WorkPlaceFragment) getChildFragmentManager().findFragmentByTag("WORKPLACE");
                if (fragment != null)
                    fragment.updateMyPoints(point);
            }
        }
    }

    private void showStartUp() {
        // If start-up data is null or empty, nothing is placed and only a debug log is written.
        if (NailSpaApplication.getInstance().getStartUpData() == null || NailSpaApplication.getInstance().getStartUpData().isEmpty()) {
            Log.d(TAG, "Is not content any data of startup screen");
            return;
        }

        String type = "";
        // Login state is read once for the whole loop, so every entry sees the same value.
        boolean isLogon = NailSpaApplication.getInstance().getCurrentUser() != null;

        for (final JSONObject obj : NailSpaApplication.getInstance().getStartUpData()) { // Parse startup json object
            // These defaults are reset for each entry, so a value read for one entry never carries
            // over to the next.
            int lazyLoad = 0;
            int isFullScreen = 0;
            type = "";
            boolean afterLogon = false;
            // A missing key ends the try block early and keeps whatever was already read. If type
            // was read but lazy_load is missing, lazyLoad stays 0 and the section loads at once.
            // If type is missing, it stays "" and matches no case, so the entry is skipped.
            try {
                // Because of the &&, is_logged_on is only read when a user is logged in, so
                // logged-out users never need that key. Only a logged-in user with is_logged_on
                // set to 1 gets the *_after_logged_on keys.
                if (isLogon && obj.getInt("is_logged_on") == 1) {
                    afterLogon = true;
                    type = obj.getString("type_after_logged_on");
                } else {
                    type = obj.getString("type");
                }

                if (isLogon && obj.getInt("is_logged_on") == 1) {
                    lazyLoad = obj.getInt("lazy_load_after_logged_on");
                } else {
                    lazyLoad = obj.getInt("lazy_load");
                }

                if (isLogon && obj.getInt("is_logged_on") == 1) {
                    isFullScreen = obj.isNull("is_full_screen_after_logged_on") ? 0 : obj.getInt("is_full_screen_after_logged_on");
                } else {
                    isFullScreen = obj.isNull("is_full_screen") ? 0 : obj.getInt("is_full_screen");
                }
            } catch (JSONException ignored) {
            }

            // These final copies let the delayed menu lambda capture values that the loop
            // reassigns.
            final int finalIsFullScreen = isFullScreen;
            final boolean finalIsLogon = isLogon;

            switch (type) {
                case "gallery":
                    parseGalleryJsonObject(obj, afterLogon, lazyLoad, isFullScreen == 1);
                    break;
                case "menu":
                    // lazyLoad is a count of seconds, so a value of 3 posts the menu load 3000 ms
                    // later on this fragment's menu handler.
                    if (lazyLoad == 0) {
                        parseMenuJsonObject(obj, isLogon, isFullScreen == 1);
                    } else {
                        mMenuRunnable = () -> parseMenuJsonObject(obj, finalIsLogon, finalIsFullScreen == 1);
                        if (mMenuHandler == null)
                            mMenuHandler = new Handler();
                        mMenuHandler.postDelayed(mMenuRunnable, lazyLoad * 1000);
                    }
                    break;
                case "service":
                    // Services entries have no after-login or full-screen variant; only the id and
                    // the delay are used.
                    parseServicesJsonObject(obj, lazyLoad);
                    break;

                case "video":
                    // Passes afterLogon, so the video object key follows this entry's is_logged_on
                    // flag.
                    parseYoutubeVideoJsonObject(obj, afterLogon, lazyLoad);
                    break;
            }
        }
    }

    private void parseMenuJsonObject(JSONObject obj, boolean isLogon, boolean isFullScreen) {
        String item = "";
        String idView = null;
        try {
            // The after-login object belongs to an entry flagged with is_logged_on 1; isLogon alone
            // still decides below which menus a user gets.
            if (isLogon && obj.optInt("is_logged_on") == 1)
                item = obj.getString("object_after_logged_on");
            else
                item = obj.getString("object");
            // A missing object or id key prints the stack trace and returns without adding
            // anything.
            idView = obj.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // The menu name doubles as the fragment tag and back-stack name. Each menu kind therefore
        // reuses one existing instance rather than being created again.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(item);
        if (fragment == null) {
            // WORKPLACE, LOYALTY and QUICKDEAL stay null for logged-out users. PROMOTION stays
            // null when no promotions are loaded. CONTACT, and any name not listed here, also stay
            // null, so nothing is added for them.
            switch (item) {
                case "NAVIGATOR":
                    fragment = NavigatorFragment.newInstance();
                    ((NavigatorFragment) fragment).isStartup = true;
                    ((NavigatorFragment) fragment).isFullScreen = isFullScreen;
                    break;
                case "WORKPLACE":
                    if (isLogon)
                        fragment = WorkPlaceFragment.newInstance();
                    break;
                case "LOYALTY":
                    if (isLogon)
                        fragment = LoyaltyFragment.newInstance();
                    break;
                case "SUGGESTED":
                    fragment = SuggestedFragment.newInstance(true);
                    break;
                case "NEWS":
                    String nameNews = NailSpaApplication.getInstance().getStringTranslated("news");
                    // This loop has no break, so the last graphical entry whose code matches
                    // "NEWS" supplies the title. The ABOUT and PROMOTION loops stop at the first
                    // match instead.
                    for (GraphicalStuff graphicalStuff : NailSpaApplication.getInstance().getGraphicalStuffs()) {
                        if (graphicalStuff.getCode().equalsIgnoreCase(item)) {
                            nameNews = graphicalStuff.getName();
                        }
                    }
                    fragment = NewsFragment.newInstance(true, nameNews);
                    break;
                case "QUICKDEAL":
                    if (isLogon) {
                        fragment = QuickDealFragment.newInstance();
                        ((QuickDealFragment) fragment).setStartUpFragment(this);
                    }
                    break;
                case "PROMOTION":
                    if (NailSpaApplication.getInstance().mPromotionResponse != null)
                        fragment = GalleryShowFragment.newInstance();
                    break;
                case "CONTACT":
                    break;
                case "QRSCAN":
                    fragment = QRCodeFragment.newInstance();
                    break;
                case "HELP":
                    // HELP, TERMS and ABOUT read their HTML from the local database through
                    // DBHelper, under the keys shown.
                    DBHelper dbHelper = new DBHelper(getActivity());
                    fragment = WebContentFragment.newInstance(NailSpaApplication.getInstance().getStringTranslated("how_does_it_work"), dbHelper.getHTMLContent("how_does_it_work"), false, true);
                    break;
                case "TERMS":
                    DBHelper dbHelperTerms = new DBHelper(getActivity());
                    fragment = WebContentFragment.newInstance(NailSpaApplication.getInstance().getStringTranslated("terms_n_conditions"), dbHelperTerms.getHTMLContent("term"), false, true);
                    break;
                case "ABOUT":
                    String nameAbout = NailSpaApplication.getInstance().getStringTranslated("about_us");
                    for (GraphicalStuff graphicalStuff : NailSpaApplication.getInstance().getGraphicalStuffs()) {
                        if (graphicalStuff.getCode().equalsIgnoreCase("ABOUT")) {
                            nameAbout = graphicalStuff.getName();
                            break;
                        }
                    }
                    DBHelper dbHelperAbout = new DBHelper(getActivity());
                    fragment = WebContentFragment.newInstance(nameAbout, dbHelperAbout.getHTMLContent("about"), true, true);
                    break;
            }
        }

        // A fragment that is already added is skipped entirely, including the promotion loading
        // below.
        if (fragment != null && !fragment.isAdded()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            int resView = getOrderView(idView);
            transaction.replace(resView, fragment, item);
            transaction.addToBackStack(item);
            transaction.commit();
            // Runs the commit now, so a promotion gallery is attached before photos and a header
            // are set on it.
            getChildFragmentManager().executePendingTransactions();

            // Each promotion becomes one ImageModel, using its name as both the name and the
            // caption, and its picture as the URL. The gallery is loaded with id 0, the name
            // "promotion", and the response's showing style.
            if (item.equalsIgnoreCase("PROMOTION")) {//open promotion gallery if it's exist
                ArrayList<ImageModel> imageModels = new ArrayList<>();
                for (PromotionResponse.Promotion prom : NailSpaApplication.getInstance().mPromotionResponse.promotions) {
                    ImageModel model = new ImageModel();
                    model.setName(prom.name);
                    model.setUrl(prom.picture);
                    model.setCaption(prom.name);
                    imageModels.add(model);
                }
                ((GalleryShowFragment) fragment).loadAndShowPhotos(imageModels, 0, "promotion", NailSpaApplication.getInstance().mPromotionResponse.showing_style);
                String namePromo = NailSpaApplication.getInstance().getStringTranslated("promotions");
                for (GraphicalStuff graphicalStuff : NailSpaApplication.getInstance().getGraphicalStuffs()) {
                    if (graphicalStuff.getCode().equalsIgnoreCase("PROMOTION")) {
                        namePromo = graphicalStuff.getName();
                        break;
                    }
                }
                ((GalleryShowFragment) fragment).setHeaderText(namePromo, this);
                if (isFullScreen) {
                    ((GalleryShowFragment) fragment).setFullScreen();
                }
            }
        }
    }

    public void scrollToBottom() {
        // Posted so the scroll runs after pending layout. The target y is the scroll view's own
        // bottom edge.
        mMainScrollView.post(() -> mMainScrollView.smoothScrollTo(0, mMainScrollView.getBottom()));
    }

    /**
     * The isLogon parameter receives the caller's afterLogon. A missing object or id key is
     * swallowed, and no video is shown.
     */
    private void parseYoutubeVideoJsonObject(JSONObject obj, boolean isLogon, int lazyLoad) {
        try {
            String videoObj = "";

            if (isLogon)
                videoObj = obj.getJSONObject("object_after_logged_on").toString();
            else
                videoObj = obj.getJSONObject("object").toString();

            // Gson maps the object's JSON to VideoYoutube. If the result is null, nothing is
            // shown.
            mVideoYoutube = new Gson().fromJson(videoObj, VideoYoutube.class);
            if (mVideoYoutube == null) return;
            showVideo(obj.getString("id"), lazyLoad);
        } catch (JSONException ignored) {
        }
    }

    private void parseServicesJsonObject(JSONObject obj, int lazyLoad) {
        try {
            // A missing id key is swallowed, and no services section is added.
            showServices(obj.getString("id"), lazyLoad);
        } catch (JSONException ignored) {
        }
    }

    private void parseGalleryJsonObject(JSONObject obj, boolean isLogon, int lazyLoad, boolean isFullScreen) {
        try {
            JSONArray jsonArray;
            if (isLogon)
                jsonArray = obj.getJSONArray("object_after_logged_on");
            else
                jsonArray = obj.getJSONArray("object");

            List<Picture> pictures = null;

            // An empty array leaves pictures null, so no gallery is shown for this entry.
            if (jsonArray.length() > 0) {
                Type type = new TypeToken<List<Picture>>() {
                }.getType();
                pictures = new GsonBuilder().create().fromJson(jsonArray.toString(), type);
            }

            if (pictures != null) {
                ArrayList<ImageModel> imageModels = new ArrayList<>();
                for (Picture picture : pictures) {
                    ImageModel imageModel = new ImageModel();
                    imageModel.setName(picture.getTitle());
                    imageModel.setUrl(picture.getPictureUrl());
                    imageModel.setCaption(picture.getCaption());
                    imageModels.add(imageModel);
                }

                // A missing object_id or showing_style key drops the whole entry, even after its
                // pictures were parsed.
                int objectID;
                if (isLogon)
                    objectID = obj.getInt("object_id_after_logged_on");
                else
                    objectID = obj.getInt("object_id");

                String showStyle;
                if (isLogon)
                    showStyle = obj.getString("showing_style_after_logged_on");
                else
                    showStyle = obj.getString("showing_style");

                // The gallery name is always "Start Up". The object id becomes the fragment tag.
                showGallery(obj.getString("id"), imageModels, objectID, "Start Up", showStyle, lazyLoad, isFullScreen);
            }
        } catch (JSONException ignored) {
        }
    }

    /**
     * Maps a section id to its container. Any other id falls back to top_view; for example,
     * "start_up_side" goes to top_view. Switching on a null String throws NullPointerException, so
     * the id must be non-null.
     */
    private int getOrderView(String idOrderView) {
        int resView;
        switch (idOrderView) {
            case "start_up_top_session":
                resView = R.id.top_view;
                break;
            case "start_up_middle_session":
                resView = R.id.middle_view;
                break;
            case "start_up_bottom_session":
                resView = R.id.bottom_view;
                break;
            default:
                resView = R.id.top_view;
                break;
        }
        return resView;
    }

    /**
     * Both branches run the same steps; the delayed one reads the services type and the service
     * list only when it runs. Type 0 puts a ServicesWebFragment in place, type 1 a
     * ServicesFragment, and any other value a ServicesBuySellFragment. An existing fragment tagged
     * "services" is always preferred, even though a new one is built for types 1 and other.
     */
    private void showServices(final String idOrderView, int lazyLoad) {
        if (lazyLoad == 0) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            int resView = getOrderView(idOrderView);
            String accTag = "services";
            Fragment fragment = getChildFragmentManager().findFragmentByTag(accTag);

            if (NailSpaApplication.getInstance().getCompanyProfile().getServicesType() == 0) {
                if (fragment == null) {
                    fragment = ServicesWebFragment.newInstance();
                }
                transaction.replace(resView, fragment, accTag);
            } else if (NailSpaApplication.getInstance().getCompanyProfile().getServicesType() == 1) {
                ServicesFragment servicesFragment = ServicesFragment.newInstance();
                servicesFragment.setServiceList(NailSpaApplication.getInstance().getServices());
                transaction.replace(resView, fragment != null ? fragment : servicesFragment, accTag);
            } else {
                ServicesBuySellFragment servicesBuySellFragment = ServicesBuySellFragment.newInstance();
                servicesBuySellFragment.setServiceList(NailSpaApplication.getInstance().getServices());
                transaction.replace(resView, fragment != null ? fragment : servicesBuySellFragment, accTag);
            }
            transaction.addToBackStack(accTag);
            // commitAllowingStateLoss does not throw if state was already saved, which matters
            // most for the delayed branch.
            transaction.commitAllowingStateLoss();
            getChildFragmentManager().executePendingTransactions();
        } else {
            mServicesRunnable = () -> {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                int resView = getOrderView(idOrderView);
                String accTag = "services";
                Fragment fragment = getChildFragmentManager().findFragmentByTag(accTag);

                if (NailSpaApplication.getInstance().getCompanyProfile().getServicesType() == 0) {
                    if (fragment == null) {
                        fragment = ServicesWebFragment.newInstance();
                    }
                    transaction.replace(resView, fragment, accTag);
                } else if (NailSpaApplication.getInstance().getCompanyProfile().getServicesType() == 1) {
                    ServicesFragment servicesFragment = ServicesFragment.newInstance();
                    servicesFragment.setServiceList(NailSpaApplication.getInstance().getServices());
                    transaction.replace(resView, fragment != null ? fragment : servicesFragment, accTag);
                } else {
                    ServicesBuySellFragment servicesBuySellFragment = ServicesBuySellFragment.newInstance();
                    servicesBuySellFragment.setServiceList(NailSpaApplication.getInstance().getServices());
                    transaction.replace(resView, fragment != null ? fragment : servicesBuySellFragment, accTag);
                }
                transaction.addToBackStack(accTag);
                transaction.commitAllowingStateLoss();
                getChildFragmentManager().executePendingTransactions();
            };
            mServicesHandler = new Handler();
            // lazyLoad is in seconds; for example, 2 gives a 2000 ms delay.
            mServicesHandler.postDelayed(mServicesRunnable, lazyLoad * 1000);
        }
    }

    /**
     * Tags the fragment with the object id as text, so id 42 becomes "42" and two entries sharing
     * an id reuse one fragment. The cast to ArrayList relies on parseGalleryJsonObject passing an
     * ArrayList.
     */
    private void showGallery(final String idOrderView, List<ImageModel> imageModels, final int id, final String name, final String style, int lazyLoad, boolean isFullScreen) {
        if (lazyLoad == 0) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            Fragment fragment = getChildFragmentManager().findFragmentByTag("" + id);
            if (fragment == null) {
                fragment = GalleryShowFragment.newInstance();
            }
            transaction.replace(getOrderView(idOrderView), fragment, "" + id);
            transaction.addToBackStack("" + id);
            transaction.commitAllowingStateLoss();
            // Runs the commit now, so the gallery is attached before photos load and full screen
            // is set.
            getChildFragmentManager().executePendingTransactions();

            ((GalleryShowFragment) fragment).loadAndShowPhotos((ArrayList<ImageModel>) imageModels, id, name, style);
            if (isFullScreen) {
                ((GalleryShowFragment) fragment).setFullScreen();
            }
        } else {
            mGalleryRunnable = () -> {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                Fragment fragment = getChildFragmentManager().findFragmentByTag("" + id);
                if (fragment == null) {
                    fragment = GalleryShowFragment.newInstance();
                }
                transaction.replace(getOrderView(idOrderView), fragment, "" + id);
                transaction.addToBackStack("" + id);
                transaction.commitAllowingStateLoss();
                getChildFragmentManager().executePendingTransactions();

                ((GalleryShowFragment) fragment).loadAndShowPhotos((ArrayList<ImageModel>) imageModels, id, name, style);
                if (isFullScreen) {
                    ((GalleryShowFragment) fragment).setFullScreen();
                }
            };
            mGalleryHandler = new Handler();
            mGalleryHandler.postDelayed(mGalleryRunnable, lazyLoad * 1000);
        }
    }

    private void showVideo(final String idOrderView, final int lazyLoad) {
        // The task is always posted, even with lazyLoad 0, so it runs only after the current
        // message, such as onResume, has returned. Any exception in the task is caught and
        // printed.
        new Handler().postDelayed(() -> {
            try {
                String videoTag = "video";
                // If no video config was parsed, the fragment uses the fixed tag "video";
                // otherwise the YouTube id serves as both the tag and the fragment argument.
                if (mVideoYoutube != null)
                    videoTag = mVideoYoutube.getYoutubeId();

                Fragment youtubeFragment = getChildFragmentManager().findFragmentByTag(videoTag);
                if (youtubeFragment == null) {
                    youtubeFragment = YoutubeFragment.newInstance(videoTag);
                }

                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                int viewID = getOrderView(idOrderView);
                transaction.replace(viewID, youtubeFragment, videoTag);
                transaction.addToBackStack(videoTag);
                transaction.commitAllowingStateLoss();
                getChildFragmentManager().executePendingTransactions();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }, lazyLoad * 1000);
    }
}
