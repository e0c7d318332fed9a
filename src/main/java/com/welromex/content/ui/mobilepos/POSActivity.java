/*
 * Hosts the mobile point-of-sale screen: a tab strip over a ViewPager whose pages come from a list
 * of child entries, each mapped by its code to a calendar, cashier, clients or report fragment.
 * onCreate either inflates the POS content into the base layout and takes the children of the
 * app-wide POS entry, or sets its own layout and reads the children from the launching intent.
 * initTabMenu must run before initViewPager, because the pager setup uses the tab layout that
 * initTabMenu looks up. The options menu is kept in mMenu and rebuilt on page changes, and menu
 * actions are forwarded to the clients and appointment fragments. The POS quick order is held on
 * the application object and shared until releaseQuickOrder clears it.
 */
package com.welromex.content.ui.mobilepos;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.OnClick;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.content.object.PromotionResponse;
import com.welromex.content.object.Skin;
import com.welromex.content.object.User;
import com.welromex.content.shared.TintableImageView;
import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.MainBaseActivity;
import com.welromex.content.ui.gallery.GalleryMultiStyleActivity;
import com.welromex.content.ui.gallery.PhotoDetailActivity;
import com.welromex.content.ui.gallery.RotaryActivity;
import com.welromex.content.ui.gallery.SliderActivity;
import com.welromex.content.ui.gallery.carousel.CarouselActivity;
import com.welromex.content.ui.mobilepos.cashieroder.CashierOrderStep1Fragment;
import com.welromex.content.ui.mobilepos.cashieroder.CashierOrderStep2Fragment;
import com.welromex.content.ui.mobilepos.cashieroder.CashierOrderStep3Fragment;
import com.welromex.content.ui.quickorder.QuickOrder;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pl.tajchert.nammu.Nammu;

/**
 * Implements each hosted fragment's interaction listener so those fragments can call back into
 * this activity; the shown onFragmentInteraction(Uri) does nothing.
 */
