/*
 * Gson model of an experience post, with its picture and video lists. It is wrapped by Response (a
 * list plus a total count) or ResponseObject (a single item). Picture and Experience both prefer
 * the resized image URL when one is present, and Video builds and caches a thumbnail URL from its
 * video link. The creation date is parsed on first request and cached. An Experience passes
 * between Android components as a Parcel that holds only the twelve scalar fields, so the picture
 * and video lists and the cached date are not carried across.
 */
package com.welromex.content.object;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welromex.content.Utilities.Utils;
import com.welromex.nailsapp.R;

import java.util.Date;
import java.util.List;

public class Experience implements Parcelable {
    public static final String TAG = "Experience";

    @SerializedName("id")
    public int id;
    @SerializedName("app_id")
    public String app_id;
    @SerializedName("user_id")
    public String user_id;
    @SerializedName("description")
    public String description;
    @SerializedName("title")
    public String title;
    @SerializedName("views")
    public int views;
    @SerializedName("is_active")
    public String is_active;
    @SerializedName("created")
    public String created;
    @SerializedName("user_name")
    public String user_name;
    @SerializedName("user_avatar")
    public String user_avatar;
    @SerializedName("picture")
    public String picture;
    @SerializedName("resized_picture")
    public String resized_picture;
    @SerializedName("pictures")
    public List<Picture> pictures;
    @SerializedName("videos")
    public List<Video> videos;

    /**
     * total_data is read from the server's own field and is kept apart from the size of the data
     * list.
     */
    public static class Response {
        @SerializedName("data")
        public List<Experience> data;
        @SerializedName("success")
        public boolean success;
        @SerializedName("total_data")
        public int total_data;
    }

    public static class ResponseObject {
        @SerializedName("data")
        public Experience data;
        @SerializedName("success")
        public boolean success;
    }

    public static class Picture {
        @SerializedName("id")
        public String id;
        @SerializedName("app_id")
        public String app_id;
        @SerializedName("experience_id")
        public String experience_id;
        @SerializedName("picture")
        public String picture;
        @SerializedName("resized_picture")
        public String resized_picture;
        @SerializedName("created")
        public String created;
        @SerializedName("modified")
        public String modified;
        public String getPicture() {
            // The resized URL wins unless it is null or empty; e.g. resized_picture "" and picture
            // "a.jpg" returns "a.jpg".
            return resized_picture != null && !resized_picture.isEmpty() ? resized_picture : picture;
        }
    }

    public static class Video {
        @SerializedName("id")
        public String id;
        @SerializedName("app_id")
        public String app_id;
        @SerializedName("experience_id")
        public String experience_id;
        @SerializedName("video_url")
        public String video_url;
        @SerializedName("created")
        public String created;
        @SerializedName("modified")
        public String modified;

        public String picture;
        /**
         * On the first call, formats the youtube_get_thumbnail_link string resource with the id
         * that Utils.getYoutubeIdFromUrl extracts, and stores it in picture. Later calls return
         * that stored value even if video_url has changed, and they do not need the context.
         */
        public String getPicture(Context context) {
            if (picture == null) {
                picture = String.format(context.getString(R.string.youtube_get_thumbnail_link), Utils.getYoutubeIdFromUrl(video_url));
            }
            return picture;
        }
    }

    /**
     * Cache for the parsed form of created; only getCreateDate fills it.
     */
    private Date createDate;

    @SerializedName("videos")
    public Date getCreateDate() {
        // Parses through Utils.getDate on first use; if that yields null, the next call parses
        // again.
        if (createDate == null) {
            createDate = Utils.getDate(created);
        }
        return createDate;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding or reordering a field means changing
     * both, or values land in the wrong fields; pictures and videos stay null here.
     */
    protected Experience(Parcel in) {
        id = in.readInt();
        app_id = in.readString();
        user_id = in.readString();
        description = in.readString();
        title = in.readString();
        views = in.readInt();
        is_active = in.readString();
        created = in.readString();
        user_name = in.readString();
        user_avatar = in.readString();
        picture = in.readString();
        resized_picture = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild Experience objects and arrays from a Parcel.
     */
    public static final Creator<Experience> CREATOR = new Creator<Experience>() {
        @Override
        public Experience createFromParcel(Parcel in) {
            return new Experience(in);
        }

        @Override
        public Experience[] newArray(int size) {
            return new Experience[size];
        }
    };

    public String getPicture() {
        // Same choice as Picture.getPicture: resized_picture unless it is null or empty, otherwise
        // picture.
        return resized_picture != null && !resized_picture.isEmpty() ? resized_picture : picture;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order mirrors the Parcel constructor field by field.
        dest.writeInt(id);
        dest.writeString(app_id);
        dest.writeString(user_id);
        dest.writeString(description);
        dest.writeString(title);
        dest.writeInt(views);
        dest.writeString(is_active);
        dest.writeString(created);
        dest.writeString(user_name);
        dest.writeString(user_avatar);
        dest.writeString(picture);
        dest.writeString(resized_picture);
    }
}
