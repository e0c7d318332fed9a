package com.welromex.content.ui.bigdatatrace.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a cooperative (Hợp tác xã) a farmer can join. Shown in auto-complete lists
 * through an ArrayAdapter, so toString gives "code - name": typing either the code or the name
 * finds it.
 */
public class Cooperative {
    @SerializedName("id")
    public int id;

    @SerializedName("code")
    public String code;

    @SerializedName("name")
    public String name;

    @SerializedName("address")
    public String address;

    @Override
    public String toString() {
        return code + " - " + name;
    }

    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<Cooperative> data;

        public Response() {
        }
    }
}
