/*
 * Gson data model for one contract record and for the list response that wraps it, each field
 * bound to one JSON key through @SerializedName. Dates, value and status arrive as strings and are
 * stored as received, with no parsing.
 */
package com.welromex.content.ui.bigdatatrace.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Contract {
    @SerializedName("id")
    public int id;

    @SerializedName("code")
    public String code;

    @SerializedName("farmer_id")
    public String farmer_id;

    @SerializedName("sign_date")
    public String sign_date;

    @SerializedName("sign_person")
    public String sign_person;

    @SerializedName("start_date")
    public String start_date;

    @SerializedName("end_date")
    public String end_date;

    @SerializedName("contract_value")
    public String contract_value;

    @SerializedName("created_at")
    public String created_at;

    @SerializedName("updated_at")
    public String updated_at;

    @SerializedName("status")
    public String status;

    @SerializedName("list_img")
    public List<String> list_img;

    /**
     * Returns only the code, so a view that renders a Contract through toString shows just that
     * code. The result is null when the JSON had no code key.
     */
    @Override
    public String toString() {
        return code;
    }

    /**
     * Wrapper for the whole reply: success flag plus the list of contracts under the JSON key
     * data.
     */
    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<Contract> data;

        public Response() {
        }
    }
}
