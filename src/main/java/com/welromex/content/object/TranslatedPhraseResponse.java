package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getListTranslatedPhrase: every UI phrase in one language.
 */
public class TranslatedPhraseResponse {
    @SerializedName("success")
    public boolean success;
    @SerializedName("data")
    public List<TranslatedPhrase> data;
}
