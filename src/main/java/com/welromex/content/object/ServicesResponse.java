package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the service lists (getServices, getListProductByCategoryID, getBuySellServiceByTime).
 * total_data counts all matches of a paged list; times and date tell which price board the
 * buy/sell prices belong to.
 */
public class ServicesResponse {
    @SerializedName("success")
    public boolean success;
    @SerializedName("data")
    public List<Service> data;
    @SerializedName("total_data")
    public int total_data;
    @SerializedName("times")
    public int times;
    @SerializedName("date")
    public String date;
}
