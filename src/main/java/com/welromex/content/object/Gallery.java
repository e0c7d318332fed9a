package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

/**
 * A company gallery. The server sends its cover as a nested Picture object; before the gallery is
 * stored on the device, that object's address is copied into the plain picture field, which is
 * what the local database keeps.
 */
public class Gallery {
    @SerializedName("id")
    private int mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("modified")
    private String mModified;
    @SerializedName("Picture")
    private Picture mPictureObj;
    @SerializedName("picture")
    private String mPicture;

    public Gallery() {
    }

    /**
     * Rebuilds a gallery stored on the device.
     */
    public Gallery(int id, String name, String picture, String modified) {
        mId = id;
        mName = name;
        mPicture = picture;
        mModified = modified;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getModified() {
        return mModified;
    }

    public Picture getPictureObj() {
        return mPictureObj;
    }

    public String getPicture() {
        return mPicture;
    }

    public void setPicture(String picture) {
        mPicture = picture;
    }
}
