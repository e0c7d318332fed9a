/*
 * Gson model of a product tied to a land, plus its list response wrapper. Because Gson uses the
 * no-argument constructor, code keeps "N/A" when the JSON omits it.
 */
package com.welromex.content.ui.bigdatatrace.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Locale;

public class ProductLand {

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("code")
    public String code = "N/A";

    @SerializedName("process_arable_code")
    public String process_arable_code;

    public ProductLand() {
    }


    @Override
    public String toString() {
        // Code "P01", name "Rice" and no process code give "P01 | Rice"; a process code "A7"
        // appends " | A7".
        return String.format(Locale.getDefault(), "%s | %s", code, name) + (process_arable_code != null ? " | " + process_arable_code : "");
    }

    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<ProductLand> data;

        public Response() {
        }
    }
}
