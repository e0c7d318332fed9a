package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one picture of a gallery, of a service's gallery or of a startup-screen slide.
 */
public class Picture {
    @SerializedName("title")
    private String mTitle;
    @SerializedName("caption")
    private String mCaption;
    @SerializedName("picture")
    private String mPictureUrl;
    /**
     * Address given for a picture in a service's gallery.
     */
    @SerializedName("url")
    private String mUrl;

    public String getTitle() {
        return mTitle;
    }

    public String getCaption() {
        return mCaption;
    }

    public String getPictureUrl() {
        return mPictureUrl;
    }

    /**
     * The url when one was sent, else the picture address.
     */
    public String getUrl() {
        return mUrl != null && !mUrl.isEmpty() ? mUrl : mPictureUrl;
    }
}
