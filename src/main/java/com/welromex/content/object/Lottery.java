/*
 * Gson model of one lottery draw: a date string, a time string and six numbers read from pair_1 to
 * pair_6, plus an id. Response wraps a list of draws. Values are reached through plain getters and
 * setters, and getDateTime joins the date and time strings into one Date for callers.
 */
package com.welromex.content.object;

import com.google.gson.annotations.SerializedName;
import com.welromex.content.Utilities.Utils;

import java.util.Date;
import java.util.List;

public class Lottery {

    @SerializedName("id")
    private int id;
    @SerializedName("ondate")
    private String onDate;
    @SerializedName("ontime")
    private String onTime;
    @SerializedName("pair_1")
    private int pair1;
    @SerializedName("pair_2")
    private int pair2;
    @SerializedName("pair_3")
    private int pair3;
    @SerializedName("pair_4")
    private int pair4;
    @SerializedName("pair_5")
    private int pair5;
    @SerializedName("pair_6")
    private int pair6;

    /**
     * Gson and callers can build an empty draw and fill it through the setters.
     */
    public Lottery() {
    }

    /**
     * Sets the date and the six numbers only; id stays 0 and onTime stays null until their setters
     * are called.
     */
    public Lottery(String  onDate, int pair1, int pair2, int pair3, int pair4, int pair5, int pair6) {
        this.onDate = onDate;
        this.pair1 = pair1;
        this.pair2 = pair2;
        this.pair3 = pair3;
        this.pair4 = pair4;
        this.pair5 = pair5;
        this.pair6 = pair6;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOnDate() {
        return onDate;
    }

    public void setOnDate(String onDate) {
        this.onDate = onDate;
    }

    public String getOnTime() {
        return onTime;
    }

    public void setOnTime(String onTime) {
        this.onTime = onTime;
    }

    public int getPair1() {
        return pair1;
    }

    public void setPair1(int pair1) {
        this.pair1 = pair1;
    }

    public int getPair2() {
        return pair2;
    }

    public void setPair2(int pair2) {
        this.pair2 = pair2;
    }

    public int getPair3() {
        return pair3;
    }

    public void setPair3(int pair3) {
        this.pair3 = pair3;
    }

    public int getPair4() {
        return pair4;
    }

    public void setPair4(int pair4) {
        this.pair4 = pair4;
    }

    public int getPair5() {
        return pair5;
    }

    public void setPair5(int pair5) {
        this.pair5 = pair5;
    }

    public int getPair6() {
        return pair6;
    }

    public void setPair6(int pair6) {
        this.pair6 = pair6;
    }

    public Date getDateTime() {
        // Joins the two strings with one space, e.g. onDate "D" and onTime "T" become "D T". That
        // text must be in a form Utils.getDate accepts. The Date is parsed again on every call,
        // not cached.
        return Utils.getDate(onDate + " " + onTime);
    }

    public static class Response {
        @SerializedName("data")
        public List<Lottery> data;
        @SerializedName("success")
        public boolean success;
    }
}
