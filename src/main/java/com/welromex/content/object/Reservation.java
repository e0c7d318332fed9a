/*
 * Holds one entry from the webservice as Gson maps it from JSON. The type field decides how the
 * entry is shown: a reservation by its formatted reserve date, a CRM entry or notification by its
 * message text. Dates arrive as year-month-day text and times as colon-separated text, and the
 * getters turn them into display strings, falling back to empty text or the raw value where they
 * can. Response and ResponseDetail wrap a list or a single entry with a success flag, and
 * Attachment describes a file tied to a message.
 */
package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;
import com.welromex.content.Utilities.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Reservation Object
 */
public class Reservation {
    /**
     * Values of mType that getName branches on; any other type gives an empty name.
     */
    public static final int TYPE_CRM = 4;
    public static final int TYPE_RESERVATION = 3;
    public static final int TYPE_NOTIFICATION = 6;

    /**
     * Pattern the reserve date arrives in and is parsed with; DATE_TIME_FORMAT_SHOW is the
     * day-first pattern that getDateFormated converts it to.
     */
    private static final String DATE_TIME_FORMAT_SERVER = "yyyy-MM-dd";
    private static final String DATE_TIME_FORMAT_SHOW = "dd-MM-yyyy";
    @SerializedName("id")
    private int mId;
    @SerializedName("parent_id")
    private int mParentId;
    @SerializedName("to_time")
    private String mToTime;
    @SerializedName("message")
    private String mMessage;
    @SerializedName("reply")
    private List<Message> mMessagesList;
    @SerializedName("created")
    private String mCreated;
    @SerializedName("staff_id")
    private int mStaffId;
    @SerializedName("from_time")
    private String mFromTime;
    @SerializedName("reserve_date")
    private String mReserveDate;
    @SerializedName("type")
    public int mType;
    @SerializedName("owner")
    private int mOwnerId;
    @SerializedName("assigner")
    private String mAssigner;
    @SerializedName("subject")
    private String mSubject;
    private boolean isNewMessage;
    @SerializedName("shop_id")
    private String mShopId;

    @SerializedName("attachment")
    public List<Attachment> attachments;

    @SerializedName("name")
    public String mName;
    @SerializedName("email")
    public String mEmail;
    @SerializedName("last_message")
    public String mLastMessage;
    @SerializedName("last_update")
    public Date mLastUpdate;
    @SerializedName("is_read")
    public int is_read;

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public int getParentId() {
        return mParentId;
    }

    public void setParentId(int mParentId) {
        this.mParentId = mParentId;
    }

    public String getSubject() {
        // Null becomes empty text, so callers can use the result without a null check; getMessage
        // does the same.
        if (mSubject == null) {
            return "";
        }
        return mSubject;
    }

    public void setSubject(String mSubject) {
        this.mSubject = mSubject;
    }

    public String getMessage() {
        if (mMessage == null) {
            return "";
        }
        return mMessage;
    }

    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public int getOwnerId() {
        return mOwnerId;
    }

    public void setOwnerId(int mOwnerId) {
        this.mOwnerId = mOwnerId;
    }

    public String getAssigner() {
        return mAssigner;
    }

    public void setAssigner(String mAssigner) {
        this.mAssigner = mAssigner;
    }

    public String getReserveDate() {
        return mReserveDate;
    }

    public Date getDate() {
        // A new formatter is built on each call. Returns null both when no reserve date is set and
        // when the text does not match year-month-day, so callers must handle null.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT_SERVER, Locale.getDefault());
        Date date = null;
        try {
            if (mReserveDate != null) {
                date = sdf.parse(mReserveDate);
            }
        }
        catch (ParseException e) {
            // Do nothing
        }
        return date;
    }

    public String getDateFormated() {
        String dateStringFormat;
        try {
            // Reorders year-month-day into day-month-year through Utils; if the text cannot be
            // parsed, the raw server string is returned unchanged.
            dateStringFormat = Utils.formatDateString(mReserveDate, DATE_TIME_FORMAT_SERVER, DATE_TIME_FORMAT_SHOW);
        } catch (ParseException e) {
            dateStringFormat = mReserveDate;
        }
        return dateStringFormat;
    }

