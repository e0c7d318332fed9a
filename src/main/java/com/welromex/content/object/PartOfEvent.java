/*
 * Gson model of one part of an event, with a name, a description, and from and to dates kept as
 * strings. In the server response, each list entry wraps the part under a "PartOfEvent" key,
 * modelled by Data and collected in Response. getDateString turns the two dates into one display
 * string, using translated "to" and "from" words. The object is Parcelable over all six fields.
 */
package com.welromex.content.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welromex.nailsandspa.NailSpaApplication;

import java.util.List;
import java.util.Locale;

public class PartOfEvent implements Parcelable {

    @SerializedName("id")
    public int id;
    @SerializedName("event_id")
    public String event_id;
    @SerializedName("name")
    public String name;
    @SerializedName("from_date")
    public String from_date;
    @SerializedName("to_date")
    public String to_date;
    @SerializedName("description")
    public String description;

    /**
     * Wrapper object needed because each element of the data array nests the part under its own
     * key.
     */
    public static class Data {
        @SerializedName("PartOfEvent")
        public PartOfEvent PartOfEvent;
    }

    public static class Response {
        @SerializedName("data")
        public List<PartOfEvent.Data> data;
        @SerializedName("success")
        public boolean success;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; both must change together.
     */
    protected PartOfEvent(Parcel in) {
        id = in.readInt();
        event_id = in.readString();
        name = in.readString();
        from_date = in.readString();
        to_date = in.readString();
        description = in.readString();
    }

    public static final Creator<PartOfEvent> CREATOR = new Creator<PartOfEvent>() {
        @Override
        public PartOfEvent createFromParcel(Parcel in) {
            return new PartOfEvent(in);
        }

        @Override
        public PartOfEvent[] newArray(int size) {
            return new PartOfEvent[size];
        }
    };

    /**
     * With dates A and A, returns "A". With A and B, returns "A <to> B". With only A, returns
     * "<from> A". With only B, returns " <to> B", with a leading space. With neither date, returns
     * "". Here <to> and <from> are the translated words.
     */
    public String getDateString() {
        String str = "";
        if (from_date != null && to_date != null && from_date.equalsIgnoreCase(to_date)) {
            // same date
            str = from_date;
        } else {
            // not same date, display range
            if (from_date != null && !from_date.isEmpty()) {
                str = from_date;
            }

            // Appends the to-date even when no from-date was set, which produces the leading
            // space.
            if (to_date != null && !to_date.isEmpty()) {
                str += String.format(Locale.getDefault(), " %s %s",
                        NailSpaApplication.getInstance().getStringTranslated("to"), to_date);
            } else if (!str.isEmpty()) {
                // Reached only when a from-date exists and there is no to-date, so the from-date
                // gets a translated prefix instead.
                str = NailSpaApplication.getInstance().getStringTranslated("from") + " " + from_date;
            }
        }
        return str;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order mirrors the Parcel constructor.
        parcel.writeInt(id);
        parcel.writeString(event_id);
        parcel.writeString(name);
        parcel.writeString(from_date);
        parcel.writeString(to_date);
        parcel.writeString(description);
    }
}
