/*
 * Gson holder for the fields list reply, a success flag and Field entries, built through the
 * public no-argument constructor.
 */
package com.welromex.content.ui.bigdatatrace.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of drawingMapList: the user's fields.
 */
public class FieldResponse {
    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public List<Field> data;

    public FieldResponse() {
    }
}
