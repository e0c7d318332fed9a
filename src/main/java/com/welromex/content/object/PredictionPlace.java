/*
 * Gson model of a place prediction response: a status string and a list of predictions, each with
 * a description and terms.
 */
package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PredictionPlace {
    @SerializedName("predictions")
    public List<Predictions> predictions;
    @SerializedName("status")
    public String status;

    public static class Predictions {
        @SerializedName("description")
        public String description;
        @SerializedName("terms")
        public List<Terms> terms;
    }

    public static class Terms {
        @SerializedName("value")
        public String value;
        /**
         * Offset of this term as delivered by the server, stored as an int.
         */
        @SerializedName("offset")
        public int offset;
    }
}
