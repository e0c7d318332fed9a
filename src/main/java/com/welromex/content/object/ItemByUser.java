package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the items of one service a user holds: how many are left and how many were
 * bought in all.
 */
public class ItemByUser {
    @SerializedName("item_id")
    private int mItemId;
    @SerializedName("amount")
    private int mAmount;
    @SerializedName("total_amount")
    private float mTotalAmount;

    public int getItemId() {
        return mItemId;
    }

    public int getAmount() {
        return mAmount;
    }

    public float getTotalAmout() {
        return mTotalAmount;
    }

    public static class Response {
        @SerializedName("success")
        public boolean success;
        @SerializedName("data")
        public List<ItemByUser> data;
    }
}
