package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

/**
 * One introduction slide: an image with two slogans. The slides are kept in the local database;
 * is_startup marks those shown again at each start.
 */
public class Introduction {
    @SerializedName("id")
    private int mId;
    @SerializedName("picture")
    private String mUrlImage;
    @SerializedName("slogan_1")
    private String mSlogan1;
    @SerializedName("slogan_2")
    private String mSlogan2;
    @SerializedName("modified")
    private String mModified;
    @SerializedName("is_startup")
    private int mIsStartup;

    public Introduction() {
    }

    /**
     * Rebuilds a slide stored on the device.
     */
    public Introduction(int id, String urlImage, String slogan1, String slogan2, String modified, boolean isStartup) {
        mId = id;
        mUrlImage = urlImage;
        mSlogan1 = slogan1;
        mSlogan2 = slogan2;
        mModified = modified;
        mIsStartup = isStartup ? 1 : 0;
    }

    public int getId() {
        return mId;
    }

    public String getUrlImage() {
        return mUrlImage;
    }

    public String getSlogan1() {
        return mSlogan1;
    }

    public String getSlogan2() {
        return mSlogan2;
    }

    public String getModified() {
        return mModified;
    }

    /**
     * Only the value 1 counts.
     */
    public boolean isStartup() {
        return mIsStartup == 1;
    }
}
