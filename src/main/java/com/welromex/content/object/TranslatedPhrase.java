package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one translated UI phrase, stored on the device under its name space key.
 */
public class TranslatedPhrase {
    @SerializedName("name_space")
    public String nameSpace;
    @SerializedName("translated_phrase")
    private String mTranslatedPhrase;

    /**
     * Never null: "" when the phrase has no translation.
     */
    public String getTranslatedPhrase() {
        return mTranslatedPhrase == null ? "" : mTranslatedPhrase;
    }
}
