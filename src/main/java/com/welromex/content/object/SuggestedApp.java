package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of an app the company suggests, with its store links. The links and the picture are
 * never null: "" means there is none.
 */
public class SuggestedApp {
    @SerializedName("name")
    private String mName;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("android_link")
    private String mAndroidLink;
    @SerializedName("ios_link")
    private String mIosLink;
    @SerializedName("picture")
    private String mPicture;

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getAndroidLink() {
        return mAndroidLink == null ? "" : mAndroidLink;
    }

    public String getIosLink() {
        return mIosLink == null ? "" : mIosLink;
    }

    public String getPicture() {
        return mPicture == null ? "" : mPicture;
    }

    public static class Response {
        @SerializedName("success")
        public boolean success;
        @SerializedName("data")
        public List<SuggestedApp> data;
    }
}
