package com.welromex.content.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the web content endpoints (getAboutContent, getHowDoesItWorkContent, getTermContent,
 * getServiceContent). Each fills the one HTML text it is about; the others stay null.
 */
public class ContentResponse {
    @SerializedName("success")
    public boolean success;

    @SerializedName("content")
    public Content content;

    public static class Content {
        @SerializedName("about")
        public String about;

        @SerializedName("how_does_it_work")
        public String how_does_it_work;

        @SerializedName("term")
        public String term;

        @SerializedName("services")
        public String services;
    }
}
