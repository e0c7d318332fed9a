package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a shop category. The "" default of logo is kept when the key is absent, so the
 * screens can test it with isEmpty; they then show the company logo instead.
 */
public class ShopCategory {
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("logo")
    public String logo = "";
}
