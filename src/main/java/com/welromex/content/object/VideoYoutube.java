package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;
import com.welromex.content.Utilities.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Gson model of a YouTube video of a video category or of the startup screen. The published date
 * is kept as text and read on demand, because the startup screen parses this object with a plain
 * Gson that has no date format set.
 */
public class VideoYoutube {
    @SerializedName("youtube_id")
    private String mYoutubeId;
    @SerializedName("caption")
    private String mCaption;
    @SerializedName("published_date")
    private String mPublishedDate;
    @SerializedName("thumbnail")
    private List<String> mThumbnail;

    public String getYoutubeId() {
        return mYoutubeId;
    }

    public String getCaption() {
        return mCaption;
    }

    /**
     * The published text read in the default date format; the current time when there is none or
     * it cannot be read.
     */
    public Date getPublishedDate() {
        return mPublishedDate == null ? new Date() : Utils.getDate(mPublishedDate);
    }

    /**
     * Thumbnail addresses, the first being the one to show; never null.
     */
    public List<String> getThumbnail() {
        return mThumbnail == null ? new ArrayList<String>() : mThumbnail;
    }

    public static class Response {
        @SerializedName("success")
        public boolean success;
        @SerializedName("data")
        public List<VideoYoutube> data;
    }
}
