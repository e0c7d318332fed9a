package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;
import com.welromex.content.Utilities.Utils;

import java.util.Date;
import java.util.List;

/**
 * One message of a reservation or CRM conversation, as sent in a reservation's "reply" list or
 * built on the device. send tells the screens on which side to show it and is worked out on the
 * device from the owner.
 */
public class Message {
    @SerializedName("id")
    private int mId;
    @SerializedName("message")
    private String mMessage;
    @SerializedName("created")
    private String mCreated;
    @SerializedName("owner")
    private int mOwner;
    @SerializedName("attachment")
    public List<Reservation.Attachment> attachments;

    private boolean isSend;

    public Message() {
    }

    public void setId(int id) {
        mId = id;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setCreated(String created) {
        mCreated = created;
    }

    /**
     * The created text read in the default date format; the current time when there is none or it
     * cannot be read.
     */
    public Date getCreatedDate() {
        return mCreated == null ? new Date() : Utils.getDate(mCreated);
    }

    public int getOwner() {
        return mOwner;
    }

    public void setOwner(int owner) {
        mOwner = owner;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean send) {
        isSend = send;
    }
}
