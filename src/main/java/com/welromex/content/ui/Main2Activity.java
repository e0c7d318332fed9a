/*
 * Main screen that places its content layout into the root container, builds a tab pager whose
 * pages are fragment classes chosen by tab codes in the company profile, and acts as host and
 * callback target for the fragments it shows. onCreate runs initWidgets, setSmartTabLayout and
 * initViewPager in that order, because each step uses views or the tab layout picked by the one
 * before it. Hosted fragments are reached through public fields such as mStartUpFragment or
 * mOrderMapsFragment, which this class only reads and null-checks. User, company profile, skin,
 * cart items and the current-activity reference live on the NailSpaApplication singleton, and
 * updateLoginSuccessUi refreshes the cart badge and avatar whenever login state changes. Back
 * presses, tab re-taps and activity results are routed to the fragment on the selected page before
 * any default handling.
 */
package com.welromex.content.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.afollestad.materialdialogs.MaterialDialog;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.google.android.gms.maps.model.LatLng;
import com.kyleduo.switchbutton.SwitchButton;
import com.makeramen.RoundedImageView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.object.CompanyProfile;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.content.object.Picture;
import com.welromex.content.object.PictureResponse;
import com.welromex.content.object.PromotionResponse;
import com.welromex.content.object.Skin;
import com.welromex.content.object.User;
import com.welromex.content.products.ProductsListFragment;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.services.ConnectivityReceiver;
import com.welromex.content.shared.TintableImageView;
import com.welromex.content.shared.floatingsearch.BaseExampleFragment;
import com.welromex.content.ui.bigdatatrace.RecommendFarmFragment;
import com.welromex.content.ui.bigdatatrace.TransportFragment;
import com.welromex.content.ui.customview.SearchBoxView;
import com.welromex.content.ui.fragment.CategoriesServiceFragment;
import com.welromex.content.ui.fragment.CategoriesShopFragment;
import com.welromex.content.ui.fragment.GalleryShowFragment;
import com.welromex.content.ui.fragment.NavigatorFragment;
import com.welromex.content.ui.fragment.OrderHistoryFragment;
import com.welromex.content.ui.fragment.OrderMapsFragment;
import com.welromex.content.ui.fragment.OrderShipperFragment;
import com.welromex.content.ui.fragment.PackageServicesFragment;
import com.welromex.content.ui.fragment.QRCodeFragment;
import com.welromex.content.ui.fragment.QuickDealFragment;
import com.welromex.content.ui.fragment.ServicesBuySellFragment;
import com.welromex.content.ui.fragment.ServicesCategoriesFragment;
import com.welromex.content.ui.fragment.ServicesFragment;
import com.welromex.content.ui.fragment.ServicesSearchFragment;
import com.welromex.content.ui.fragment.ServicesSearchPagingFragment;
import com.welromex.content.ui.fragment.ServicesWebFragment;
import com.welromex.content.ui.fragment.ShopCategoryIconFragment;
import com.welromex.content.ui.fragment.ShopsFragment;
import com.welromex.content.ui.fragment.ShopsListMapsFragment;
import com.welromex.content.ui.fragment.ShopsPagingFragment;
import com.welromex.content.ui.fragment.SliderDetailsFragment;
import com.welromex.content.ui.fragment.StartUpFragment;
import com.welromex.content.ui.fragment.SupplierDetailFragment;
import com.welromex.content.ui.fragment.SupplierFragment;
import com.welromex.content.ui.fragment.YoutubeFragment;
import com.welromex.content.ui.fragment.menu.LoyaltyFragment;
import com.welromex.content.ui.fragment.menu.NewsFragment;
import com.welromex.content.ui.fragment.menu.SuggestedFragment;
import com.welromex.content.ui.fragment.menu.WebContentFragment;
import com.welromex.content.ui.fragment.menu.WorkPlaceFragment;
import com.welromex.content.ui.gallery.CarouselFragment;
import com.welromex.content.ui.gallery.CoverFlowFragment;
import com.welromex.content.ui.gallery.FlipCurlFragment;
import com.welromex.content.ui.gallery.PhotoDetailActivity;
import com.welromex.content.ui.gallery.RotaryFragment;
import com.welromex.content.ui.gallery.SliderFragment;
import com.welromex.content.ui.gallery.SwipeStackFragment;
import com.welromex.content.ui.martargi.AgriMarketFragment;
import com.welromex.content.ui.martargi.AgriMeFragment;
import com.welromex.content.ui.martargi.AgriNewsFragment;
import com.welromex.content.ui.martargi.AgriSalesFragment;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.content.ui.quickorder.CreateQuickOrderActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * The long list of listener interfaces lets each hosted fragment treat this activity as its
 * callback target; the few callbacks that need a body are defined further down, and the shared
 * onFragmentInteraction is empty.
 */
