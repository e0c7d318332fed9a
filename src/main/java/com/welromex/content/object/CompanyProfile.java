/*
 * Gson-mapped company configuration, covering contact details, number formatting, theme colours
 * and font sizes, tab names, icons and codes, and switches for advertising, lottery, registration
 * and delivery. Most flags arrive as ints and are exposed as booleans by comparing with 1, but
 * isUserRegistration is true when the value is 0. Many string getters turn null into an empty
 * string or a fixed default so callers can use the result directly, while others, such as those
 * for the name, email and store links, return the raw field. getFormatDigitString caches its
 * result in an instance field on first call, and isLotteryAvailable reads the country code held by
 * the application singleton.
 */
package com.welromex.content.object;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.welromex.nailsandspa.NailSpaApplication;

public class CompanyProfile {

    public static final int SIGN_UP_FARMER = 4;
    public static final int SIGN_UP_SHIPPER = 6;
    public static final int SIGN_UP_FORM = 2;
    public static final int SIGN_UP_EMAIL_FACEBOOK = 1;
    public static final int SIGN_UP_PHONE_FACEBOOK = 3;
    public static final int SIGN_UP_SHIPPER_FARMER = 5;
    public static final int SERVICES_CATEGORY_LIST = 0;
    public static final int SERVICES_FAT_LIST = 1;
    public static final int SERVICES_CATEGORY_ICON = 3;
    public static final int SERVICES_FAT_ICON = 4;
    public static final int SERVICE_BUY_SELL_PRICE = 2;
    public static final int FIRST_SHOW_LIST = 0;
    public static final int FIRST_SHOW_MAP = 1;
    public static final int FIRST_SHOW_ICON = 2;

    /**
     * Values for shop_startup_type and tab_position, both of which start as MENU_TOP.
     */
    public static final int MENU_TOP = 0;
    public static final int MENU_BOTTOM = 1;

    public static final int MATCHING_6 = 1;
    public static final int MATCHING_5 = 2;

    public static final String TYPE_PHOTO_ALBUM = "Photo Album";

    public static final String APP_TYPE_AGRI = "Mobile Shop Style Agri";
    /**
     * SERVICE_HTML_CONTENT equals the default 0 of service_showing_type.
     */
    public static final int SERVICE_HTML_CONTENT = 0;
    public static final int SERVICE_STRUCTURED = 1;
    /**
     * Same text as the JSON key of service_showing_type.
     */
    public static final String PRE_SERVICE_SHOWING_TYPE = "service_showing_type";

    @SerializedName("id")
    private int mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("customer")
    private String mCustomer;

    @SerializedName("company_name")
    private String mCompanyName;

    @SerializedName("email")
    private String mEmail;

    @SerializedName("phone")
    private String mPhone;

    @SerializedName("website")
    private String mWebsite;

    @SerializedName("timezone")
    private String mTimeZone;

    @SerializedName("company_address")
    public String mCompanyAddress;

    @SerializedName("google_address")
    private String mGoogleAddress;

    @SerializedName("other_contact")
    private String mOtherContact;

    @SerializedName("working_hour_from")
    private String mWorkingHourFrom;

    @SerializedName("working_hour_to")
    private String mWorkingHourTo;

    @SerializedName("logo")
    public String logoUrl;

    @SerializedName("currency")
    public String currency;

    /**
     * Coordinates arrive as strings and are parsed only in getLatLng.
     */
    @SerializedName("latitude")
    public String latitude;

    @SerializedName("longitude")
    public String longitude;


    @SerializedName("decimal_symbol")
    private String decimalSymbol;

    @SerializedName("digit_grouping_symbol")
    private String digitGroupingSymbol;

    /**
     * Kept as text; getFormatDigitString parses it as the number of decimal places.
     */
    @SerializedName("no_of_digit_after_decimal")
    private String noOfDigitAfterDecimal;

