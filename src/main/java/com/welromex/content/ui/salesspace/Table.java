package com.welromex.content.ui.salesspace;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One sales place (a table) from getListSalesPlaces. Status 0 is a free table, status 1 a table
 * with an open order (order_id). Parcelable, because SalesSpacesFragment hands it to
 * SalesAddTableActivity as the "table" extra.
 */
public class Table implements Parcelable {
    public static final int STATUS_FREE = 0;
    public static final int STATUS_OPENED = 1;

    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("status")
    public int status;
    @SerializedName("order_id")
    public int order_id;
    /**
     * Null for a table that is not merged into another one; the cart id of the main table when it
     * is.
     */
    @SerializedName("merge_cart_id")
    public String merge_cart_id;
    /**
     * The tables merged into this one.
     */
    @SerializedName("merge_sales_places")
    public List<Table> merge_sales_places;
    @SerializedName("modified")
    public Date modified;

    public Table() {
    }

    /**
     * Copy, so that the list kept for filtering is independent of the adapter's list.
     */
    public Table(Table table) {
        this.id = table.id;
        this.name = table.name;
        this.status = table.status;
        this.order_id = table.order_id;
        this.merge_cart_id = table.merge_cart_id;
        if (table.merge_sales_places != null) {
            this.merge_sales_places = new ArrayList<>();
            for (Table merged : table.merge_sales_places) {
                this.merge_sales_places.add(new Table(merged));
            }
        }
        this.modified = table.modified == null ? null : new Date(table.modified.getTime());
    }

    public boolean isFree() {
        return status == STATUS_FREE;
    }

    /**
     * The name, which the move, split and merge dialogs list.
     */
    @Override
    public String toString() {
        return name;
    }

    protected Table(Parcel in) {
        id = in.readInt();
        name = in.readString();
        status = in.readInt();
        order_id = in.readInt();
        merge_cart_id = in.readString();
        if (in.readByte() == 1) {
            merge_sales_places = in.createTypedArrayList(Table.CREATOR);
        }
        long time = in.readLong();
        modified = time == -1 ? null : new Date(time);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(status);
        dest.writeInt(order_id);
        dest.writeString(merge_cart_id);
        dest.writeByte((byte) (merge_sales_places == null ? 0 : 1));
        if (merge_sales_places != null) {
            dest.writeTypedList(merge_sales_places);
        }
        dest.writeLong(modified == null ? -1 : modified.getTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Table> CREATOR = new Creator<Table>() {
        @Override
        public Table createFromParcel(Parcel in) {
            return new Table(in);
        }

        @Override
        public Table[] newArray(int size) {
            return new Table[size];
        }
    };

    /**
     * Reply of getListSalesPlaces.
     */
    public static class Response {
        @SerializedName("success")
        public boolean success;
        @SerializedName("data")
        public List<Table> data;
        @SerializedName("message")
        public String message;
    }
}
