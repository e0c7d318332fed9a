package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getGalleryPictures: the pictures of one gallery.
 */
public class PictureResponse {
    @SerializedName("success")
    public boolean success;
    @SerializedName("pictures")
    public List<Picture> pictures;
}
