/*
 * A Gson-mapped user profile, together with the server reply wrappers that carry it and a
 * Parcelable client record named Tenant. JSON keys reach the fields through @SerializedName. Most
 * string getters turn null into "", and role checks are worked out from the raw int flags. Tenant
 * is both a list item and a launcher: its methods build intents for the create/edit, detail and
 * photo screens. viewDetail first stores the tenant in the application's mClient. Tenant's parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.welromex.content.object;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.mobilepos.ClientDetailActivity;
import com.welromex.content.ui.mobilepos.ClientPhotosActivity;
import com.welromex.content.ui.mobilepos.CreateTenantUserActivity;
import com.welromex.nailsandspa.NailSpaApplication;

import java.util.ArrayList;
import java.util.List;

public class User {
    public static final int TAG_NORMAL = 0;
    public static final int TAG_IS_FACEBOOK = 1;

    public static final int USER_OFFLINE = 0;
    public static final int USER_ONLINE = 1;

    public static final int USER_TYPE_NORMAL = 1;
    public static final int USER_TYPE_SHIPPER = 2;

    public static final int MANAGER_USER = 1;
    public static final int STAFF_USER = 2;

    @SerializedName("id")
    private int mId;
    @SerializedName("email")
    private String mEmail;
    @SerializedName("fullname")
    private String mFullName;
    @SerializedName("picture")
    private String mAvatarUrl;
    @SerializedName("customer_id")
    private String mCustomerId;
    @SerializedName("company_id")
    private String mCompanyId;
    @SerializedName("phone")
    private String mPhone;
    @SerializedName("additional_phones")
    public String additional_phones;
    @SerializedName("is_admin_app")
    private int isAdmin;
    @SerializedName("is_facebook")
    private int isFacebook;
    @SerializedName("type")
    public int type;
    @SerializedName("level")
    public int level;
    @SerializedName("startup_menu")
    public String startup_menu;
    @SerializedName("access_menus")
    private String mAccessMenus;
    @SerializedName("user_type")
    public int user_type;
    @SerializedName("is_view_tree")
    public int isViewTree;
    @SerializedName("province_code")
    public String provinceCode;
    /**
     * Biển kiểm soát
     */
    @SerializedName("number_plate")
    public String number_plate;
    @SerializedName("cooperative_id")
    public int cooperative_id;
    @SerializedName("is_admin")
    public int is_admin;
    @SerializedName("farmer_code")
    public String farmer_code;
    @SerializedName("farmer_name")
    public String farmer_name;
    @SerializedName("is_online")
    public int is_online;
    @SerializedName("status")
    public int status;
    @SerializedName("language_name")
    public String language_name;
    @SerializedName("language_icon")
    public String language_icon;
    @SerializedName("app_language")
    public int language_id;
    @SerializedName("sponsor_url")
    public String sponsor_url;

    private int totalItems;
    private List<Lottery> lotteries;

    public List<Coupon> mCoupons;

    /**
     * -1 means the value was never set through setCredit or setDebit. getBalance counts an unset
     * value as 0, so an unloaded balance reads as zero, not negative.
     */
    private float credit = -1;
    /**
     * Uses the same -1 "never set" marker as credit, so getBalance can tell an unloaded debit from
     * a real one.
     */
    private float debit = -1;

    @SerializedName("rating")
    private int rating;

    @SerializedName("country")
    public String country;
    @SerializedName("address")
    public String address;

    @SerializedName("lat_lng")
    private String lat_lng;

    public User() {
    }

    public User(int userId, String fullName, String email) {
        this.mId = userId;
        this.mFullName = fullName;
        this.mEmail = email;
    }

    /**
     * A cashier is a type 1 user with a positive level, so every cashier is also an issuer. For
     * example, type 1 with level 0 is an issuer but not a cashier, and type 2 is neither.
     */
    public boolean isCashier(){
        return type == 1 && level > 0;
    }
    public boolean isIssuer(){
        return type == 1;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    /**
     * Null-safe getters like this one return "" when the JSON lacked the key, so callers can call
     * String methods without a null check. getFullName does not do this and may return null.
     */
    public String getEmail() {
        return mEmail == null ? "" : mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getFullName() {
        return mFullName;
    }

    public String getPhone() {
        return mPhone == null ? "" : mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    /**
     * Reads is_admin_app; the separate public is_admin field is not consulted here.
     */
    public boolean isAdmin() {
        return isAdmin == 1;
    }

    public void setIsFacebook(int isFacebook) {
        this.isFacebook = isFacebook;
    }

    public String getCustomerId() {
        return mCustomerId == null ? "" : mCustomerId;
    }

    public float getCredit() {
        return credit;
    }

    public void setCredit(float credit) {
        this.credit = credit;
    }

    public void setDebit(float debit) {
        this.debit = debit;
    }

    /**
     * Any side still at -1 counts as 0. For example, credit 50 with debit unset gives 50, and
     * credit 50 with debit 20 gives 30. A stored value of exactly -1 is also read as 0.
     */
    public float getBalance() {
        return (credit == -1 ? 0 : credit) - (debit == -1 ? 0 : debit);
    }

    public String getBalanceFormated() {
        return Utils.formatNumber(getBalance());
    }

    public String getAvatarUrl() {
        return mAvatarUrl == null ? "" : mAvatarUrl;
    }

    public void setAvatarUrl(String url) {
        this.mAvatarUrl = url;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    /**
     * Creates and keeps an empty list on first access, so later calls return the same instance and
     * items added to it stay on the user.
     */
    public List<Lottery> getLotteries() {
        if (lotteries == null) {
            lotteries = new ArrayList<>();
        }
        return lotteries;
    }

    /**
     * Expects lat_lng as "lat,lng", for example "10.77,106.70" gives LatLng(10.77, 106.70).
     * Double.parseDouble tolerates spaces around each part. The result is null when the string is
     * null or empty, does not split into exactly two parts (for example "10.77"), or a part is not
     * a number; that parse exception is caught and printed.
     */
    public LatLng getLatLng() {
        LatLng latLng = null;

        try {
            if(lat_lng!=null && !lat_lng.isEmpty()){
                String[] ll = lat_lng.split(",");
                if(ll.length == 2){

                    latLng = new LatLng(Double.parseDouble(ll[0]),Double.parseDouble(ll[1]));
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return latLng;
    }

    public void setLotteries(List<Lottery> lotteries) {
        this.lotteries = lotteries;
    }

    public int getRating() {
        return rating;
    }

    /**
     * Unlike User.getBalance, this balance is a plain credit minus debit with no unset marker, so
     * credit 30 and debit 45 gives -15.
     */
    public static class Loyalty {
        public static class Response {
            @SerializedName("data")
            public Loyalty data;

            @SerializedName("success")
            public boolean success;
        }


        @SerializedName("credit")
        public float credit;

        @SerializedName("debit")
        public float debit;

        public float getBalance() {
            return credit - debit;
        }
    }

    /**
     * The common reply envelope: success flag, error and message texts, the user under the
     * "profile" key, and per-field validation messages in errors.
     */
    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("error")
        public String error;

        @SerializedName("message")
        public String message;

        @SerializedName("mess")
        public String mess;

        @SerializedName("profile")
        public User user;

        @SerializedName("errors")
        public Errors errors;

        public static class Errors {
            @SerializedName("password")
            public List<String> password;

            @SerializedName("email")
            public List<String> email;
        }
    }

    /**
     * Reuses the envelope fields and adds a list of users read from "data".
     */
    public static class UserListResponse extends Response {
        @SerializedName("data")
        public List<User> users;
    }

    /**
     * Reads the user from "data"; the inherited user field still maps "profile", so a reply may
     * fill either one.
     */
    public static class UserActiveResponse extends Response {
        @SerializedName("data")
        public User user;
    }

    /**
     * A compact user record whose ids arrive as strings rather than ints.
     */
    public static class UserShort {
        @SerializedName("customer_id")
        public String customer_id;
        @SerializedName("user_id")
        public String user_id;
        @SerializedName("fullname")
        public String fullname;
        @SerializedName("email")
        public String email;
        @SerializedName("phone")
        public String phone;

        @Override
        public String toString() {
            String smallInfo = "";
            if (email != null && !email.isEmpty()) {
                smallInfo = " - " + email;
            } else if (phone != null && !phone.isEmpty()) {
                smallInfo = " - " + phone;
            }
            return fullname + smallInfo;
        }

        public static class Response {
            @SerializedName("success")
            public boolean success;
            @SerializedName("data")
            public ArrayList<UserShort> data;
        }
    }

    public static class Tenant implements Parcelable {

        public static final int REQUEST_EDIT = 111;

        public static final String TAG_USER_ID = "tenant_id";
        /**
         * Key of a boolean intent extra: createNew puts true and edit puts false, so the shared
         * screen can tell a new tenant from an edit.
         */
        public static final String TAG = "tenant_user";

        public static class Response {

            @SerializedName("success")
            public boolean success;

            @SerializedName("data")
            public List<Tenant> data;

        }

        //============== fields ===============


        @SerializedName("id")
        public int id;
        @SerializedName("app_id")
        public String app_id;
        @SerializedName("user_id")
        public int user_id;
        @SerializedName("fullname")
        public String fullname;
        @SerializedName("email")
        public String email;
        @SerializedName("tel")
        public String tel;

        @SerializedName("additional_phones")
        public String additional_phones;

        private int type;
        private boolean isFavorite = false;

        @SerializedName("picture")
        public String avatar;

        /**
         * Reads fields in exactly the order writeToParcel writes them; any change to one must be
         * mirrored in the other. isFavorite travels as a byte, where nonzero means true.
         */
        protected Tenant(Parcel in) {
            id = in.readInt();
            app_id = in.readString();
            user_id = in.readInt();
            fullname = in.readString();
            email = in.readString();
            tel = in.readString();
            additional_phones = in.readString();
            type = in.readInt();
            isFavorite = in.readByte() != 0;
            avatar = in.readString();
        }

        public static final Creator<Tenant> CREATOR = new Creator<Tenant>() {
            @Override
            public Tenant createFromParcel(Parcel in) {
                return new Tenant(in);
            }

            @Override
            public Tenant[] newArray(int size) {
                return new Tenant[size];
            }
        };

        public static class ResponseClient {
            @SerializedName("success")
            public boolean success;

            @SerializedName("data")
            public Tenant data;

        }


        /**
         * Builds an entry that holds only a name, with type set to 1; every other field keeps its
         * default.
         */
        public Tenant(String headerName) {
            this.fullname = headerName;
            type = 1;
        }

        /**
         * With request 0 it always calls activity.startActivity and ignores the fragment.
         * Otherwise the fragment is preferred, so the result goes to the fragment's
         * onActivityResult. If both are null, nothing starts.
         */
        public static void createNew(Fragment fragment, Activity activity, int request) {
            Intent intent = new Intent(activity, CreateTenantUserActivity.class);
            intent.putExtra(TAG, true);

            if (request == 0) {
                activity.startActivity(intent);
            } else {
                if (fragment != null) fragment.startActivityForResult(intent, request);
                else if(activity!=null) activity.startActivityForResult(intent,request);
            }
        }

        public void edit(Activity activity) {
            edit(activity, 0);
        }

        /**
         * Request 0 starts the screen without expecting a result; any other value starts it for
         * that result code.
         */
        public void edit(Activity activity, int request) {
            Intent intent = new Intent(activity, CreateTenantUserActivity.class);
            intent.putExtra(TAG, false);
            if (request == 0) {
                activity.startActivity(intent);
            } else {
                activity.startActivityForResult(intent, request);
            }
        }

        public void viewDetail(Activity activity) {
            viewDetail(activity, 0);
        }

        /**
         * Stores this tenant in the application singleton's mClient before launching, because the
         * intent itself carries no extras.
         */
        public void viewDetail(Activity activity, int request) {
            NailSpaApplication.getInstance().mClient = this;

            Intent intent = new Intent(activity, ClientDetailActivity.class);
            if (request == 0) {
                activity.startActivity(intent);
            } else {
                activity.startActivityForResult(intent, request);
            }
        }

        public void viewPhotos(Activity activity) {
            viewPhotos(activity, 0);
        }

        public void viewPhotos(Activity activity, int request) {

            Intent intent = new Intent(activity, ClientPhotosActivity.class);
            if (request == 0) {
                activity.startActivity(intent);
            } else {
                activity.startActivityForResult(intent, request);
            }
        }

        public int getType() {
            return type;
        }

        public boolean isFavorite() {
            return isFavorite;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order is id, app_id, user_id, fullname, email, tel, additional_phones, type,
         * isFavorite as a byte, then avatar, matching Tenant(Parcel).
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(id);
            parcel.writeString(app_id);
            parcel.writeInt(user_id);
            parcel.writeString(fullname);
            parcel.writeString(email);
            parcel.writeString(tel);
            parcel.writeString(additional_phones);
            parcel.writeInt(type);
            parcel.writeByte((byte) (isFavorite ? 1 : 0));
            parcel.writeString(avatar);
        }
    }
}
