package com.welromex.content.ui.bigdatatrace.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a farming procedure (process) a product can be grown by. Shown in an
 * auto-complete list through an ArrayAdapter, so toString gives "code | name", as the screen
 * writes it.
 */
public class Procedure {
    @SerializedName("id")
    public int id;

    @SerializedName("code")
    public String code;

    @SerializedName("name")
    public String name;

    @Override
    public String toString() {
        return code + " | " + name;
    }

    /**
     * Reply of getProcessArableByProduct; message explains an empty list.
     */
    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("message")
        public String message;

        @SerializedName("data")
        public List<Procedure> data;

        public Response() {
        }
    }
}
