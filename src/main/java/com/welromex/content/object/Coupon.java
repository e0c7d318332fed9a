package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a coupon held by a customer or offered by a shop. A Coupon built with no arguments
 * has an empty id, which the coupon lists take as the "no coupon" placeholder row.
 */
public class Coupon {
    /**
     * Id of the customer's coupon record; coupon_id is the coupon itself.
     */
    @SerializedName("id")
    private String mId;
    @SerializedName("coupon_id")
    private int mCouponId;
    @SerializedName("name")
    private String mName;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("value")
    private float mValue;
    @SerializedName("exp_date")
    private String mExpDate;
    @SerializedName("picture")
    private String mPicture;
    @SerializedName("resized_picture")
    private String mResizeImage;

    /**
     * Set on the device when the user ticks the coupon; never read from the server.
     */
    private boolean isChoosed = false;

    public Coupon() {
    }

    public String getId() {
        return mId == null ? "" : mId;
    }

    public int getCouponId() {
        return mCouponId;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public float getValue() {
        return mValue;
    }

    public String getExpDate() {
        return mExpDate;
    }

    public String getPicture() {
        return mPicture == null ? "" : mPicture;
    }

    /**
     * Falls back to the full picture when no resized one was sent, and gives "" when there is
     * neither.
     */
    public String getResizeImage() {
        return mResizeImage != null && !mResizeImage.isEmpty() ? mResizeImage : getPicture();
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }

    /**
     * Reply of validateQRcode: the coupon the scanned code gave, or a message when it gave none.
     */
    public static class Response {
        @SerializedName("success")
        public boolean success;
        @SerializedName("message")
        public String message;
        @SerializedName("coupon")
        public Coupon coupon;
    }
}
