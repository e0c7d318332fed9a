package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getMembersByEventIdPartId: the users taking part in one part of an event.
 */
public class MembersEventList {
    @SerializedName("success")
    public boolean success;
    @SerializedName("data")
    public List<User> data;
}
