/*
 * Holds the app's shared, process-wide state as a singleton Application: onCreate stores itself in
 * the static me field, records the static resources and PACKAGE_NAME, and configures the Facebook
 * wrapper and the Nammu permission helper. Other code loads the company profile, user, shops,
 * services, carts, ads and similar objects and parks them here through plain getters, setters and
 * public fields. Several values are built lazily and cached: the decimal format, the ad column
 * count, the weather client, the services label and the random ad draw. setCompanyProfile must run
 * before getDecimalFormat and isShowMobileAds, which dereference the profile without a null check.
 * Translations are looked up first in snappydb and then in string resources.
 */
package com.welromex.nailsandspa;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.facebook.login.DefaultAudience;
import com.snappydb.DB;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.utils.Logger;
import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.WeatherConfig;
import com.survivingwithandroid.weather.lib.client.volley.WeatherClientDefault;
import com.survivingwithandroid.weather.lib.exception.WeatherProviderInstantiationException;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.AdUnit;
import com.welromex.content.object.CategoryVideo;
import com.welromex.content.object.CompanyProfile;
import com.welromex.content.object.DirectAds;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.content.object.Hobby;
import com.welromex.content.object.PackageServices;
import com.welromex.content.object.PromotionResponse;
import com.welromex.content.object.Service;
import com.welromex.content.object.Shop;
import com.welromex.content.object.ShopCategory;
import com.welromex.content.object.Skin;
import com.welromex.content.object.Staff;
import com.welromex.content.object.SuggestedApp;
import com.welromex.content.object.Suppliers;
import com.welromex.content.object.User;
import com.welromex.content.products.ProductList;
import com.welromex.content.products.ProductsCategories;
import com.welromex.content.shared.openweathermap.OpenweathermapProviderType;
import com.welromex.content.ui.bigdatatrace.landregistered.LandRegistered;
import com.welromex.content.ui.bigdatatrace.object.Field;
import com.welromex.content.ui.bigdatatrace.object.Land;
import com.welromex.content.ui.bigdatatrace.updatefarming.ArableStep;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.content.ui.quickorder.QuickOrder;
import com.welromex.content.ui.weatherforecast.Weather;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

import pl.tajchert.nammu.Nammu;

public class NailSpaApplication extends MultiDexApplication {

    /**
     * Set in onCreate; getStringResourceByName passes it to getIdentifier, so resource lookups
     * fail before onCreate has run.
     */
    public static String PACKAGE_NAME;
    /**
     * Static copy assigned in onCreate and used by the translation fallback and resizeDrawbleIcon;
     * it is null until then.
     */
    public static Resources resources;
    /**
     * Singleton
     */
    private static NailSpaApplication me;

    /**
     * Translation store read by getStringTranslated; nothing in this class assigns it, and while
     * it is null every lookup throws and falls back to string resources.
     */
    public DB snappydb;

    public ProductsCategories mProductsCategories;

    private List<AdUnit> mAdUnits;
    private AdUnit mAdUnit;
    private Skin mSkin;
    private List<CategoryVideo> mCategories;
    private List<DirectAds> mDirectAds;

    private List<JSONObject> mStartUpData;
    private List<SuggestedApp> mSuggestedApps;
    private List<Weather> mWearthers;

    private Activity mCurrentActivity;

    private List<Service> mServices = new ArrayList<>();
    /**
     * User
     */
    private User mUser;
    /**
     * List các Working Hub
     */
    private List<Shop> mShops;
    private List<Hobby> mHobbies;
    private List<GraphicalStuff> mGraphicalStuffs = new ArrayList<>();
    private String mPointsName = "";
    private String mItemsName = "";
    /**
     * An empty string means not computed yet; getServicesName fills it on first use.
     */
    private String mServicesName = "";
    /**
     * Zero means not computed yet; getAdvColumnsNumber fills it.
     */
    private int mAdvColumnsNumber;
    private boolean mHasItems = false;
    /**
     * Null forces getDecimalFormat to rebuild; setCompanyProfile resets it so a new profile's
     * symbols take effect.
     */
    private DecimalFormat mDecimalFormat;
    /**
     * -1 means no draw yet; isShowMobileAds replaces it once with a value from 0 to 100 and keeps
     * it for the life of this object.
     */
    private int mRandomAdType = -1;
    /**
     * QUICK ORDER
     */
    public QuickOrder mPOSQuickOrder;