public class Main2Activity extends MainBaseActivity implements
        View.OnClickListener,
        GalleryShowFragment.OnFragmentInteractionListener,
        StartUpFragment.OnFragmentInteractionListener,
        ServicesFragment.OnFragmentInteractionListener,
        ServicesWebFragment.OnFragmentInteractionListener,
        SliderDetailsFragment.OnCloseSliderDetails,
        GalleryShowFragment.OnOpenDetails,
        ServicesBuySellFragment.OnFragmentInteractionListener,
        YoutubeFragment.OnFragmentInteractionListener,
        WorkPlaceFragment.OnFragmentInteractionListener,
        LoyaltyFragment.OnFragmentInteractionListener,
        QuickDealFragment.OnFragmentInteractionListener,
        NewsFragment.OnFragmentInteractionListener,
        SuggestedFragment.OnFragmentInteractionListener,
        WebContentFragment.OnFragmentInteractionListener,
        SupplierFragment.OnFragmentInteractionListener,
        CoverFlowFragment.OnFragmentInteractionListener,
        CarouselFragment.OnFragmentInteractionListener,
        SliderFragment.OnFragmentInteractionListener,
        RotaryFragment.OnFragmentInteractionListener,
        SwipeStackFragment.OnFragmentInteractionListener,
        FlipCurlFragment.OnFragmentInteractionListener,
        ServicesCategoriesFragment.OnFragmentInteractionListener,
        ProductsListFragment.OnFragmentInteractionListener,
        BaseExampleFragment.BaseExampleFragmentCallbacks,
        ServicesSearchFragment.OnFragmentInteractionListener,
        QRCodeFragment.OnFragmentInteractionListener,
        PackageServicesFragment.OnFragmentInteractionListener,
        ServicesSearchPagingFragment.OnFragmentInteractionListener,
        SupplierDetailFragment.OnFragmentInteractionListener,
        ShopsFragment.OnFragmentInteractionListener,
        NavigatorFragment.OnFragmentInteractionListener,
        ShopsListMapsFragment.OnFragmentInteractionListener,
        ShopsPagingFragment.OnFragmentInteractionListener,
        ShopCategoryIconFragment.OnFragmentInteractionListener,
        OrderHistoryFragment.OnFragmentInteractionListener,
        OrderMapsFragment.OnFragmentInteractionListener,
        CategoriesServiceFragment.OnFragmentInteractionListener,
        CategoriesShopFragment.OnFragmentInteractionListener,
        OrderShipperFragment.OnFragmentInteractionListener,
        RecommendFarmFragment.OnFragmentInteractionListener,
        TransportFragment.OnFragmentInteractionListener,
        AgriMarketFragment.OnFragmentInteractionListener,
        AgriSalesFragment.OnFragmentInteractionListener,
        AgriNewsFragment.OnFragmentInteractionListener,
        AgriMeFragment.OnFragmentInteractionListener {

    // Intent extra key read in onCreate; when its value is "NEW_ORDER" the order page opens with
    // the order id taken from the "new_order_id" extra.
    public static final String START_NOTIFICATION = "notificationType";
    // Intent extra key; when true, both onBackPressed and openPOSScreen just finish this activity
    // instead of running their usual handling.
    public static final String FROM_POS = "is_from_pos";
    // Set by the first back press and cleared by a Handler 2000 ms later; a second press while it
    // is still true exits.
    private boolean mBackToExit = false;
    // Guards showSuppliers so the supplier tab is appended to the pager only the first time it is
    // requested.
    private boolean isShowingSupplier = false;
    // Limits the logon prompt to one showing per instance of this activity, on top of the stored
    // "show_logon" preference.
    private boolean isShowedRequest = false;
    public YoutubeFragment mYoutubeFragment;
    public StartUpFragment mStartUpFragment;
    public PackageServicesFragment mPackageServicesFragment;
    private SharedPreferences mPreferences;
    public SmartTabLayout mSmartTabLayout;
    private Toast mExitToast;
    private ViewPager mViewPager;
    private View mMenuView;
    public CompanyProfile mCurrentSupplierCompanyProfile;
    public View mCartView;
    private TextView mTotalSelectedItemsView;
    // Last page index reported by onPageSelected, starting at 0; back presses and tab taps compare
    // it with 1 or 2 before asking a category fragment to go back to its category view.
    private int mCurrentPagePosition = 0;
    // Items backing the pager adapter; showSuppliers appends to this same list, so its size is the
    // page count used to select the last tab.
    private FragmentPagerItems mPagerItems;
    private NailSpaApplication mNailSpaApplication;
    private SwitchButton mOnlineSwitchButton;
    private SearchBoxView mSearchBoxView;
    private RoundedImageView mAvatarImageView;
    private ConnectivityReceiver mConnectivityReceiver;
    private ACProgressFlower mACProgressFlower;
    public OrderHistoryFragment mOrderHistoryFragment;
    public OrderMapsFragment mOrderMapsFragment;
    public OrderShipperFragment mOrderShipperFragment;
    public CategoriesShopFragment mCategoriesShopFragment;
    public ShopsListMapsFragment mShopsListMapsFragment;
    // Number of brightness changes made in the current blink sequence; setScreenBrightness
    // restores the saved brightness and resets it to 0 once it passes 30.
    private int mCountBlinked = 0;
    // Window brightness saved by blinksScreen before blinking starts, written back when the blink
    // sequence ends.
    private float currentBrightness = 0;
    public TransportFragment mTransportFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //loading the default parent layout
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The content layout is inflated against main_view and then added to root_view below, so
        // the screen-specific views sit inside the container provided by the layout already on
        // screen.
        final View childLayout = inflater.inflate(R.layout.include_content_main2, (ViewGroup) findViewById(R.id.main_view));
        //adding our layout to parent class frame layout.
        ViewGroup rootView = (ViewGroup) findViewById(R.id.root_view);
        rootView.addView(childLayout);
        // Preferences and the application singleton must be assigned before the init calls below,
        // which read both.
        mPreferences = Utils.getSharedPreferences(this);
        mNailSpaApplication = NailSpaApplication.getApplication();
        // initWidgets has to run first because setSmartTabLayout changes the layout params of
        // mViewPager and mMenuView, which are only found there.
        initWidgets();
        setSmartTabLayout();
        // The connectivity and location-provider receiver is registered only when the stored
        // "gps_tracker" flag is true and the profile has is_gps_app_tracking equal to 1; onDestroy
        // unregisters it only when it was created here.
        if (mPreferences.getBoolean("gps_tracker", false)) {
            if (mNailSpaApplication.getCompanyProfile().is_gps_app_tracking == 1) {
                //接受 Network 變化 BroadcastReceiver
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
                mConnectivityReceiver = new ConnectivityReceiver();
                registerReceiver(mConnectivityReceiver, filter);
            }
        }
        // Needs mSmartTabLayout, which setSmartTabLayout has already pointed at either the top or
        // the bottom tab strip.
        initViewPager();
        if (getIntent() != null) {
            // A "start_class" extra names an activity class that is loaded by reflection and
            // started on top of this screen with all of this intent's extras forwarded; if the
            // class cannot be found the stack trace is printed and nothing else is started,
            // leaving this screen shown.
            if (getIntent().getStringExtra("start_class") != null) {
                String className = getIntent().getStringExtra("start_class");
                Class activityClass = null;
                if (className != null) {
                    try {
                        activityClass = Class.forName(className);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                if (activityClass != null) {
                    Intent newIntent = new Intent(this, activityClass);
                    newIntent.putExtras(getIntent().getExtras());
                    startActivity(newIntent);
                }
            } else if (getIntent().getStringExtra(START_NOTIFICATION) != null) {
                String type = getIntent().getStringExtra(START_NOTIFICATION);
                switch (type) {
                    case "NEW_ORDER":
                        // Opens the order without the screen blink; the order id falls back to -1
                        // when the extra is missing.
                        showNewOrder(getIntent().getIntExtra("new_order_id", -1), false);
                        break;
                }
            }
        }
        requestPermission();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen as the application's current activity so code elsewhere can reach
        // it; onDestroy clears it again.
        mNailSpaApplication.setCurrentActivity(this);
        // The online status is only reconciled while the switch is visible and a user is logged
        // in.
        if (mOnlineSwitchButton.getVisibility() == View.VISIBLE) {
            if (mNailSpaApplication.getCurrentUser() != null) {
                // The stored preference wins over the user's server status: for example a stored
                // true with the user offline sets the switch on and calls updateOnline(true). The
                // default here is true, unlike the false used in onCreate.
                boolean isGPSTracker = mPreferences.getBoolean("gps_tracker", true);
                boolean isOnline = mNailSpaApplication.getCurrentUser().is_online == User.USER_ONLINE;
                if (isGPSTracker != isOnline) {
                    mOnlineSwitchButton.setChecked(isGPSTracker);
                    updateOnline(isGPSTracker);
                }
            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the application's current activity only if it still refers to this instance, so a
        // newer screen that has already registered itself is not cleared.
        if (mNailSpaApplication.getCurrentActivity() == this)
            mNailSpaApplication.setCurrentActivity(null);
        // Unregisters the receiver only when onCreate created it, matching the conditional
        // registration there.
        if (mConnectivityReceiver != null)
            unregisterReceiver(mConnectivityReceiver);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        }
    }

    private void requestPermission() {
        if ("NAILS_APP".equalsIgnoreCase("SHIPPER")) {
            // Check the SDK version and whether the permission is already granted or not.
            boolean isRequested = mPreferences.getBoolean("request_popup", false);
            if (!isRequested) {
                if (!Utils.canDrawOverlays(this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        new MaterialDialog.Builder(this)
                                .title(NailSpaApplication.getApplication().getCompanyProfile().getName())
                                .content(NailSpaApplication.getApplication().getStringTranslated("show_popup_request"))
                                .positiveText(NailSpaApplication.getApplication().getStringTranslated("next"))
                                .negativeText(NailSpaApplication.getApplication().getStringTranslated("cancel"))
                                .onPositive((dialog, which) -> {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                                    startActivity(intent);
                                    if (dialog.isPromptCheckBoxChecked()) {
                                        mPreferences.edit().putBoolean("request_popup", true).apply();
                                    }
                                })
                                .onNegative((dialog, which) -> {
                                    if (dialog.isPromptCheckBoxChecked()) {
                                        mPreferences.edit().putBoolean("request_popup", true).apply();
                                    }
                                })
                                .checkBoxPrompt("Không hiển thị lại", false, null)
                                .show();
                    }
                }
            }
        }
    }


    // Can be called from any thread because the body is posted to the UI thread, where the Handler
    // created inside it is also bound. It selects page 1 with animation and, 1000 ms later, asks
    // the order maps fragment to load the given order; if that fragment field is still null at
    // that moment nothing is loaded and no blink happens.
    public void showNewOrder(int orderId, boolean flashing) {
        runOnUiThread(() -> {
            mViewPager.setCurrentItem(1, true);
            new Handler().postDelayed(() -> {
                if (mOrderMapsFragment != null) {
                    mOrderMapsFragment.getListOrder(orderId);
                    if (flashing) {
                        blinksScreen();
                    }
                }
            }, 1000);

        });
    }

    // Saves the current window brightness so the blink sequence can restore it, then starts the
    // sequence at full brightness.
    private void blinksScreen() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        currentBrightness = lp.screenBrightness;
        setScreenBrightness(100);
    }

    // Toggles window brightness every 500 ms by posting itself again; percent / 100.0f maps 100 to
    // 1.0 and 10 to 0.1. The next value is chosen when the posted call runs, after the counter has
    // been incremented: the call with count 0 sets 1.0, count 1 sets 0.1, count 2 sets 1.0, and so
    // on. Calls with counts 0 to 30 change brightness, then the call that sees 31 restores the
    // saved value and resets the counter, about 15.5 seconds after the start.
    private void setScreenBrightness(int percent) {
        if (mCountBlinked > 30) {
            mCountBlinked = 0;
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = currentBrightness;
            getWindow().setAttributes(lp);
        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = percent / 100.0f;
            getWindow().setAttributes(lp);
            new Handler().postDelayed(() -> setScreenBrightness(mCountBlinked % 2 == 0 ? 100 : 10), 500);
            mCountBlinked++;
        }
    }

    @Override
    public void onBackPressed() {
        // Back handling is ordered: a screen opened from POS just closes, then YouTube full screen
        // is left, then an open drawer is closed, then a category page goes back to its
        // categories, and only after all of these does the double-press exit apply.
        if (Main2Activity.this.getIntent().getBooleanExtra(FROM_POS, false)) {
            finish();
        } else {
            if (mYoutubeFragment != null && mYoutubeFragment.isStartFullScreen) {
                mYoutubeFragment.setFullScreen(false);
            } else {
                if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    // Page 1 runs the case-2 check too, but that check needs mCurrentPagePosition
                    // to equal 2, so on page 1 it has no effect and control reaches the exit
                    // logic.
                    switch (mViewPager.getCurrentItem()) {
                        case 1:
                            if (mCurrentPagePosition == 1 && mCategoriesShopFragment != null) {
                                // When the shops fragment is showing its shop list, back returns
                                // it to the category view and consumes the press.
                                if (mCategoriesShopFragment.mCurrentShowStyle.equalsIgnoreCase("fm_shops")) {
                                    mCategoriesShopFragment.showCategories(true);
                                    return;
                                }
                            }
                            // falls through
                        case 2:
                            if (mCurrentPagePosition == 2 && mPackageServicesFragment != null) {
                                if (mPackageServicesFragment.mCurrentShowStyle.equalsIgnoreCase("fm_services")) {
                                    mPackageServicesFragment.showCategories(true);
                                    return;
                                }
                            }
                            break;
                    }
                    // A second press within the 2000 ms window pops the whole fragment back stack,
                    // cancels the hint toast and finishes this task's activities with
                    // finishAffinity.
                    if (mBackToExit) {
                        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        mExitToast.cancel();
                        finishAffinity();
                    } else {
                        // First press: arm the exit flag, show the translated hint and clear the
                        // flag after 2000 ms so a later single press does not exit.
                        mBackToExit = true;
                        mExitToast = Toast.makeText(this, mNailSpaApplication.getStringTranslated("back_click_again"), Toast.LENGTH_SHORT);
                        mExitToast.show();
                        new Handler().postDelayed(() -> mBackToExit = false, 2000);
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for the transport fragment's GPS request are forwarded straight to it without
        // calling super; every other result goes through super first.
        if (requestCode == TransportFragment.COD_REQUEST_GPS && mTransportFragment != null) {
            mTransportFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    // Request 5 with RESULT_OK and data closes the drawer, moves to the first page
                    // and loads the chosen gallery; a missing "gl_id" extra gives -1.
                    case 5:
                        if (data != null) {
                            mDrawerLayout.closeDrawer(GravityCompat.START);
                            mViewPager.setCurrentItem(0);
                            showGallery(data.getIntExtra("gl_id", -1), data.getStringExtra("gl_name"), data.getStringExtra("gl_style"));
                        }
                        break;
                }
            }
        }
    }


    // For the "Mobile Shop Style Agri" application type the search box replaces the title and
    // profile area, and mCartView, mAvatarImageView and mTotalSelectedItemsView are not looked up,
    // so they stay null; code that uses them checks the type or the search box visibility first.
    private void initWidgets() {
        mSearchBoxView = findViewById(R.id.search_box);
        switch (NailSpaApplication.getInstance().getApplicationType()) {
            case "Mobile Shop Style Agri":
                mSearchBoxView.setVisibility(View.VISIBLE);
                findViewById(R.id.title_profile_view).setVisibility(View.GONE);
                break;
            default:
                mCartView = findViewById(R.id.cart_view);
                mAvatarImageView = findViewById(R.id.avatar_roundedImageView);
                mSearchBoxView.setVisibility(View.GONE);
                mTotalSelectedItemsView = findViewById(R.id.total_selected_textView);
                findViewById(R.id.cart_imageView).setOnClickListener(this);
                findViewById(R.id.items_view).setOnClickListener(this);
                break;
        }
        mOnlineSwitchButton = findViewById(R.id.online_switchButton);
        mViewPager = findViewById(R.id.viewPager);
        mMenuView = findViewById(R.id.menu_view);
    }


    @Override
    public void onClick(View v) {
        // The cart icon and the selected-items counter both open the main cart.
        switch (v.getId()) {
            case R.id.cart_imageView:
            case R.id.items_view:
                openMainCart();
                break;
        }
    }

    // Chooses which of the two tab strips is used and hides the other. With tab_position 1 the
    // bottom strip is used, the pager gets new params that place it above menu_view (replacing any
    // rules it had in the layout) and menu_view is aligned to the parent bottom.
    private void setSmartTabLayout() {
        if (mCompanyProfile.tab_position == 1) {
            mSmartTabLayout = findViewById(R.id.smartTabLayoutBottom);
            findViewById(R.id.smartTabLayout).setVisibility(View.GONE);
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.addRule(RelativeLayout.ABOVE, R.id.menu_view);
            mViewPager.setLayoutParams(p);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMenuView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mMenuView.setLayoutParams(params);
        } else {
            mSmartTabLayout = findViewById(R.id.smartTabLayout);
            findViewById(R.id.smartTabLayoutBottom).setVisibility(View.GONE);
        }
        // Without a skin the tab strip keeps its layout colours and no background image is loaded.
        Skin skin = mNailSpaApplication.getSkin();
        if (skin != null) {
            SmartTabLayout.TabColorizer tabColorizer = new SmartTabLayout.TabColorizer() {
                @Override
                public int getIndicatorColor(int position) {
                    return skin.getIconsFilterColor();
                }

                @Override
                public int getDividerColor(int position) {
                    // The divider uses the skin's tab icon colour only when that string is set and
                    // non-empty; otherwise it falls back to the separatorColor resource.
                    return skin.tab_icons_filter_color != null && !skin.tab_icons_filter_color.isEmpty() ?
                            skin.getTabIconsFilterColor() : ContextCompat.getColor(Main2Activity.this, R.color.separatorColor);
                }
            };
            mSmartTabLayout.setCustomTabColorizer(tabColorizer);
            String url = skin.getBackgroundMainMenu();
            if (url != null && !url.isEmpty()) {
                // The background loads asynchronously into the target field below, which sets it
                // as the tab strip background or, on failure, uses the skin's primary dark colour.
                Picasso.with(this).load(url).into(target);
            }
        }
    }

    private void initViewPager() {
        final LayoutInflater inflater = LayoutInflater.from(this);
        // Builds each tab as an icon above a title; the title colour comes from the skin or the
        // textPrimary resource.
        mSmartTabLayout.setCustomTabView((container, position, adapter) -> {
            View view = inflater.inflate(R.layout.custom_tab_icon_and_text, container, false);
            TextView text = view.findViewById(R.id.custom_tab_text);
            text.setTextColor((mNailSpaApplication.getSkin() != null) ? mNailSpaApplication.getSkin().getTabFontColor() : ContextCompat.getColor(this, R.color.textPrimary));
            text.setText(adapter.getPageTitle(position));
            TintableImageView icon = view.findViewById(R.id.custom_tab_icon);
            // The icon tint follows selection: the first colour applies to the selected tab and
            // the second, matched by the negated state, to all others.
            final int[][] states = {
                    {android.R.attr.state_selected},
                    {-android.R.attr.state_selected}
            };
            final int[] colors = {
                    (mNailSpaApplication.getSkin() != null) ? mNailSpaApplication.getSkin().getIconsFilterColor() : ContextCompat.getColor(this, R.color.colorPrimaryDarkTwo),
                    (mNailSpaApplication.getSkin() != null) ? mNailSpaApplication.getSkin().getTabIconsFilterColor() : Color.WHITE
            };
            ColorStateList colorStateList = new ColorStateList(states, colors);
            icon.setColorFilter(colorStateList);
            // Positions 0 to 4 use the profile's picture for that tab when its URL is non-empty
            // and a bundled drawable otherwise; position 1 loads its picture without fit and
            // centerInside, unlike the other tabs.
            switch (position) {
                case 0:
                    String home = mCompanyProfile.getPictureTab1();
                    if (!home.isEmpty()) {
                        Picasso.with(this).load(home).fit().centerInside().into(icon);
                    } else {
                        icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_menu_home));
                    }
                    break;
                case 1:
                    String shop = mCompanyProfile.getPictureTab2();
                    if (!shop.isEmpty()) {
                        Picasso.with(this).load(shop).into(icon);
                    } else {
                        icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_menu_location));
                    }
                    break;
                case 2:
                    String services = mCompanyProfile.getPictureTab3();
                    if (!services.isEmpty()) {
                        Picasso.with(this).load(services).fit().centerInside().into(icon);
                    } else {
                        icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_menu_shop));
                    }
                    break;
                case 3:
                    String tab4 = mCompanyProfile.getPictureTab4();
                    if (!tab4.isEmpty()) {
                        Picasso.with(this).load(tab4).fit().centerInside().into(icon);
                    } else {
                        icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_supplier));
                    }
                    break;
                case 4:
                    String tab5 = mCompanyProfile.getPictureTab5();
                    if (!tab5.isEmpty()) {
                        Picasso.with(this).load(tab5).fit().centerInside().into(icon);
                    } else {
                        icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_supplier));
                    }
                    break;
            }
            return view;
        });
        // Tabs 1 to 3 are requested with the profile name or a translated default title; tabs 4
        // and 5 only when both their code and a non-empty name exist. getContentByCode adds
        // nothing for an unknown code, so the final page count and positions depend on the codes.
        final FragmentPagerItems.Creator creator = new FragmentPagerItems.Creator(this);
        String tab1Name = (mCompanyProfile.mTap1Name != null && !mCompanyProfile.mTap1Name.isEmpty()) ? mCompanyProfile.mTap1Name : mNailSpaApplication.getStringTranslated("home");
        getContentByCode(creator, mCompanyProfile.getTab1Code(), tab1Name);
        String tab2Name = (mCompanyProfile.mTap2Name != null && !mCompanyProfile.mTap2Name.isEmpty()) ? mCompanyProfile.mTap2Name : mNailSpaApplication.getStringTranslated("find_us");
        getContentByCode(creator, mCompanyProfile.getTab2Code(), tab2Name);
        String tab3Name = (mCompanyProfile.mTap3Name != null && !mCompanyProfile.mTap3Name.isEmpty()) ? mCompanyProfile.mTap3Name : mNailSpaApplication.getStringTranslated("services");
        getContentByCode(creator, mCompanyProfile.getTab3Code(), tab3Name);
        if (mCompanyProfile.getTab4Code() != null && mCompanyProfile.mTap4Name != null && !mCompanyProfile.mTap4Name.isEmpty()) {
            getContentByCode(creator, mCompanyProfile.getTab4Code(), mCompanyProfile.mTap4Name);
        }
        if (mCompanyProfile.getTab5Code() != null && mCompanyProfile.mTap5Name != null && !mCompanyProfile.mTap5Name.isEmpty()) {
            getContentByCode(creator, mCompanyProfile.getTab5Code(), mCompanyProfile.mTap5Name);
        }
        // The created items become mPagerItems so that showSuppliers can append to the same list
        // the adapter reads.
        mPagerItems = creator.create();
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), mPagerItems);
        mViewPager.setAdapter(adapter);
        // Keeps two pages alive on each side of the current one; from the middle page of five,
        // every page stays created.
        mViewPager.setOffscreenPageLimit(2);
        mSmartTabLayout.setViewPager(mViewPager);
        // Page changes are observed through the tab layout, which relays the pager's events; only
        // the selected index is recorded.
        mSmartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPagePosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tapping a tab acts as a reset for that tab: the home tab returns from a gallery to the
        // start-up view, and tabs 1 and 2 return to categories when the last reported page already
        // equals the tapped one.
        mSmartTabLayout.setOnTabClickListener(position -> {
            switch (position) {
                case 0:
                    if (mStartUpFragment != null) {
                        if (mStartUpFragment.isShowingGallery) {
                            mStartUpFragment.showStartup();
                        }
                    }
                    break;
                case 1:
                    if (mCurrentPagePosition == 1 && mCategoriesShopFragment != null) {
                        if (mCategoriesShopFragment.mCurrentShowStyle.equalsIgnoreCase("fm_shops")) {
                            mCategoriesShopFragment.showCategories(true);
                        }
                    }
                    break;
                case 2:
                    if (mCurrentPagePosition == 2 && mPackageServicesFragment != null) {
                        if (mPackageServicesFragment.mCurrentShowStyle.equalsIgnoreCase("fm_services")) {
                            mPackageServicesFragment.showCategories(true);
                        }
                    }
                    break;
            }
        });
    }

    // Maps a tab code to the fragment class added to the pager under the given title; an unmatched
    // code adds no page.
    private void getContentByCode(FragmentPagerItems.Creator creator, String code, String name) {
        switch (code) {
            case "STARTUP":
                creator.add(name, StartUpFragment.class);
                break;
            case "ORDERS":
                creator.add(name, OrderShipperFragment.class);
                break;
            case "TRANSPORT":
                creator.add(name, TransportFragment.class);
                break;
            case "HISTORYORDERS":
                creator.add(name, OrderHistoryFragment.class);
                break;
            case "SERVICES":
                if ("NAILS_APP".equalsIgnoreCase("CLASSIQUE")) {
                    creator.add(name, ServicesCategoriesFragment.class);
                } else {
                    // Services type 0 gives a web page; type 1 gives the package view for the
                    // category list or icon showing types and the search view for other showing
                    // types; any other type gives the buy and sell view.
                    if (mCompanyProfile.getServicesType() == 0) {
                        creator.add(name, ServicesWebFragment.class);
                    } else {
                        if (mNailSpaApplication.getCompanyProfile().getServicesType() == 1) {

                            if (mNailSpaApplication.getCompanyProfile().service_showing_type == CompanyProfile.SERVICES_CATEGORY_LIST ||
                                    mNailSpaApplication.getCompanyProfile().service_showing_type == CompanyProfile.SERVICES_CATEGORY_ICON) {
                                creator.add(name, PackageServicesFragment.class);
                            } else {
                                creator.add(name, ServicesSearchFragment.class);
                            }
                        } else {
                            creator.add(name, ServicesBuySellFragment.class);
                        }
                    }
                }
                break;
            case "SHOPS":
                // enable_category equal to 1 shows shops grouped by category; any other value
                // shows the shop list with maps.
                if (mNailSpaApplication.getCompanyProfile().enable_category == 1) {
                    creator.add(name, CategoriesShopFragment.class);
                } else {
                    creator.add(name, ShopsListMapsFragment.class);
                }
                break;
            case "AGRIPROFILE":
                creator.add(name, AgriMeFragment.class);
                break;
            case "AGRIMARKET":
                creator.add(name, AgriMarketFragment.class);
                break;
            case "AGRIPSALES":
                creator.add(name, AgriSalesFragment.class);
                break;
            case "AGRINEWS":
                creator.add(name, AgriNewsFragment.class);
                break;
            case "RECOMMENDFARM":
                creator.add(name, RecommendFarmFragment.class);
                break;
            case "TRUYXUAT":
                // Same fragment as RECOMMENDFARM, but the "only_trace" argument set to true is
                // passed to it.
                Bundle bundle = new Bundle();
                bundle.putBoolean("only_trace", true);
                creator.add(name, RecommendFarmFragment.class, bundle);
                break;
        }
    }


    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onAttachSearchViewToDrawer(FloatingSearchView searchView) {

    }

    @Override
    public void onCloseSliderDetails() {

    }

    // After the base handling, and only when the start-up fragment exists, moves to the first page
    // and shows the application's promotions as a gallery. Each promotion's name is used as both
    // name and caption, and the gallery is given id 999 and the name "promotions". This reads
    // mPromotionResponse, so that response has to be loaded before this is called.
    @Override
    protected void showPromotions(String showingStyle) {
        super.showPromotions(showingStyle);
        if (mStartUpFragment != null) {
            mViewPager.setCurrentItem(0);
            ArrayList<ImageModel> imageModels = new ArrayList<>();
            for (PromotionResponse.Promotion promotion : mNailSpaApplication.mPromotionResponse.promotions) {
                ImageModel imageModel = new ImageModel();
                imageModel.setName(promotion.name);
                imageModel.setUrl(promotion.picture);
                imageModel.setCaption(promotion.name);
                imageModels.add(imageModel);
            }
            mStartUpFragment.showGallery(imageModels, mNailSpaApplication.mPromotionResponse.showing_style, 999, "promotions");
        }
    }

    /**
     * The suppliers (STORE) get a tab of their own after the others, which then shows.
     */
    @Override
    protected void showSuppliers(String name) {
        if (!isShowingSupplier) {
            isShowingSupplier = true;
            mPagerItems.add(FragmentPagerItem.of(name, SupplierFragment.class));
            // After the list grows the adapter is notified and the tab strip is attached again so
            // that it rebuilds its tabs with the new one.
            mViewPager.getAdapter().notifyDataSetChanged();
            mSmartTabLayout.setViewPager(mViewPager);
        }
        // Selects the last page, which is the appended supplier tab.
        mViewPager.setCurrentItem(mPagerItems.size() - 1);
    }

    @Override
    public void onOpenDetails(ArrayList<ImageModel> imageModels, int startPosition) {
        Intent intent = new Intent(this, PhotoDetailActivity.class);
        intent.putParcelableArrayListExtra("data", imageModels);
        intent.putExtra("position", startPosition);
        startActivity(intent);
    }

    // Shows the blocking progress dialog, then fetches the gallery's pictures asynchronously; the
    // dialog is dismissed on every response and on failure.
    private void showGallery(int galleryId, String name, String style) {
        showProgressDialog();
        Call<PictureResponse> getGalleryPictures = RetrofitAPI.getInstance(this).getGalleryPictures(APIs.getApplicationId(this), galleryId);
        getGalleryPictures.enqueue(new Callback<PictureResponse>() {
            @Override
            public void onResponse(@NonNull Call<PictureResponse> call, @NonNull retrofit2.Response<PictureResponse> response) {
                if (response.isSuccessful()) {
                    // Only a response flagged successful with at least one picture reaches the
                    // start-up fragment; otherwise the dialog just closes and the screen stays as
                    // it was.
                    if (response.body().success && !response.body().pictures.isEmpty()) {
                        List<Picture> pictures = response.body().pictures;
                        ArrayList<ImageModel> imageModels = null;
                        if (!pictures.isEmpty()) {
                            imageModels = new ArrayList<>();
                            // Each picture becomes an ImageModel with its title as name, its
                            // picture URL and its caption, in server order.
                            for (Picture picture : pictures) {
                                ImageModel imageModel = new ImageModel();
                                imageModel.setName(picture.getTitle());
                                imageModel.setUrl(picture.getPictureUrl());
                                imageModel.setCaption(picture.getCaption());
                                imageModels.add(imageModel);
                            }
                        }
                        mStartUpFragment.showGallery(imageModels, style, galleryId, name);
                    }
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull Call<PictureResponse> call, @NonNull Throwable t) {
                dismissProgressDialog();
            }
        });
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Returning true reports the item as handled; no action is taken here.
        return true;
    }

    @Override
    public void updateLoginSuccessUi() {
        // Runs after the base class's login handling; the cart badge is refreshed for every
        // application type, while the avatar and prompts below are skipped when the profile type
        // is null or the application type is "Mobile Shop Style Agri".
        super.updateLoginSuccessUi();
        loadMainCart();
        if (NailSpaApplication.getInstance().getCompanyProfile().type != null) {
            if (!NailSpaApplication.getInstance().getApplicationType().equalsIgnoreCase("Mobile Shop Style Agri")) {
                User user = mNailSpaApplication.getCurrentUser();
                if (user != null) {
                    if (!user.isAdmin()) {
                        if (isShowingSupplier) {
                            hideSupplierTab();
                        }
                    }
                    // A user without an avatar URL gets the avatar prompt, which stays until the
                    // user dismisses it once.
                    if (user.getAvatarUrl() == null || user.getAvatarUrl().isEmpty()) {
                        checkAndShowAvatarRequest();
                    }
                    if ("NAILS_APP".equalsIgnoreCase("SHIPPER")) {
                        mOnlineSwitchButton.setOnClickListener(v -> {
                            updateOnline(mOnlineSwitchButton.isChecked());
                            mPreferences.edit().putBoolean("gps_tracker", mOnlineSwitchButton.isChecked()).apply();
                        });
                        mOnlineSwitchButton.setVisibility(View.VISIBLE);
                        boolean online = user.is_online == User.USER_ONLINE;
                        mOnlineSwitchButton.setChecked(online);
                        mPreferences.edit().putBoolean("gps_tracker", online).apply();
                        if (online) {
                            LatLng latLng = new GPSTracker(this).getPosition();
                            if (latLng != null) {
                                Call<RetrofitAPI.Response> receiveGpsTracker = RetrofitAPI
                                        .getInstance(this).receiveGpsTracker(NailSpaApplication.getApplication().getCurrentUser().getId(),
                                                NailSpaApplication.getApplication().getCompanyProfile().getId(), Utils.getDateTimeNowWithFormat(),
                                                latLng.latitude, latLng.longitude, 0, "");
                                receiveGpsTracker.enqueue(new Callback<RetrofitAPI.Response>() {
                                    @Override
                                    public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull retrofit2.Response<RetrofitAPI.Response> response) {

                                    }

                                    @Override
                                    public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {

                                    }
                                });
                            }
                        }
                    } else {
                        mOnlineSwitchButton.setVisibility(View.GONE);
                    }


                    if ("NAILS_APP".equalsIgnoreCase("BIGDATATRACE")) {
                        boolean isFirst = mPreferences.getBoolean("show_create_land_guide", true);
                        if (isFirst) {
                            Utils.showDialogYesNo(this, "Chào mừng...", "Bạn là Nông Dân mới. \nChúng tôi sẽ hướng dẫn bạn các bước tạo ruộng một cách nhanh chóng, bạn có muốn thực hiện ngay bây giờ?", (dialog, which) -> {
                                Toolbar tb = findViewById(R.id.toolbar);
                                mPreferences.edit().putBoolean("show_create_land_guide", false).apply();
                                new MaterialTapTargetPrompt.Builder(this)
                                        .setTarget(tb.getChildAt(1))
                                        .setPrimaryText("Vào danh sách Ruộng của bạn")
                                        .setSecondaryText("Nhấn vào menu và chọn \"Danh Sách Ruộng\" để xem danh sách Ruộng của bạn!")
                                        .setBackgroundColour(mNailSpaApplication.getSkin().getPrimaryLightColor())
                                        .setFocalRadius(R.dimen.default_action_bar_height)
                                        .setOnHidePromptListener(new MaterialTapTargetPrompt.OnHidePromptListener() {
                                            @Override
                                            public void onHidePrompt(MotionEvent event, boolean tappedTarget) {

                                            }

                                            @Override
                                            public void onHidePromptComplete() {

                                            }
                                        })
                                        .setIcon(R.drawable.ic_menu)
                                        .show();
                            }, (dialog, which) -> {
                                mPreferences.edit().putBoolean("show_create_land_guide", false).apply();
                            });
                        }
                    }

                    // The colour filter is cleared before the user's picture loads so the photo is
                    // not tinted; a failed load shows the grey placeholder.
                    if (user.getAvatarUrl() != null && !user.getAvatarUrl().isEmpty()) {
                        mAvatarImageView.setColorFilter(null);
                        Picasso.with(this).load(user.getAvatarUrl()).error(R.drawable.ic_avatar_gray_no_border).fit().centerInside().into(mAvatarImageView);
                    } else {
                        // Without a picture the default avatar is shown with the skin's dim
                        // primary dark tint.
                        setDefaultNoAvatar();
                        mAvatarImageView.setColorFilter(NailSpaApplication.getInstance().getSkin().getDimPrimaryDarkColor());
                    }
                } else {
                    // Logged-out state: prompt to log on, hide the cart and show the default
                    // avatar without tint.
                    checkAndShowLogonRequest();
                    if (isShowingSupplier) {
                        hideSupplierTab();
                    }
                    mCartView.setVisibility(View.GONE);
                    setDefaultNoAvatar();
                    mAvatarImageView.setColorFilter(null);
                }
            }
        }
    }

    @Override
    public void openPOSScreen(String name, List<GraphicalStuff.ChildStuff> childStuffs,
                              boolean isPOS) {
        // When this screen was opened from POS it closes and returns there instead of opening
        // another POS screen; otherwise the base handling runs with isPOS set to false whatever
        // the caller passed.
        if (Main2Activity.this.getIntent().getBooleanExtra(FROM_POS, false)) {
            finish();
        } else {
            super.openPOSScreen(name, childStuffs, false);
        }
    }

    // Kept in a field because Picasso holds targets only weakly; a target created inline could be
    // collected before the tab background bitmap arrives.
    private final Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The loaded bitmap replaces the tab strip background.
            mSmartTabLayout.setBackground(new BitmapDrawable(getResources(), bitmap));
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // Falls back to the skin's primary dark colour only when a skin exists.
            if (mNailSpaApplication.getSkin() != null)
                mSmartTabLayout.setBackgroundColor(mNailSpaApplication.getSkin().getPrimaryDarkColor());
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    // Uses the application's no-avatar picture when one is configured with a non-empty URL, with
    // the grey placeholder as error image; in every other case the bundled placeholder is set
    // directly.
    private void setDefaultNoAvatar() {
        if (NailSpaApplication.getInstance().getNoAvatarStuff() != null) {
            if (!NailSpaApplication.getInstance().getNoAvatarStuff().getPicture().isEmpty()) {
                Picasso.with(Main2Activity.this).load(NailSpaApplication.getInstance().getNoAvatarStuff().getPicture()).error(R.drawable.ic_avatar_gray_no_border).into(mAvatarImageView);
            } else {
                mAvatarImageView.setImageResource(R.drawable.ic_avatar_gray_no_border);
            }
        } else {
            mAvatarImageView.setImageResource(R.drawable.ic_avatar_gray_no_border);
        }
    }

    // Opens the product list for one category, passing its id and title as extras and sliding in
    // from the right.
    public void showProductsByCategoryId(int categoryId, String name) {
        Intent i = new Intent(this, ProductsActivity.class);
        i.putExtra("category_id", categoryId);
        i.putExtra("title", name);
        startActivity(i);
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }

    private void hideSupplierTab() {
        isShowingSupplier = true;
    }

    // Shown at most once per activity instance and only while the "show_logon" preference is true;
    // hiding the prompt writes false, so it does not return after the user dismisses it once.
    private void checkAndShowLogonRequest() {
        boolean isLogon = mPreferences.getBoolean("show_logon", true);
        if (!isShowedRequest && isLogon) {
            isShowedRequest = true;

            new MaterialTapTargetPrompt.Builder(this)
                    .setTarget(findViewById(R.id.avatar_roundedImageView))
                    .setPrimaryText(mNailSpaApplication.getStringTranslated("logon_now"))
                    .setSecondaryText(mNailSpaApplication.getStringTranslated("logon_now_description") + (mNailSpaApplication.getCompanyProfile().isLoyalty() ? mNailSpaApplication.getStringTranslated("_or_loyalty") : ""))
                    .setBackgroundColour(mNailSpaApplication.getSkin().getPrimaryLightColor())
                    .setFocalRadius(R.dimen.default_action_bar_height)
                    .setFocalToTextPadding(10f)
                    .setOnHidePromptListener(new MaterialTapTargetPrompt.OnHidePromptListener() {
                        @Override
                        public void onHidePrompt(MotionEvent event, boolean tappedTarget) {
                            mPreferences.edit().putBoolean("show_logon", false).apply();
                        }

                        @Override
                        public void onHidePromptComplete() {

                        }
                    })
                    .show();
        }
    }

    // Unlike the logon prompt there is no per-instance flag, so this can appear on every login
    // refresh until hiding it writes false to "show_avatar".
    private void checkAndShowAvatarRequest() {
        boolean isLogon = mPreferences.getBoolean("show_avatar", true);
        if (isLogon) {
            new MaterialTapTargetPrompt.Builder(this)
                    .setTarget(findViewById(R.id.avatar_roundedImageView))
                    .setPrimaryText(mNailSpaApplication.getStringTranslated("update_avatar_now"))
                    .setSecondaryText(mNailSpaApplication.getStringTranslated("update_avatar_now_description"))
                    .setBackgroundColour(mNailSpaApplication.getSkin().getPrimaryLightColor())
                    .setFocalRadius(R.dimen.default_action_bar_height)
                    .setOnHidePromptListener(new MaterialTapTargetPrompt.OnHidePromptListener() {
                        @Override
                        public void onHidePrompt(MotionEvent event, boolean tappedTarget) {
                            mPreferences.edit().putBoolean("show_avatar", false).apply();
                        }

                        @Override
                        public void onHidePromptComplete() {

                        }
                    })
                    .show();
        }
    }

    // The "main_cart" extra set to true tells the order screen to open the main cart.
    public void openMainCart() {
        Intent intent = new Intent(this, CreateQuickOrderActivity.class);
        intent.putExtra("main_cart", true);
        startActivity(intent);
    }

    // The saved cart is rebuilt only when a user is logged in, the profile allows buying online
    // and the application list is still null, so it is restored once per process and later calls
    // reuse the list in memory.
    private void loadMainCart() {
        if (NailSpaApplication.getInstance().getCurrentUser() != null) {
            if (mNailSpaApplication.getCompanyProfile().service_buy_online == 1) {
                if (mNailSpaApplication.mMainCartItems == null) {
                    mNailSpaApplication.mMainCartItems = new ArrayList<>();
                    String ids = mPreferences.getString("main_cart_ids", "");
                    if (!ids.isEmpty()) {
                        // The stored string holds space-separated "itemId-otherId" pairs: "12-3
                        // 45-7" gives two items, each with amount 1; a part that does not split
                        // into exactly two pieces on "-" is skipped.
                        String[] itemIds = ids.split(" ");
                        if (itemIds.length > 0) {
                            for (String s : itemIds) {
                                String[] splits = s.split("-");
                                if (splits.length == 2) {
                                    mNailSpaApplication.mMainCartItems.add(new CartData.Item(Integer.parseInt(splits[0]), Integer.parseInt(splits[1]), 1));
                                }
                            }
                        }
                    }
                }
            }
        }

        // The badge count is the sum of item amounts, so the two items restored in the example
        // above give 2; it stays 0 when there is no list.
        int total = 0;
        if (mNailSpaApplication.mMainCartItems != null) {
            if (!mNailSpaApplication.mMainCartItems.isEmpty()) {
                for (CartData.Item item : mNailSpaApplication.mMainCartItems) {
                    total += item.amount;
                }
            }
        }
        // The agri layout puts the count and cart click on the search box, enabling the click only
        // when something is in the cart; the other layout hides the cart view at 0 and otherwise
        // shows the count.
        if (mSearchBoxView.getVisibility() == View.VISIBLE) {
            mSearchBoxView.setCartNumber(total);
            if (total > 0) {
                mSearchBoxView.setCartOnClick(view -> openMainCart());
            } else {
                mSearchBoxView.setCartOnClick(null);
            }
        } else {
            if (total == 0) {
                mCartView.setVisibility(View.GONE);
            } else {
                mCartView.setVisibility(View.VISIBLE);
                mTotalSelectedItemsView.setText(String.valueOf(total));
            }
        }
    }

    // Updates the local user status and shows a toast before the server answers; an unsuccessful
    // HTTP response, a body with success false or a network failure leads to updateOnlineError.
    private void updateOnline(final boolean isOnline) {
        Toast.makeText(this, mNailSpaApplication.getStringTranslated((isOnline ? "online" : "offline")), Toast.LENGTH_SHORT).show();
        mNailSpaApplication.getCurrentUser().is_online = (isOnline ? User.USER_ONLINE : User.USER_OFFLINE);
        // The server receives 1 for online and 0 for offline.
        Call<RetrofitAPI.Response> updateStatusShipper = RetrofitAPI.getInstance(this).updateStatusShipper(mNailSpaApplication.getCurrentUser().getId(), (isOnline ? 1 : 0));
        updateStatusShipper.enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull retrofit2.Response<RetrofitAPI.Response> response) {
                if (!response.isSuccessful() || !response.body().success) {
                    updateOnlineError(isOnline);
                }
            }

            @Override
            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                updateOnlineError(isOnline);
            }
        });
    }

    private void updateOnlineError(boolean isOnline) {
        // Puts the switch back to the state before the failed change, then shows the translated
        // error dialog.
        mOnlineSwitchButton.setChecked(!isOnline);
        mPreferences.edit().putBoolean("gps_tracker", isOnline).apply();
        Utils.showDialog(Main2Activity.this, mNailSpaApplication.getStringTranslated("sorry"), mNailSpaApplication.getStringTranslated("update_status_error"), null);
    }

    // Skipped while the activity is finishing. The dialog is built once on first use, cannot be
    // cancelled by the user, and is shown only if it is not already visible, so overlapping
    // callers share one dialog.
    public void showProgressDialog() {
        if (!isFinishing()) {
            if (mACProgressFlower == null) {
                mACProgressFlower = new ACProgressFlower.Builder(this)
                        // clockwise rotation
                        .direction(100)
                        .themeColor(Color.WHITE)
                        .text(mNailSpaApplication.getStringTranslated("please_wait") + "...")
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
        // Does nothing while finishing or before the dialog has ever been built; one dismiss
        // closes the shared dialog for every caller.
        if (!isFinishing()) {
            if (mACProgressFlower != null) {
                mACProgressFlower.dismiss();
            }
        }
    }

}
