package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a staff member a reservation can be made with.
 */
public class Staff {
    @SerializedName("id")
    private int mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("picture")
    private String mPicture;
    @SerializedName("working_hour")
    private String mWorkingHour;

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getPicture() {
        return mPicture;
    }

    /**
     * Never null: "" when the staff member has no hours given.
     */
    public String getWorkingHour() {
        return mWorkingHour == null ? "" : mWorkingHour;
    }

    public static class Response {
        @SerializedName("success")
        public boolean success;
        @SerializedName("data")
        public List<Staff> data;
    }
}