    /**
     * A JSON boolean mapped directly, unlike the int flags that the getters compare with 1.
     */
    @SerializedName("group_type")
    private boolean isGroupType;

    @SerializedName("force_logon")
    private int mForceLogon;

    @SerializedName("user_registration")
    private int mUserRegistration;

    @SerializedName("activate_mobile_advertisement")
    private int isActivateAdvertisement;

    @SerializedName("facebook_authentication")
    private int facebookAuthentication;

    @SerializedName("service_type")
    private int servicesType;

    @SerializedName("multiple_shop")
    private int isMultiShop;

    @SerializedName("mixed_big_sized_adv")
    private int mixedBigSizedAdv;

    @SerializedName("is_loyalty")
    private int isLoyalty;

    /**
     * Initial values matter only for keys absent from the JSON: Gson builds the object through the
     * implicit no-argument constructor and overwrites just the fields present, so is_delivery and
     * is_default_marker stay 1 and these two stay MENU_TOP when missing.
     */
    @SerializedName("shop_startup_type")
    public int shop_startup_type = MENU_TOP;
    @SerializedName("tab_position")
    public int tab_position = MENU_TOP;

    @SerializedName("tab_1")
    public String mTap1Name;

    @SerializedName("tab_2")
    public String mTap2Name;

    @SerializedName("tab_3")
    public String mTap3Name;

    @SerializedName("tab_4")
    public String mTap4Name;

    @SerializedName("tab_5")
    public String mTap5Name;

    @SerializedName("tab_1_icon")
    private String mPictureTab1;

    @SerializedName("tab_2_icon")
    private String mPictureTab2;

    @SerializedName("tab_3_icon")
    private String mPictureTab3;

    @SerializedName("tab_4_icon")
    private String mPictureTab4;

    @SerializedName("tab_5_icon")
    private String mPictureTab5;

    @SerializedName("app_id")
    public String app_id;

    @SerializedName("type")
    public String type;

    @SerializedName("primary_dark_color")
    private String mPrimaryDarkColor;

    @SerializedName("dim_primary_dark_color")
    private String mDimPrimaryDarkColor;

    @SerializedName("primary_light_color")
    private String mPrimaryLightColor;

    @SerializedName("font_light_color")
    private String mFontLightColor;

    @SerializedName("font_dark_color")
    private String mFontDarkColor;

    @SerializedName("large_font_size")
    private int mLargeFontSize;
    @SerializedName("medium_font_size")
    private int mMediumFontSize;
    @SerializedName("small_font_size")
    private int mSmallFontSize;
    @SerializedName("smallest_font_size")
    private int mSmallestFontSize;
    @SerializedName("link_on_google_play")
    private String linkOnGooglePlay;

    @SerializedName("link_on_apple_store")
    private String linkOnAppleStore;

    @SerializedName("connect_key")
    public String connectKey;

    @SerializedName("lottery_name")
    private String lotteryName;

    @SerializedName("lottery_style")
    private int lotteryStyle;

    @SerializedName("lottery_available_countries")
    private String lotteryAvailableCountries;

    @SerializedName("force_direct_advertisement")
    private int forceDirectAds;

    @SerializedName("force_mobile_advertisement")
    private int forceMobileAds;


    @SerializedName("facebook_authentication_account_kit")
    public int facebook_authentication_account_kit;

    @SerializedName("show_below_member_ship_card")
    public int show_below_member_ship_card;

    /**
     * Read through getGPSFrequency rather than directly when a delay is needed.
     */
    @SerializedName("gps_frequency")
    public int gps_frequency;

    @SerializedName("is_delivery")
    public int is_delivery = 1;

    @SerializedName("is_online_payment")
    public int is_online_payment;

    @SerializedName("user_registration_by")
    public int userRegistrationBy;

    @SerializedName("modified")
    public String modified;

    @SerializedName("is_provide_proof")
    public int is_provide_proof;

