package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getValidTimeByStaff: the "HH:mm" times of one staff member's day that are already
 * booked.
 */
public class ValidTimeByStaff {
    @SerializedName("success")
    public boolean success;
    @SerializedName("data")
    public List<String> data;
}
