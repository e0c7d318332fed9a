package com.welromex.content.object;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tile of a photo strip: a photo taken or picked on the device (uri), a photo already stored
 * on the server (url), or, built with no arguments, the trailing "add" tile. isHome marks the
 * photo chosen as the main one.
 */
public class PhotoPicker implements Parcelable {
    private Uri uri;
    private boolean isAdd;
    public String url;
    public boolean isHome = false;

    public PhotoPicker() {
        isAdd = true;
    }

    public PhotoPicker(Uri uri) {
        this.uri = uri;
        isAdd = false;
    }

    public PhotoPicker(String url) {
        this.url = url;
        isAdd = false;
    }

    /**
     * The field order must match writeToParcel.
     */
    protected PhotoPicker(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        isAdd = in.readByte() != 0;
        url = in.readString();
        isHome = in.readByte() != 0;
    }

    public static final Creator<PhotoPicker> CREATOR = new Creator<PhotoPicker>() {
        @Override
        public PhotoPicker createFromParcel(Parcel in) {
            return new PhotoPicker(in);
        }

        @Override
        public PhotoPicker[] newArray(int size) {
            return new PhotoPicker[size];
        }
    };

    /**
     * Null for a photo stored on the server and for the "add" tile.
     */
    public Uri getUri() {
        return uri;
    }

    public boolean isAdd() {
        return isAdd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeByte((byte) (isAdd ? 1 : 0));
        dest.writeString(url);
        dest.writeByte((byte) (isHome ? 1 : 0));
    }
}
