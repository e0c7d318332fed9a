package com.welromex.content.pinterest;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reply of getListPinterestBoard: the company's Pinterest boards, each with its latest pins.
 */
public class PinBoards {
    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public List<PinBoard> data;

    public static class PinBoard {
        /**
         * The board's name in its Pinterest address, as the board feed is read under.
         */
        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;

        @SerializedName("modified")
        public Date modified;

        /**
         * The latest pins, with the keys of the board's RSS items (title, link, description,
         * pubDate, guid).
         */
        @SerializedName("pin_feeds")
        private List<PinFeed> pinFeeds;

        /**
         * Never null: an empty list when the board has no pins.
         */
        public List<PinFeed> getPinFeeds() {
            return pinFeeds == null ? new ArrayList<PinFeed>() : pinFeeds;
        }
    }
}
