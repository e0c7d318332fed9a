/*
 * Maps the server's order-list JSON through Gson into a success flag, a list of status strings and
 * a list of Cart orders, each with its Item lines. Cart works out what the screens show from its
 * raw fields: a discounted shipping fee, an order date, map points, a delivery bundle, a display
 * name and an HTML status line. Cart is Parcelable, so an order can be passed between Android
 * components. Item compares order lines and writes them as JSON, and BillResponse carries a bill's
 * credit and debit totals.
 */
package com.welromex.content.ui.quickorder;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.welromex.content.Utilities.Utils;
import com.welromex.nailsandspa.NailSpaApplication;

import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Json of data by fetch from server
 */
public class CartData {

    @SerializedName("success")
    public boolean success;

    @SerializedName("order_status")
    public List<String> order_status;

    @SerializedName("data")
    public List<Cart> data;

    /**
     * One order as sent by the server. Its Parcel constructor and writeToParcel must list fields
     * in the same order and with matching types, or every later field reads shifted data.
     */
    public static class Cart implements Parcelable {
        @SerializedName("id")
        public int id;
        @SerializedName("app_id")
        public String app_id;
        @SerializedName("ondate")
        public String ondate;
        @SerializedName("ontime")
        public String ontime;
        @SerializedName("order_code")
        public String order_code;
        @SerializedName("user_id")
        public String user_id;
        @SerializedName("point_used")
        public float point_used;
        @SerializedName("coupons")
        public List<String> coupons;
        @SerializedName("amount")
        public float amount;
        @SerializedName("modified")
        public String modified;
        @SerializedName("status")
        public int status;
        @SerializedName("description")
        public String description;

        @SerializedName("order_paid")
        public int order_paid;

        @SerializedName("quotation_only")
        public int quotation_only;

        @SerializedName("payment_type")
        public String payment_type;

        @SerializedName("delivery_address")
        public String delivery_address;

        @SerializedName("receive_address")
        public String receive_address;

        @SerializedName("delivery_time")
        public String delivery_time;

        @SerializedName("delivery_phone")
        public String delivery_phone;

        @SerializedName("delivery_map_latitude")
        public double delivery_map_latitude;

        @SerializedName("delivery_map_longitude")
        public double delivery_map_longitude;

        @SerializedName("fee_ship")
        public float fee_ship;
        @SerializedName("status_string")
        public String status_string;
        @SerializedName("cash_advance")
        public float cash_advance;

        @SerializedName("bargain")
        public int bargain;

        @SerializedName("receiver")
        public String receiver;
        @SerializedName("shipper_name")
        public String shipper_name;
        @SerializedName("shipper_phone")
        public String shipper_phone;
        @SerializedName("number_plate")
        public String number_plate;
        @SerializedName("receive_map_latitude")
        public double receive_map_latitude;
        @SerializedName("receive_map_longitude")
        public double receive_map_longitude;

        /**
         * getOrderDate falls back to this when ondate and ontime cannot be parsed. It is not
         * written to the parcel, so a Cart rebuilt from one has it null.
         */
        @SerializedName("created")
        public Date created;

        /**
         * getTotalItems sums these lines. They are not written to the parcel, so they are null on
         * a Cart rebuilt from one.
         */
        @SerializedName("items")
        public List<Item> items;

        /**
         * Stays -1 until assigned, and it is parceled, so its value survives a round trip.
         */
        public float distance = -1;

        /**
         * Cache that getLocation fills from the delivery coordinates. It is parceled with the
         * other fields, so a rebuilt Cart keeps a point that was already cached.
         */
        private LatLng location = null;

        /**
         * Both coordinates must be nonzero. A point with either coordinate exactly 0, such as one
         * on the equator, counts as missing and gives null.
         */
        public LatLng getReceiveLatLng() {
            if (receive_map_latitude != 0 && receive_map_longitude != 0)
                return new LatLng(receive_map_latitude, receive_map_longitude);
            return null;
        }

        /**
         * bargain is a percent taken off the fee: fee_ship 30000 with bargain 20 gives 30000 * 80
         * / 100 = 24000. With bargain 0 the raw fee comes back, and the float math keeps
         * fractional results.
         */
        public float getFeeShip() {
            return bargain == 0 ? fee_ship : fee_ship * (100 - bargain) / 100;
        }

