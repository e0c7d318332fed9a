package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a group leader a new member registers under. Shown in a spinner through an
 * ArrayAdapter, so toString gives its name.
 */
public class GroupLeader {
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;

    @Override
    public String toString() {
        return name;
    }

    /**
     * One entry of the reply list, which wraps each leader under its model name.
     */
    public static class ListGroup {
        @SerializedName("GroupLeader")
        public GroupLeader groupLeader;
    }

    public static class Response {
        @SerializedName("success")
        public boolean success;
        @SerializedName("list_group")
        public List<ListGroup> listGroup;
    }
}
