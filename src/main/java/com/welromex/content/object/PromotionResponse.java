package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getListPromotion: the promotions to show and the gallery style to show them in.
 */
public class PromotionResponse {
    @SerializedName("success")
    public boolean success;
    @SerializedName("promotions")
    public List<Promotion> promotions;
    @SerializedName("showing_style")
    public String showing_style;

    public static class Promotion {
        @SerializedName("name")
        public String name;
        @SerializedName("picture")
        public String picture;
    }
}
