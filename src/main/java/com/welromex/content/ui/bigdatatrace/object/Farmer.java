package com.welromex.content.ui.bigdatatrace.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a farmer of a cooperative, with the keys a User carries them under.
 */
public class Farmer {
    @SerializedName("id")
    public int id;

    @SerializedName("farmer_code")
    public String farmer_code;

    @SerializedName("farmer_name")
    public String farmer_name;

    /**
     * Reply of getFarmersByCooperative.
     */
    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<Farmer> data;

        public Response() {
        }
    }
}
