package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of convertDateTimeZone: the time now in the asked time zone, as the server writes it.
 */
public class TimeZoneResponse {
    @SerializedName("success")
    public boolean success;
    @SerializedName("data")
    public String data;
}