    public String getName() {
        // Reservations are named by their formatted date, and CRM entries and notifications by
        // their message. Unlike getMessage, this returns mMessage directly, so it can be null.
        if (mType == TYPE_RESERVATION) {
            if (mReserveDate != null && !mReserveDate.isEmpty()) {
                return getDateFormated();
            }
            return "";
        } else if (mType == TYPE_CRM || mType == TYPE_NOTIFICATION) {
            return mMessage;
        }
        return "";
    }

    public String getDescription() {
        // Joins the two shortened times: from 09:30:00 and to 10:15:00 gives 09:30 - 10:15. A
        // missing time leaves that side empty, as in " - 10:15".
        return getFromTimeHM() + " - " + getToTimeHM();
    }

    public void setReserveDate(String mReserveDate) {
        this.mReserveDate = mReserveDate;
    }

    public String getFromTime() {
        return mFromTime;
    }

    public String getFromTimeHM() {
        String time = "";
        if (mFromTime != null) {
            // Only a value with three or more colon-separated parts is cut to hours and minutes:
            // 09:30:00 becomes 09:30, while 09:30 or text without colons is returned as is.
            // getToTimeHM applies the same rule to the end time.
            String[] arrHM = mFromTime.split(":");
            if (arrHM.length > 2) {
                time = arrHM[0] + ":" + arrHM[1];
            } else {
                time = mFromTime;
            }
        }
        return time;
    }

    public void setFromTime(String mFromTime) {
        this.mFromTime = mFromTime;
    }

    public String getToTime() {
        return mToTime;
    }

    public String getToTimeHM() {
        String time = "";
        if (mToTime != null) {
            String[] arrHM = mToTime.split(":");
            if (arrHM.length > 2) {
                time = arrHM[0] + ":" + arrHM[1];
            } else {
                time = mToTime;
            }
        }
        return time;
    }

    public void setToTime(String mToTime) {
        this.mToTime = mToTime;
    }

    public int getStaffId() {
        return mStaffId;
    }

    public void setStaffId(int mStaffId) {
        this.mStaffId = mStaffId;
    }

    public String getCreated() {
        return mCreated;
    }

    public void setCreated(String mCreated) {
        this.mCreated = mCreated;
    }

    public List<Message> getMessagesList() {
        return mMessagesList;
    }

    public void setMessagesList(List<Message> mMessagesList) {
        this.mMessagesList = mMessagesList;
    }

    public boolean isNewMessage() {
        return isNewMessage;
    }

    public void setNewMessage(boolean newMessage) {
        isNewMessage = newMessage;
    }

    public int getShopId() {
        // The shop id arrives as text. Null or empty gives 0, and non-numeric text makes
        // Integer.parseInt throw NumberFormatException to the caller.
        return (mShopId != null && !mShopId.isEmpty()) ? Integer.parseInt(mShopId) : 0;
    }

    public void setShopId(String shopId) {
        this.mShopId = shopId;
    }

    /**
     *
     * Response object from webservice
     */
    public static class Response{
        /**
         * Success flag of a list reply; data holds the entries and total_data a count sent
         * separately from the list.
         */
        @SerializedName("success")
        public boolean success;
        /**
         * array
         */
        @SerializedName("data")
        public List<Reservation> data;

        @SerializedName("total_data")
        public int total_data;
    }

    /**
     * Same wrapper as Response, but for a reply carrying a single entry in data.
     */
    public static class ResponseDetail{
        @SerializedName("success")
        public boolean success;
        @SerializedName("data")
        public Reservation data;
    }
    /**
     * A file attached to a message, linked by the message id and that message's parent id.
     */
    public static class Attachment {
        @SerializedName("id")
        public int id;
        @SerializedName("message_id")
        public int message_id;
        @SerializedName("message_parent_id")
        public int message_parent_id;
        @SerializedName("name")
        public String name;
        @SerializedName("picture")
        public String picture;
        @SerializedName("resized_picture")
        public String resized_picture;

        public String getPicture() {
            // Prefers the resized picture and falls back to the full picture when the resized one
            // is null or empty.
            return resized_picture != null && !resized_picture.isEmpty() ? resized_picture : picture;
        }

        public String getName() {
            return name;
        }
    }
}
