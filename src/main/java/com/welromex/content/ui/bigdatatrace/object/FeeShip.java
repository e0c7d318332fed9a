package com.welromex.content.ui.bigdatatrace.object;

import com.google.gson.annotations.SerializedName;
import com.welromex.content.object.Shop;

/**
 * Gson model of a delivery fee: the total to pay and the shop that would deliver.
 */
public class FeeShip {
    @SerializedName("total_fee_ship")
    public float totalFeeShip;

    @SerializedName("shop")
    public Shop shop;

    /**
     * Reply of getFeeShip.
     */
    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("fee_ship")
        public FeeShip feeShip;

        public Response() {
        }
    }
}
