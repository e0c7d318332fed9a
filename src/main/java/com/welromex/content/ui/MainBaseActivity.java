/*
 * Builds the main screen's toolbar and navigation drawer from the company profile, skin and menu
 * entry list held by the NailSpaApplication singleton, then routes each drawer tap by the entry's
 * code to another screen. Many routes first check sign-in, admin rights and connectivity. onCreate
 * binds the views, applies branding, starts the background loads and then wires the drawer.
 * onResume refreshes the signed-in header each time the screen returns. The loads run as parallel
 * Retrofit calls whose callbacks write into shared preferences, the DBHelper database, SnappyDB or
 * fields of the application object, where other screens read them later. Subclasses can override
 * showPromotions and showSuppliers, which the PROMOTION and STORE entries call after the drawer
 * closes.
 */
package com.welromex.content.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.NavigationUtils;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.LeftMenuAdapter;
import com.welromex.content.db.DBHelper;
import com.welromex.content.object.CompanyProfile;
import com.welromex.content.object.Gallery;
import com.welromex.content.object.GalleryResponse;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.content.object.Introduction;
import com.welromex.content.object.IntroductionResponse;
import com.welromex.content.object.LocationInfoByIp;
import com.welromex.content.object.PackageServicesResponse;
import com.welromex.content.object.PromotionResponse;
import com.welromex.content.object.Service;
import com.welromex.content.object.ServicesResponse;
import com.welromex.content.object.Shop;
import com.welromex.content.object.ShopResponse;
import com.welromex.content.object.Skin;
import com.welromex.content.object.TranslatedPhrase;
import com.welromex.content.object.TranslatedPhraseResponse;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.ContentResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.ImageLinearLayout;
import com.welromex.content.ui.bigdatatrace.FarmRecommendActivity;
import com.welromex.content.ui.bigdatatrace.LandListActivity;
import com.welromex.content.ui.bigdatatrace.LandRegisteredActivity;
import com.welromex.content.ui.gallery.GalleryActivity;
import com.welromex.content.ui.login.LogInActivity;
import com.welromex.content.ui.loyalty.CashierActivity;
import com.welromex.content.ui.loyalty.ItemsActivity;
import com.welromex.content.ui.loyalty.LoyaltyActivity;
import com.welromex.content.ui.mobilepos.ClientsActivity;
import com.welromex.content.ui.mobilepos.POSActivity;
import com.welromex.content.ui.mycart.MyCartActivity;
import com.welromex.content.ui.quickorder.QuickOrderActivity;
import com.welromex.content.ui.reservation.ListCRMActivity;
import com.welromex.content.ui.reservation.ListReservationActivity;
import com.welromex.content.ui.reservation.PushNotificationActivity;
import com.welromex.content.ui.salesspace.SalesPlacesActivity;
import com.welromex.content.ui.weatherforecast.WeatherForeCastActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Drawer taps are handled by the item click listener on mMenuListView, built in
 * initNavigationMenu, not through the NavigationView callback this class implements.
 */