    public String mCountryCode = "";
    /**
     * Nhân viên
     */
    public List<Staff> mStaffs;
    public List<User.Tenant> mClients;
    public User.Tenant mClient;
    public List<Service> mSupplierServices = new ArrayList<>();
    public GraphicalStuff mOkIntroductionStuff;
    public CartData.Cart mCurrentCart = null;
    public List<ProductsCategories.Childs> mChildsProductsCategories = new ArrayList<>();
    public List<ProductList.Product> mRecentlyProducts = new ArrayList<>();
    public List<PackageServices> mPackageServices = new ArrayList<>();
    public Field mCurrentEditField;
    public Land mLand;
    public List<ProductList.Product> mCurrentProducts;
    public ProductList.Product mCurrentProduct;
    public LandRegistered mCurrentLandRegistered;
    public ArableStep mArableStep;
    public String mUploadingArableStep;
    public PromotionResponse mPromotionResponse;
    public Suppliers mSuppliers;
    public List<PackageServices> mSupplierPackages;
    public List<CartData.Item> mMainCartItems;
    public List<ShopCategory> mShopCategories = new ArrayList<>();
    public List<Service> mShopServices = new ArrayList<>();
    public List<Integer> mShopServicesLoadedId = new ArrayList<>();
    /**
     * Written by setCompanyProfile from a stored preference or the profile's shop_startup_type.
     */
    public boolean isShopMapsFirst = false;
    private WeatherClient mClientWeatherClient;

    /**
     * Default unit, replaced only when a company profile with a non-null currency is set.
     */
    public String mCurrencyUnit = "$";

    private CompanyProfile mCompanyProfile;

    /* For Multidex */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs right after super.attachBaseContext, so the secondary dex files
        // are loaded before any class in them is needed.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else, so getApplication and getInstance return the
        // system-created instance from here on.
        me = this;
        List<Permission> permissions = new ArrayList<>();
        permissions.add(Permission.EMAIL);
        permissions.add(Permission.PUBLISH_ACTION);

        // Set Logging
        Logger.DEBUG_WITH_STACKTRACE = true;

        // Facebook permissions are requested one at a time rather than all at once, as set by
        // setAskForAllPermissionsAtOnce(false).
        SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
                .setAppId(getString(R.string.facebook_app_id))
                .setNamespace(getString(R.string.facebook_name_space))
                .setPermissions(permissions.toArray(new Permission[permissions.size()]))
                .setDefaultAudience(DefaultAudience.FRIENDS)
                .setAskForAllPermissionsAtOnce(false)
                .build();

        SimpleFacebook.setConfiguration(configuration);

