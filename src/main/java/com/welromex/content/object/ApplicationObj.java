/*
 * Gson model of a member application, with its list reply wrapped in Response.
 */
package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one member application, as listed by getListMobileApplicationMember.
 */
public class ApplicationObj {
    @SerializedName("app_id")
    private String mApplicationId;
    @SerializedName("name")
    public String name;
    @SerializedName("logo")
    public String logo;

    public String getApplicationId() {
        // A missing app_id gives "" rather than null, so callers can compare the id without a null
        // check.
        return mApplicationId == null ? "" : mApplicationId;
    }

    public static class Response {
        @SerializedName("success")
        public boolean success;
        @SerializedName("data")
        public List<ApplicationObj> data;
    }
}