    @SerializedName("registered_with_sponsor")
    public int registered_with_sponsor;

    @SerializedName("is_gps_app_tracking")
    public int is_gps_app_tracking;

    @SerializedName("service_showing_type")
    public int service_showing_type = 0;

    @SerializedName("schema")
    public String schema;

    @SerializedName("service_buy_online")
    public int service_buy_online;

    @SerializedName("browser_able")
    public int browser_able;

    @SerializedName("intro_screen_showing_style")
    private String intro_screen_showing_style;

    @SerializedName("is_default_marker")
    public int is_default_marker = 1;

    @SerializedName("enable_category")
    public int enable_category;

    @SerializedName("pinterest_account")
    public String mPinterestAccount;

    @SerializedName("width_image_resize")
    public int width_image_resize;

    @SerializedName("height_image_resize")
    public int height_image_resize;

    @SerializedName("tab_code_1")
    public String tab_code_1;
    @SerializedName("tab_code_2")
    public String tab_code_2;
    @SerializedName("tab_code_3")
    public String tab_code_3;
    @SerializedName("tab_code_4")
    public String tab_code_4;
    @SerializedName("tab_code_5")
    public String tab_code_5;

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public String getName() {
        return mName;
    }

    public String getCustomer() {
        return mCustomer;
    }

    public void setCustomer(String customer) {
        mCustomer = customer;
    }

    /**
     * Writes the empty string back into the field, so later reads see it too.
     */
    public String getCompanyName() {
        if (mCompanyName == null)
            mCompanyName = "";
        return mCompanyName;
    }

