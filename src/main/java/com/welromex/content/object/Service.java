/*
 * Models a service item mapped from JSON by Gson, forming a tree through its child list. It also
 * carries state set by the app, such as a selected count, quick-deal flags and a lazily built list
 * of chosen options. It can be copied three ways: the copy constructor deep-copies the child tree,
 * clone makes a shallow copy, and writeToParcel with the Parcel constructor moves it between
 * Android components. Prices come out as floats either from the price text or from the buy and
 * sell fields, chosen by the services type of the company profile held by the application
 * singleton.
 */
package com.welromex.content.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.repackaged.com.google.common.base.CharMatcher;
import com.google.gson.annotations.SerializedName;
import com.welromex.nailsandspa.NailSpaApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Service Object
 */
public class Service implements Cloneable, Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor; the child list also goes through it, via
     * writeTypedList and createTypedArrayList.
     */
    public static final Creator<Service> CREATOR = new Creator<Service>() {
        @Override
        public Service createFromParcel(Parcel in) {
            return new Service(in);
        }

        @Override
        public Service[] newArray(int size) {
            return new Service[size];
        }
    };
    @SerializedName("id")
    private int mId;
    @SerializedName("parent_id")
    private int mParentID;

    @SerializedName("name")
    private String mName;
    @SerializedName("picture")
    private String mPicture;
    @SerializedName("price")
    private String mPrice;
    @SerializedName("time")
    private String mTime;
    @SerializedName("content")
    private String mContentHTML;
    @SerializedName("modified")
    private String mModified;
    @SerializedName("buy")
    public String buy;
    @SerializedName("sell")
    public String sell;
    @SerializedName("discount")
    public int discount;
    @SerializedName("times")
    public String times;
    @SerializedName("date")
    private String date;
    @SerializedName("applied_from")
    private String appliedFrom;
    /**
     * Child services of this one; getChilds never returns null, and the copy constructor copies
     * each child recursively.
     */
    @SerializedName("childs")
    private List<Service> mChilds;
    @SerializedName("gallery")
    private List<Picture> mGallery;
    @SerializedName("gallery_id")
    public int mGalleryId;
    @SerializedName("amount")
    private int amount;
    @SerializedName("unit")
    private int unit;

    @SerializedName("quick_deal")
    public int quickDeal;
    @SerializedName("options")
    public List<ServiceOption> options;
    @SerializedName("shop_id")
    public int shop_id;

    private String applyDate;
    private int totalTimes;
    private boolean isShowQuickDeal = false;
    private boolean isAddGold = false;
    private int totalItems;
    /**
     * Selection counter, raised by upCountSelected and lowered by downCountSelected, which never
     * takes it below 0.
     */
    private int countSelected = 0;
    public boolean isAdd = false;

    /**
     * Options the user picked: the list is created on the first add and reset to null by
     * restartChildOptions, so getChildOption can return null.
     */
    private List<ServiceOption> childOptions;

    public Service() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field means
     * changing both methods in step, or every later value lands in the wrong field.
     */
    protected Service(Parcel in) {
        mId = in.readInt();
        mParentID = in.readInt();
        mName = in.readString();
        mPicture = in.readString();
        mPrice = in.readString();
        mTime = in.readString();
        mContentHTML = in.readString();
        mModified = in.readString();
        buy = in.readString();
        sell = in.readString();
        times = in.readString();
        date = in.readString();
        appliedFrom = in.readString();
        mChilds = in.createTypedArrayList(Service.CREATOR);
        mGalleryId = in.readInt();
        amount = in.readInt();
        unit = in.readInt();
        quickDeal = in.readInt();
        shop_id = in.readInt();
        applyDate = in.readString();
        totalTimes = in.readInt();
        isShowQuickDeal = in.readByte() != 0;
        isAddGold = in.readByte() != 0;
        totalItems = in.readInt();
        countSelected = in.readInt();
        isAdd = in.readByte() != 0;
    }

    /**
     * Clone new Object
     *
     * @param service - object original
     */
    public Service(Service service) {
        // Scalar fields are copied by value, but the options and gallery lists are shared with the
        // source, so changing those lists affects both objects. childOptions is not copied and
        // starts as null.
        this.mId = service.getId();
        this.mParentID = service.getParentID();
        this.mName = service.getName();
        this.mPicture = service.getPicture();
        this.mPrice = service.getPrice();
        this.mTime = service.getTime();
        this.mContentHTML = service.getContentHTML();
        this.mModified = service.getModified();
        this.buy = service.buy;
        this.sell = service.sell;
        this.times = service.times;
        this.discount = service.discount;
        this.mGalleryId = service.mGalleryId;
        this.options = service.options;
        this.isAdd = service.isAdd;
        this.date = service.getDate();
        this.appliedFrom = service.getAppliedFrom();
        // Children get a fresh list holding a new copy of each child, so the copied tree can be
        // edited without touching the original. Because getChilds returns an empty list for a
        // missing one, a source without children also works.
        mChilds = new ArrayList<>();
        for (Service child : service.getChilds()) {
            mChilds.add(new Service(child));
        }
        this.mGallery = service.getGallery();
        this.amount = service.getAmount();
        this.unit = service.getUnit();
        this.quickDeal = service.quickDeal;
        this.applyDate = service.getApplyDate();
        this.totalTimes = service.getTotalTimes();
        this.isShowQuickDeal = service.isShowQuickDeal;
        this.isAddGold = service.isAddGold;
        this.totalItems = service.getTotalItems();
        this.countSelected = service.getCountSelected();
        this.shop_id = service.shop_id;
    }

    /**
     * Add new
     *
     * @param isAdd1 - is Add less new object
     */
    public Service(boolean isAdd1, String des) {
        // Builds a bare entry holding only the add flag and a name; all other fields keep their
        // defaults.
        this.isAdd = isAdd1;
        mName = des;
    }

    public void addChildOption(String option, int total) {
        if (childOptions == null) {
            childOptions = new ArrayList<>();
        }
        childOptions.add(new ServiceOption(option, total));
    }

    public void addChildOption(ServiceOption option) {
        if (childOptions == null) {
            childOptions = new ArrayList<>();
        }
        childOptions.add(option);
    }

    public List<ServiceOption> getChildOption() {
        return childOptions;
    }

    public void restartChildOptions() {
        childOptions = null;
    }

    public int getTotalChildOptions() {
        // Sums the total of every chosen option: for totals 2 and 3 it returns 5. With none
        // chosen, or after restartChildOptions, the result is 0.
        int total = 0;
        if (childOptions == null) {
            return 0;
        }
        for (ServiceOption option : childOptions) {
            total += option.total;
        }
        return total;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies field references, so the clone shares the child list, gallery,
        // options and chosen options with this object. Use the copy constructor for an independent
        // child tree.
        return super.clone();
    }

    public int getId() {
        return mId;
    }

    public void setId(int mID) {
        this.mId = mID;
    }

    public int getParentID() {
        return mParentID;
    }

    public void setParentID(int mParentID) {
        this.mParentID = mParentID;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getPicture() {
        if (mPicture == null) {
            return "";
        }
        return mPicture;
    }

    public void setPicture(String mLogo) {
        this.mPicture = mLogo;
    }

    public String getPrice() {
        return mPrice;
    }

    public float getPriceFloat() {
        float price = 0;
        try {
            // Keeps only digit characters before parsing, so a price written as $15 gives 15. Any
            // failure, such as text with no digits, leaves the result at 0.
            String priceStr = CharMatcher.DIGIT.retainFrom(mPrice);
            price = Float.parseFloat(priceStr);
        }catch (Exception e) {
            // Do nothing
        }
        return price;
    }

    public float getValue(boolean isSell) {
        // The services type is read from the application singleton on every call. A value of 1
        // uses the price text, 2 uses the sell or buy field depending on isSell, and any other
        // value gives 0.
        if (NailSpaApplication.getInstance().getCompanyProfile().getServicesType() == 1) {
            return getPriceFloat();
        } else if (NailSpaApplication.getInstance().getCompanyProfile().getServicesType() == 2){
            if (isSell) {
                return getSell();
            } else {
                return getBuy();
            }
        }
        return 0;
    }

    public int getUnitCount() {
        // The time text is read as a whole number of units; null or non-numeric text keeps the
        // default of 1.
        int unit = 1;
        try {
            String unitStr = mTime;
            unit = Integer.parseInt(unitStr);
        }catch (Exception e) {
            // Do nothing
        }
        return unit;
    }

    public void setPrice(String mPrice) {
        this.mPrice = mPrice;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        this.mTime = time;
    }

    public String getContentHTML() {
        return mContentHTML;
    }

    /**
     * Description html
     */
    public void setContentHTML(String mContentHTML) {
        this.mContentHTML = mContentHTML;
    }

    public String getModified() {
        return mModified;
    }

    public void setModified(String mModified) {
        this.mModified = mModified;
    }

    public List<Service> getChilds() {
        if (mChilds == null) {
            // A missing list yields a new empty list that is not stored, so items added to it are
            // lost; use setChilds to attach children.
            return new ArrayList<>();
        }
        return mChilds;
    }

    public void setChilds(List<Service> mChilds) {
        this.mChilds = mChilds;
    }

    public List<Picture> getGallery() {
        return mGallery;
    }

    public void setGallery(List<Picture> mGallery) {
        this.mGallery = mGallery;
    }

    public float getBuy() {
        // Null or empty text gives 0. Other text goes straight to Float.parseFloat, which throws
        // NumberFormatException if it is not a number; getSell follows the same rule.
        if (buy != null && !buy.isEmpty()) {
            float buyItem = Float.parseFloat(buy);
            return buyItem;
        }
        return 0;
    }

    public void setBuy(String buy) {
        this.buy = buy;
    }

    public float getSell() {
        if (sell != null && !sell.isEmpty()) {
            float sellItem = Float.parseFloat(sell);
            return sellItem;
        }
        return 0;
    }

    public void setSell(String sell) {
        this.sell = sell;
    }

    public int getTimes() {
        // Empty text gives 0; otherwise the text is parsed as an int.
        return times.isEmpty() ? 0 : Integer.parseInt(times);
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAppliedFrom() {
        return appliedFrom;
    }

    public void setAppliedFrom(String appliedFrom) {
        this.appliedFrom = appliedFrom;
    }

    public int getCountSelected() {
        return countSelected;
    }

    public void upCountSelected() {
        countSelected++;
    }

    public void downCountSelected() {
        // Lowers the count by one but not below 0: 3 becomes 2, and 1 and 0 both become 0.
        countSelected = countSelected > 1 ? countSelected - 1 : 0;
    }

    public void setCountSelected(int countSelected) {
        this.countSelected = countSelected;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public Boolean isQuickDeal() {
        // Only the value 1 counts as a quick deal; any other value, including the default 0, is
        // false.
        return quickDeal == 1;
    }

    public boolean isShowQuickDeal() {
        return isShowQuickDeal;
    }

    public void setShowQuickDeal(boolean showQuickDeal) {
        isShowQuickDeal = showQuickDeal;
    }

    public boolean isAddGold() {
        return isAddGold;
    }

    public void setAddGold(boolean addGold) {
        isAddGold = addGold;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String date) {
        this.applyDate = date;
    }

    public int getTotalTimes() {
        return totalTimes;
    }

    public void setTotalTimes(int totalTimes) {
        this.totalTimes = totalTimes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor. Booleans go as one byte
        // each, 1 for true and 0 for false.
        dest.writeInt(mId);
        dest.writeInt(mParentID);
        dest.writeString(mName);
        dest.writeString(mPicture);
        dest.writeString(mPrice);
        dest.writeString(mTime);
        dest.writeString(mContentHTML);
        dest.writeString(mModified);
        dest.writeString(buy);
        dest.writeString(sell);
        dest.writeString(times);
        dest.writeString(date);
        dest.writeString(appliedFrom);
        // Children are written as a typed list, each through its own writeToParcel.
        dest.writeTypedList(mChilds);
        dest.writeInt(mGalleryId);
        dest.writeInt(amount);
        dest.writeInt(unit);
        dest.writeInt(quickDeal);
        dest.writeInt(shop_id);
        dest.writeString(applyDate);
        dest.writeInt(totalTimes);
        dest.writeByte((byte) (isShowQuickDeal ? 1 : 0));
        dest.writeByte((byte) (isAddGold ? 1 : 0));
        dest.writeInt(totalItems);
        dest.writeInt(countSelected);
        dest.writeByte((byte) (isAdd ? 1 : 0));
    }

    /**
     * One chosen option, with a display name and a total that getTotalChildOptions adds up.
     */
    public static class ServiceOption {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String options;

        public int total;

        public ServiceOption(String option, int total) {
            this.options = option;
            this.total = total;
        }
    }
}
