/*
 * Models a registered land parcel and its ordered farming steps as Gson reads them from JSON, plus
 * two wrappers for list and single-object responses. Both the parcel and each Step are Parcelable
 * so they can be handed between Android components. Each writeToParcel and its matching Parcel
 * constructor must keep the same field order. Step also holds the date checks on arable_date that
 * the step adapter uses to pick row colours, and its toString builds a translated one-line label.
 */
package com.welromex.content.ui.bigdatatrace.landregistered;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welromex.content.Utilities.Utils;
import com.welromex.nailsandspa.NailSpaApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Land Registered
 */
public class LandRegistered implements Parcelable {
    @SerializedName("id")
    public String id;
    @SerializedName("code")
    public String code;
    @SerializedName("name")
    public String name;
    @SerializedName("description")
    public String description;
    @SerializedName("image")
    public String image;
    @SerializedName("address")
    public String address;
    @SerializedName("area")
    public float area;
    @SerializedName("product_name")
    public String product_name;
    @SerializedName("status")
    public int status;
    @SerializedName("step_count")
    public int step_count;
    @SerializedName("step_info")
    public ArrayList<Step> step_info;

    /**
     * Reads fields in exactly the order writeToParcel writes them, and step_count comes before
     * area and status, unlike the declaration order. A new field must go at the same position in
     * both methods, or every later value will be read into the wrong field.
     */
    protected LandRegistered(Parcel in) {
        id = in.readString();
        code = in.readString();
        name = in.readString();
        description = in.readString();
        image = in.readString();
        address = in.readString();
        product_name = in.readString();
        step_count = in.readInt();
        area = in.readFloat();
        status = in.readInt();
        // Rebuilds the step list through Step.CREATOR, mirroring writeTypedList; a null step_info
        // written there comes back as null here.
        step_info = in.createTypedArrayList(Step.CREATOR);
    }

    @SuppressWarnings("unused")
    public static final Creator<LandRegistered> CREATOR = new Creator<LandRegistered>() {
        @Override
        public LandRegistered createFromParcel(Parcel in) {
            return new LandRegistered(in);
        }

        @Override
        public LandRegistered[] newArray(int size) {
            return new LandRegistered[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(code);
        parcel.writeString(name);
        parcel.writeString(description);
        parcel.writeString(image);
        parcel.writeString(address);
        parcel.writeString(product_name);
        parcel.writeInt(step_count);
        parcel.writeFloat(area);
        parcel.writeInt(status);
        parcel.writeTypedList(step_info);
    }

    /**
     * Response shape where "data" is a JSON array of parcels.
     */
    public static class ResponseList {
        @SerializedName("success")
        public boolean success;
        @SerializedName("data")
        public List<LandRegistered> landRegistereds;
    }

    /**
     * Response shape where "data" is a single parcel, with the JSON "message" string alongside it.
     */
    public static class Response {
        @SerializedName("success")
        public boolean success;
        @SerializedName("data")
        public LandRegistered landRegistered;
        @SerializedName("message")
        public String message;
    }

    /**
     * Step
     */
    public static class Step implements Parcelable {
        @SerializedName("step")
        public String step;
        @SerializedName("step_name")
        public String step_name;
        @SerializedName("step_content")
        public String step_content;
        @SerializedName("status")
        public int status;
        @SerializedName("status_cls")
        public String status_cls;
        @SerializedName("status_title")
        public String status_title;
        @SerializedName("arable_date")
        public String arable_date;

        /**
         * Codes compared with the server-sent status field when the step adapter picks a
         * background; values outside 0 to 4 match none of them.
         */
        public static final int STATUS_PENDING = 0;
        public static final int STATUS_ACTIVE = 1;
        public static final int STATUS_LOCKED = 2;
        public static final int STATUS_REJECTED = 3;
        public static final int STATUS_COMPLETED = 4;

        /**
         * Field order must match Step.writeToParcel below.
         */
        protected Step(Parcel in) {
            step = in.readString();
            step_name = in.readString();
            step_content = in.readString();
            status = in.readInt();
            status_cls = in.readString();
            status_title = in.readString();
            arable_date = in.readString();
        }

        /**
         * Whether the current time is past the arable date; always true when
         * the company does not require proof.
         */
        public boolean isLessThanDay(){
            // arable_date holds a date only ("yyyy-MM-dd", as isToday parses it), so " 00:00:00"
            // is appended to make midnight of that day comparable with the current timestamp. When
            // is_provide_proof is 0 the OR short-circuits, and the date is never read.
            return NailSpaApplication.getInstance().getCompanyProfile().is_provide_proof == 0 ||
                    (Utils.compareTwoDate(Utils.getDateTimeNowWithFormat(),
                            arable_date + " 00:00:00") > 0);
        }

        /**
         * Whether the current time is before the arable date.
         */
        public boolean isTooThanDay(){
            // Because it compares against midnight, a step dated today no longer counts as ahead
            // once the day has started, so the step adapter checks isToday separately.
            return Utils.compareTwoDate(Utils.getDateTimeNowWithFormat(),
                    arable_date + " 00:00:00") < 0;
        }

        /**
         * Is today?
         */
        public boolean isToday(){
            try {
                // Compares year, month and day fields rather than milliseconds, so any time of day
                // on the same local date matches.
                Calendar today = Calendar.getInstance();
                Calendar stepDay = Calendar.getInstance();
                // Any exception while parsing or setting the date, for example from a missing or
                // malformed arable_date, is caught and logged, and the method returns false.
                stepDay.setTime(Utils.getDate(arable_date, "yyyy-MM-dd"));
                return today.get(Calendar.YEAR) == stepDay.get(Calendar.YEAR) &&
                        today.get(Calendar.MONTH) == stepDay.get(Calendar.MONTH) &&
                        today.get(Calendar.DAY_OF_MONTH) == stepDay.get(Calendar.DAY_OF_MONTH);
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return false;
        }

        /**
         * Used by the outer class's createTypedArrayList to rebuild each step.
         */
        public static final Creator<Step> CREATOR = new Creator<Step>() {
            @Override
            public Step createFromParcel(Parcel in) {
                return new Step(in);
            }

            @Override
            public Step[] newArray(int size) {
                return new Step[size];
            }
        };

        @Override
        public String toString() {
            // Example: with "step" translated as "Step", step "2", step_name "Plough" and
            // status_title "Done", this gives "Step 2: Plough (Done)". A null or empty title
            // leaves a trailing space instead.
            return String.format(Locale.getDefault(), "%s %s: %s %s",
                    NailSpaApplication.getInstance().getStringTranslated("step"),
                    step, step_name,
                    status_title != null && !status_title.isEmpty() ? "(" + status_title + ")" : "");
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Order must match the Step Parcel constructor.
            parcel.writeString(step);
            parcel.writeString(step_name);
            parcel.writeString(step_content);
            parcel.writeInt(status);
            parcel.writeString(status_cls);
            parcel.writeString(status_title);
            parcel.writeString(arable_date);
        }
    }
}
