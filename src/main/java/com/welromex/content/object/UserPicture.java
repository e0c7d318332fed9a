package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a picture in a client's photo library. selected is set on the device while the
 * user picks pictures to share or delete.
 */
public class UserPicture {
    @SerializedName("id")
    public int id;
    @SerializedName("picture")
    public String picture;
    @SerializedName("description")
    public String description;

    public boolean selected = false;

    /**
     * Reply of getListUserPictureLibrary.
     */
    public static class Response {
        @SerializedName("success")
        public boolean success;
        @SerializedName("data")
        public List<UserPicture> data;
    }

    /**
     * Reply of addUserPictureLibrary: the picture as stored.
     */
    public static class ResponsePicture {
        @SerializedName("success")
        public boolean success;
        @SerializedName("data")
        public UserPicture data;
    }
}
