/*
 * Gson model of a language entry (id, name, flag and link_flag), with Response wrapping the list
 * and a success flag.
 */
package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Language {
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("flag")
    public String flag;
    @SerializedName("link_flag")
    public String link_flag;

    public static class Response {
        @SerializedName("data")
        public List<Language> data;
        @SerializedName("success")
        public boolean success;
    }
}
