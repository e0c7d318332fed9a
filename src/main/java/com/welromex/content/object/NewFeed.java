package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;
import com.welromex.content.Utilities.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One post of the company's Facebook page feed, with the feed's own keys. The address of the next
 * page of the feed is attached on the device to the last post of a page. The feed is parsed with
 * a plain Gson, so the creation time is kept as text and read on demand.
 */
public class NewFeed {
    /**
     * How the feed writes times, e.g. "2018-03-01T08:30:00+0000".
     */
    private static final String FEED_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    @SerializedName("created_time")
    private String mCreatedTime;
    @SerializedName("name")
    private String mName;
    @SerializedName("link")
    private String mLink;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("message")
    private String mMessage;
    @SerializedName("picture")
    private String mPicture;
    @SerializedName("full_picture")
    private String mFullPicture;
    @SerializedName("source")
    private String mSource;
    @SerializedName("type")
    private String mType;

    private String mNextPage;

    /**
     * The creation time in the feed's format, or else in the default date format; the current
     * time when there is none or it cannot be read.
     */
    public Date getCreatedTime() {
        if (mCreatedTime == null) return new Date();
        try {
            return new SimpleDateFormat(FEED_DATE_FORMAT, Locale.US).parse(mCreatedTime);
        } catch (ParseException e) {
            return Utils.getDate(mCreatedTime);
        }
    }

    public String getName() {
        return mName;
    }

    public String getLink() {
        return mLink;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getPicture() {
        return mPicture;
    }

    public String getFullPicture() {
        return mFullPicture;
    }

    public String getSource() {
        return mSource;
    }

    public String getType() {
        return mType == null ? "" : mType;
    }

    /**
     * "" when this post is not the last of its page or the feed has no further page.
     */
    public String getNextPage() {
        return mNextPage == null ? "" : mNextPage;
    }

    public void setNextPage(String nextPage) {
        mNextPage = nextPage;
    }
}
