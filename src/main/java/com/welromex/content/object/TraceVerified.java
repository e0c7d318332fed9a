package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;
import com.welromex.content.Utilities.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of traceVerified: the traced product's registration and every farming step recorded for
 * it. The nested classes carry the server's model names as keys, as Land does.
 */
public class TraceVerified {
    @SerializedName("success")
    public boolean success;
    /**
     * Why nothing was found, when a code does not match.
     */
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("BtProductRegistration")
        public BtProductRegistration productRegistration;
        /**
         * Addresses of the certificate pictures.
         */
        @SerializedName("certificates")
        public List<String> certificates;
        @SerializedName("stepArable")
        public List<StepArable> stepArable;
    }

    /**
     * A step of a product's farming process.
     */
    public static class BtMstProductStep {
        @SerializedName("step")
        public String step;
        @SerializedName("name")
        public String name;
        @SerializedName("description")
        public String description;

        /**
         * Never null: "" when the step has no description.
         */
        public String getDescription() {
            return description == null ? "" : description;
        }
    }

    /**
     * A product registered for a land: the code to verify it by and what was planted.
     */
    public static class BtProductRegistration {
        @SerializedName("code_verify")
        public String code_verify;
        @SerializedName("registration_date")
        public String registration_date;
        @SerializedName("num_trace")
        public int num_trace;
        @SerializedName("planting_quantity")
        public String planting_quantity;
        @SerializedName("planting_unit_string")
        public String planting_unit_string;
        @SerializedName("contract_code")
        public String contract_code;
        @SerializedName("product_name")
        public String product_name;

        /**
         * Name of the registered product.
         */
        public String getName() {
            return product_name;
        }
    }

    /**
     * A fertilizer (is_fertilizer 1) or pesticide used in a step.
     */
    public static class FertilizerPesticide {
        @SerializedName("is_fertilizer")
        public int is_fertilizer;
        @SerializedName("name")
        public String name;
        @SerializedName("quantity")
        public String quantity;
        @SerializedName("unit_string")
        public String unit_string;
        /**
         * Days to wait after use, null when none is given.
         */
        @SerializedName("quarantine_period")
        public String quarantine_period;
    }

    /**
     * One recorded step: what was done (BtProductProcessArable) for which process step
     * (BtMstProductStep).
     */
    public static class StepArable {
        @SerializedName("BtProductProcessArable")
        public BtProductProcessArable BtProductProcessArable;
        @SerializedName("BtMstProductStep")
        public BtMstProductStep BtMstProductStep;
    }

    public static class BtProductProcessArable {
        @SerializedName("image_list")
        public List<String> image_list;
        @SerializedName("videos")
        public List<String> videos;
        @SerializedName("recording")
        public List<String> recording;
        /**
         * In yyyy-MM-dd form.
         */
        @SerializedName("execution_date")
        public String execution_date;
        @SerializedName("description")
        public String description;
        @SerializedName("execution_person")
        public String execution_person;
        @SerializedName("list_fer_pes")
        public List<FertilizerPesticide> list_fer_pes;
        /**
         * Days after the execution date during which the crop must not be harvested; 0 for none.
         */
        @SerializedName("quarantine_period")
        public int quarantine_period;

        /**
         * The YouTube id of each video link. A link that is not a watch, embed or videos address
         * gives its last path segment, so a short link or a bare id gives the id.
         */
        public List<String> getYoutubeIds() {
            List<String> ids = new ArrayList<>();
            if (videos != null) {
                for (String video : videos) {
                    String id = Utils.getYoutubeIdFromUrl(video);
                    if (id.isEmpty()) {
                        String[] parts = video.split("/");
                        id = parts[parts.length - 1];
                    }
                    ids.add(id);
                }
            }
            return ids;
        }
    }
}