        // init Nammu - Permission Getter
        Nammu.init(this.getApplicationContext());
        // These statics must be set before any translation or icon call, because both read them.
        resources = getResources();
        PACKAGE_NAME = getApplicationContext().getPackageName();
    }

    /**
     * Returns null before onCreate and after releaseInstance, unlike getInstance.
     */
    public static NailSpaApplication getApplication() {
        return me;
    }

    /**
     * When me is null, this builds an object with new instead of letting the system create it, so
     * onCreate never runs on it and its resources and snappydb are not set up.
     */
    public static NailSpaApplication getInstance() {
        if (me == null)
            me = new NailSpaApplication();
        return me;
    }

    /**
     * Clears the singleton; afterwards getApplication returns null and the next getInstance
     * creates a fresh object with all cached state empty.
     */
    public void releaseInstance() {
        me = null;
    }


    /**
     * Returns an empty string when no profile is set or its type is null.
     */
    public String getApplicationType() {
        if (mCompanyProfile != null && mCompanyProfile.type != null)
            return mCompanyProfile.type;
        return "";
    }

    public GraphicalStuff getNoAvatarStuff() {
        return mNoAvatarStuff;
    }

    public void setNoAvatarStuff(GraphicalStuff noAvatarStuff) {
        this.mNoAvatarStuff = noAvatarStuff;
    }

    private GraphicalStuff mNoAvatarStuff;

    /**
     * The client is built once and then reused. If the builder throws, the stack trace is printed
     * and null is returned, and the next call tries again because the field is still null.
     */
    public WeatherClient getClient(Context context) {

        if(mClientWeatherClient != null)
            return mClientWeatherClient;
        else {
            try {
                mClientWeatherClient = new WeatherClient.ClientBuilder().attach(context)
                        .config(new WeatherConfig())
                        .provider(new OpenweathermapProviderType())
                        .httpClient(WeatherClientDefault.class)
                        .build();
            } catch (WeatherProviderInstantiationException e) {
                e.printStackTrace();
            }

            return mClientWeatherClient;
        }
    }

    /**
     * pCompanyProfile must not be null. A null currency keeps the previous unit rather than
     * resetting it to "$".
     */
    public void setCompanyProfile(CompanyProfile pCompanyProfile, Context pContext) {
        mCompanyProfile = pCompanyProfile;

        if(pCompanyProfile.currency != null)
            mCurrencyUnit = pCompanyProfile.currency;

        mDecimalFormat = null;

        SharedPreferences sharedPreferences = Utils.getSharedPreferences(pContext);

        // A stored "shop_startup_type" takes priority over the profile. For example, stored 1
        // gives true; with nothing stored (-1) and a profile value of 0, the result is false.
        if(sharedPreferences.getInt("shop_startup_type", -1) != -1)
            isShopMapsFirst = (sharedPreferences.getInt("shop_startup_type", 0) == 1);
        else
            isShopMapsFirst = (mCompanyProfile.shop_startup_type == 1);

        // On the first call the profile's service_showing_type is saved to preferences. On later
        // calls the saved value overwrites the profile field, so a server value of 2 is replaced
        // by an earlier stored 1.
        if(sharedPreferences.getInt("service_showing_type", -1) == -1)
            sharedPreferences.edit().putInt("service_showing_type", mCompanyProfile.service_showing_type).apply();
        else
            mCompanyProfile.service_showing_type = sharedPreferences.getInt("service_showing_type", 0);
    }

    public CompanyProfile getCompanyProfile() {
        return mCompanyProfile;
    }

    public User getCurrentUser() {
        return mUser;
    }

    public void setUser(User user) {
        this.mUser = user;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.mCurrentActivity = currentActivity;
    }

    /**
     * Never returns null: a missing list, even one cleared through setShops(null), is replaced by
     * a new empty list.
     */
    public List<Shop> getShops() {
        if (mShops == null)
            mShops = new ArrayList<>();
        return mShops;
    }

    public void setShops(List<Shop> shops) {
        this.mShops = shops;
    }

    public List<Service> getServices() {
        return mServices;
    }

    public void setServices(List<Service> pServices) {
        this.mServices = pServices;
    }

    /**
     * Zeroes the selection count and item total of every child service; top-level entries keep
     * their counts, and parents whose getChilds() is null are skipped.
     */
    public void restartSelectedServices() {
        for (Service lService : mServices) {
            if(lService.getChilds() != null) {
                for (Service lChild : lService.getChilds()) {
                    lChild.setCountSelected(0);
                    lChild.setTotalItems(0);
                }
            }
        }
    }

    public List<GraphicalStuff> getGraphicalStuffs() {
        return mGraphicalStuffs;
    }

    /**
     * Codes are matched without regard to case. ITEMS sets the items label and mHasItems, LOYALTY
     * sets the points label, and the last LOTTERY entry found is remembered. The remembered entry
     * is removed from the caller's own list when the profile says lottery is unavailable; the
     * profile is only read in that case.
     */
    public void setGraphicalStuffs(List<GraphicalStuff> pGraphicalStuffs) {
        GraphicalStuff lotteryStuff = null;

        for (GraphicalStuff lGraphicalStuff : pGraphicalStuffs) {
            if(lGraphicalStuff.getCode().equalsIgnoreCase("ITEMS")) {
                mItemsName = NailSpaApplication.getInstance().getStringTranslatedParse(lGraphicalStuff.getName());
                mHasItems = true;
            } else if(lGraphicalStuff.getCode().equalsIgnoreCase("LOYALTY")) {
                mPointsName = NailSpaApplication.getInstance().getStringTranslatedParse(lGraphicalStuff.getName());
            } else if(lGraphicalStuff.getCode().equalsIgnoreCase("LOTTERY")) {
                lotteryStuff = lGraphicalStuff;
            }
        }

        if(lotteryStuff != null && !mCompanyProfile.isLotteryAvailable())
            pGraphicalStuffs.remove(lotteryStuff);

        // Falls back to the translated "Items" and "Points" keys. Labels and mHasItems are not
        // cleared first, so values from an earlier call stay when a new list lacks those codes.
        if(mItemsName.isEmpty())
            mItemsName = NailSpaApplication.getInstance().getStringTranslatedParse("Items");

        if(mPointsName.isEmpty())
            mPointsName = NailSpaApplication.getInstance().getStringTranslatedParse("Points");

        // The entries are copied into the existing field list, so the instance returned by
        // getGraphicalStuffs stays the same across calls.
        mGraphicalStuffs.clear();
        for (GraphicalStuff lGraphicalStuff : pGraphicalStuffs) {
            mGraphicalStuffs.add(lGraphicalStuff);
        }
    }

    /**
     * The value is cached until pIsRecreate is true, so it keeps the orientation from when it was
     * computed. For example, an 8-inch screen falls in the 7.5 bucket, giving 6 columns in
     * portrait or 12 in landscape; a 5-inch portrait screen gives 2.
     */
    public int getAdvColumnsNumber(boolean pIsRecreate, Context pContext) {
        if(mAdvColumnsNumber == 0 || pIsRecreate) {
            double screenSize = DeviceUtil.getSixeScreenInch(pContext);

            if(screenSize >= 10) {
                mAdvColumnsNumber = 8;
            } else if(screenSize >= 7.5) {
                mAdvColumnsNumber = 6;
            } else if(screenSize >= 6) {
                mAdvColumnsNumber = 4;
            } else {
                mAdvColumnsNumber = 2;
            }

            if(DeviceUtil.getScreenOrientation(pContext) == Configuration.ORIENTATION_LANDSCAPE)
                mAdvColumnsNumber = mAdvColumnsNumber * 2;
        }

        return mAdvColumnsNumber;
    }

    /**
     * Built from the profile's digit pattern and the first character of its decimal and grouping
     * symbols, so the profile must be set and both symbol strings must be non-empty.
     */
    public DecimalFormat getDecimalFormat() {
        if(mDecimalFormat == null) {
            mDecimalFormat = new DecimalFormat(mCompanyProfile.getFormatDigitString());

            DecimalFormatSymbols lDecimalFormatSymbols = new DecimalFormatSymbols();
            lDecimalFormatSymbols.setDecimalSeparator(mCompanyProfile.getDecimalSymbol().charAt(0));
            lDecimalFormatSymbols.setGroupingSeparator(mCompanyProfile.getDigitGroupingSymbol().charAt(0));

            mDecimalFormat.setDecimalFormatSymbols(lDecimalFormatSymbols);
        }

        return mDecimalFormat;
    }

    public AdUnit getAdUnit() {
        return mAdUnit;
    }

    public void setAdUnit(AdUnit adUnit) {
        this.mAdUnit = adUnit;
    }

    public Skin getSkin() {
        return mSkin;
    }

    public void setSkin(Skin skin) {
        this.mSkin = skin;
    }

    public List<CategoryVideo> getCategories() {
        return mCategories;
    }

    public void setCategories(List<CategoryVideo> categories) {
        this.mCategories = categories;
    }

    public List<DirectAds> getDirectAds() {
        return mDirectAds;
    }

    public void setDirectAds(List<DirectAds> directAds) {
        this.mDirectAds = directAds;
    }

    public List<JSONObject> getStartUpData() {
        return mStartUpData;
    }

    public void setStartUpData(List<JSONObject> startUpData) {
        this.mStartUpData = startUpData;
    }

    // GET TRANSLATED STRING FOLLOW KEY
    public String getStringTranslated(String pKey) {
        String lTranslatedText = "";

        try {
            // Get translated string from language file
            lTranslatedText = snappydb.get(pKey);

            if (lTranslatedText.isEmpty()) {
                // If no translated string from file, get text from strings resource
                int id = getStringResourceByName(pKey);
                if(id != 0)
                    lTranslatedText = resources.getString(id);
                else
                    lTranslatedText = "";
            }
        } catch (Exception ex) {
            int id = getStringResourceByName(pKey);
            if(id != 0)
                lTranslatedText = resources.getString(id);
            else
                lTranslatedText = "";
        }

        return lTranslatedText;
    }

    /**
     * Turns a label into a key: "Loyalty Points" becomes "loyalty_points". If that key has no
     * translation, the original "Loyalty Points" is returned unchanged.
     */
    public String getStringTranslatedParse(String pKey) {
        String lTranslatedText = getStringTranslated(pKey.toLowerCase().replace(" ", "_"));
        return !lTranslatedText.isEmpty() ? lTranslatedText : pKey;
    }

    public String getPointsString() {
        return mPointsName;
    }

    public String getItemsString() {
        return mItemsName;
    }

    public boolean isHasItems() {
        return mHasItems;
    }

    // GET string.xml string with name
    private int getStringResourceByName(String aString) {
        return resources.getIdentifier(aString, "string", PACKAGE_NAME);
    }

    /**
     * With a profile whose tap3 name is non-empty, that name is translated; otherwise the
     * "services" key is used. An empty result is not cached, so the lookup repeats on the next
     * call.
     */
    public String getServicesName() {
        if(mServicesName.isEmpty()) {
            if(mCompanyProfile != null && !mCompanyProfile.getTap3Name().isEmpty())
                mServicesName = getStringTranslatedParse(
                        mCompanyProfile.getTap3Name());
            else
                mServicesName = getStringTranslated("services");
        }

        return mServicesName;
    }

    public List<SuggestedApp> getSuggestedApps() {
        return mSuggestedApps;
    }

    public void setSuggestedApps(List<SuggestedApp> suggestedApps) {
        mSuggestedApps = suggestedApps;
    }

    /**
     * Decodes the drawable at full size, then scales it to exactly w by h without filtering.
     */
    public Bitmap resizeDrawbleIcon(int id, int w, int h) {
        Bitmap imageBitmap = BitmapFactory.decodeResource(resources, id);
        imageBitmap = Bitmap.createScaledBitmap(imageBitmap, w, h, false);

        return imageBitmap;
    }

    public List<Hobby> getHobbies() {
        return mHobbies;
    }

    public void setHobbies(List<Hobby> hobbies) {
        this.mHobbies = hobbies;
    }

    public List<AdUnit> getAdUnits() {
        return mAdUnits;
    }

    public void setAdUnits(List<AdUnit> adUnits) {
        this.mAdUnits = adUnits;
    }

    /**
     * A single draw from 0 to 100 is shared by every call. A mixed value of 0 always gives false
     * and 100 always gives true. Otherwise the result is true only when the draw is below the
     * value: with 30, a draw of 12 shows ads and 45 does not, giving 30 of 101 outcomes.
     */
    public boolean isShowMobileAds() {
        if(mRandomAdType == -1) {
            Random rand = new Random();
            mRandomAdType = rand.nextInt(101);
        }

        if(mCompanyProfile.getMixedBigSizedAdv() == 0 || (mCompanyProfile.getMixedBigSizedAdv() != 100 &&
                mRandomAdType >= mCompanyProfile.getMixedBigSizedAdv()))
            return false;

        return true;
    }

    public List<Weather> getWearthers() {
        return mWearthers;
    }

    public void setWearthers(List<Weather> wearthers) {
        this.mWearthers = wearthers;
    }

    /**
     * Zeroes each child's selection count. getChilds() is called without a null check here, so
     * every supplier parent must have a child list.
     */
    public void restartSupplierServices() {
        for (Service lParentService : mSupplierServices) {
            for (Service lService : lParentService.getChilds()) {
                lService.setCountSelected(0);
            }
        }
    }

    /**
     * Sums getCountSelected of top-level supplier services only, read through getInstance(), which
     * is this same object once onCreate has set me.
     */
    public int getTotalSelectedSupplierServices() {
        int lTotalSelectedService = 0;
        for (Service parentService : NailSpaApplication.getInstance().mSupplierServices) {
            lTotalSelectedService += parentService.getCountSelected();
        }

        return lTotalSelectedService;
    }
}
