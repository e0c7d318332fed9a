/*
 * Read-only Gson model of a direct advertisement, with its list reply wrapped in Response.
 */
package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one direct advertisement: a picture with a caption that opens a link.
 */
public class DirectAds {
    @SerializedName("id")
    private int mId;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("picture")
    private String mPicture;
    @SerializedName("link")
    private String mLink;

    public int getId() {
        return mId;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getPicture() {
        return mPicture;
    }

    public String getLink() {
        return mLink;
    }

    /**
     * Wraps the ads under "data" beside the success flag.
     */
    public static class Response {
        @SerializedName("success")
        public boolean success;
        @SerializedName("data")
        public List<DirectAds> data;
    }
}
