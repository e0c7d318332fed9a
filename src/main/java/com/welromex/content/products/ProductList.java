package com.welromex.content.products;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getProductByCategoryID: the products of one category. Product names and descriptions
 * arrive per language.
 */
public class ProductList {
    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public List<Product> data;

    public static class Product {
        @SerializedName("title")
        public Text title;

        /**
         * HTML.
         */
        @SerializedName("description")
        public Text description;

        @SerializedName("price")
        public float price;

        /**
         * Non-zero when the product is discounted.
         */
        @SerializedName("is_discount")
        public float is_discount;

        @SerializedName("rating")
        public float rating;

        /**
         * The "" default is kept when the key is absent, so it can be tested with isEmpty.
         */
        @SerializedName("picture")
        public String picture = "";
    }

    /**
     * A text given per language.
     */
    public static class Text {
        @SerializedName("vi")
        public String vi;
    }
}