public class MainBaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Request code for starting GalleryActivity from the GALLERY entry. It differs from the three
     * private codes below, so a result handler can tell the callers apart.
     */
    public static final int REQUEST_SHOW_GALLERY = 5;
    private static final String TAG = "MainBaseActivity";
    /**
     * Request codes for the sign-in, sign-up and profile screens. REQUEST_SIGN_IN goes through
     * NavigationUtils.moveToLogin; the other two go straight to startActivityForResult.
     */
    private static final int REQUEST_SIGN_IN = 1;
    private static final int REQUEST_SIGN_UP = 2;
    private static final int REQUEST_PROFILE = 3;
    @BindView(R.id.drawer_layout)
    public DrawerLayout mDrawerLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.logo_imageView)
    ImageView mLogoImageView;
    @BindView(R.id.main_title_textView)
    TextView mTitleTextView;
    @BindView(R.id.nav_login_view)
    LinearLayout mLoginView;
    @BindView(R.id.nav_user_info_view)
    LinearLayout mUserInfoView;
    @BindView(R.id.nav_user_name_textView)
    TextView mUserNameTextView;
    @BindView(R.id.nav_email_textView)
    TextView mEmailTextView;
    @BindView(R.id.menu_listView)
    ListView mMenuListView;
    @BindView(R.id.left_menu_view)
    ImageLinearLayout mMenuLeftView;
    @BindView(R.id.header_left_menu_view)
    ImageLinearLayout mMenuLeftHeaderView;
    @BindView(R.id.app_name_hev_textView)
    TextView mAppNameHevTextView;

    /**
     * Looked up at the very end of onCreate, so it is null while setLayoutAndSkin, loadAppData and
     * initNavigationMenu run.
     */
    public View mUserInfo;

    /**
     * Copy of the profile taken once in onCreate. The rest of the class reads the profile straight
     * from the application object, so a later change there is not reflected in this field.
     */
    public CompanyProfile mCompanyProfile;

    /**
     * Created in initNavigationMenu and only when the list view exists. updateLoginSuccessUi
     * therefore checks it for null before notifying it.
     */
    private LeftMenuAdapter mLeftMenuAdapter;

    /**
     * Assigned at the start of loadAppData, before any request is queued. This ordering guarantees
     * that every callback writing to it finds it set.
     */
    private SharedPreferences mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before ButterKnife.bind. Otherwise the bound view ids would not
        // exist yet, and binding would fail.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        ButterKnife.bind(this);
        // Finds the same view that is bound to mToolbar. It is installed as the support action bar
        // before getSupportActionBar is read below.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The skin is applied to the toolbar and title before the title text is set, so the name
        // appears already styled.
        Utils.applySkinFromServer(this, toolbar, mTitleTextView);
        mCompanyProfile = NailSpaApplication.getInstance().getCompanyProfile();
        // When there is no profile, the title stays unset, and setLayoutAndSkin below finishes the
        // activity.
        if (mCompanyProfile != null) {
            mTitleTextView.setText(NailSpaApplication.getInstance().getCompanyProfile().getName());
            mAppNameHevTextView.setText(NailSpaApplication.getInstance().getCompanyProfile().getName());
            if (getSupportActionBar() != null) {
                // The default action bar title is cleared, so the company name appears only in
                // mTitleTextView and not twice.
                getSupportActionBar().setTitle("");
            }
        }
        // Branding is done before the loads and drawer setup. The loads only cache data for later,
        // so they do not depend on this step's views.
        setLayoutAndSkin();
        loadAppData();
        // The drawer is wired after loadAppData has started the requests. The adapter is built
        // from whatever graphical stuff list the application object holds at this moment.
        initNavigationMenu(mToolbar);
        mUserInfo = this.findViewById(R.id.info_view);
    }

    /**
     * Finishes the activity when no company profile exists. Otherwise it loads the logo and, when
     * a skin is present, applies its menu font colour and the two drawer background images.
     */
    public void setLayoutAndSkin() {

        if (NailSpaApplication.getInstance().getCompanyProfile() == null) {
            // finish() only asks the system to close the activity. The rest of onCreate still runs
            // after this returns.
            this.finish();
        } else {
            String logoUrl = NailSpaApplication.getInstance().getCompanyProfile().logoUrl;

            // logoUrl must be non-null here. Only an empty string skips the logo load.
            if (!logoUrl.isEmpty()) {
                // fit() makes Picasso wait until the ImageView is measured, then scales the image
                // to its bounds.
                Picasso.with(this).load(logoUrl).fit().into(mLogoImageView);
            }

            Skin skin = NailSpaApplication.getInstance().getSkin();

            if (skin != null) {
                String url;
                // One menu font colour is shared by the user name, email and app name texts in the
                // drawer header.
                mUserNameTextView.setTextColor(skin.getMenuFontColor());
                mEmailTextView.setTextColor(skin.getMenuFontColor());
                mAppNameHevTextView.setTextColor(skin.getMenuFontColor());

                // Each background URL is checked for both null and empty. A missing one leaves the
                // layout's own background in place.
                url = skin.getBackroundLeftMenu();

                if (url != null && !url.isEmpty()) {
                    // ImageLinearLayout is handed to Picasso as a load target. The bitmap arrives
                    // through its target callbacks rather than an ImageView.
                    Picasso.with(this).load(url).into(mMenuLeftView);
                }

                url = skin.getBackgroundHeaderLeftMenu();

                if (url != null && !url.isEmpty()) {
                    Picasso.with(this).load(url).into(mMenuLeftHeaderView);
                }
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running this on every resume means a sign-in or sign-out made on another screen shows up
        // as soon as the user comes back here.
        updateLoginSuccessUi();
    }

    /**
     * Switches the drawer header between the sign-in buttons and the user info block, depending on
     * whether the application holds a current user. It also asks the menu adapter to redraw, so
     * entries whose display depends on login state can refresh.
     */
    public void updateLoginSuccessUi() {
        User user = NailSpaApplication.getInstance().getCurrentUser();

        // Skipped before initNavigationMenu has built the adapter, or while the application has no
        // menu list.
        if (mLeftMenuAdapter != null && NailSpaApplication.getInstance().getGraphicalStuffs() != null) {
            mLeftMenuAdapter.notifyDataSetChanged();
        }

        if (user != null) {
            mLoginView.setVisibility(View.GONE);
            mUserInfoView.setVisibility(View.VISIBLE);
            // The real email is shown only when it is non-null, non-empty and does not contain
            // "fb.com". An address containing fb.com, or no address at all, shows the translated
            // sign_in_with_facebook text instead.
            if (user.getEmail() != null && (!user.getEmail().isEmpty()) && !user.getEmail().contains("fb.com")) {
                mEmailTextView.setText(user.getEmail());
            } else {
                mEmailTextView.setText(NailSpaApplication.getInstance().getStringTranslated("sign_in_with_facebook"));
            }
            mUserNameTextView.setText(user.getFullName());
        } else {
            mLoginView.setVisibility(View.VISIBLE);
            mUserInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping the avatar leads a signed-out user into the login flow, with its own network check.
     * A signed-in user gets the profile screen, opened for a result with REQUEST_PROFILE.
     */
    @OnClick(R.id.left_user_avatar_imageView)
    public void AvatarClick() {
        if (NailSpaApplication.getInstance().getCurrentUser() == null) {
            moveLoginActivity();
        } else {
            Intent intent = new Intent(this, ProfileActivity.class);
            startActivityForResult(intent, REQUEST_PROFILE);
        }
    }

    /**
     * Checks run in this order: signed in, then admin, then the POS shortcut, then connectivity. A
     * signed-out user gets a dialog offering login, and a non-admin gets an error dialog.
     */
    public void openPOSScreen(String name, List<GraphicalStuff.ChildStuff> childStuffs, boolean isPOS) {
        if (NailSpaApplication.getInstance().getCurrentUser() != null) {
            if (!NailSpaApplication.getInstance().getCurrentUser().isAdmin()) {
                Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("error"), NailSpaApplication.getInstance().getStringTranslated("yor_not_is_admin"), null);
            } else {
                // When called with isPOS and the user's startup_menu is "POS" in any letter case,
                // no new screen opens; the drawer is just closed. Any other caller or startup menu
                // falls through to the network check.
                if (NailSpaApplication.getInstance().getCurrentUser().startup_menu != null && NailSpaApplication.getInstance().getCurrentUser().startup_menu.equalsIgnoreCase("POS") && isPOS) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    if (Utils.isNetworkAvailable(this)) {
                        Intent intent = new Intent(this, POSActivity.class);
                        intent.putExtra("title", name);
                        intent.putExtra("is_main", false);
                        // The cast requires childStuffs to be an ArrayList at run time; any other
                        // List type throws ClassCastException here. Its elements must be
                        // Parcelable to travel in the intent.
                        intent.putParcelableArrayListExtra("child_stuff", (ArrayList<? extends Parcelable>) childStuffs);
                        startActivity(intent);
                    } else {
                        showDialogConnectToInternet();
                    }
                }
            }
        } else {
            // The yes/no dialog uses the company name as its title. Only the positive button has
            // an action, which runs moveLoginActivity; the negative listener is null.
            Utils.showDialogYesNo(this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    moveLoginActivity();
                }
            }, null);
        }
    }


    /**
     * Connects the toolbar's drawer toggle and builds the menu adapter. Installs the click routing
     * for drawer entries, then sets up the sign-in, register and user-info views in the drawer
     * header.
     */
    private void initNavigationMenu(Toolbar toolbar) {
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        if (mDrawerLayout != null) {
            // The toggle is registered as a drawer listener, so the toolbar icon follows the
            // drawer while it slides open and closed.
            mDrawerLayout.addDrawerListener(toggle);
        }

        // syncState sets the toolbar icon to match the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        if (navigationView != null) {

            if (mMenuListView != null) {
                navigationView.setNavigationItemSelectedListener(this);

                // The adapter and the click handler both read
                // NailSpaApplication.getGraphicalStuffs(). A list position therefore maps to the
                // same entry in both.
                mLeftMenuAdapter = new LeftMenuAdapter(this, NailSpaApplication.getInstance().getGraphicalStuffs());
                mMenuListView.setAdapter(mLeftMenuAdapter);

                mMenuListView.setOnItemClickListener((parent, view, position, id) -> {
                    // The list is re-read on every click. Positions at or past its current size
                    // are ignored, so the tap does nothing.
                    if (position < NailSpaApplication.getInstance().getGraphicalStuffs().size()) {
                        GraphicalStuff graphicalStuff = NailSpaApplication.getInstance().getGraphicalStuffs().get(position);

                        // Routing is by the entry's code string, and a null code would throw
                        // NullPointerException in this switch. The entry's name is passed as the
                        // "title" extra to most screens. Codes not listed fall through to default,
                        // which only closes the drawer.
                        switch (graphicalStuff.getCode()) {
                            case "PINTEREST": {
                                // mPinterestAccount must be non-null. An empty account shows a
                                // "sorry" dialog instead of opening the boards screen.
                                if (!NailSpaApplication.getInstance().getCompanyProfile().mPinterestAccount.isEmpty()) {
                                    Intent intent = new Intent(MainBaseActivity.this, PinterestBoardsActivity.class);
                                    intent.putExtra("title", graphicalStuff.getName());
                                    startActivity(intent);
                                } else {
                                    Utils.showDialog(MainBaseActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("not_have_pinterest_account"), null);
                                }
                                break;
                            }
                            // NEWS and SHAREAPP open with no sign-in or network check.
                            case "NEWS": {
                                Intent intent = new Intent(MainBaseActivity.this, NewActivity.class);
                                intent.putExtra("title", graphicalStuff.getName());
                                startActivity(intent);
                                break;
                            }
                            case "SHAREAPP": {
                                Intent intent = new Intent(MainBaseActivity.this, ShareAppActivity.class);
                                intent.putExtra("title", graphicalStuff.getName());
                                startActivity(intent);
                                break;
                            }
                            // The three WEBVIEW codes behave alike. Each passes the entry's
                            // description field as the "url" extra, so the server-side description
                            // must hold the page address.
                            case "WEBVIEW1": {
                                Intent intent = new Intent(MainBaseActivity.this, WebViewActivity.class);
                                intent.putExtra("title", graphicalStuff.getName());
                                intent.putExtra("url", graphicalStuff.description);
                                startActivity(intent);
                                break;
                            }
                            case "WEBVIEW2": {
                                Intent intent = new Intent(MainBaseActivity.this, WebViewActivity.class);
                                intent.putExtra("title", graphicalStuff.getName());
                                intent.putExtra("url", graphicalStuff.description);
                                startActivity(intent);
                                break;
                            }
                            case "WEBVIEW3": {
                                Intent intent = new Intent(MainBaseActivity.this, WebViewActivity.class);
                                intent.putExtra("title", graphicalStuff.getName());
                                intent.putExtra("url", graphicalStuff.description);
                                startActivity(intent);
                                break;
                            }
                            case "VIDEOS": {
                                Intent intent = new Intent(MainBaseActivity.this, VideosActivity.class);
                                intent.putExtra("title", graphicalStuff.getName());
                                startActivity(intent);
                                break;
                            }
                            // The only drawer entry started for a result, with
                            // REQUEST_SHOW_GALLERY.
                            case "GALLERY": {
                                Intent intent = new Intent(MainBaseActivity.this, GalleryActivity.class);
                                intent.putExtra("title", graphicalStuff.getName());
                                startActivityForResult(intent, REQUEST_SHOW_GALLERY);
                                break;
                            }
                            // Shared pattern used by many entries below. A signed-out user gets
                            // the login offer, a signed-in user who is offline gets the
                            // connect-to-internet dialog, and otherwise the screen opens with the
                            // entry name as its title.
                            case "GPSTRACKER": {
                                if (NailSpaApplication.getInstance().getCurrentUser() != null) {
                                    if (Utils.isNetworkAvailable(MainBaseActivity.this)) {
                                        Intent intent = new Intent(MainBaseActivity.this, GPSTrackerActivity.class);
                                        intent.putExtra("title", graphicalStuff.getName());
                                        startActivity(intent);
                                    } else {
                                        showDialogConnectToInternet();
                                    }
                                } else {
                                    Utils.showDialogYesNo(MainBaseActivity.this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            moveLoginActivity();
                                        }
                                    }, null);
                                }
                                break;
                            }

                            // Same sign-in and network gate as GPSTRACKER, opening
                            // LandRegisteredActivity.
                            case "LANDREGISTERED": {
                                if (NailSpaApplication.getInstance().getCurrentUser() != null) {
                                    if (Utils.isNetworkAvailable(MainBaseActivity.this)) {
                                        Intent intent = new Intent(MainBaseActivity.this, LandRegisteredActivity.class);
                                        intent.putExtra("title", graphicalStuff.getName());
                                        startActivity(intent);
                                    } else {
                                        showDialogConnectToInternet();
                                    }
                                } else {
                                    Utils.showDialogYesNo(MainBaseActivity.this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            moveLoginActivity();
                                        }
                                    }, null);
                                }
                                break;
                            }

                            // Same sign-in and network gate, opening LotteryActivity.
                            case "LOTTERY": {
                                if (NailSpaApplication.getInstance().getCurrentUser() != null) {
                                    if (Utils.isNetworkAvailable(MainBaseActivity.this)) {
                                        Intent intent = new Intent(MainBaseActivity.this, LotteryActivity.class);
                                        intent.putExtra("title", graphicalStuff.getName());
                                        startActivity(intent);
                                    } else {
                                        showDialogConnectToInternet();
                                    }
                                } else {
                                    Utils.showDialogYesNo(MainBaseActivity.this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            moveLoginActivity();
                                        }
                                    }, null);
                                }
                                break;
                            }

                            // Same sign-in and network gate, opening MyNetworkActivity.
                            case "MYNETWORK": {
                                if (NailSpaApplication.getInstance().getCurrentUser() != null) {
                                    if (Utils.isNetworkAvailable(MainBaseActivity.this)) {
                                        Intent intent = new Intent(MainBaseActivity.this, MyNetworkActivity.class);
                                        intent.putExtra("title", graphicalStuff.getName());
                                        startActivity(intent);
                                    } else {
                                        showDialogConnectToInternet();
                                    }
                                } else {
                                    Utils.showDialogYesNo(MainBaseActivity.this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            moveLoginActivity();
                                        }
                                    }, null);
                                }
                                break;
                            }

                            // Besides the title, the entry's picture value travels under the extra
                            // key "description".
                            case "EVENTS": {
                                if (NailSpaApplication.getInstance().getCurrentUser() != null) {
                                    if (Utils.isNetworkAvailable(MainBaseActivity.this)) {
                                        Intent intent = new Intent(MainBaseActivity.this, EventsActivity.class);
                                        intent.putExtra("title", graphicalStuff.getName());
                                        intent.putExtra("description", graphicalStuff.getPicture());
                                        startActivity(intent);
                                    } else {
                                        showDialogConnectToInternet();
                                    }
                                } else {
                                    Utils.showDialogYesNo(MainBaseActivity.this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            moveLoginActivity();
                                        }
                                    }, null);
                                }
                                break;
                            }
                            case "PROMOTION": {
                                // mPromotionResponse is set only by getListPromotion when the
                                // server returns a non-empty list. It stays null before that call
                                // succeeds, or if it never does, and then the "no promotion
                                // exists" dialog shows.
                                if (NailSpaApplication.getInstance().mPromotionResponse == null) {
                                    Utils.showDialog(MainBaseActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("no_promotion_exists"), null);
                                } else {
                                    mDrawerLayout.closeDrawer(GravityCompat.START);
                                    // A Handler made on the main thread posts back to the main
                                    // thread. The 300 ms delay lets the drawer close before
                                    // showPromotions runs.
                                    new Handler().postDelayed(() -> {
                                        showPromotions(graphicalStuff.getName());
                                    }, 300);
                                }
                                break;
                            }
                            // WEATHERFORECAST opens with no sign-in or network check.
                            case "WEATHERFORECAST": {
                                Intent intent = new Intent(MainBaseActivity.this, WeatherForeCastActivity.class);
                                intent.putExtra("title", graphicalStuff.getName());
                                startActivity(intent);
                                break;
                            }
                            // EXPERIENCE, NAVIGATOR, COUPONFINDER and SALESPLACES check only
                            // connectivity. They open for signed-out users too.
                            case "EXPERIENCE": {
                                if (Utils.isNetworkAvailable(MainBaseActivity.this)) {
                                    Intent intent = new Intent(MainBaseActivity.this, ExperienceActivity.class);
                                    intent.putExtra("title", graphicalStuff.getName());
                                    startActivity(intent);
                                } else {
                                    showDialogConnectToInternet();
                                }
                                break;
                            }
                            case "NAVIGATOR": {
                                if (Utils.isNetworkAvailable(MainBaseActivity.this)) {
                                    Intent intent = new Intent(MainBaseActivity.this, NavigatorActivity.class);
                                    intent.putExtra("title", graphicalStuff.getName());
                                    startActivity(intent);
                                } else {
                                    showDialogConnectToInternet();
                                }
                                break;
                            }

                            case "COUPONFINDER": {
                                if (Utils.isNetworkAvailable(MainBaseActivity.this)) {
                                    Intent intent = new Intent(MainBaseActivity.this, CouponFinderActivity.class);
                                    intent.putExtra("title", graphicalStuff.getName());
                                    startActivity(intent);
                                } else {
                                    showDialogConnectToInternet();
                                }
                                break;
                            }
                            // FINDUS has no checks. It closes the drawer and starts the screen 300
                            // ms later, on the same delay used for PROMOTION.
                            case "FINDUS": {
                                mDrawerLayout.closeDrawer(GravityCompat.START);
                                new Handler().postDelayed(() -> {
                                    Intent intent = new Intent(MainBaseActivity.this, FindUsActivity.class);
                                    intent.putExtra("title", graphicalStuff.getName());
                                    startActivity(intent);
                                }, 300);
                                break;
                            }
                            // STORE combines the sign-in and network gate with the delayed drawer
                            // close, and then calls the showSuppliers hook.
                            case "STORE": {
                                if (NailSpaApplication.getInstance().getCurrentUser() != null) {
                                    if (Utils.isNetworkAvailable(MainBaseActivity.this)) {
                                        mDrawerLayout.closeDrawer(GravityCompat.START);
                                        new Handler().postDelayed(() -> {
                                            showSuppliers(graphicalStuff.getName());
                                        }, 300);
                                    } else {
                                        showDialogConnectToInternet();
                                    }
                                } else {
                                    Utils.showDialogYesNo(MainBaseActivity.this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            moveLoginActivity();
                                        }
                                    }, null);
                                }
                                break;
                            }

                            // Same sign-in and network gate, opening QuickDealActivity.
                            case "QUICKDEAL": {
                                if (NailSpaApplication.getInstance().getCurrentUser() != null) {
                                    if (Utils.isNetworkAvailable(MainBaseActivity.this)) {
                                        Intent intent = new Intent(MainBaseActivity.this, QuickDealActivity.class);
                                        intent.putExtra("title", graphicalStuff.getName());
                                        startActivity(intent);
                                    } else {
                                        showDialogConnectToInternet();
                                    }
                                } else {
                                    Utils.showDialogYesNo(MainBaseActivity.this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            moveLoginActivity();
                                        }
                                    }, null);
                                }
                                break;
                            }
                            // Same sign-in and network gate, opening QuickOrderActivity.
                            case "QUICKORDER": {
                                if (NailSpaApplication.getInstance().getCurrentUser() != null) {
                                    if (Utils.isNetworkAvailable(MainBaseActivity.this)) {
                                        Intent intent = new Intent(MainBaseActivity.this, QuickOrderActivity.class);
                                        intent.putExtra("title", graphicalStuff.getName());
                                        startActivity(intent);
                                    } else {
                                        showDialogConnectToInternet();
                                    }
                                } else {
                                    Utils.showDialogYesNo(MainBaseActivity.this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            moveLoginActivity();
                                        }
                                    }, null);
                                }
                                break;
                            }
                            case "SALESPLACES": {
                                if (Utils.isNetworkAvailable(MainBaseActivity.this)) {
                                    Intent intent = new Intent(MainBaseActivity.this, SalesPlacesActivity.class);
                                    intent.putExtra("title", graphicalStuff.getName());
                                    startActivity(intent);
                                } else {
                                    showDialogConnectToInternet();
                                }
                                break;
                            }
                            // TRACE opens FarmRecommendActivity behind the sign-in and network
                            // gate.
                            case "TRACE": {
                                if (NailSpaApplication.getInstance().getCurrentUser() != null) {
                                    if (Utils.isNetworkAvailable(MainBaseActivity.this)) {
                                        Intent intent = new Intent(MainBaseActivity.this, FarmRecommendActivity.class);
                                        intent.putExtra("title", graphicalStuff.getName());
                                        startActivity(intent);
                                    } else {
                                        showDialogConnectToInternet();
                                    }
                                } else {
                                    Utils.showDialogYesNo(MainBaseActivity.this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            moveLoginActivity();
                                        }
                                    }, null);
                                }
                                break;
                            }
                            // Same sign-in and network gate, opening MyCartActivity.
                            case "CART": {
                                if (NailSpaApplication.getInstance().getCurrentUser() != null) {
                                    if (Utils.isNetworkAvailable(MainBaseActivity.this)) {
                                        Intent intent = new Intent(MainBaseActivity.this, MyCartActivity.class);
                                        intent.putExtra("title", graphicalStuff.getName());
                                        startActivity(intent);
                                    } else {
                                        showDialogConnectToInternet();
                                    }
                                } else {
                                    Utils.showDialogYesNo(MainBaseActivity.this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            moveLoginActivity();
                                        }
                                    }, null);
                                }
                                break;
                            }

                            // Same sign-in and network gate, opening ItemsActivity.
                            case "ITEMS": {
                                if (NailSpaApplication.getInstance().getCurrentUser() != null) {
                                    if (Utils.isNetworkAvailable(MainBaseActivity.this)) {
                                        Intent intent = new Intent(MainBaseActivity.this, ItemsActivity.class);
                                        intent.putExtra("title", graphicalStuff.getName());
                                        startActivity(intent);
                                    } else {
                                        showDialogConnectToInternet();
                                    }
                                } else {
                                    Utils.showDialogYesNo(MainBaseActivity.this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            moveLoginActivity();
                                        }
                                    }, null);
                                }
                                break;
                            }
                            // CASHIERTREE, CLIENTS and CASHIER add an admin check between sign-in
                            // and connectivity. A signed-in non-admin gets the yor_not_is_admin
                            // error without any network check.
                            case "CASHIERTREE": {
                                if (NailSpaApplication.getInstance().getCurrentUser() != null) {
                                    if (!NailSpaApplication.getInstance().getCurrentUser().isAdmin()) {
                                        Utils.showDialog(MainBaseActivity.this, NailSpaApplication.getInstance().getStringTranslated("error"), NailSpaApplication.getInstance().getStringTranslated("yor_not_is_admin"), null);
                                    } else {
                                        if (Utils.isNetworkAvailable(MainBaseActivity.this)) {
                                            Intent intent = new Intent(MainBaseActivity.this, CashierTreeActivity.class);
                                            intent.putExtra("title", graphicalStuff.getName());
                                            startActivity(intent);
                                        } else {
                                            showDialogConnectToInternet();
                                        }
                                    }
                                } else {
                                    Utils.showDialogYesNo(MainBaseActivity.this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            moveLoginActivity();
                                        }
                                    }, null);
                                }
                                break;
                            }
                            // Delegates to openPOSScreen with isPOS true, passing the entry's
                            // child entries. This is the one call that can take the close-drawer
                            // shortcut.
                            case "POS": {
                                openPOSScreen(graphicalStuff.getName(), graphicalStuff.childs, true);
                                break;
                            }

                            case "CLIENTS": {
                                if (NailSpaApplication.getInstance().getCurrentUser() != null) {
                                    if (!NailSpaApplication.getInstance().getCurrentUser().isAdmin()) {
                                        Utils.showDialog(MainBaseActivity.this, NailSpaApplication.getInstance().getStringTranslated("error"), NailSpaApplication.getInstance().getStringTranslated("yor_not_is_admin"), null);
                                    } else {
                                        if (Utils.isNetworkAvailable(MainBaseActivity.this)) {
                                            Intent intent = new Intent(MainBaseActivity.this, ClientsActivity.class);
                                            intent.putExtra("title", graphicalStuff.getName());
                                            startActivity(intent);
                                        } else {
                                            showDialogConnectToInternet();
                                        }
                                    }
                                } else {
                                    Utils.showDialogYesNo(MainBaseActivity.this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            moveLoginActivity();
                                        }
                                    }, null);
                                }
                                break;
                            }

                            case "CASHIER": {
                                if (NailSpaApplication.getInstance().getCurrentUser() != null) {
                                    if (!NailSpaApplication.getInstance().getCurrentUser().isAdmin()) {
                                        Utils.showDialog(MainBaseActivity.this, NailSpaApplication.getInstance().getStringTranslated("error"), NailSpaApplication.getInstance().getStringTranslated("yor_not_is_admin"), null);
                                    } else {
                                        if (Utils.isNetworkAvailable(MainBaseActivity.this)) {
                                            Intent intent = new Intent(MainBaseActivity.this, CashierActivity.class);
                                            intent.putExtra("title", graphicalStuff.getName());
                                            startActivity(intent);
                                        } else {
                                            showDialogConnectToInternet();
                                        }
                                    }
                                } else {
                                    Utils.showDialogYesNo(MainBaseActivity.this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            moveLoginActivity();
                                        }
                                    }, null);
                                }
                                break;
                            }
                            // Same sign-in and network gate, opening LoyaltyActivity.
                            case "LOYALTY": {
                                if (NailSpaApplication.getInstance().getCurrentUser() != null) {
                                    if (Utils.isNetworkAvailable(MainBaseActivity.this)) {
                                        Intent intent = new Intent(MainBaseActivity.this, LoyaltyActivity.class);
                                        intent.putExtra("title", graphicalStuff.getName());
                                        startActivity(intent);
                                    } else {
                                        showDialogConnectToInternet();
                                    }
                                } else {
                                    Utils.showDialogYesNo(MainBaseActivity.this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            moveLoginActivity();
                                        }
                                    }, null);
                                }
                                break;
                            }
                            // Same sign-in and network gate, opening WorkPlaceActivity.
                            case "WORKPLACE": {
                                if (NailSpaApplication.getInstance().getCurrentUser() != null) {
                                    if (Utils.isNetworkAvailable(MainBaseActivity.this)) {
                                        Intent intent = new Intent(MainBaseActivity.this, WorkPlaceActivity.class);
                                        intent.putExtra("title", graphicalStuff.getName());
                                        startActivity(intent);
                                    } else {
                                        showDialogConnectToInternet();
                                    }
                                } else {
                                    Utils.showDialogYesNo(MainBaseActivity.this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            moveLoginActivity();
                                        }
                                    }, null);
                                }
                                break;
                            }

                            case "PUSHNOTIFICATION": {
                                // Signed-out users and non-admins get the same not-admin message
                                // here. This entry offers no login, unlike the other gated
                                // entries.
                                if (NailSpaApplication.getInstance().getCurrentUser() != null && NailSpaApplication.getInstance().getCurrentUser().isAdmin()) {
                                    if (Utils.isNetworkAvailable(MainBaseActivity.this)) {
                                        Intent intent = new Intent(MainBaseActivity.this, PushNotificationActivity.class);
                                        intent.putExtra("title", graphicalStuff.getName());
                                        startActivity(intent);
                                    } else {
                                        showDialogConnectToInternet();
                                    }
                                } else {
                                    Utils.showDialogYesNo(MainBaseActivity.this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("yor_not_is_admin"), null);
                                }
                                break;
                            }

                            // reservation stuff
                            case "RESERVATION":
                            // RESERVATION and APPOINTMENT open the same list screen, with no
                            // sign-in or network check.
                            case "APPOINTMENT": {
                                Intent intent = new Intent(MainBaseActivity.this, ListReservationActivity.class);
                                intent.putExtra("title", graphicalStuff.getName());
                                startActivity(intent);
                                break;
                            }

                            // Connectivity is checked first for every user. A signed-out user also
                            // lands on ListCRMActivity, because the admin branch needs a current
                            // user.
                            case "CRM": {
                                if (Utils.isNetworkAvailable(MainBaseActivity.this)) {
                                    Intent intent;
                                    // admins get the business view, other users their own list
                                    if (NailSpaApplication.getInstance().getCurrentUser() != null && NailSpaApplication.getInstance().getCurrentUser().isAdmin()) {
                                        intent = new Intent(MainBaseActivity.this, CRMBusinessActivity.class);
                                    } else {
                                        intent = new Intent(MainBaseActivity.this, ListCRMActivity.class);
                                    }
                                    intent.putExtra("title", graphicalStuff.getName());
                                    startActivity(intent);
                                } else {
                                    showDialogConnectToInternet();
                                }
                                break;
                            }

                            // Connectivity is checked before sign-in here. As with EVENTS, the
                            // picture value is passed as "description".
                            case "FIELD": {
                                if (Utils.isNetworkAvailable(MainBaseActivity.this)) {
                                    if (NailSpaApplication.getInstance().getCurrentUser() != null) {
                                        if (Utils.isNetworkAvailable(MainBaseActivity.this)) {
                                            Intent intent = new Intent(MainBaseActivity.this, LandListActivity.class);
                                            intent.putExtra("title", graphicalStuff.getName());
                                            intent.putExtra("description", graphicalStuff.getPicture());
                                            startActivity(intent);
                                        } else {
                                            showDialogConnectToInternet();
                                        }
                                    } else {
                                        Utils.showDialogYesNo(MainBaseActivity.this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("request_login"), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                moveLoginActivity();
                                            }
                                        }, null);
                                    }
                                } else {
                                    showDialogConnectToInternet();
                                }
                                break;
                            }

                            // optional stuff
                            case "BARCODE":
                                break;

                            // TERMS, HELP and ABOUT show cached HTML under the keys "term",
                            // "how_does_it_work" and "about". These are the keys getMenuContent
                            // writes, so the text is whatever the last successful fetch stored.
                            case "TERMS": {
                                moveToMenus("term", graphicalStuff.getName());
                                break;
                            }

                            case "HELP": {
                                moveToMenus("how_does_it_work", graphicalStuff.getName());
                                break;
                            }

                            case "ABOUT": {
                                moveToMenus("about", graphicalStuff.getName());
                                break;
                            }

                            case "SUGGESTED": {
                                Intent intent = new Intent(MainBaseActivity.this, SuggestedAppsActivity.class);
                                intent.putExtra("title", graphicalStuff.getName());
                                startActivity(intent);
                                break;
                            }
                            case "SETTING": {
                                Intent intent = new Intent(MainBaseActivity.this, SettingActivity.class);
                                intent.putExtra("title", graphicalStuff.getName());
                                startActivity(intent);
                                break;
                            }

                            case "SYNC": {
                                // reload last config
                                Utils.getSharedPreferences(MainBaseActivity.this).edit().putString("last_config", "").putBoolean("is_sync_app", true).apply();
                                Utils.restartApplication(MainBaseActivity.this);
                                break;
                            }

                            case "RECONNECT": {
                                // reconnect
                                Utils.getSharedPreferences(MainBaseActivity.this).edit().putBoolean("is_sync_app", false).apply();
                                Utils.restartApplication(MainBaseActivity.this, true);
                                break;
                            }

                            // The introduction screen opens without a title extra.
                            case "REINTRODUCTION": {
                                Intent intent = new Intent(MainBaseActivity.this, IntroductionActivity.class);
                                startActivity(intent);
                                break;
                            }

                            case "CONTACT": {
                                Intent intent = new Intent(MainBaseActivity.this, ContactActivity.class);
                                intent.putExtra("title", graphicalStuff.getName());
                                startActivity(intent);
                                break;
                            }

                            case "EXIT": {
                                // Confirming the dialog finishes only this activity. Declining
                                // does nothing, because the negative listener is null.
                                Utils.showDialogYesNo(MainBaseActivity.this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("confirm_exit_application"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        MainBaseActivity.this.finish();
                                    }
                                }, null);
                                break;
                            }

                            case "MENUSEPARATOR": {
                                // The separator row's view is disabled after it is tapped, and the
                                // drawer stays open.
                                view.setEnabled(false);
                                break;
                            }
                            default: {
                                // Any code not listed above only closes the drawer.
                                mDrawerLayout.closeDrawer(GravityCompat.START);
                                break;
                            }
                        }
                    }
                });
            }

            // Any exception while wiring the header buttons is logged, and every step after the
            // failing one is skipped. For example, a null company profile at the register button
            // leaves mUserInfoView without its click listener.
            try {
                // Sign in button
                Button loginButton = navigationView.findViewById(R.id.nav_login_button);
                if (loginButton != null) {
                    // The text color is set only when a skin is loaded.
                    if (NailSpaApplication.getInstance().getSkin() != null) {
                        loginButton.setTextColor(NailSpaApplication.getInstance().getSkin().getMenuFontColor());
                    }
                    // The button labels come from the translated phrase table, not Android string
                    // resources.
                    loginButton.setText(NailSpaApplication.getInstance().getStringTranslated("sign_in"));
                    loginButton.setOnClickListener(v -> moveLoginActivity());
                }

                Button registerButton = navigationView.findViewById(R.id.nav_register_button);
                if (registerButton != null) {
                    registerButton.setText(NailSpaApplication.getInstance().getStringTranslated("sign_up"));
                    if (NailSpaApplication.getInstance().getCompanyProfile().isUserRegistration()) {
                        registerButton.setVisibility(View.GONE);
                    } else {
                        registerButton.setOnClickListener(v -> {
                            moveRegisterActivity();
                        });
                    }
                }

                // Tapping the signed-in header opens the profile screen for a result, just like
                // tapping the avatar when signed in.
                mUserInfoView.setOnClickListener(v -> {
                    Intent intent = new Intent(MainBaseActivity.this, ProfileActivity.class);
                    startActivityForResult(intent, REQUEST_PROFILE);
                });
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }
    }

    /**
     * The network is checked before leaving this screen. Offline, the user sees a dialog titled
     * with the company name, and no login screen opens.
     */
    private void moveLoginActivity() {
        if (Utils.isNetworkAvailable(MainBaseActivity.this)) {
            NavigationUtils.moveToLogin(MainBaseActivity.this, false, REQUEST_SIGN_IN);
        } else {
            Utils.showDialog(MainBaseActivity.this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("can_not_connect_internet"), null);
        }
    }

    private void moveRegisterActivity() {
        if (Utils.isNetworkAvailable(MainBaseActivity.this)) {
            // The registration screen is LogInActivity opened through its register intent. It is
            // started for a result with REQUEST_SIGN_UP.
            Intent intent = LogInActivity.getIntentRegister(MainBaseActivity.this);
            startActivityForResult(intent, REQUEST_SIGN_UP);
        } else {
            Utils.showDialog(MainBaseActivity.this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("can_not_connect_internet"), null);
        }
    }

    /**
     * Reads the HTML stored under code by getMenuContent and opens it in WebContentActivity. When
     * nothing has been fetched yet, it passes whatever DBHelper returns for a missing key.
     */
    private void moveToMenus(String code, String name) {
        DBHelper dbHelper = new DBHelper(MainBaseActivity.this);
        String content = dbHelper.getHTMLContent(code);
        moveToWebContentActivity(code, content, name);
    }

    private void moveToWebContentActivity(String code, String content, String name) {
        Intent intent = new Intent(MainBaseActivity.this, WebContentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("content_menu", content);
        bundle.putString("title_menu", name);
        // Only the "about" code, in any letter case, adds the title_about flag. The other codes
        // send just the content and the title.
        if (code.equalsIgnoreCase("about")) {
            bundle.putBoolean("title_about", true);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returns true for any NavigationView menu item and takes no action. All drawer routing
        // happens in the list click listener.
        return true;
    }

    /**
     * Common offline dialog used by most drawer entries. moveLoginActivity and
     * moveRegisterActivity show a different, company-titled message.
     */
    private void showDialogConnectToInternet() {
        Utils.showDialog(MainBaseActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("please_connect_internet"), null);
    }

    /**
     * Empty hook called 300 ms after the drawer closes for the PROMOTION entry. It is called only
     * when a promotion response is cached, and subclasses supply the screen.
     */
    protected void showPromotions(String name) {
    }

    /**
     * This does nothing here. Main2Activity overrides it to show the suppliers after the STORE
     * entry is chosen.
     */
    protected void showSuppliers(String name) {
    }

    /**
     * Sets up the preferences handle, then queues every startup request at once. The callbacks
     * finish in no fixed order, so none of them may rely on another's result. Each one caches its
     * data for later screens rather than updating views here.
     */
    private void loadAppData() {
        // This must stay first, because the callbacks from getSkin, getStuffList, getStartupScreen
        // and getIntroductions write through mPreferences.
        mPreferences = Utils.getSharedPreferences(this);

        // Call data from server
        getShopList();

        getServiceList();

        getListServicesCategories();

        getLocationInfoByIp();
        getMenuContent();
        getListPromotion();
        getIntroductions();
        getStartupScreen();
        getGalleries();
        getSkin();
        getStuffList();
        getTranslate();
    }

    /**
     * Stores the raw skin JSON under "skin" without parsing it. A failed or unsuccessful call
     * leaves the previously stored skin unchanged.
     */
    private void getSkin() {

        Call<ResponseBody> getSkin = RetrofitAPI.getInstance(this).getSkin(APIs.getApplicationId(this));

        Callback<ResponseBody> response = new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // string() reads the whole body and closes it, so the body can be read
                        // only once. A read error is printed, and nothing is saved.
                        String skinJson = response.body().string();
                        mPreferences.edit().putString("skin", skinJson).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

            }
        };

        getSkin.enqueue(response);
    }

    private void getStuffList() {
        Call<ResponseBody> getGraphicalStuff = RetrofitAPI.getInstance(this).getGraphicalStuff(APIs.getApplicationId(this));

        Callback<ResponseBody> response = new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // On an unsuccessful response, a read error or a network failure the saved
                // stuff_json keeps its old value.
                String jsonStr = "";
                if (response.isSuccessful()) {
                    try {
                        jsonStr = response.body().string();
                        // The raw menu entry JSON is kept under "stuff_json" for a later start.
                        // The adapter built in initNavigationMenu is not refreshed from it.
                        mPreferences.edit().putString("stuff_json", jsonStr).apply();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

            }
        };

        getGraphicalStuff.enqueue(response);
    }

    /**
     * Syncs the local gallery table with the server list by inserting new ids, updating changed
     * ones and deleting ids the server no longer returns. Example: server ids 4 and 7 against
     * stored ids 4 and 5. Id 7 is inserted, id 4 is updated if its dates call for it, and id 5 is
     * deleted.
     */
    private void getGalleries() {
        Call<GalleryResponse> getGalleries = RetrofitAPI.getInstance(this).getGalleries(APIs.getApplicationId(this));

        Callback<GalleryResponse> galleryResponseCallback = new Callback<GalleryResponse>() {
            @Override
            public void onResponse(@NonNull Call<GalleryResponse> call, @NonNull Response<GalleryResponse> response) {

                // A successful response must have a non-null body, since success is read from it
                // directly. A response with success false changes nothing locally.
                if (response.isSuccessful() && response.body().success) {
                    ArrayList<Integer> ids = new ArrayList<>();
                    Gallery gDB;

                    DBHelper dbHelper = new DBHelper(MainBaseActivity.this);
                    for (Gallery gallery : response.body().galleries) {
                        // The nested picture object is flattened into the picture field. A missing
                        // object or URL stores an empty string, so the field is never null in the
                        // table.
                        if (gallery.getPictureObj() != null && gallery.getPictureObj().getPictureUrl() != null) {
                            gallery.setPicture(gallery.getPictureObj().getPictureUrl());
                        } else {
                            gallery.setPicture("");
                        }
                        gDB = dbHelper.getGallery(gallery.getId());
                        // add id to array
                        ids.add(gallery.getId());

                        if (gDB == null) {
                            dbHelper.insertGalleries(gallery);
                        } else {
                            // compare date
                            if (Utils.compareTwoDate(gDB.getModified(), gallery.getModified()) < 0) {
                                dbHelper.updateGallery(gallery);
                            }
                        }
                    }
                    // delete old galleries
                    if (!ids.isEmpty()) {
                        dbHelper.deleteGalleriesNotIds(ids);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<GalleryResponse> call, @NonNull Throwable t) {

            }
        };

        getGalleries.enqueue(galleryResponseCallback);
    }

    private void getStartupScreen() {
        Call<ResponseBody> getStartUpScreen = RetrofitAPI.getInstance(this).getStartUpScreen(APIs.getApplicationId(this));

        Callback<ResponseBody> response = new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // The startup screen payload is stored as a raw string under
                        // "startup_string". Failures leave the old value in place.
                        mPreferences.edit().putString("startup_string", response.body().string()).apply();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

            }
        };

        getStartUpScreen.enqueue(response);
    }

    /**
     * Syncs introduction pages with the same insert, update and delete-missing rule as galleries.
     * It also saves the text and page indicator colours sent alongside them.
     */
    private void getIntroductions() {
        Call<IntroductionResponse> getIntroductionScreen = RetrofitAPI.getInstance(this).getIntroductionScreen(APIs.getApplicationId(this));

        Callback<IntroductionResponse> response = new Callback<IntroductionResponse>() {
            @Override
            public void onResponse(@NonNull Call<IntroductionResponse> call, @NonNull Response<IntroductionResponse> response) {
                if (response.isSuccessful() && response.body().success) {
                    ArrayList<Integer> ids = new ArrayList<>();
                    Introduction iDB;

                    DBHelper dbHelper = new DBHelper(MainBaseActivity.this);
                    for (Introduction introduction : response.body().data) {
                        iDB = dbHelper.getIntroduction(introduction.getId());
                        // add id to array
                        ids.add(introduction.getId());

                        if (iDB == null) {
                            dbHelper.insertIntroduction(introduction);
                        } else {
                            // compare date
                            if (Utils.compareTwoDate(iDB.getModified(), introduction.getModified()) < 0) {
                                dbHelper.updateIntroduction(introduction);
                                // delete old image
                                try {
                                    // The old image URL is removed from Picasso's cache, so the
                                    // updated page loads its new picture instead of a cached one.
                                    Picasso.with(MainBaseActivity.this).invalidate(iDB.getUrlImage());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // set text color
                    mPreferences.edit().putString("text_color", response.body().text_color).apply();
                    mPreferences.edit().putString("selected_indicator_color", response.body().selected_indicator_color).apply();
                    mPreferences.edit().putString("unselected_indicator_color", response.body().unselected_indicator_color).apply();

                    // delete old introductions
                    if (!ids.isEmpty()) {
                        dbHelper.deleteIntroductionNotIds(ids);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<IntroductionResponse> call, @NonNull Throwable t) {

            }
        };

        getIntroductionScreen.enqueue(response);
    }

    /**
     * Sends the device time zone id with the request. On success it syncs the shop table and
     * publishes the full list to the application. Any failure publishes an empty list instead, but
     * leaves the database untouched.
     */
    private void getShopList() {
        Call<ShopResponse> getListShop = RetrofitAPI.getInstance(this).getListShop(APIs.getApplicationId(this), DeviceUtil.getTimeZoneID());
        Callback<ShopResponse> responseShops = new Callback<ShopResponse>() {
            @Override
            public void onResponse(@NonNull Call<ShopResponse> call, @NonNull Response<ShopResponse> response) {
                // An empty shop list counts as a failure here. It publishes an empty list, and the
                // stored shops are kept.
                if (response.isSuccessful() && response.body().success && !response.body().shops.isEmpty()) {
                    Shop shopDB;
                    ArrayList<Integer> ids = new ArrayList<>();

                    DBHelper dbHelper = new DBHelper(MainBaseActivity.this);
                    for (Shop shop : response.body().shops) {
                        // Each incoming shop is evaluated against the current time before it is
                        // stored. The returned value is not kept here.
                        shop.getStatus(Calendar.getInstance(), true);
                        shopDB = dbHelper.getShop(shop.getId());
                        // add id to array
                        ids.add(shop.getId());

                        if (shopDB == null) {
                            dbHelper.insertShop(shop);
                        } else {
                            // compare date
                            if (Utils.compareTwoDate(shopDB.getModified(), shop.getModified()) < 0) {
                                dbHelper.updateShop(shop);
                                // delete old image
                                try {
                                    // The stored shop's picture and logo URLs are both dropped
                                    // from Picasso's cache after an update. Otherwise stale images
                                    // could still show.
                                    Picasso.with(MainBaseActivity.this).invalidate(shopDB.getPicture());
                                    Picasso.with(MainBaseActivity.this).invalidate(shopDB.logo);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // delete old shop
                    if (!ids.isEmpty()) {
                        dbHelper.deleteShopNotIds(ids);
                    }
                    // The in-memory list is the server response itself, not the rows read back
                    // from the database.
                    NailSpaApplication.getInstance().setShops(response.body().shops);
                } else {
                    NailSpaApplication.getInstance().setShops(new ArrayList<Shop>());
                    // Code 1 marks an unsuccessful or empty response, and code 2 marks a transport
                    // failure.
                    Log.d(TAG, "ERROR LOAD SHOPS LIST code -> 1");
                }
            }

            @Override
            public void onFailure(@NonNull Call<ShopResponse> call, @NonNull Throwable t) {
                NailSpaApplication.getInstance().setShops(new ArrayList<Shop>());
                Log.d(TAG, "ERROR LOAD SHOPS LIST code -> 2");
            }
        };

        getListShop.enqueue(responseShops);
    }

    /**
     * Refreshes the package service categories held by the application. A failure or a response
     * with success false keeps the previous contents.
     */
    private void getListServicesCategories() {
        Call<PackageServicesResponse> getListCategories = RetrofitAPI.getInstance(this).getListCategories(APIs.getApplicationId(this));
        Callback<PackageServicesResponse> response = new Callback<PackageServicesResponse>() {
            @Override
            public void onResponse(@NonNull Call<PackageServicesResponse> call, @NonNull Response<PackageServicesResponse> response) {
                if (response.isSuccessful() && response.body().success) {
                    // clear followed by addAll replaces the contents in place. Any code holding
                    // this list object sees the new categories.
                    NailSpaApplication.getInstance().mPackageServices.clear();
                    NailSpaApplication.getInstance().mPackageServices.addAll(response.body().data);
                }
            }

            @Override
            public void onFailure(@NonNull Call<PackageServicesResponse> call, @NonNull Throwable t) {

            }
        };

        getListCategories.enqueue(response);
    }

    /**
     * Fetches services only when a company profile exists and its services type is non-zero.
     * Otherwise it returns before any request, and the application's services stay as they were.
     */
    private void getServiceList() {
        if (NailSpaApplication.getInstance().getCompanyProfile() == null
                || NailSpaApplication.getInstance().getCompanyProfile().getServicesType() == 0) {
            return;
        }

        Call<ServicesResponse> getServices = RetrofitAPI.getInstance(this).getServices(APIs.getApplicationId(this));

        Callback<ServicesResponse> responseServices = new Callback<ServicesResponse>() {
            @Override
            public void onResponse(@NonNull Call<ServicesResponse> call, @NonNull Response<ServicesResponse> response) {
                // Any failure path publishes this empty list. The application's services are
                // therefore replaced even when loading fails.
                List<Service> services = new ArrayList<>();
                if (response.isSuccessful() && response.body().success && !response.body().data.isEmpty()) {
                    if (!response.body().data.isEmpty()) {
                        String applied_from = "";
                        // Loop through list and add item
                        for (Service service : response.body().data) {
                            if (!service.getChilds().isEmpty()) {
                                services.add(service);
                                for (Service service1 : service.getChilds()) {
                                    services.add(service1);
                                    // This is overwritten on every child, so it ends as the
                                    // applied-from value of the very last child. In the example
                                    // that is c1's value.
                                    applied_from = service1.getAppliedFrom();
                                }
                            }
                        }

                        if (!services.isEmpty()) {
                            // The first element, A in the example, carries the final applied-from
                            // value for the whole list.
                            services.get(0).setAppliedFrom(applied_from);
                        }
                    }

                    if (!services.isEmpty()) {
                        // The response-level times and date are attached only to the first
                        // element. Readers must look there, not on each service.
                        services.get(0).setTotalTimes(response.body().times);
                        services.get(0).setApplyDate(response.body().date);
                    }
                    NailSpaApplication.getInstance().setServices(services);
                } else {
                    NailSpaApplication.getInstance().setServices(services);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ServicesResponse> call, @NonNull Throwable t) {
                NailSpaApplication.getInstance().setServices(new ArrayList<Service>());
            }
        };

        getServices.enqueue(responseServices);
    }

    /**
     * Sets the application's country code from an IP lookup. Every failure, whether transport,
     * HTTP or success false, sets it to an empty string, so after the callback it is never left
     * null by this method.
     */
    private void getLocationInfoByIp() {
        Call<LocationInfoByIp> getLocationInfoByIp = RetrofitAPI.getInstance(this).getLocationInfoByIp();

        Callback<LocationInfoByIp> response = new Callback<LocationInfoByIp>() {
            @Override
            public void onResponse(@NonNull Call<LocationInfoByIp> call, @NonNull Response<LocationInfoByIp> response) {
                if (response.isSuccessful()) {
                    LocationInfoByIp locationInfoByIp = response.body();
                    if (locationInfoByIp.success) {
                        // result.country is read directly, so a successful response must carry a
                        // non-null result.
                        NailSpaApplication.getInstance().mCountryCode = locationInfoByIp.result.country;
                    } else {
                        NailSpaApplication.getInstance().mCountryCode = "";
                    }
                } else {
                    NailSpaApplication.getInstance().mCountryCode = "";
                }
            }

            @Override
            public void onFailure(@NonNull Call<LocationInfoByIp> call, @NonNull Throwable t) {
                NailSpaApplication.getInstance().mCountryCode = "";
            }
        };

        getLocationInfoByIp.enqueue(response);
    }

    /**
     * get menu content about, how does it work, term and services to show
     */
    private void getMenuContent() {
        // Load about content
        Call<ContentResponse> getWebContentAbout = RetrofitAPI.getInstance(this).getWebContent("getAboutContent", APIs.getApplicationId(this));
        // Each of the four requests runs on its own, and each stores only its own field. A failure
        // in one does not block the others, and a failed key keeps its earlier content.
        Callback<ContentResponse> aboutResponse = new Callback<ContentResponse>() {
            @Override
            public void onResponse(@NonNull Call<ContentResponse> call, @NonNull Response<ContentResponse> response) {
                if (response.isSuccessful() && response.body().success) {
                    DBHelper dbHelper = new DBHelper(MainBaseActivity.this);
                    // The "about" key is the one moveToMenus reads for the ABOUT entry.
                    dbHelper.insertHTMLContent("about", response.body().content.about);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ContentResponse> call, @NonNull Throwable t) {
            }
        };
        getWebContentAbout.enqueue(aboutResponse);

        // Load how it works content
        Call<ContentResponse> getWebContentHow = RetrofitAPI.getInstance(this).getWebContent("getHowDoesItWorkContent", APIs.getApplicationId(this));
        Callback<ContentResponse> howResponse = new Callback<ContentResponse>() {
            @Override
            public void onResponse(@NonNull Call<ContentResponse> call, @NonNull Response<ContentResponse> response) {
                if (response.isSuccessful() && response.body().success) {
                    DBHelper dbHelper = new DBHelper(MainBaseActivity.this);
                    // Stored under "how_does_it_work", which the HELP entry reads through
                    // moveToMenus.
                    dbHelper.insertHTMLContent("how_does_it_work", response.body().content.how_does_it_work);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ContentResponse> call, @NonNull Throwable t) {
            }
        };
        getWebContentHow.enqueue(howResponse);

        // Load term content
        Call<ContentResponse> getWebContentTerm = RetrofitAPI.getInstance(this).getWebContent("getTermContent", APIs.getApplicationId(this));
        Callback<ContentResponse> termResponse = new Callback<ContentResponse>() {
            @Override
            public void onResponse(@NonNull Call<ContentResponse> call, @NonNull Response<ContentResponse> response) {
                if (response.isSuccessful() && response.body().success) {
                    DBHelper dbHelper = new DBHelper(MainBaseActivity.this);
                    // Stored under "term", which the TERMS entry reads through moveToMenus.
                    dbHelper.insertHTMLContent("term", response.body().content.term);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ContentResponse> call, @NonNull Throwable t) {
            }
        };
        getWebContentTerm.enqueue(termResponse);

        // Load services contents
        Call<ContentResponse> getWebContentServices = RetrofitAPI.getInstance(this).getWebContent("getServiceContent", APIs.getApplicationId(this));
        Callback<ContentResponse> servicesResponse = new Callback<ContentResponse>() {
            @Override
            public void onResponse(@NonNull Call<ContentResponse> call, @NonNull Response<ContentResponse> response) {
                if (response.isSuccessful() && response.body().success) {
                    DBHelper dbHelper = new DBHelper(MainBaseActivity.this);
                    // Stored under "services". No drawer entry in this class reads that key.
                    dbHelper.insertHTMLContent("services", response.body().content.services);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ContentResponse> call, @NonNull Throwable t) {
            }
        };
        getWebContentServices.enqueue(servicesResponse);
    }

    /**
     * Public, so it can be called again outside startup to refresh promotions. The cached response
     * is replaced only by a successful, non-empty result.
     */
    public void getListPromotion() {
        Call<PromotionResponse> getListPromotion = RetrofitAPI.getInstance(this).getListPromotion(APIs.getApplicationId(this));
        Callback<PromotionResponse> responsePromotion = new Callback<PromotionResponse>() {
            @Override
            public void onResponse(@NonNull Call<PromotionResponse> call, @NonNull Response<PromotionResponse> response) {
                if (response.isSuccessful() && response.body().success) {
                    // An empty promotion list leaves mPromotionResponse as it was, possibly null.
                    // The PROMOTION entry then shows its "no promotion" dialog.
                    if (!response.body().promotions.isEmpty()) {
                        NailSpaApplication.getInstance().mPromotionResponse = response.body();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<PromotionResponse> call, @NonNull Throwable t) {
            }
        };
        getListPromotion.enqueue(responsePromotion);
    }

    private void getTranslate() {
        // Translations are requested only while the WRITE_EXTERNAL_STORAGE permission is granted.
        // Without it, this method does nothing.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // A signed-out user requests language id 0, and a signed-in user requests their own
            // language_id.
            int languageId = 0;
            if (NailSpaApplication.getInstance().getCurrentUser() != null) {
                languageId = NailSpaApplication.getInstance().getCurrentUser().language_id;
            }

            Call<TranslatedPhraseResponse> getListTranslatedPhrase = RetrofitAPI.getInstance(this).getListTranslatedPhrase(APIs.getApplicationId(this), languageId);
            Callback<TranslatedPhraseResponse> response = new Callback<TranslatedPhraseResponse>() {
                @Override
                public void onResponse(@NonNull Call<TranslatedPhraseResponse> call, @NonNull Response<TranslatedPhraseResponse> response) {
                    if (response.isSuccessful() && response.body().success) {
                        // Store data to DB
                        try {
                            DB snappydb; //create or open an existing database using the default name
                            // The SnappyDB handle is opened once and kept on the application
                            // object. Later calls, from here or elsewhere, reuse the same open
                            // database.
                            if (NailSpaApplication.getInstance().snappydb == null) {
                                snappydb = DBFactory.open(MainBaseActivity.this);
                                NailSpaApplication.getInstance().snappydb = snappydb;
                            } else {
                                snappydb = NailSpaApplication.getInstance().snappydb;
                            }

                            for (TranslatedPhrase translatedPhrase : response.body().data) {
                                // Each phrase is stored under its nameSpace key, so a repeated key
                                // overwrites the earlier value. A SnappydbException stops the
                                // loop, and the phrases already written stay stored.
                                snappydb.put(translatedPhrase.nameSpace, translatedPhrase.getTranslatedPhrase());
                            }
                        } catch (SnappydbException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<TranslatedPhraseResponse> call, @NonNull Throwable t) {
                }
            };
            getListTranslatedPhrase.enqueue(response);
        }
    }
}
