package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of an event object, the group an event is meant for. Shown in a spinner through an
 * ArrayAdapter, so toString gives its name.
 */
public class ObjectEvent {
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;

    @Override
    public String toString() {
        return name;
    }

    public static class Response {
        @SerializedName("success")
        public boolean success;
        @SerializedName("data")
        public List<ObjectEvent> data;
    }
}
