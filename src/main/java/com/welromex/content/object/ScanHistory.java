package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * Gson model of one QR code the user scanned: what it showed, when, and the scanned address.
 */
public class ScanHistory {
    @SerializedName("name")
    public String name;
    @SerializedName("picture")
    public String picture;
    @SerializedName("url")
    public String url;
    @SerializedName("created")
    public Date created;

    public static class Response {
        @SerializedName("success")
        public boolean success;
        @SerializedName("data")
        public List<ScanHistory> data;
    }
}
