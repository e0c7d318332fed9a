/*
 * Maps a Gson response that holds a success flag, a message and one order nested under
 * data.MobileOrderBillApplication.
 */
package com.welromex.content.ui.quickorder;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Using in api json
 */
public class CartDataResponse {

    @SerializedName("success")
    public boolean success;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("MobileOrderBillApplication")
        public MobileOrderBillApplication MobileOrderBillApplication;
    }

    /**
     * Order fields as this response sends them. Most numbers are Strings here, unlike
     * CartData.Cart, so callers must parse them before doing arithmetic.
     */
    public static class MobileOrderBillApplication {
        @SerializedName("id")
        public int id;
        @SerializedName("app_id")
        public String app_id;
        @SerializedName("ondate")
        public String ondate;
        @SerializedName("ontime")
        public String ontime;
        @SerializedName("order_code")
        public String order_code;
        @SerializedName("user_id")
        public String user_id;
        @SerializedName("point_used")
        public String point_used;
        /**
         * A single String here, not a list as in CartData.Cart.
         */
        @SerializedName("coupons")
        public String coupons;
        @SerializedName("amount")
        public String amount;
        @SerializedName("description")
        public String description;
        @SerializedName("order_paid")
        public String order_paid;
        @SerializedName("payment_type")
        public String payment_type;
        @SerializedName("quotation_only")
        public String quotation_only;
        @SerializedName("items")
        public List<Items> items;
    }

    /**
     * Order lines whose id is a String, while CartData.Item uses an int id.
     */
    public static class Items {
        @SerializedName("id")
        public String id;
        @SerializedName("amount")
        public int amount;
        @SerializedName("unit")
        public int unit;
    }
}