    public int getGPSFrequency() {
        // Zero, which includes a missing key, gives 15000; otherwise the value times 1000, e.g. 30
        // gives 30000. Values above about 2.1 million overflow int.
        return gps_frequency == 0 ? 15000 : (gps_frequency * 1000);
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public String getPhone() {
        return mPhone == null ? "" : mPhone;
    }

    public void setPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public String getWebsite() {
        return mWebsite == null ? "" : mWebsite;
    }

    public int getServicesType() {
        return servicesType;
    }

    /**
     * Only exactly 1 counts as true; 2 or -1 read as false, as in the other int flags.
     */
    public boolean getIsMultiShop() {
        return isMultiShop == 1;
    }

    public String getTap1Name() {
        return mTap1Name == null ? "" : mTap1Name;
    }

    public String getTap2Name() {
        return mTap2Name == null ? "" : mTap2Name;
    }

    public String getTap3Name() {
        return mTap3Name == null ? "" : mTap3Name;
    }

    public boolean isLoyalty() {
        return isLoyalty == 1;
    }

    public String getPictureTab1() {
        return mPictureTab1 == null ? "" : mPictureTab1;
    }

    public String getPictureTab2() {
        return mPictureTab2 == null ? "" : mPictureTab2;
    }

    public String getPictureTab3() {
        return mPictureTab3 == null ? "" : mPictureTab3;
    }

    public String getPictureTab4() {
        return mPictureTab4 == null ? "" : mPictureTab4;
    }

    public String getPictureTab5() {
        return mPictureTab5 == null ? "" : mPictureTab5;
    }

    public String getDecimalSymbol() {
        // Null or empty falls back to a dot.
        return decimalSymbol != null && !decimalSymbol.isEmpty() ? decimalSymbol : ".";
    }

    public String getDigitGroupingSymbol() {
        // Null or empty falls back to a comma.
        return digitGroupingSymbol != null && !digitGroupingSymbol.isEmpty() ? digitGroupingSymbol : ",";
    }

    /**
     * Cache for getFormatDigitString; the empty string means not yet built.
     */
    private String patternFormat = "";
    /**
     * Builds the pattern once and then always returns the cached copy, even if
     * noOfDigitAfterDecimal changes. Examples: "2" gives "#,###.##", while "0" or an empty value
     * give "#,###". A null value throws inside the try and is swallowed, leaving "#,###". A
     * non-numeric value such as "x" leaves "#,###." because the dot is appended before parseInt
     * throws.
     */
    public String getFormatDigitString() {
        if (patternFormat.isEmpty() == true) {
            patternFormat = "#,###";
            try {
                if (noOfDigitAfterDecimal.isEmpty() == false && noOfDigitAfterDecimal.equalsIgnoreCase("0") == false) {
                    patternFormat += ".";
                    for (int i = 0; i < Integer.parseInt(noOfDigitAfterDecimal); i++) {
                        patternFormat += "#";
                    }
                }
            } catch (Exception ex) {

            }
        }
        return patternFormat;
    }

    public boolean isGroupType() {
        return isGroupType;
    }

    public boolean isForceLogon() {
        return mForceLogon == 1;
    }

    public boolean isUserRegistration() {
        // Inverted compared with the other flags: 0 means true and any other value means false.
        return mUserRegistration == 0;
    }

    public String getLinkOnAppleStore() {
        return linkOnAppleStore;
    }

    public String getLinkOnGooglePlay() {
        return linkOnGooglePlay;
    }

    public boolean isActivateAdvertisement() {
        return isActivateAdvertisement == 1;
    }

    public boolean isFacebookAuthentication() {
        return facebookAuthentication == 1;
    }

    public int getLotteryStyle() {
        return lotteryStyle;
    }

    public int getMixedBigSizedAdv() {
        return mixedBigSizedAdv;
    }

    public String getLotteryName() {
        return lotteryName == null ? "" : lotteryName;
    }

    /**
     * False whenever the app's country code is empty. Otherwise it is a substring test, so "VN"
     * matches anywhere in a list such as "US,VN,FR". A null country list with a non-empty code
     * throws NullPointerException.
     */
    public boolean isLotteryAvailable() {
        boolean isAvailable = false;
        if (NailSpaApplication.getInstance().mCountryCode.isEmpty() == false) {
            isAvailable = lotteryAvailableCountries.contains(NailSpaApplication.getInstance().mCountryCode);
        }

        return isAvailable;
    }

    public boolean isHasDirectAdsInLottery() {
        return forceDirectAds == 1;
    }

    public boolean isHasAdModInLottery() {
        return forceMobileAds == 1;
    }

    /**
     * Returns null unless both strings are non-empty and parse to non-zero values, so a zero
     * latitude such as a point on the equator counts as unset. The parses in the condition sit
     * outside the try, so a non-numeric string throws NumberFormatException to the caller and a
     * null field throws NullPointerException.
     */
    public LatLng getLatLng() {
        LatLng latLng = null;
        if (latitude.isEmpty() == false && Double.parseDouble(latitude) != 0 && longitude.isEmpty() == false && Double.parseDouble(longitude) != 0) {
            try {
                latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            } catch (Exception ex) {

            }
        }
        return latLng;
    }

    public String getIntroductionStyle() {
        return intro_screen_showing_style == null ? "" : intro_screen_showing_style;
    }

    /**
     * Tabs 4 and 5 return null when unset, while tabs 1 to 3 fall back to the fixed codes STARTUP,
     * SHOPS and SERVICES.
     */
    public String getTab5Code(){
        return (tab_code_5 != null && !tab_code_5.isEmpty() ? tab_code_5 : null);
    }
    public String getTab4Code(){
        return (tab_code_4 != null && !tab_code_4.isEmpty() ? tab_code_4 : null);
    }
    public String getTab3Code(){
        return (tab_code_3 != null && !tab_code_3.isEmpty() ? tab_code_3 : "SERVICES");
    }
    public String getTab2Code(){
        return (tab_code_2 != null && !tab_code_2.isEmpty() ? tab_code_2 : "SHOPS");
    }
    public String getTab1Code(){
        return (tab_code_1 != null && !tab_code_1.isEmpty() ? tab_code_1 : "STARTUP");
    }
}