        /**
         * Joins ondate and ontime with a space and parses the result with the yyyy-MM-dd HH:mm:ss
         * pattern. If Utils.getDate throws for any reason, created is returned instead, and
         * created can itself be null.
         */
        public Date getOrderDate() {
            Date date;
            try {
                date = Utils.getDate(ondate + " " + ontime, "yyyy-MM-dd HH:mm:ss");
            } catch (Exception ex) {
                date = created;
            }
            return date;
        }

        /**
         * Once a point is cached, later changes to the delivery coordinates are not seen. When
         * either coordinate is 0, nothing is cached, so the check runs again on every call.
         */
        public LatLng getLocation() {
            if (location != null)
                return location;
            if (delivery_map_latitude != 0 && delivery_map_longitude != 0) {
                location = new LatLng(delivery_map_latitude, delivery_map_longitude);
                return location;
            }
            return null;
        }

        /**
         * With no address, a blank Delivery comes back and its fields keep their defaults.
         * Otherwise the delivery fields are copied, and latLng is built even from zero
         * coordinates, unlike in getLocation.
         */
        public QuickOrder.Delivery getDelivery() {
            QuickOrder.Delivery delivery = new QuickOrder.Delivery();
            if (delivery_address == null || delivery_address.isEmpty())
                return delivery;
            delivery.address = delivery_address;
            delivery.receiveAddress= receive_address;
            delivery.time = delivery_time;
            delivery.latLng = new LatLng(delivery_map_latitude, delivery_map_longitude);
            delivery.phone = delivery_phone;
            return delivery;
        }

        /**
         * Adds up each line's amount, so lines of 2 and 3 give 5 and an empty list gives 0. items
         * must be non-null.
         */
        public int getTotalItems() {
            int total = 0;
            for (Item item : items)
                total += item.amount;
            return total;
        }

        public String getName() {
            return getName(true);
        }

        /**
         * With an order code such as A7, gives the translated word for order followed by #A7,
         * inside b tags when highlight is set. With no code, gives a label holding getOrderDate
         * formatted as HH:mm dd/MM/yyyy.
         */
        public String getName(boolean highlight) {
            if (order_code != null && !order_code.isEmpty())
                return String.format(Locale.getDefault(), highlight ? "%s <b>#%s</b>" : "%s #%s", NailSpaApplication.getInstance().getStringTranslated("order"), order_code);
            return String.format(Locale.getDefault(), "Order Data – %s", Utils.formatDateString(getOrderDate(), "HH:mm dd/MM/yyyy"));
        }

        /**
         * Wraps a single Cart for responses that return one order.
         */
        public static class Response {
            @SerializedName("success")
            public boolean success;

            @SerializedName("data")
            public Cart data;
        }

        /**
         * Builds a line of the form type: value; status: value from translated strings.
         * quotation_only of exactly 1 shows quote_me, and any other value shows online_payment.
         * order_paid of exactly 1 shows done, and anything else shows waiting in bold.
         */
        public String getStatusHtml() {
            StringBuilder builder = new StringBuilder();

            builder.append(NailSpaApplication.getInstance().getStringTranslated("type")).append(": ");
            if (quotation_only == 1)
                builder.append( NailSpaApplication.getInstance().getStringTranslated("quote_me"));
            else
                builder.append(NailSpaApplication.getInstance().getStringTranslated("online_payment"));
            builder.append("; ");

            builder.append(NailSpaApplication.getInstance().getStringTranslated("status")).append(": ");
            if (order_paid == 1)
                builder.append(NailSpaApplication.getInstance().getStringTranslated("done"));
            else
                builder.append("<b>").append(NailSpaApplication.getInstance().getStringTranslated("waiting")).append("</b>");

            return builder.toString();
        }

