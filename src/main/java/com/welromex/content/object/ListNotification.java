package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * Reply of getListNotificationHistory: one page of sent notifications and the total count.
 */
public class ListNotification {
    @SerializedName("success")
    public boolean success;
    @SerializedName("data")
    public List<Notification> data;
    @SerializedName("total")
    public int total;

    public static class Notification {
        @SerializedName("message")
        public String message;
        @SerializedName("created")
        public Date created;

        public Notification() {
        }
    }
}
