package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of getDetailShop: one shop, with its hours converted to the asked time zone.
 */
public class ShopDetailResponse {
    @SerializedName("success")
    public boolean success;
    @SerializedName("data")
    public Shop data;
}
