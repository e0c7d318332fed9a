/*
 * Model of a server-defined menu or graphic entry: id, picture, name, code, ordinal, type,
 * platform and a list of parcelable ChildStuff sub-entries, delivered in a Response list. getName
 * produces display text through the application's translation methods. When no menu_name came from
 * the server, it first maps the code to a translation key. compareTo orders entries by their float
 * ordinal, so sorting a list puts the lowest ordinal first. The string constants are code and type
 * values. Within this class only MENUSEPARATOR is read, by isSeparator.
 */
package com.welromex.content.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welromex.nailsandspa.NailSpaApplication;

import java.util.List;

public class GraphicalStuff implements Comparable<GraphicalStuff> {

    /**
     * Entry codes and kinds compared as plain strings.
     */
    public static final String MENUSEPARATOR = "MENUSEPARATOR";
    public static final String MENUITEM = "MENUITEM";
    public static final String RESOURCE = "RESOURCE";
    public static final String LOGO = "LOGO";
    public static final String NO_AVATAR = "NOAVATAR";

    @SerializedName("id")
    private int mId;
    @SerializedName("picture")
    private String mPicture;
    @SerializedName("menu_name")
    private String mName;
    @SerializedName("description")
    public String description;
    /**
     * Boxed Float, because compareTo unboxes both sides; any entry being sorted needs a non-null
     * ordinal or a NullPointerException is thrown.
     */
    @SerializedName("ordinal")
    private Float mOridinal;
    @SerializedName("code")
    private String mCode;
    /**
     * Sub-entries, kept in the order the JSON delivers them.
     */
    @SerializedName("child")
    public List<ChildStuff> childs;
    @SerializedName("type")
    private String type;
    @SerializedName("platform")
    private String platform;

    public static class Response {
        @SerializedName("data")
        public List<GraphicalStuff> data;
        @SerializedName("success")
        public boolean success;
    }

    public static class ChildStuff implements Parcelable {
        @SerializedName("id")
        public String id;
        @SerializedName("parent_id")
        public String parent_id;
        /**
         * The JSON key "name" fills the field called code, while real_name has its own key.
         */
        @SerializedName("name")
        public String code;
        @SerializedName("real_name")
        public String real_name;
        @SerializedName("icon")
        public String icon;
        @SerializedName("status")
        public String status;
        @SerializedName("ordinal")
        public String ordinal;

        /**
         * Reads the seven strings in the same order writeToParcel writes them; the two methods
         * must change together.
         */
        protected ChildStuff(Parcel in) {
            id = in.readString();
            parent_id = in.readString();
            code = in.readString();
            real_name = in.readString();
            icon = in.readString();
            status = in.readString();
            ordinal = in.readString();
        }

