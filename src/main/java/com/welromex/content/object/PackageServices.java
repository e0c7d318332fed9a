/*
 * Gson model of a service package. Every field is a String except the int id, including price and
 * time, so callers must parse those themselves. It implements Parcelable so a package can be
 * passed between Android components. The Parcel constructor and writeToParcel handle the same
 * sixteen fields in the same order, and CREATOR links the two for Android.
 */
package com.welromex.content.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PackageServices implements Parcelable {
    @SerializedName("id")
    public int id;
    @SerializedName("parent_id")
    public String parent_id;
    @SerializedName("shop_id")
    public String shop_id;
    @SerializedName("platform")
    public String platform;
    @SerializedName("gallery_id")
    public String gallery_id;
    @SerializedName("app_id")
    public String app_id;
    @SerializedName("name")
    public String name;
    @SerializedName("picture")
    public String picture;
    @SerializedName("price")
    public String price;
    @SerializedName("time")
    public String time;
    @SerializedName("content")
    public String content;
    @SerializedName("status")
    public String status;
    @SerializedName("is_global")
    public String is_global;
    @SerializedName("modified")
    public String modified;
    @SerializedName("created")
    public String created;
    @SerializedName("is_upload")
    public String is_upload;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field must be done in both places, or every later value shifts into the wrong field.
     */
    protected PackageServices(Parcel in) {
        id = in.readInt();
        parent_id = in.readString();
        shop_id = in.readString();
        platform = in.readString();
        gallery_id = in.readString();
        app_id = in.readString();
        name = in.readString();
        picture = in.readString();
        price = in.readString();
        time = in.readString();
        content = in.readString();
        status = in.readString();
        is_global = in.readString();
        modified = in.readString();
        created = in.readString();
        is_upload = in.readString();
    }

    /**
     * Android calls this static CREATOR to rebuild PackageServices objects and arrays from a
     * Parcel.
     */
    public static final Creator<PackageServices> CREATOR = new Creator<PackageServices>() {
        @Override
        public PackageServices createFromParcel(Parcel in) {
            return new PackageServices(in);
        }

        @Override
        public PackageServices[] newArray(int size) {
            return new PackageServices[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only an int and strings, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order mirrors the Parcel constructor field by field.
        dest.writeInt(id);
        dest.writeString(parent_id);
        dest.writeString(shop_id);
        dest.writeString(platform);
        dest.writeString(gallery_id);
        dest.writeString(app_id);
        dest.writeString(name);
        dest.writeString(picture);
        dest.writeString(price);
        dest.writeString(time);
        dest.writeString(content);
        dest.writeString(status);
        dest.writeString(is_global);
        dest.writeString(modified);
        dest.writeString(created);
        dest.writeString(is_upload);
    }
}
