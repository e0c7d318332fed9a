package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of getLocationInfoByIp: where the server places the caller's address.
 */
public class LocationInfoByIp {
    @SerializedName("success")
    public boolean success;
    @SerializedName("result")
    public Result result;

    public static class Result {
        /**
         * Country code, compared with the countries where the lottery is offered.
         */
        @SerializedName("country")
        public String country;
    }
}
