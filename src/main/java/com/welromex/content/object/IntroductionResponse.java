package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getIntroductionScreen: the slides and the colours of their text and page indicator.
 */
public class IntroductionResponse {
    @SerializedName("success")
    public boolean success;
    @SerializedName("data")
    public List<Introduction> data;
    @SerializedName("text_color")
    public String text_color;
    @SerializedName("selected_indicator_color")
    public String selected_indicator_color;
    @SerializedName("unselected_indicator_color")
    public String unselected_indicator_color;
}
