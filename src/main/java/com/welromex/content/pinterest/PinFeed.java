/*
 * One feed item with a title, link, HTML description, publication date and guid. It is Parcelable
 * so it can travel in an Intent or Bundle. An image URL and a plain-text description are derived
 * lazily from the HTML description and cached. Both cached values are written to the parcel, so a
 * receiving copy need not derive them again.
 */
package com.welromex.content.pinterest;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.welromex.content.Utilities.Utils;

public class PinFeed implements Parcelable {

    public String title;

    public String link;

    public String description;

    public String pubDate;

    public String guid;

    private String image;
    private String descriptionText;

    /**
     * Package-private, so outside this package instances come only from CREATOR.
     */
    PinFeed(){}

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing the order in one place
     * must be matched in the other.
     */
    private PinFeed(Parcel in) {
        title = in.readString();
        link = in.readString();
        description = in.readString();
        pubDate = in.readString();
        guid = in.readString();
        image = in.readString();
        descriptionText = in.readString();
    }

    public static final Parcelable.Creator<PinFeed> CREATOR = new Parcelable.Creator<PinFeed>() {
        public PinFeed createFromParcel(Parcel in) {
            return new PinFeed(in);
        }

        public PinFeed[] newArray(int size) {
            return new PinFeed[size];
        }
    };

    public String getImage() {
        // null means not derived yet; any non-null result, including an empty string, is kept and
        // returned on later calls.
        if (image == null) {
            image = Utils.getImgTagFromString(description);
        }

        return image;
    }

    public String getDescriptionText() {
        if (descriptionText == null) {
            // From API 24 the flag-taking Html.fromHtml is used. Older versions go through
            // Utils.fromHtml and replace U+FFFC, the object replacement character, with a space
            // before trailing blank lines are dropped and the text is trimmed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                descriptionText = Utils.noTrailingWhiteLines(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY)).toString().trim();
            } else {
                descriptionText = Utils.noTrailingWhiteLines(Utils.fromHtml(description).toString().replace((char) 65532, ' ')).toString().trim();
            }
        }

        return descriptionText;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(link);
        dest.writeString(description);
        dest.writeString(pubDate);
        dest.writeString(guid);
        dest.writeString(image);
        dest.writeString(descriptionText);
    }

}
