package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getCouponByCustomer: the customer's coupons.
 */
public class CouponList {
    @SerializedName("success")
    public boolean success;
    @SerializedName("coupons")
    public List<Coupon> coupons;
}