        /**
         * The value read here for distance replaces its -1 initializer.
         */
        protected Cart(Parcel in) {
            id = in.readInt();
            app_id = in.readString();
            ondate = in.readString();
            ontime = in.readString();
            order_code = in.readString();
            user_id = in.readString();
            point_used = in.readFloat();
            coupons = in.createStringArrayList();
            amount = in.readFloat();
            modified = in.readString();
            status = in.readInt();
            description = in.readString();
            order_paid = in.readInt();
            quotation_only = in.readInt();
            payment_type = in.readString();
            delivery_address = in.readString();
            receive_address = in.readString();
            delivery_time = in.readString();
            delivery_phone = in.readString();
            delivery_map_latitude = in.readDouble();
            delivery_map_longitude = in.readDouble();
            fee_ship = in.readFloat();
            status_string = in.readString();
            cash_advance = in.readFloat();
            bargain = in.readInt();
            receiver = in.readString();
            shipper_name = in.readString();
            shipper_phone = in.readString();
            number_plate = in.readString();
            receive_map_latitude = in.readDouble();
            receive_map_longitude = in.readDouble();
            distance = in.readFloat();
            // Null when getLocation had not cached a point before the Cart was written.
            location = in.readParcelable(LatLng.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(app_id);
            dest.writeString(ondate);
            dest.writeString(ontime);
            dest.writeString(order_code);
            dest.writeString(user_id);
            dest.writeFloat(point_used);
            dest.writeStringList(coupons);
            dest.writeFloat(amount);
            dest.writeString(modified);
            dest.writeInt(status);
            dest.writeString(description);
            dest.writeInt(order_paid);
            dest.writeInt(quotation_only);
            dest.writeString(payment_type);
            dest.writeString(delivery_address);
            dest.writeString(receive_address);
            dest.writeString(delivery_time);
            dest.writeString(delivery_phone);
            dest.writeDouble(delivery_map_latitude);
            dest.writeDouble(delivery_map_longitude);
            dest.writeFloat(fee_ship);
            dest.writeString(status_string);
            dest.writeFloat(cash_advance);
            dest.writeInt(bargain);
            dest.writeString(receiver);
            dest.writeString(shipper_name);
            dest.writeString(shipper_phone);
            dest.writeString(number_plate);
            dest.writeDouble(receive_map_latitude);
            dest.writeDouble(receive_map_longitude);
            dest.writeFloat(distance);
            // Written last, to match the last read in the Parcel constructor; a null location is
            // allowed.
            dest.writeParcelable(location, flags);
        }

        /**
         * Android reads this static field to rebuild Carts from a Parcel.
         */
        public static final Parcelable.Creator<Cart> CREATOR = new Parcelable.Creator<Cart>() {
            @Override
            public Cart createFromParcel(Parcel in) {
                return new Cart(in);
            }

            @Override
            public Cart[] newArray(int size) {
                return new Cart[size];
            }
        };
    }

    public static class Item {
        @SerializedName("id")
        public int id;

        @SerializedName("item_id")
        public String item_id;

        @SerializedName("amount")
        public int amount;

        @SerializedName("unit")
        public int unit;

        @SerializedName("name")
        public String name;

        @SerializedName("option_orther")
        public String option_orther;

        @SerializedName("price")
        public float price;

        @SerializedName("image")
        public String image;

        @SerializedName("unit_text")
        public String unit_text;

        @SerializedName("code")
        public String code;

        /**
         * Sets only id, amount and unit; name, price and the other fields stay null or 0 until
         * assigned.
         */
        public Item(int id, int amount, int unit) {
            this.id = id;
            this.amount = amount;
            this.unit = unit;
        }

        /**
         * Builds a JSON fragment that ends in a comma, so it is only valid inside a larger object.
         * When item_id is set, id 5 gives "id": 5, "item_id" : X, with item_id inserted as is and
         * unquoted. When item_id is null or empty, id 5 gives "item_id" : 5,.
         */
        public String getItemIdJson() {
            return item_id != null && !item_id.isEmpty() ? String.format(Locale.US, "\"id\": %d, \"item_id\" : %s,", id, item_id) : String.format(Locale.US, "\"item_id\" : %d,", id);
        }

        /**
         * Two lines match when their ids are equal and their option_orther texts are either both
         * null or equal ignoring case. A null option never matches a non-null one.
         */
        public boolean equal(Item item) {
            if (this.id == item.id) {
                if (this.option_orther == null && item.option_orther == null)
                    return true;
                if (this.option_orther != null && item.option_orther == null || this.option_orther == null && item.option_orther != null)
                    return false;
                // Both options are non-null by this point, so equalsIgnoreCase is never called on
                // null.
                return this.option_orther.equalsIgnoreCase(item.option_orther);
            }
            return false;
        }

        @Override
        public String toString() {
            // Adds the option after a dash only when it is non-empty, so name Gel with option Red
            // gives Gel - Red.
            return name + (option_orther != null && !option_orther.isEmpty() ? " - " + option_orther : "");
        }
    }

    public static class BillResponse {
        @SerializedName("success")
        public boolean success;
        @SerializedName("message")
        public String message;
        @SerializedName("total_credit")
        public float total_credit;
        @SerializedName("total_debit")
        public float total_debit;
        @SerializedName("bill_id")
        public String bill_id;
        @SerializedName("total_items")
        public int total_items;

        /**
         * Credit minus debit, so 500 and 200 give 300; the result is negative when debits exceed
         * credits.
         */
        public float getBalance() {
            return total_credit - total_debit;
        }
    }
}
