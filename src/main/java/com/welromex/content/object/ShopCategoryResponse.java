/*
 * Gson reply to the shop category request: success flag plus the listed ShopCategory entries.
 */
package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getListShopCategories.
 */
public class ShopCategoryResponse {
    @SerializedName("success")
    public boolean success;
    @SerializedName("data")
    public List<ShopCategory> data;
}
