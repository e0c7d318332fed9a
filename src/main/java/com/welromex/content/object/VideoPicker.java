/*
 * A Parcelable entry for a video picker. The no-argument constructor makes the "add" placeholder
 * (isAdd true), while the Uri and String constructors make real items from a local file or a
 * YouTube link. The YouTube id and URL are linked: setIdYoutube rebuilds the URL, and getIdYoutube
 * extracts an id from the URL when none is stored. The parcel constructor and writeToParcel share
 * one field order.
 */
package com.welromex.content.object;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.welromex.nailsandspa.NailSpaApplication;

public class VideoPicker implements Parcelable {
    private Uri uri;
    private boolean isAdd;
    private String title;
    private String description;
    private String urlYoutube;
    private String idYoutube;
    /**
     * Not written to the parcel, so a copy rebuilt from a Parcel starts again at 0.
     */
    public int tryUpload = 0;

    public VideoPicker() {
        isAdd = true;
    }

    public VideoPicker(Uri uri) {
        this.uri = uri;
        isAdd = false;
    }

    public VideoPicker(String url) {
        this.urlYoutube = url;
        isAdd = false;
    }

    /**
     * Reads in the order writeToParcel writes: uri, isAdd as a byte, title, description,
     * urlYoutube, idYoutube.
     */
    protected VideoPicker(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        isAdd = in.readByte() != 0;
        title = in.readString();
        description = in.readString();
        urlYoutube = in.readString();
        idYoutube = in.readString();
    }

    public static final Creator<VideoPicker> CREATOR = new Creator<VideoPicker>() {
        @Override
        public VideoPicker createFromParcel(Parcel in) {
            return new VideoPicker(in);
        }

        @Override
        public VideoPicker[] newArray(int size) {
            return new VideoPicker[size];
        }
    };

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrlYoutube() {
        return urlYoutube;
    }

    /**
     * A stored id wins. Otherwise the id comes from urlYoutube. If the URL has an "=", it is the
     * text after the first "=" up to the next "&" or "=", so a URL ending "watch?v=abc123" gives "abc123". If
     * not, it is the last "/" segment, so ".../abc123" gives "abc123".
     */
    public String getIdYoutube() {
        if (idYoutube != null && !idYoutube.isEmpty()) {
            return idYoutube;
        } else {
            String[] urls = urlYoutube.split("=");
            if (urls.length > 1) {
                return urlYoutube.split("=")[1].split("&")[0];
            } else {
                return urlYoutube.split("/")[urlYoutube.split("/").length - 1];
            }
        }
    }

    public void setIdYoutube(String idYoutube) {
        this.idYoutube = idYoutube;
        // Keeps the URL in step with the id by appending it to the translated "youtube_watch_link"
        // text from the application instance.
        urlYoutube = NailSpaApplication.getInstance().getStringTranslated("youtube_watch_link") + idYoutube;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also writes a null uri, which readParcelable turns back into null for
        // YouTube-only items.
        dest.writeParcelable(uri, flags);
        dest.writeByte((byte) (isAdd ? 1 : 0));
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(urlYoutube);
        dest.writeString(idYoutube);
    }
}
