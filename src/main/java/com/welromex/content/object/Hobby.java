package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a hobby the user can pick on the profile screen. selected arrives from the server
 * for the user's current picks and is toggled on the device.
 */
public class Hobby {
    @SerializedName("id")
    private int mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("picture")
    private String mPicture;
    @SerializedName("selected")
    private boolean isSelected;

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getPicture() {
        return mPicture;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void invertSelected() {
        isSelected = !isSelected;
    }

    public static class Response {
        @SerializedName("success")
        public boolean success;
        @SerializedName("data")
        public List<Hobby> data;
    }
}
