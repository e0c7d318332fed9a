/*
 * Gson envelope for an event list reply. data holds wrappers around each event, manager holds
 * membership entries that carry only an event id, and success reports the call result. Event can
 * be passed between Android components as a Parcelable. It also builds a date range label from its
 * from and to strings, using the application's translated words.
 */
package com.welromex.content.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welromex.nailsandspa.NailSpaApplication;

import java.util.List;
import java.util.Locale;

public class EventList {
    @SerializedName("data")
    public List<Data> data;

    @SerializedName("manager")
    public List<Manager> manager;

    @SerializedName("success")
    public boolean success;


    /**
     * Nested to match a JSON shape like {"EventMembers": {"event_id": 7}}.
     */
    public static class Manager {
        @SerializedName("EventMembers")
        public EventMembers EventMembers;
    }

    public static class EventMembers {
        @SerializedName("event_id")
        public int event_id;
    }

    /**
     * Nested to match a JSON shape like {"Events": {...}}.
     */
    public static class Data {

        @SerializedName("Events")
        public Event Event;
    }

    public static class Event implements Parcelable {
        @SerializedName("id")
        public int id;
        @SerializedName("app_id")
        public String app_id;
        @SerializedName("name")
        public String name;
        @SerializedName("description")
        public String description;
        @SerializedName("from_date")
        public String from_date;
        @SerializedName("to_date")
        public String to_date;
        @SerializedName("place")
        public String place;
        @SerializedName("status")
        public String status;
        @SerializedName("object_id")
        public int object_id;
        @SerializedName("created_user")
        public String created_user;
        @SerializedName("modified_user")
        public String modified_user;
        @SerializedName("created_date")
        public String created_date;
        @SerializedName("modified_date")
        public String modified_date;
        @SerializedName("area_id")
        public int area_id;

        /**
         * Reads in exactly the order writeToParcel writes. object_id is in neither, so an Event
         * rebuilt from a Parcel has object_id 0. A new field must be added at the same position in
         * both methods.
         */
        protected Event(Parcel in) {
            id = in.readInt();
            app_id = in.readString();
            name = in.readString();
            description = in.readString();
            from_date = in.readString();
            to_date = in.readString();
            place = in.readString();
            status = in.readString();
            created_user = in.readString();
            modified_user = in.readString();
            created_date = in.readString();
            modified_date = in.readString();
            area_id = in.readInt();
        }

        /**
         * With t the translated "to" and f the translated "from": equal dates, compared ignoring
         * case, give just from_date. from "1" and to "2" give "1 t 2", only to "2" gives " t 2"
         * with a leading space, and only from "1" gives "f 1". When both are null or empty the
         * result is an empty string.
         */
        public String getDateString() {
            String dateString = "";

            if (from_date != null && to_date != null && from_date.equalsIgnoreCase(to_date)) {
                dateString = from_date;
            } else {
                if (from_date != null && !from_date.isEmpty()) {
                    dateString = from_date;
                }
                if (to_date != null && !to_date.isEmpty()) {
                    dateString += String.format(Locale.getDefault(), " %s %s", NailSpaApplication.getInstance().getStringTranslated("to"), to_date);
                } else {
                    if (!dateString.isEmpty()) {
                        dateString = NailSpaApplication.getInstance().getStringTranslated("from") + " " + from_date;
                    }
                }
            }
            return dateString;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(app_id);
            dest.writeString(name);
            dest.writeString(description);
            dest.writeString(from_date);
            dest.writeString(to_date);
            dest.writeString(place);
            dest.writeString(status);
            dest.writeString(created_user);
            dest.writeString(modified_user);
            dest.writeString(created_date);
            dest.writeString(modified_date);
            dest.writeInt(area_id);
        }

        /**
         * Static creator that Android looks up by name to rebuild Events and Event arrays from a
         * Parcel.
         */
        public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
            @Override
            public Event createFromParcel(Parcel in) {
                return new Event(in);
            }

            @Override
            public Event[] newArray(int size) {
                return new Event[size];
            }
        };
    }
}
