/*
 * Gson model of the gallery list reply, a success flag with the galleries.
 */
package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getGalleries: the company's galleries.
 */
public class GalleryResponse {
    @SerializedName("success")
    public boolean success;
    @SerializedName("galleries")
    public List<Gallery> galleries;
}
