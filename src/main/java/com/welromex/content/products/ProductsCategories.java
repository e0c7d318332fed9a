package com.welromex.content.products;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The service list of getServices read as a tree of product categories: each entry with its
 * sub-categories under "childs".
 */
public class ProductsCategories {
    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public List<Childs> data;

    public static class Childs {
        @SerializedName("id")
        public int id;

        @SerializedName("parent_id")
        public int parent_id;

        @SerializedName("name")
        public String name;

        @SerializedName("picture")
        public String picture;

        @SerializedName("childs")
        public List<Childs> childs;
    }
}
