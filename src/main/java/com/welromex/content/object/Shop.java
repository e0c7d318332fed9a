/*
 * Holds one shop as read from JSON through Gson field names and passed between Android components
 * as a Parcelable, and works out whether the shop is open, closed or unknown. Weekly hours are
 * kept per day as a from/to pair of strings plus a _convert pair. getStatus(Calendar, boolean) and
 * getCurrentShopDate pick the pair for the weekday and hand it to calculatorStatus, which writes
 * the shared mStatus field. getStatus() and getDisplayStatus only read mStatus back, so one of the
 * two computing methods, or a parcel, must supply it first; until then it stays NULL and shows as
 * not available. Formatted hour ranges, distance labels and a lazily built map position come from
 * the same fields.
 */
package com.welromex.content.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.welromex.content.Utilities.Utils;
import com.welromex.nailsandspa.NailSpaApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Shop implements Parcelable {

    /**
     * Rebuilds a Shop through the protected Parcel constructor, which depends on reading fields in
     * the exact order writeToParcel writes them.
     */
    public static final Creator<Shop> CREATOR = new Creator<Shop>() {
        @Override
        public Shop createFromParcel(Parcel in) {
            return new Shop(in);
        }

        @Override
        public Shop[] newArray(int size) {
            return new Shop[size];
        }
    };

    /**
     * Values of mStatus: NULL means not computed yet, and getCurrentShopDate checks for it before
     * computing. NA means hours are missing or could not be parsed. OPEN and CLOSED come from
     * calculatorStatus.
     */
    public static final int NULL = 0;
    public static final int NA = 1;
    public static final int OPEN = 2;
    public static final int CLOSED = 3;

    @SerializedName("id") private int mId;
    @SerializedName("app_id") private String mAppId;
    @SerializedName("name") private String mName;
    @SerializedName("address") private String mAddress;
    @SerializedName("latitude") private String mLatitude;
    @SerializedName("longitude") private String mLongitude;
    @SerializedName("phone") private String mPhone;
    @SerializedName("email") private String mEmail;
    @SerializedName("picture") private String mPicture;
    /**
     * Offset from GMT as an int. It is appended after a sign to build a time zone ID in
     * getCurrentShopDate (7 gives GMT+7, -5 gives GMT-5) and is passed to the Utils time
     * formatters.
     */
    @SerializedName("timezone") private int mTimeZone;
    /**
     * Each day has a raw from/to pair and a _convert pair. getStatus(Calendar, boolean) and
     * getWorkingTime(int, boolean) read the raw pair when isGMT is false and the _convert pair
     * when it is true. getCurrentShopDate and the day-named getters read only the raw pair.
     */
    @SerializedName("working_hour_from_monday") private String mMondayFrom;
    @SerializedName("working_hour_from_monday_convert") private String mMondayFromConvert;
    @SerializedName("working_hour_to_monday") private String mMondayTo;
    @SerializedName("working_hour_to_monday_convert") private String mMondayToConvert;
    @SerializedName("working_hour_from_tuesday") private String mTuesdayFrom;
    @SerializedName("working_hour_from_tuesday_convert") private String mTuesdayFromConvert;
    @SerializedName("working_hour_to_tuesday") private String mTuesdayTo;
    @SerializedName("working_hour_to_tuesday_convert") private String mTuesdayToConvert;
    @SerializedName("working_hour_from_wednesday") private String mWednesdayFrom;
    @SerializedName("working_hour_from_wednesday_convert") private String mWednesdayFromConvert;
    @SerializedName("working_hour_to_wednesday") private String mWednesdayTo;
    @SerializedName("working_hour_to_wednesday_convert") private String mWednesdayToConvert;
    @SerializedName("working_hour_from_thursday") private String mThursdayFrom;
    @SerializedName("working_hour_from_thursday_convert") private String mThursdayFromConvert;
    @SerializedName("working_hour_to_thursday") private String mThursdayTo;
    @SerializedName("working_hour_to_thursday_convert") private String mThursdayToConvert;
    @SerializedName("working_hour_from_friday") private String mFridayFrom;
    @SerializedName("working_hour_from_friday_convert") private String mFridayFromConvert;
    @SerializedName("working_hour_to_friday") private String mFridayTo;
    @SerializedName("working_hour_to_friday_convert") private String mFridayToConvert;
    @SerializedName("working_hour_from_saturday") private String mSaturdayFrom;
    @SerializedName("working_hour_from_saturday_convert") private String mSaturdayFromConvert;
    @SerializedName("working_hour_to_saturday") private String mSaturdayTo;
    @SerializedName("working_hour_to_saturday_convert") private String mSaturdayToConvert;
    @SerializedName("working_hour_from_sunday") private String mSundayFrom;
    @SerializedName("working_hour_from_sunday_convert") private String mSundayFromConvert;
    @SerializedName("working_hour_to_sunday") private String mSundayTo;
    @SerializedName("working_hour_to_sunday_convert") private String mSundayToConvert;
    @SerializedName("description") private String mDescription;
    @SerializedName("modified") private String mModified;
    @SerializedName("created") private String mCreated;
    /**
     * Each holiday date is matched as text against the day being checked, formatted yyyy-MM-dd, in
     * isHoliday; a null list is read as empty.
     */
    @SerializedName("public_holidays") private ArrayList<Holiday> mPublicHolidays;
    @SerializedName("logo") public String logo;

    @SerializedName("coupons") private ArrayList<Coupon> mCoupons;

    /**
     * getDistanceString reads this as meters; -1 marks it unknown and is shown as not available or
     * as an empty string.
     */
    private float mDistance = -1;
    /**
     * Only stored, exposed and parceled here; nothing in this class branches on it.
     */
    private boolean isGoodDistance = false;
    public List<Service> services;

    /**
     * Built once by getLatLng from the latitude and longitude strings, then reused.
     */
    private LatLng mLatLng = null;
    /**
     * Shop-local wall time captured on the first call to getCurrentShopDate and returned unchanged
     * afterwards, so it does not advance with the clock.
     */
    private Date mCurrentShopDate = null;
    /**
     * Last computed status, shared by getStatus, getCurrentShopDate and getDisplayStatus; starts
     * as NULL.
     */
    private int mStatus = NULL;

    /**
     * Leaves mStatus NULL and mDistance -1 until something sets them, the same as after Gson fills
     * the fields.
     */
    public Shop() {

    }

    @Override
    public String toString() {
        // String concatenation prints a null name or address as the word null.
        return mName + " | " + mAddress;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change on one side must be
     * mirrored on the other, or later values land in the wrong fields. Holidays, coupons, services
     * and the cached shop date are not in the parcel, so they start null in the copy, and the
     * holiday check then sees an empty list.
     */
    protected Shop(Parcel in) {
        mId = in.readInt();
        mAppId = in.readString();
        mName = in.readString();
        mAddress = in.readString();
        mLatitude = in.readString();
        mLongitude = in.readString();
        mPhone = in.readString();
        mEmail = in.readString();
        mPicture = in.readString();
        mTimeZone = in.readInt();
        mMondayFrom = in.readString();
        mMondayFromConvert = in.readString();
        mMondayTo = in.readString();
        mMondayToConvert = in.readString();
        mTuesdayFrom = in.readString();
        mTuesdayFromConvert = in.readString();
        mTuesdayTo = in.readString();
        mTuesdayToConvert = in.readString();
        mWednesdayFrom = in.readString();
        mWednesdayFromConvert = in.readString();
        mWednesdayTo = in.readString();
        mWednesdayToConvert = in.readString();
        mThursdayFrom = in.readString();
        mThursdayFromConvert = in.readString();
        mThursdayTo = in.readString();
        mThursdayToConvert = in.readString();
        mFridayFrom = in.readString();
        mFridayFromConvert = in.readString();
        mFridayTo = in.readString();
        mFridayToConvert = in.readString();
        mSaturdayFrom = in.readString();
        mSaturdayFromConvert = in.readString();
        mSaturdayTo = in.readString();
        mSaturdayToConvert = in.readString();
        mSundayFrom = in.readString();
        mSundayFromConvert = in.readString();
        mSundayTo = in.readString();
        mSundayToConvert = in.readString();
        mDescription = in.readString();
        mModified = in.readString();
        mCreated = in.readString();
        logo = in.readString();
        mDistance = in.readFloat();
        isGoodDistance = in.readByte() != 0;
        // A null LatLng written by writeToParcel reads back as null, and getLatLng then rebuilds
        // it from the coordinate strings.
        mLatLng = in.readParcelable(LatLng.class.getClassLoader());
        // The status travels with the parcel, so the copy shows the same display status without
        // recomputing, and getCurrentShopDate skips its own computation unless the value is NULL.
        mStatus = in.readInt();
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    /**
     * Returns an empty string for a missing value without storing it. getPhone and getEmail, by
     * contrast, write the empty string back into the field.
     */
    public String getLatitude() {
        return mLatitude == null ? "" : mLatitude;
    }

    public void setLatitude(String latitude) {
        mLatitude = latitude;
    }

    public String getLongitude() {
        return mLongitude == null ? "" : mLongitude;
    }

    public void setLongitude(String longitude) {
        mLongitude = longitude;
    }

    public String getPhone() {
        if(mPhone == null) mPhone = "";
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public String getEmail() {
        if(mEmail == null) mEmail = "";
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getPicture() {
        return mPicture;
    }

    public void setPicture(String picture) {
        mPicture = picture;
    }

    public int getTimeZone() {
        return mTimeZone;
    }

    public void setTimeZone(int timeZone) {
        mTimeZone = timeZone;
    }

    /**
     * Each day getter returns that day's raw hours as from + separator + to through
     * getWorkingTime. It returns an empty string when the day has no hours or runs from 00:00 to
     * 00:00.
     */
    public String getMondayTime(String separator, boolean isGMT) {
        return getWorkingTime(mMondayFrom, mMondayTo, separator, isGMT);
    }

    public String getTuesdayTime(String separator, boolean isGMT) {
        return getWorkingTime(mTuesdayFrom, mTuesdayTo, separator, isGMT);
    }

    public String getWednesdayTime(String separator, boolean isGMT) {
        return getWorkingTime(mWednesdayFrom, mWednesdayTo, separator, isGMT);
    }

    public String getThursdayTime(String separator, boolean isGMT) {
        return getWorkingTime(mThursdayFrom, mThursdayTo, separator, isGMT);
    }

    public String getFridayTime(String separator, boolean isGMT) {
        return getWorkingTime(mFridayFrom, mFridayTo, separator, isGMT);
    }

    public String getSaturdayTime(String separator, boolean isGMT) {
        return getWorkingTime(mSaturdayFrom, mSaturdayTo, separator, isGMT);
    }

    public String getSundayTime(String separator, boolean isGMT) {
        return getWorkingTime(mSundayFrom, mSundayTo, separator, isGMT);
    }

    public String getMondayFrom() {
        return mMondayFrom;
    }

    public String getMondayTo() {
        return mMondayTo;
    }

    public String getTuesdayFrom() {
        return mTuesdayFrom;
    }

    public String getTuesdayTo() {
        return mTuesdayTo;
    }

    public String getWednesdayFrom() {
        return mWednesdayFrom;
    }

    public String getWednesdayTo() {
        return mWednesdayTo;
    }

    public String getThursdayFrom() {
        return mThursdayFrom;
    }

    public String getThursdayTo() {
        return mThursdayTo;
    }

    public String getFridayFrom() {
        return mFridayFrom;
    }

    public String getFridayTo() {
        return mFridayTo;
    }

    public String getSaturdayFrom() {
        return mSaturdayFrom;
    }

    public String getSaturdayTo() {
        return mSaturdayTo;
    }

    public String getSundayFrom() {
        return mSundayFrom;
    }

    public String getSundayTo() {
        return mSundayTo;
    }

    public void setMondayFrom(String mMondayFrom) {
        this.mMondayFrom = mMondayFrom;
    }

    public void setMondayTo(String mMondayTo) {
        this.mMondayTo = mMondayTo;
    }

    public void setTuesdayFrom(String mTuesdayFrom) {
        this.mTuesdayFrom = mTuesdayFrom;
    }

    public void setTuesdayTo(String mTuesdayTo) {
        this.mTuesdayTo = mTuesdayTo;
    }

    public void setWednesdayFrom(String mWednesdayFrom) {
        this.mWednesdayFrom = mWednesdayFrom;
    }

    public void setWednesdayTo(String mWednesdayTo) {
        this.mWednesdayTo = mWednesdayTo;
    }

    public void setThursdayFrom(String mThursdayFrom) {
        this.mThursdayFrom = mThursdayFrom;
    }

    public void setThursdayTo(String mThursdayTo) {
        this.mThursdayTo = mThursdayTo;
    }

    public void setFridayFrom(String mFridayFrom) {
        this.mFridayFrom = mFridayFrom;
    }

    public void setFridayTo(String mFridayTo) {
        this.mFridayTo = mFridayTo;
    }

    public void setSaturdayFrom(String mSaturdayFrom) {
        this.mSaturdayFrom = mSaturdayFrom;
    }

    public void setSaturdayTo(String mSaturdayTo) {
        this.mSaturdayTo = mSaturdayTo;
    }

    public void setSundayFrom(String mSundayFrom) {
        this.mSundayFrom = mSundayFrom;
    }

    public void setSundayTo(String mSundayTo) {
        this.mSundayTo = mSundayTo;
    }

    /**
     * Recomputes and overwrites mStatus for the weekday of the given calendar, comparing its hour
     * and minute with that day's hours. The calendar's own time zone decides both the weekday and
     * the clock time. Any exception from parsing or from calculatorStatus turns the status into NA
     * instead of propagating.
     */
    public int getStatus(Calendar currentCalendar, boolean isGMT) {
        try {
            // DAY_OF_WEEK runs from SUNDAY to SATURDAY, and every value has a case below.
            int dayOfWeek = currentCalendar.get(Calendar.DAY_OF_WEEK);
            switch (dayOfWeek) {
                case Calendar.SUNDAY:
                    if(!isGMT)
                        calculatorStatus(Utils.parseTime(mSundayFrom), Utils.parseTime(mSundayTo), currentCalendar);
                    else
                        calculatorStatus(Utils.parseTime(mSundayFromConvert), Utils.parseTime(mSundayToConvert), currentCalendar);
                    break;
                case Calendar.MONDAY:
                    if(!isGMT)
                        calculatorStatus(Utils.parseTime(mMondayFrom), Utils.parseTime(mMondayTo), currentCalendar);
                    else
                        calculatorStatus(Utils.parseTime(mMondayFromConvert), Utils.parseTime(mMondayToConvert), currentCalendar);
                    break;
                case Calendar.TUESDAY:
                    if(!isGMT)
                        calculatorStatus(Utils.parseTime(mTuesdayFrom), Utils.parseTime(mTuesdayTo), currentCalendar);
                    else
                        calculatorStatus(Utils.parseTime(mTuesdayFromConvert), Utils.parseTime(mTuesdayToConvert), currentCalendar);
                    break;
                case Calendar.WEDNESDAY:
                    if(!isGMT)
                        calculatorStatus(Utils.parseTime(mWednesdayFrom), Utils.parseTime(mWednesdayTo), currentCalendar);
                    else
                        calculatorStatus(Utils.parseTime(mWednesdayFromConvert), Utils.parseTime(mWednesdayToConvert), currentCalendar);
                    break;
                case Calendar.THURSDAY:
                    if(!isGMT)
                        calculatorStatus(Utils.parseTime(mThursdayFrom), Utils.parseTime(mThursdayTo), currentCalendar);
                    else
                        calculatorStatus(Utils.parseTime(mThursdayFromConvert), Utils.parseTime(mThursdayToConvert), currentCalendar);
                    break;
                case Calendar.FRIDAY:
                    if(!isGMT)
                        calculatorStatus(Utils.parseTime(mFridayFrom), Utils.parseTime(mFridayTo), currentCalendar);
                    else
                        calculatorStatus(Utils.parseTime(mFridayFromConvert), Utils.parseTime(mFridayToConvert), currentCalendar);
                    break;
                case Calendar.SATURDAY:
                    if(!isGMT)
                        calculatorStatus(Utils.parseTime(mSaturdayFrom), Utils.parseTime(mSaturdayTo), currentCalendar);
                    else
                        calculatorStatus(Utils.parseTime(mSaturdayFromConvert), Utils.parseTime(mSaturdayToConvert), currentCalendar);
                    break;
            }
            // Every case above writes mStatus through calculatorStatus, so this is the freshly
            // computed value.
            return mStatus;
        } catch (Exception e) {
            e.printStackTrace();
            mStatus = NA;
            return NA;
        }
    }

    /**
     * Formats the present moment as day/month/year hour:minute in the given zone, which gives that
     * zone's wall-clock reading as text.
     */
    private String formatTimeZoneWithTime(TimeZone timeZone) {
        Date now = new Date();
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        format.setTimeZone(timeZone);

        return format.format(now);
    }

    /**
     * Returns the current time at the shop as a Date whose fields, read in the device's default
     * zone, show the shop's local clock. The present moment is printed in a GMT-offset zone built
     * from mTimeZone, then parsed back with the default zone. Example: with mTimeZone 7 at 02:00
     * GMT the text reads 09:00, and the parsed Date shows 09:00 in a default Calendar. Seconds are
     * dropped by the minute-level pattern.
     */
    public Date getCurrentShopDate() {
        if(mCurrentShopDate == null) {
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
            try {
                // A positive offset gets an explicit plus sign and a negative one already carries
                // its minus; zero gives the ID GMT0, which resolves to GMT.
                mCurrentShopDate = format.parse(formatTimeZoneWithTime(TimeZone.getTimeZone("GMT" + (mTimeZone > 0 ? "+" : "") + mTimeZone)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Status is filled in only while it is still NULL, using the raw hours and the shop-local
        // calendar. Once any status has been set, whether by getStatus, by a parcel or by an
        // earlier call, this block is skipped.
        if(mStatus == NULL) {
            // Calendar.getInstance uses the default zone, the same zone the shop date was parsed
            // in, so the weekday and clock fields come out as the shop's.
            Calendar currentCalendar = Calendar.getInstance();
            currentCalendar.setTime(mCurrentShopDate);
            int dayOfWeekShop = currentCalendar.get(Calendar.DAY_OF_WEEK);
            try {
                switch (dayOfWeekShop) {
                    case Calendar.SUNDAY:
                        calculatorStatus(Utils.parseTime(mSundayFrom), Utils.parseTime(mSundayTo), currentCalendar);
                        break;
                    case Calendar.MONDAY:
                        calculatorStatus(Utils.parseTime(mMondayFrom), Utils.parseTime(mMondayTo), currentCalendar);
                        break;
                    case Calendar.TUESDAY:
                        calculatorStatus(Utils.parseTime(mTuesdayFrom), Utils.parseTime(mTuesdayTo), currentCalendar);
                        break;
                    case Calendar.WEDNESDAY:
                        calculatorStatus(Utils.parseTime(mWednesdayFrom), Utils.parseTime(mWednesdayTo), currentCalendar);
                        break;
                    case Calendar.THURSDAY:
                        calculatorStatus(Utils.parseTime(mThursdayFrom), Utils.parseTime(mThursdayTo), currentCalendar);
                        break;
                    case Calendar.FRIDAY:
                        calculatorStatus(Utils.parseTime(mFridayFrom), Utils.parseTime(mFridayTo), currentCalendar);
                        break;
                    case Calendar.SATURDAY:
                        calculatorStatus(Utils.parseTime(mSaturdayFrom), Utils.parseTime(mSaturdayTo), currentCalendar);
                        break;
                    default:
                        mStatus = NA;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure while parsing or comparing hours still returns the date but marks the
                // status NA.
                mStatus = NA;
            }
        }

        return mCurrentShopDate;
    }

    /**
     * Sets mStatus for one day from its from and to strings and the moment to test. A pair where
     * both sides parse to zero, such as 00:00 and 00:00, means closed all day. A date listed as a
     * public holiday means closed, and both sides empty means NA. Otherwise the clock time and
     * both bounds become HHmm integers and are compared, so each bound must hold a colon with
     * digits on both sides or an exception reaches the caller.
     */
    private void calculatorStatus(String fromString, String toString, Calendar currentCalendar) {
        if(!fromString.isEmpty() && !toString.isEmpty() && Integer.parseInt(fromString.replace(":","")) == 0 && Integer.parseInt(toString.replace(":","")) == 0) {
            mStatus = CLOSED;
        } else {
            // CLOSED is the default here. It stays for a holiday and for a clock time that falls
            // outside the hours.
            mStatus = CLOSED;
            if(!isHoliday(Utils.formatDateString(currentCalendar.getTime(), "yyyy-MM-dd"))) {
                // If only one side is empty, the split below finds no second part and throws, and
                // the callers turn that into NA.
                if(fromString.isEmpty() && toString.isEmpty()) {
                    mStatus = NA;
                } else {
                    // Builds the clock time as an integer without padding the hour: 9:05 becomes
                    // 905 and 14:30 becomes 1430, which compares correctly with bounds built the
                    // same way.
                    String strCurrentTime = currentCalendar.get(Calendar.HOUR_OF_DAY) + String.format(Locale.getDefault(), "%02d", currentCalendar.get(Calendar.MINUTE));
                    int currentTime = Integer.parseInt(strCurrentTime);
                    // Joining the hour and minute text drops the colon, so 09:30 becomes 0930,
                    // which parses to 930.
                    int from = Integer.parseInt(fromString.split(":")[0] + fromString.split(":")[1]);
                    // The overnight rule below applies when from is not below to. With 20:00 to
                    // 02:00, 01:00 (100) is OPEN and 10:00 (1000) is CLOSED. Equal bounds such as
                    // 10:00 to 10:00 can never satisfy both tests, so the shop is OPEN at every
                    // minute.
                    int to = Integer.parseInt(toString.split(":")[0] + toString.split(":")[1]);
                    // Daytime range: the shop is open only strictly between the bounds. With 09:30
                    // to 18:00, the minutes 09:30 (930) and 18:00 (1800) themselves stay CLOSED.
                    if(from < to ) {
                        if(currentTime > from &&  currentTime < to) mStatus = OPEN;
                    } else {
                        // Opening hours past midnight: closed only between closing and opening time
                        if(currentTime < from && currentTime > to) mStatus = CLOSED;
                        else mStatus = OPEN;
                    }
                }
            }
        }
    }

    /**
     * Formats a from/to pair for display. Each non-empty side goes through Utils.formatGMTTime
     * when isGMT is true, or through Utils.convertGMTTime otherwise, both with mTimeZone. Null or
     * empty sides are skipped, so a missing from yields the separator followed by the to text.
     * Both sides empty, or both 00:00, returns an empty string.
     */
    private String getWorkingTime(String from, String to, String separator, boolean isGMT) {
        String f = "";
        String t = "";

        if(from != null && !from.isEmpty()) {
            if(isGMT) f += Utils.formatGMTTime(from, mTimeZone);
            else f += Utils.convertGMTTime(from, mTimeZone);
        }

        if(to != null && !to.isEmpty()) {
            if(isGMT) t += Utils.formatGMTTime(to, mTimeZone);
            else t += Utils.convertGMTTime(to, mTimeZone);
        }

        if((f.isEmpty() && t.isEmpty()) || (f.equalsIgnoreCase("00:00") && t.equalsIgnoreCase("00:00"))) {
            return "";
        } else {
            return f + separator + t;
        }
    }

    /**
     * Case-insensitive text match of the given yyyy-MM-dd string against each holiday date in
     * turn; with no holidays the result is false.
     */
    private boolean isHoliday(String current) {
        for (Holiday holiday : getPublicHolidays()) {
            if(holiday.getDate().equalsIgnoreCase(current)) return true;
        }
        return false;
    }

    /**
     * Reads the cached status only. It stays NULL until getStatus(Calendar, boolean) or
     * getCurrentShopDate has run, or a parcel has supplied a value.
     */
    public int getStatus() {
        return mStatus;
    }

    /**
     * Maps the cached status to a translated label; NULL and NA both fall through to the default
     * and show the na text.
     */
    public String getDisplayStatus() {
        switch (mStatus) {
            case CLOSED:
                return NailSpaApplication.getInstance().getStringTranslated("closed");
            case OPEN:
                return NailSpaApplication.getInstance().getStringTranslated("opening");
            default:
                return NailSpaApplication.getInstance().getStringTranslated("na");
        }
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getModified() {
        return mModified;
    }

    public void setModified(String modified) {
        mModified = modified;
    }

    public String getCreated() {
        return mCreated;
    }

    public void setCreated(String created) {
        mCreated = created;
    }

    /**
     * Parses the coordinate strings once and caches the result. While either string is null or
     * empty it returns null and tries again on the next call. Non-numeric text makes
     * Double.parseDouble throw NumberFormatException to the caller. Setters called after the cache
     * is built do not change the cached LatLng.
     */
    public LatLng getLatLng() {
        if(mLatLng == null) {
            if(mLatitude != null && !mLatitude.isEmpty() && mLongitude != null && !mLongitude.isEmpty()) {
                mLatLng = new LatLng(Double.parseDouble(mLatitude), Double.parseDouble(mLongitude));
            } else {
                return null;
            }
        }
        return mLatLng;
    }

    public float getDistance() {
        return mDistance;
    }

    public void setDistance(float distance) {
        mDistance = distance;
    }

    /**
     * Shows mDistance in meters below 1000 and in kilometers with one decimal from 1000 up. The
     * full form starts with the translated distance label; the short form wraps the value in
     * parentheses and is empty when the distance is unknown. Example: 850.7 becomes 850 plus the m
     * label, because the cast truncates, and 1534 becomes 1.5 plus the km label, with the default
     * locale's decimal mark.
     */
    public String getDistanceString(boolean isShowFullText) {
        if(isShowFullText) {
            if(mDistance == -1) {
                return NailSpaApplication.getInstance().getStringTranslated("distance") + ": " + NailSpaApplication.getInstance().getStringTranslated("na");
            } else if(mDistance < 1000) {
                return String.format(Locale.getDefault(), "%s: %d%s", NailSpaApplication.getInstance().getStringTranslated("distance"), (int) mDistance, NailSpaApplication.getInstance().getStringTranslated("m"));
            } else {
                // Float division, widened to double for %.1f, which rounds: 1960 gives 2.0.
                double distance = mDistance / 1000;
                return String.format(Locale.getDefault(), "%s: %.1f%s", NailSpaApplication.getInstance().getStringTranslated("distance"), distance, NailSpaApplication.getInstance().getStringTranslated("km"));
            }
        } else {
            if(mDistance == -1) {
                return "";
            } else if(mDistance < 1000) {
                return String.format(Locale.getDefault(), "(%d%s)", (int) mDistance, NailSpaApplication.getInstance().getStringTranslated("m"));
            } else {
                double distance = mDistance / 1000;
                return String.format(Locale.getDefault(), "(%.1f%s)", distance, NailSpaApplication.getInstance().getStringTranslated("km"));
            }
        }
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract with Shop(Parcel); both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mAppId);
        dest.writeString(mName);
        dest.writeString(mAddress);
        dest.writeString(mLatitude);
        dest.writeString(mLongitude);
        dest.writeString(mPhone);
        dest.writeString(mEmail);
        dest.writeString(mPicture);
        dest.writeInt(mTimeZone);
        dest.writeString(mMondayFrom);
        dest.writeString(mMondayFromConvert);
        dest.writeString(mMondayTo);
        dest.writeString(mMondayToConvert);
        dest.writeString(mTuesdayFrom);
        dest.writeString(mTuesdayFromConvert);
        dest.writeString(mTuesdayTo);
        dest.writeString(mTuesdayToConvert);
        dest.writeString(mWednesdayFrom);
        dest.writeString(mWednesdayFromConvert);
        dest.writeString(mWednesdayTo);
        dest.writeString(mWednesdayToConvert);
        dest.writeString(mThursdayFrom);
        dest.writeString(mThursdayFromConvert);
        dest.writeString(mThursdayTo);
        dest.writeString(mThursdayToConvert);
        dest.writeString(mFridayFrom);
        dest.writeString(mFridayFromConvert);
        dest.writeString(mFridayTo);
        dest.writeString(mFridayToConvert);
        dest.writeString(mSaturdayFrom);
        dest.writeString(mSaturdayFromConvert);
        dest.writeString(mSaturdayTo);
        dest.writeString(mSaturdayToConvert);
        dest.writeString(mSundayFrom);
        dest.writeString(mSundayFromConvert);
        dest.writeString(mSundayTo);
        dest.writeString(mSundayToConvert);
        dest.writeString(mDescription);
        dest.writeString(mModified);
        dest.writeString(mCreated);
        dest.writeString(logo);
        dest.writeFloat(mDistance);
        // The flag travels as one byte, 1 or 0, which the constructor reads back with readByte()
        // != 0.
        dest.writeByte((byte) (isGoodDistance ? 1 : 0));
        dest.writeParcelable(mLatLng, flags);
        dest.writeInt(mStatus);
    }

    /**
     * Never returns null. A missing list becomes a new empty list on each call, so adding to that
     * result stores nothing in the shop.
     */
    public ArrayList<Holiday> getPublicHolidays() {
        return mPublicHolidays == null ? new ArrayList<Holiday>() : mPublicHolidays;
    }

    /**
     * May return null, since Gson leaves the field null when the JSON has no coupons and a
     * parceled copy never has them.
     */
    public ArrayList<Coupon> getCoupons() {
        return mCoupons;
    }

    public void setCoupons(ArrayList<Coupon> coupons) {
        mCoupons = coupons;
    }

    public boolean isGoodDistance() {
        return isGoodDistance;
    }

    public void setGoodDistance(boolean goodDistance) {
        isGoodDistance = goodDistance;
    }

    /**
     * Inner (non-static) type for one public holiday; only its date takes part in the status
     * check, where it is matched against yyyy-MM-dd text.
     */
    public class Holiday {
        @SerializedName("date") private String mDate;
        @SerializedName("description") private String mDescription;

        public String getDate() {
            return mDate;
        }

        public void setDate(String date) {
            mDate = date;
        }

        public String getDescription() {
            return mDescription;
        }

        public void setDescription(String description) {
            mDescription = description;
        }
    }

    /**
     * A null date gives an empty string. Otherwise the date's weekday in the default zone picks
     * that day's raw hours, formatted with isGMT true and a plain hyphen as separator. A day
     * without hours also gives an empty string.
     */
    public String getWorkingHourByDate(Date selectedDate) {
        if(selectedDate == null) return "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        String workingHour = "";
        switch (dayOfWeek) {
            case java.util.Calendar.SUNDAY:
                workingHour = getSundayTime("-", true);
                break;
            case java.util.Calendar.MONDAY:
                workingHour = getMondayTime("-", true);
                break;
            case java.util.Calendar.TUESDAY:
                workingHour = getTuesdayTime("-", true);
                break;
            case java.util.Calendar.WEDNESDAY:
                workingHour = getWednesdayTime("-", true);
                break;
            case java.util.Calendar.THURSDAY:
                workingHour = getThursdayTime("-", true);
                break;
            case java.util.Calendar.FRIDAY:
                workingHour = getFridayTime("-", true);
                break;
            case java.util.Calendar.SATURDAY:
                workingHour = getSaturdayTime("-", true);
                break;
        }

        return workingHour;
    }

    /**
     * Returns the day's hours in 12-hour form, the translated closed label, or the plain text N/A
     * on any exception. The day number uses Calendar's SUNDAY to SATURDAY constants; any other
     * value keeps the 00:00 defaults and so reports closed. Each chosen string passes through
     * Utils.parseTime before the check below.
     */
    public String getWorkingTime(int dayOfWeek, boolean isGMT) {
        try {
            String workingFrom = "00:00";
            String workingTo = "00:00";
            switch (dayOfWeek) {
                case java.util.Calendar.SUNDAY:
                    if(!isGMT) {
                        workingFrom = Utils.parseTime(mSundayFrom);
                        workingTo = Utils.parseTime(mSundayTo);
                    } else {
                        workingFrom = Utils.parseTime(mSundayFromConvert);
                        workingTo = Utils.parseTime(mSundayToConvert);
                    }
                    break;

                case java.util.Calendar.MONDAY:
                    if(!isGMT) {
                        workingFrom = Utils.parseTime(mMondayFrom);
                        workingTo = Utils.parseTime(mMondayTo);
                    } else {
                        workingFrom = Utils.parseTime(mMondayFromConvert);
                        workingTo = Utils.parseTime(mMondayToConvert);
                    }
                    break;

                case java.util.Calendar.TUESDAY:
                    if(!isGMT) {
                        workingFrom = Utils.parseTime(mTuesdayFrom);
                        workingTo = Utils.parseTime(mTuesdayTo);
                    } else {
                        workingFrom = Utils.parseTime(mTuesdayFromConvert);
                        workingTo = Utils.parseTime(mTuesdayToConvert);
                    }
                    break;

                case java.util.Calendar.WEDNESDAY:
                    if(!isGMT) {
                        workingFrom = Utils.parseTime(mWednesdayFrom);
                        workingTo = Utils.parseTime(mWednesdayTo);
                    } else {
                        workingFrom = Utils.parseTime(mWednesdayFromConvert);
                        workingTo = Utils.parseTime(mWednesdayToConvert);
                    }
                    break;

                case java.util.Calendar.THURSDAY:
                    if(!isGMT) {
                        workingFrom = Utils.parseTime(mThursdayFrom);
                        workingTo = Utils.parseTime(mThursdayTo);
                    } else {
                        workingFrom = Utils.parseTime(mThursdayFromConvert);
                        workingTo = Utils.parseTime(mThursdayToConvert);
                    }
                    break;

                case java.util.Calendar.FRIDAY:
                    if(!isGMT) {
                        workingFrom = Utils.parseTime(mFridayFrom);
                        workingTo = Utils.parseTime(mFridayTo);
                    } else {
                        workingFrom = Utils.parseTime(mFridayFromConvert);
                        workingTo = Utils.parseTime(mFridayToConvert);
                    }
                    break;

                case java.util.Calendar.SATURDAY:
                    if(!isGMT) {
                        workingFrom = Utils.parseTime(mSaturdayFrom);
                        workingTo = Utils.parseTime(mSaturdayTo);
                    } else {
                        workingFrom = Utils.parseTime(mSaturdayFromConvert);
                        workingTo = Utils.parseTime(mSaturdayToConvert);
                    }
                    break;

            }

            // Both ends at 00:00 mean closed for the day. Otherwise each end is reformatted from
            // the HH:mm pattern to hh:mm aa, so 14:30 shows as 02:30 followed by the default
            // locale's PM marker.
            if(workingFrom.equalsIgnoreCase("00:00") && workingTo.equalsIgnoreCase("00:00"))
                return NailSpaApplication.getInstance().getStringTranslated("closed");
            else return String.format(Locale.getDefault(), "%s - %s", Utils.formatDateString(workingFrom, "HH:mm", "hh:mm aa"), Utils.formatDateString(workingTo, "HH:mm", "hh:mm aa"));
        } catch (Exception e) {
            e.printStackTrace();
            // This fallback is fixed text, not a translated string like the other labels in this
            // class.
            return "N/A";
        }
    }
}