public class POSActivity extends MainBaseActivity implements
        AppointmentFragment.OnFragmentInteractionListener,
        POSCashierFragment.OnFragmentInteractionListener,
        ClientsFragment.OnFragmentInteractionListener,
        POSReportFragment.OnFragmentInteractionListener,
        CashierOrderStep1Fragment.OnFragmentInteractionListener,
        CashierOrderStep2Fragment.OnFragmentInteractionListener,
        CashierOrderStep3Fragment.OnFragmentInteractionListener {
    /**
     * Menu handed in by onCreateOptionsMenu; it stays null until the system creates the options
     * menu, so every use checks for null first.
     */
    private Menu mMenu;

    /**
     * Child entries that define the tabs, in page order; the tab view provider and the page
     * listener both index into it by page position.
     */
    private List<GraphicalStuff.ChildStuff> mChildStuffList;
    /**
     * Intent extra: true or absent embeds the POS content in the base layout, false opens it
     * standalone with its own toolbar.
     */
    public static final String TAG_SHOW_MAIN = "is_main";
    /**
     * Request code whose result adds an appointment event in onActivityResult.
     */
    public static final int REQUEST_SCHEDULE_APPT = 11;

    /**
     * Picasso target for the skin's main-menu background, held in a field so the object stays
     * referenced while the image loads.
     */
    private final Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // On success the loaded bitmap becomes the tab strip's background.
            mSmartTabLayout.setBackground(new BitmapDrawable(getResources(), bitmap));
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // Falls back to the skin's primary dark color only when a skin exists; with no skin
            // the background is left as it was.
            if (NailSpaApplication.getInstance().getSkin() != null)
                mSmartTabLayout.setBackgroundColor(NailSpaApplication.getInstance().getSkin().
                        getPrimaryDarkColor());
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    public SmartTabLayout mSmartTabLayout;
    public AppointmentFragment mAppointmentFragment;
    public ClientsFragment mClientsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing intent and a missing extra both take the embedded path.
        if ((getIntent() == null) || getIntent().getBooleanExtra(TAG_SHOW_MAIN, true)) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflates the POS tab-and-pager content so it can be added to the base activity's
            // root view.
            View childLayout = inflater.inflate(R.layout.include_content_pos,
                    (ViewGroup) findViewById(R.id.weekView));
            ViewGroup rootView = (ViewGroup) findViewById(R.id.root_view);
            rootView.addView(childLayout);

            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle("");

            // Takes the first app-wide graphical entry whose code is POS, ignoring case; if none
            // matches, mChildStuffList stays null and initViewPager shows the configuration error
            // dialog.
            for (GraphicalStuff stuff : NailSpaApplication.getInstance().getGraphicalStuffs()) {
                if (stuff.getCode().equalsIgnoreCase("POS")) {
                    mChildStuffList = stuff.childs;
                    break;
                }
            }
        } else {
            // Standalone path: own layout, a skinned toolbar with an up button, and the title
            // passed by the caller.
            setContentView(R.layout.activity_pos);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            Utils.applySkinFromServer(this, toolbar, null);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
            }

            // Here the tab entries come from the caller instead of the application list.
            mChildStuffList = getIntent().getParcelableArrayListExtra("child_stuff");
        }

        // Hides the user-info view inherited from the base activity.
        mUserInfo.setVisibility(View.GONE);

        // Tabs must be set up first: initViewPager uses mSmartTabLayout, which initTabMenu
        // assigns.
        initTabMenu();
        initViewPager();
        // Nammu is initialised here so permission results forwarded in onRequestPermissionsResult
        // reach it.
        Nammu.init(this);
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation; the activity finishes only from the dialog's click listener.
        Utils.showDialogYesNo(this, "", NailSpaApplication.getInstance().getStringTranslated(
                "confirm_exit_application"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to Nammu after the base class, so requests made through Nammu get
        // their callbacks.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the menu but inflates nothing; items appear only when a page change calls
        // changeMenu.
        mMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the three explicit actions; only the default branch takes the base
        // class's answer.
        boolean isHandled = true;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_import:
                if (mClientsFragment != null) {
                    // Contact import is delegated to the clients fragment and skipped while that
                    // fragment is not set.
                    mClientsFragment.checkAndRequestContactPermission();
                }
                break;
            case R.id.action_add_one:
                // Starts creating a new tenant, passing the clients fragment and this activity
                // with request code 111.
                User.Tenant.createNew(mClientsFragment, this, 111);
                break;
            default:
                // Every other item is first passed to the appointment fragment with its id, then
                // to the base class, whose return value becomes the result.
                if (mAppointmentFragment != null) {
                    mAppointmentFragment.changeDayView(id, item);

                }

                isHandled = super.onOptionsItemSelected(item);
                break;
        }

        return isHandled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; cancelled or failed ones are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 5 returns a chosen gallery; its id, name and style select the viewer in
                // showGallery.
                case 5:
                    if (data != null)
                        showGallery(data.getIntExtra("gl_id", -1),
                                data.getStringExtra("gl_name"), data.getStringExtra("gl_style"));

                    break;
                case REQUEST_SCHEDULE_APPT:
                    // A missing intent or extra gives 0, which adds nothing; otherwise the millis
                    // become a Calendar added to the appointment fragment in the active-status
                    // color.
                    long calendar = data == null ? 0 : data.getLongExtra("calendar", 0);
                    if (calendar != 0 && mAppointmentFragment != null) {
                        Calendar selectedCalendar = Calendar.getInstance();
                        selectedCalendar.setTimeInMillis(calendar);
                        mAppointmentFragment.addEvent(selectedCalendar,
                                ContextCompat.getColor(this, R.color.status_active));
                    }
                    break;
            }
        }
    }

    /**
     * Runs on a click of app_info_view and opens the main screen with a flag marking that it came
     * from POS.
     */
    @OnClick(R.id.app_info_view)
    public void moveToMainActivity() {
        Intent intent = new Intent(this, Main2Activity.class);
        intent.putExtra("is_from_pos", true);
        startActivity(intent);
    }

    /**
     * Lazily creates the shared quick order on the application object, so every caller gets the
     * same instance until releaseQuickOrder sets it back to null.
     */
    public QuickOrder getQuickOder() {
        if (NailSpaApplication.getInstance().mPOSQuickOrder == null) {
            NailSpaApplication.getInstance().mPOSQuickOrder = new QuickOrder();
        }
        return NailSpaApplication.getInstance().mPOSQuickOrder;
    }

    public void releaseQuickOrder() {
        NailSpaApplication.getInstance().mPOSQuickOrder = null;
    }

    @Override
    protected void showPromotions(String title) {
        super.showPromotions(title);

        // Builds one image model per promotion, using the name as both name and caption, then
        // opens the photo viewer at the first image.
        ArrayList<ImageModel> imageModels = new ArrayList<>();

        for (PromotionResponse.Promotion promotion : NailSpaApplication.getInstance().mPromotionResponse.promotions) {
            ImageModel imageModel = new ImageModel();
            imageModel.setName(promotion.name);
            imageModel.setUrl(promotion.picture);
            imageModel.setCaption(promotion.name);
            imageModels.add(imageModel);
        }

        Intent intent = new Intent(this, PhotoDetailActivity.class);
        intent.putParcelableArrayListExtra("data", imageModels);
        intent.putExtra("position", 0);
        startActivity(intent);
    }

    /**
     * Maps the gallery style to a viewer: CoverFlow, Tile, StackView and Flip share the
     * multi-style gallery, Rotary and Cylinder share the rotary one; any other style leaves the
     * intent null and nothing opens.
     */
    private void showGallery(int id, String name, String style) {
        Intent rotaryIntent = null;

        switch (style) {
            case "CoverFlow":
            case "Tile":
            case "StackView":
            case "Flip":
                rotaryIntent = new Intent(this, GalleryMultiStyleActivity.class);
                break;
            case "Carousel":
                rotaryIntent = new Intent(this, CarouselActivity.class);
                break;
            case "Slider":
                rotaryIntent = new Intent(this, SliderActivity.class);
                break;
            case "Rotary":
            case "Cylinder":
                rotaryIntent = new Intent(this, RotaryActivity.class);
                break;

        }

        if (rotaryIntent != null) {
            rotaryIntent.putExtra("gl_id", id);
            rotaryIntent.putExtra("gl_name", name);
            rotaryIntent.putExtra("gl_style", style);

            startActivity(rotaryIntent);
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * Inflates into the current menu without clearing it, so callers clear it first; does nothing
     * before the menu exists.
     */
    public void changeMenu(int menuid) {
        if (mMenu != null) {
            getMenuInflater().inflate(menuid, mMenu);
        }
    }

    private void initTabMenu() {
        mSmartTabLayout = (SmartTabLayout) findViewById(R.id.smartTabLayout);

        // With no skin, no colorizer or background is set and the tab strip keeps its layout
        // defaults.
        final Skin skin = NailSpaApplication.getInstance().getSkin();

        if (skin != null) {
            // The indicator uses the skin's icon filter color and dividers use the separator
            // color, the same for every position.
            SmartTabLayout.TabColorizer tabColorizer = new SmartTabLayout.TabColorizer() {
                @Override
                public int getIndicatorColor(int position) {
                    return skin.getIconsFilterColor();
                }

                @Override
                public int getDividerColor(int position) {
                    return ContextCompat.getColor(POSActivity.this, R.color.separatorColor);
                }
            };

            mSmartTabLayout.setCustomTabColorizer(tabColorizer);
            String bg = skin.getBackgroundMainMenu();
            // The background image loads only for a non-empty URL; the result arrives
            // asynchronously through target.
            if (bg != null && !bg.isEmpty()) {
                Picasso.with(this).load(bg).into(target);
            }
        }
    }

    private void initViewPager() {
        // Without child entries no tabs can be built, so an error dialog is shown whose button
        // finishes the activity.
        if (mChildStuffList != null && !mChildStuffList.isEmpty()) {
            final LayoutInflater inflater = LayoutInflater.from(this);
            final ViewPager mViewPager = (ViewPager) findViewById(R.id.viewPager);

            // Builds each tab from the icon-and-text layout, with title text from the adapter and
            // the icon taken from the child entry at the same position.
            mSmartTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
                @Override
                public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                    View itemView = inflater.inflate(R.layout.custom_tab_icon_and_text, container, false);
                    TextView text = (TextView) itemView.findViewById(R.id.custom_tab_text);
                    // Tab text uses the skin's menu font color, or textPrimary when there is no
                    // skin.
                    text.setTextColor(NailSpaApplication.getInstance().getSkin() != null ?
                            NailSpaApplication.getInstance().getSkin().getMenuFontColor() :
                            ContextCompat.getColor(POSActivity.this, R.color.textPrimary));
                    text.setText(adapter.getPageTitle(position));
                    TintableImageView icon = (TintableImageView) itemView.findViewById(R.id.custom_tab_icon);
                    // Selected icons are tinted with the skin's icon filter color, or
                    // colorPrimaryDarkTwo without a skin, and unselected icons white; a
                    // ColorStateList uses the first state set that matches, so the selected entry
                    // must come first.
                    int[][] states = new int[][]{
                            new int[]{android.R.attr.state_selected},  // selected
                            new int[]{-android.R.attr.state_selected}, // not selected
                    };
                    int[] colors = new int[]{
                            (NailSpaApplication.getInstance().getSkin() != null) ?
                                    NailSpaApplication.getInstance().getSkin().getIconsFilterColor() : ContextCompat.getColor(
                                    POSActivity.this, R.color.colorPrimaryDarkTwo),
                            Color.WHITE
                    };
                    ColorStateList tabIconColorTintList = new ColorStateList(states, colors);
                    icon.setColorFilter(tabIconColorTintList);

                    // Loads the icon only when the child has a non-empty icon URL; otherwise the
                    // layout's default image stays.
                    if (mChildStuffList.get(position).icon != null && !mChildStuffList.get(position).icon.isEmpty()) {
                        Picasso.with(POSActivity.this).load(mChildStuffList.get(position).icon).fit().
                                centerInside().into(icon);
                    }
                    return itemView;
                }
            });

            FragmentPagerItems.Creator creator = new FragmentPagerItems.Creator(POSActivity.this);

            // Adds pages in list order through getContentByCode.
            for (GraphicalStuff.ChildStuff child : mChildStuffList) {
                getContentByCode(creator, child.code, child.real_name);
            }
            FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                    getSupportFragmentManager(), creator.create());

            mViewPager.setAdapter(adapter);
            // Keeps two pages on each side of the current one alive; from page 0, pages 1 and 2
            // stay created.
            mViewPager.setOffscreenPageLimit(2);
            mSmartTabLayout.setViewPager(mViewPager);
            // Rebuilds the menu on each page change: CALENDAR gets menu_pos, CLIENTS gets
            // menu_clients, and any other code leaves the menu empty.
            mSmartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Positions outside the child list just clear the menu.
                    if (position > -1 && position < mChildStuffList.size()) {
                        if (mMenu != null)
                            mMenu.clear();
                        switch (mChildStuffList.get(position).code) {
                            case "CALENDAR":
                                changeMenu(R.menu.menu_pos);
                                break;
                            case "CLIENTS":
                                changeMenu(R.menu.menu_clients);
                                break;
                            default:
                                if (mMenu != null)
                                    mMenu.clear();
                                break;
                        }
                    } else {
                        if (mMenu != null)
                            mMenu.clear();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                    NailSpaApplication.getInstance().getStringTranslated("your_pos_config_wrong"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        }
    }

    /**
     * Adds one page per recognised code, titled by the real name or by the code when the name is
     * null or empty; for example code CLIENTS with an empty name gives the title CLIENTS.
     * QUICKORDER pages use the application's services name instead, and unrecognised codes add no
     * page.
     */
    private void getContentByCode (FragmentPagerItems.Creator creator, String code, String name)
    {
        if (name == null || name.isEmpty())
            name = code;
        switch (code)
        {
            case "CALENDAR":
                creator.add(name, AppointmentFragment.class);
                break;
            case "QUICKORDER":
                creator.add(NailSpaApplication.getInstance().getServicesName(),
                        POSCashierFragment.class);
                break;
            case "CLIENTS":
                creator.add(name, ClientsFragment.class);
                break;
            case "CASHIERREPORT":
                creator.add(name, POSReportFragment.class);
                break;
        }
    }
}
