/*
 * Gson model for one recorded farming step: its text, media lists, pesticide and fertilizer
 * entries, and the ids linking it to land, registration and harvest. Several numeric values come
 * as strings, and the getters turn them into usable values. getUnit and getStatus parse to int
 * with 0 as the default when empty. getExecutionDate falls back to today's date as dd/MM/yyyy.
 */
package com.welromex.content.ui.bigdatatrace.updatefarming;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ArableStep {

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("purchase_address")
    public String purchase_address;

    @SerializedName("quantity")
    public String quantity;

    @SerializedName("unit")
    public String unit;

    @SerializedName("image_list")
    public List<String> image_list;

    @SerializedName("videos")
    public List<String> videos;

    @SerializedName("recording")
    public List<String> recording;

    @SerializedName("unitList")
    public List<String> unitList;

    /**
     * An int flag here, whereas Land carries the same key as a boolean.
     */
    @SerializedName("is_harvest")
    public int is_harvest;

    @SerializedName("cooperative_id")
    public int cooperative_id;

    @SerializedName("land_id")
    public String land_id;

    @SerializedName("arable_id")
    public String arable_id;

    @SerializedName("user_id")
    public String user_id;

    @SerializedName("execution_date")
    public String execution_date;

    @SerializedName("execution_person")
    public String execution_person;

    @SerializedName("status")
    public String status;

    @SerializedName("step")
    public String step;

    @SerializedName("coords")
    public String coords;

    @SerializedName("weather")
    public String weather;

    @SerializedName("area")
    public String area;

    @SerializedName("product_registration_id")
    public String product_registration_id;

    @SerializedName("harvest_id")
    public String harvest_id;

    @SerializedName("listPesFer")
    public List<ListPesFer> listPesFer;

    /**
     * The JSON key quarantinePeriod binds to the differently named field quarantineTime.
     */
    @SerializedName("quarantinePeriod")
    public String quarantineTime;

    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public ArableStep data;
    }

    public String getExecutionDate() {
        // The fallback is computed on each call and not stored, so execution_date stays null or
        // empty. Calendar.MONTH is zero-based, hence the +1. Day 5 of month index 2 renders as
        // "05/03" followed by the four-digit year.
        if (execution_date == null || execution_date.isEmpty()) {
            Calendar calendar = Calendar.getInstance();
            return String.format(Locale.getDefault(), "%02d/%02d/%d", calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR));
        }

        return execution_date;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * A null or empty unit yields 0. Any other value must be an integer string, since
     * Integer.parseInt throws NumberFormatException on text like "kg" or "1.5".
     */
    public int getUnit() {
        if (unit == null || unit.isEmpty()) {
            return 0;
        }
        return Integer.parseInt(unit);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Same rule as getUnit: empty or null gives 0, and the value must otherwise be an integer
     * string.
     */
    public int getStatus() {
        if (status == null || status.isEmpty()) {
            return 0;
        }
        return Integer.parseInt(status);
    }

    /**
     * One pesticide or fertilizer entry in a step. is_fertilizer and is_other are int flags, and
     * unit is an int here, unlike the string unit on ArableStep.
     */
    public static class ListPesFer {

        @SerializedName("id")
        public int id;

        @SerializedName("his_id")
        public String his_id;

        @SerializedName("pesticide_id")
        public String pesticide_id;

        @SerializedName("fertilizer_id")
        public String fertilizer_id;

        @SerializedName("source")
        public String source;

        @SerializedName("quantity")
        public String quantity;

        @SerializedName("unit")
        public int unit;

        @SerializedName("method")
        public String method;

        @SerializedName("note")
        public String note;

        @SerializedName("status")
        public String status;

        @SerializedName("gallery")
        public String gallery;

        @SerializedName("is_fertilizer")
        public int is_fertilizer;

        @SerializedName("is_other")
        public int is_other;

        @SerializedName("name")
        public String name;

        @SerializedName("description")
        public String description;

        @SerializedName("image")
        public String image;


    }

}
