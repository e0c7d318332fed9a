/*
 * Holds the app's theme colours and font sizes as Gson maps them from the skin JSON, with Response
 * pairing a skin with a success flag. Colours arrive as text, and most int getters turn them into
 * Android colour ints with Color.parseColor on each call. That call throws when the text is null
 * or not in a form it understands, and only the tab icon filter colour falls back to white
 * instead. A few getters hand back the raw text unparsed.
 */
package com.welromex.content.object;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

/**
 * Skin Object
 */
public class Skin {
    public static final String MAP_TYPE_STANDARD = "Standard";
    public static final String MAP_TYPE_DARK = "Dark";
    public static final String MAP_TYPE_RETRO = "Retro";
    public static final String MAP_TYPE_NIGHT = "Night";
    public static final String MAP_TYPE_AUBERGINE = "Aubergine";
    public static final String MAP_TYPE_SLIVER = "Sliver";
    @SerializedName("background_color")
    private String backgroundColor;
    @SerializedName("modified")
    private String modified;
    @SerializedName("title_background_color")
    private String titleBackgroundColor;
    @SerializedName("header_background_color")
    private String headerBackgroundColor;
    @SerializedName("header_font_color")
    private String headerFontColor;
    @SerializedName("main_screen_background_color")
    private String mainScreenBackgroundColor;
    @SerializedName("background_main_menu")
    private String backgroundMainMenu;
    @SerializedName("menu_font_color")
    private String menuFontColor;
    @SerializedName("background_left_menu")
    private String backroundLeftMenu;
    @SerializedName("background_header_left_menu")
    private String backgroundHeaderLeftMenu;
    @SerializedName("tab_font_color")
    private String tab_font_color;
    @SerializedName("tab_icons_filter_color")
    public String tab_icons_filter_color;
    @SerializedName("icons_filter_color")
    private String iconsFilterColor;
    @SerializedName("font_light_color")
    private String fontLightColor;
    @SerializedName("font_dark_color")
    private String fontDarkColor;
    @SerializedName("font_color")
    private String fontColor;
    @SerializedName("service_font_color")
    private String serviceFontColor;
    @SerializedName("service_group_color")
    private String servicesGroupColor;
    @SerializedName("primary_dark_color")
    private String primaryDarkColor;
    @SerializedName("dim_primary_dark_color")
    private String dimPrimaryDarkColor;
    @SerializedName("primary_light_color")
    private String primaryLightColor;
    @SerializedName("smallest_font_size")
    private int smallestFontSize;
    @SerializedName("font_size")
    private int fontSize;
    @SerializedName("medium_font_size")
    private int mediumFontSize;
    @SerializedName("large_font_size")
    private int largeFontSize;
    @SerializedName("google_map_color")
    public String google_map_color;

    public void setBackgroundColor(String color) {
        this.backgroundColor = color;
    }

    /**
     * Parsed on each call. The text must be in a form Color.parseColor accepts, such as #RRGGBB or
     * #AARRGGBB, or IllegalArgumentException is thrown; the other parsing colour getters share
     * this rule.
     */
    public int getPrimaryLightColor() {
        return Color.parseColor(primaryLightColor);
    }

    /**
     * Returns the raw colour text without parsing it, unlike getPrimaryDarkColor, so it cannot
     * throw on bad text.
     */
    public String getPrimaryDark() {
        return this.primaryDarkColor;
    }

    public int getPrimaryDarkColor() {
        return Color.parseColor(primaryDarkColor);
    }

    public int getDimPrimaryDarkColor() {
        return Color.parseColor(dimPrimaryDarkColor);
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public int getHeaderFontColor() {
        return Color.parseColor(headerFontColor);
    }

    public int getMainScreenBackgroundColor() {
        return Color.parseColor(mainScreenBackgroundColor);
    }

    /**
     * The menu background values are returned as raw text and are not parsed as colours here.
     */
    public String getBackgroundMainMenu() {
        return backgroundMainMenu;
    }

    public String getBackroundLeftMenu() {
        return backroundLeftMenu;
    }

    public String getBackgroundHeaderLeftMenu() {
        return backgroundHeaderLeftMenu;
    }

    public int getIconsFilterColor() {
        return Color.parseColor(iconsFilterColor);
    }

    public int getMenuFontColor() {
        return Color.parseColor(menuFontColor);
    }

    public int getTabFontColor() {
        return Color.parseColor(tab_font_color);
    }

    public int getTabIconsFilterColor() {
        // Null or empty text, or any exception from parsing, gives Color.WHITE, so this getter
        // does not throw on bad skin data.
        if (tab_icons_filter_color == null || tab_icons_filter_color.isEmpty()) {
            return Color.WHITE;
        }
        int color;
        try {
            color = Color.parseColor(tab_icons_filter_color);
        }catch (Exception e) {
            color = Color.WHITE;
        }
        return color;
    }

    /**
     * response
     */
    public static class Response {
        /**
         * Success flag of the skin reply; the skin field carries the parsed theme.
         */
        @SerializedName("success")
        public boolean success;
        /**
         * object
         */
        @SerializedName("skin")
        public Skin skin;
    }
}
