/*
 * Gson model of a video category and its list reply. The fields are filled only by Gson and read
 * through getters. Categories form a tree through childs.
 */
package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a video category. Categories nest through childs; only leaves hold videos.
 */
public class CategoryVideo {
    @SerializedName("id")
    private int mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("order")
    private int mOrder;
    @SerializedName("total_videos")
    private int mTotalVideos;
    @SerializedName("picture")
    private String mPicture;
    /**
     * Gson leaves this null when the reply has no childs key, so a category may have no list at
     * all.
     */
    @SerializedName("childs")
    private List<CategoryVideo> mChilds;

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int getOrder() {
        return mOrder;
    }

    public int getTotalVideos() {
        return mTotalVideos;
    }

    public String getPicture() {
        return mPicture;
    }

    /**
     * Gives the field itself, which may be null, not a copy.
     */
    public List<CategoryVideo> getChilds() {
        return mChilds;
    }

    public static class Response {
        @SerializedName("success")
        public boolean success;
        @SerializedName("data")
        public List<CategoryVideo> data;
    }
}
