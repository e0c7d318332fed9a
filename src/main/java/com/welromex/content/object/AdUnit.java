/*
 * Gson-mapped record of one advertisement unit, with string constants for the format, size and
 * platform values it can carry. Its only computed value, getHeightNative, derives a dp size from
 * the device screen width according to the size field. Response wraps the success flag and the
 * list of units as they arrive from the server.
 */
package com.welromex.content.object;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.welromex.content.Utilities.DeviceUtil;

import java.util.List;

public class AdUnit {
    public static final String BANNER = "Banner";
    public static final String NATIVE = "Native";
    public static final String LARGE = "Large";
    public static final String SMALL = "Small";
    public static final String MEDIUM = "Medium";
    public static final String ANDROID = "Android";

    @SerializedName("id")
    private int id;

    @SerializedName("adv_id")
    private String AdvId;

    @SerializedName("format")
    private String format;

    @SerializedName("platform")
    private String platform;

    @SerializedName("modified")
    private String modified;

    @SerializedName("hit")
    private int hit;

    @SerializedName("display")
    private int display;

    @SerializedName("size")
    private String size;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAdvId() {
        return AdvId;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getPlatform() {
        return platform;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    /**
     * Throws NullPointerException when size was missing from the JSON. Worked cases for a 400 dp
     * screen: Large gives 320, Medium 200, Small 133, and any other value 300.
     */
    public int getHeightNative(Context context) {
        int widthScreen = DeviceUtil.getScreenWidthOfDp(context);

        // Large clamps to the range 250 to 1200 and scales widths above 350 by 0.8, e.g. 1000
        // gives 800; widths from 250 to 350 pass through unchanged.
        if(size.equalsIgnoreCase(LARGE)){
            if(widthScreen<250){
                widthScreen = 250;
            }else if(widthScreen>1200){
                widthScreen = 1200;
            }else if(widthScreen>350){
                widthScreen = (int) (widthScreen * 0.8);
            }
        }else if(size.equalsIgnoreCase(MEDIUM)){
            if(widthScreen<250){
                widthScreen = 125;
            }else if(widthScreen>1200){
                widthScreen = 600;
            }else{
                // Half the width for 250 to 1200, e.g. 600 gives 300; the fixed edges 125 and 600
                // are half of 250 and 1200.
                widthScreen = widthScreen/2;
            }
        }else if(size.equalsIgnoreCase(SMALL)){
            if(widthScreen<250){
                widthScreen = 80;
            }else if(widthScreen>1200){
                widthScreen = 400;
            }else{
                // Integer division drops the remainder, e.g. 400 gives 133; the upper edge 400 is
                // a third of 1200.
                widthScreen = widthScreen/3;
            }
        }else{
            // Any size that is not Large, Medium or Small, compared case-insensitively, gets a
            // fixed 300.
            widthScreen = 300;
        }

        return widthScreen;
    }

    /**
     * Envelope for a list reply: success flag plus the units under data.
     */
    public static class Response {
        @SerializedName("success")
        public boolean success;

        @SerializedName("data")
        public List<AdUnit> data;
    }
}
