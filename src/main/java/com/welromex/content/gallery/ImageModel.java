package com.welromex.content.gallery;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.welromex.content.pinterest.PinFeed;

/**
 * One image shown by the gallery screens: its address, title and caption, and the id of the
 * stored picture it stands for (0 when it stands for none). The decoded bitmap is kept once an
 * adapter has loaded it; it is not parceled, so a copy rebuilt from a Parcel loads it again.
 */
public class ImageModel implements Parcelable {
    public int id;
    private String name;
    private String url;
    private String caption;
    private Bitmap picture;

    public ImageModel() {
    }

    public ImageModel(int id, String name, String url, String caption) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.caption = caption;
    }

    public ImageModel(String name, String url, String caption) {
        this(0, name, url, caption);
    }

    /**
     * A pin shows its title, the image found in its description, and the description's text.
     */
    public ImageModel(PinFeed pinFeed) {
        this(0, pinFeed.title, pinFeed.getImage(), pinFeed.getDescriptionText());
    }

    protected ImageModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        url = in.readString();
        caption = in.readString();
    }

    public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel in) {
            return new ImageModel(in);
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public Bitmap getPicture() {
        return picture;
    }

    public void setPicture(Bitmap picture) {
        this.picture = picture;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must mirror the read order of ImageModel(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(caption);
    }
}
