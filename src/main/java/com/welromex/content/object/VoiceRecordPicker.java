package com.welromex.content.object;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tile of a voice-record strip: a recording made on the device (uri), a recording already
 * stored on the server (url), or, built with no arguments, the trailing "add" tile. playing is
 * set while the screen plays the recording.
 */
public class VoiceRecordPicker implements Parcelable {
    private Uri uri;
    private boolean isAdd;
    public String url;
    public boolean playing = false;

    public VoiceRecordPicker() {
        isAdd = true;
    }

    public VoiceRecordPicker(Uri uri) {
        this.uri = uri;
        isAdd = false;
    }

    public VoiceRecordPicker(String url) {
        this.url = url;
        isAdd = false;
    }

    /**
     * The field order must match writeToParcel. playing is not part of the parcel.
     */
    protected VoiceRecordPicker(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        isAdd = in.readByte() != 0;
        url = in.readString();
    }

    public static final Creator<VoiceRecordPicker> CREATOR = new Creator<VoiceRecordPicker>() {
        @Override
        public VoiceRecordPicker createFromParcel(Parcel in) {
            return new VoiceRecordPicker(in);
        }

        @Override
        public VoiceRecordPicker[] newArray(int size) {
            return new VoiceRecordPicker[size];
        }
    };

    /**
     * Null for a recording stored on the server and for the "add" tile.
     */
    public Uri getUri() {
        return uri;
    }

    public boolean isAdd() {
        return isAdd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeByte((byte) (isAdd ? 1 : 0));
        dest.writeString(url);
    }
}