        /**
         * Android uses this static CREATOR to rebuild ChildStuff from a Parcel.
         */
        public static final Creator<ChildStuff> CREATOR = new Creator<ChildStuff>() {
            @Override
            public ChildStuff createFromParcel(Parcel in) {
                return new ChildStuff(in);
            }

            @Override
            public ChildStuff[] newArray(int size) {
                return new ChildStuff[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Write order mirrors the Parcel constructor.
            parcel.writeString(id);
            parcel.writeString(parent_id);
            parcel.writeString(code);
            parcel.writeString(real_name);
            parcel.writeString(icon);
            parcel.writeString(status);
            parcel.writeString(ordinal);
        }
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        this.mCode = code;
    }

    public String getPicture() {
        // Returns "" instead of null, so callers can use the result directly.
        return mPicture == null ? "" : mPicture;
    }

    public void setPicture(String resource) {
        this.mPicture = resource;
    }

    /**
     * Two paths. With an empty or null menu_name, the code is switched to a translation key and
     * passed to getStringTranslated; a code not listed leaves the key as "". With a menu_name, the
     * text goes through getStringTranslatedParse. Either way the result is written back into
     * mName. A second call therefore takes the second path, using the already translated text.
     * With no name and a null code, the switch on a null String throws a NullPointerException.
     */
    public String getName() {
        String str = "";
        if (mName == null || mName.isEmpty()) {
            switch (mCode) {
                case "ABOUT":
                    str = "about";
                    break;
                case "HELP":
                    str = "how_does_it_work";
                    break;
                case "REINTRODUCTION":
                    str = "reintroduction";
                    break;
                case "RECONNECT":
                    str = "reconnect";
                    break;
                case "SETTING":
                    str = "settings";
                    break;
                case "SUGGESTED":
                    str = "suggested_apps";
                    break;
                case "CONTACT":
                    str = "contact";
                    break;
                case "TERMS":
                    str = "terms_n_conditions";
                    break;
                case "CRM":
                    str = "mobile_crm";
                    break;
                case "WEATHERFORECAST":
                    str = "weather_forecast";
                    break;
                case "EXPERIENCE":
                    str = "experiences";
                    break;
                case "RESERVATION":
                    str = "reservation";
                    break;
                case "APPOINTMENT":
                    str = "appointment";
                    break;
                case "PINTEREST":
                    str = "pinterest";
                    break;
                case "NEWS":
                    str = "news";
                    break;
                case "SHAREAPP":
                    str = "share_friend";
                    break;
                case "VIDEOS":
                    str = "videos";
                    break;
                case "BARCODE":
                    str = "barcode_scan";
                    break;
                case "MYNETWORK":
                    str = "my_network";
                    break;
                case "EVENTS":
                    str = "events";
                    break;
                case "LOTTERY":
                    str = "lottery";
                    break;
                case "PROMOTION":
                    str = "promotion";
                    break;
                case "NAVIGATOR":
                    str = "navigator";
                    break;
                case "COUPONFINDER":
                    str = "gift_finder";
                    break;
                case "STORE":
                    str = "supplier";
                    break;
                case "CASHIER":
                // CASHIER and CASHIERTREE share the cashier key.
                case "CASHIERTREE":
                    str = "cashier";
                    break;
                case "QUICKORDER":
                    str = "quick_oder";
                    break;
                case "QUICKDEAL":
                    str = "quick_deal";
                    break;
                case "CART":
                    str = "my_cart";
                    break;
                case "WORKPLACE":
                    str = "workplace";
                    break;
                case "GALLERY":
                    str = "gallery";
                    break;
                case "LOYALTY":
                    str = "loyalty";
                    break;
                case "PUSHNOTIFICATION":
                    str = "push_notification";
                    break;
                case "SYNC":
                    str = "sync";
                    break;
                case "EXIT":
                    str = "exit";
                    break;
            }
            // e.g. mName null and mCode "HELP" gives the key "how_does_it_work", whose translation
            // is stored in mName.
            mName = NailSpaApplication.getInstance().getStringTranslated(str);
        } else {
            mName = NailSpaApplication.getInstance().getStringTranslatedParse(mName);
        }
        // A null translation is returned as "".
        return mName == null ? "" : mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public boolean isSeparator() {
        // Needs a non-null code; the comparison ignores case, so "menuseparator" also counts as a
        // separator.
        return mCode.equalsIgnoreCase(MENUSEPARATOR);
    }

    public Float getOridinal() {
        return mOridinal;
    }

    public void setOridinal(Float oridinal) {
        this.mOridinal = oridinal;
    }

    @Override
    public int compareTo(GraphicalStuff graphicalStuff) {
        // Returns 1, -1 or 0; e.g. ordinals 2.0 against 3.5 give -1, and equal ordinals give 0. A
        // NaN is neither greater nor less, so it compares as 0 against anything.
        int r = 0;
        if (mOridinal > graphicalStuff.getOridinal()) {
            r = 1;
        }
        else if (mOridinal < graphicalStuff.getOridinal()) {
            r = -1;
        }
        return r;
    }

    @Override
    public java.lang.String toString() {
        // The code string, which may be null, is used as the text form, for example in list
        // adapters or logs.
        return mCode;
    }

    public String getType() {
        // A null type is returned as "".
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }
}
