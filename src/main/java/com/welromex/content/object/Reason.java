package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a reason for changing an order's status. A reason built on the device from its
 * name alone has no id and stands for "another reason", typed by the user. Shown in a spinner
 * through an ArrayAdapter, so toString gives its name.
 */
public class Reason {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;

    public Reason(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static class Response {
        @SerializedName("success")
        public boolean success;
        @SerializedName("data")
        public List<Reason> data;
    }
}
