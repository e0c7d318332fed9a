package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the shop lists (getListShop, getListShopNearest).
 */
public class ShopResponse {
    @SerializedName("success")
    public boolean success;
    @SerializedName("shops")
    public List<Shop> shops;
}
