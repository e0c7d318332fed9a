/*
 * Holds the editable state of one quick order (customer, the service tree with selected
 * quantities, coupons, points, balances and delivery details) as public fields that callers set
 * directly. Pricing and serialisation read only the child services of each entry in services,
 * using each child's selected count and its getValue(true) price. getTotalAmount sums those into a
 * total, while getItemsJson and getCouponIds turn the selection and the coupon list into strings.
 * services must be assigned before getTotalAmount runs, since it iterates the list without a null
 * check.
 */
package com.welromex.content.ui.quickorder;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.content.object.Shop;
import com.welromex.content.object.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class QuickOrder {
    public static final int DEFAULT = 0;
    public static final int CASHIER = 1;
    public static final int ONLINE = 2;

    public User.UserShort customer;
    public float amount;
    public List<Service> services;
    public List<String> couponIds = new ArrayList<>();
    public float usingPoints = 0;
    public float customerBalance;
    public float couponsValue = 0;
    public int cartId = -1;
    public boolean isMainCart = false;
    public boolean isSupplierCart = false;
    /**
     * Created eagerly so callers can fill delivery fields without constructing the object first.
     */
    public Delivery delivery = new Delivery();
    public float fee_ship = 0;
    public boolean isTransport = false;
    public boolean isWalkin;
    public float cashAdvance = 0;
    public String description = "";
    public boolean isEdit = false;
    public int bargain = 0;
    public boolean haveDelivery = true;

    public static class Delivery {
        public LatLng latLng;
        public LatLng receiveLatLng;
        public String receiveAddress;
        public String receiveProvince;
        public String receiveDistrict;
        public String receiveWard;
        public String receiverName;
        public String distanceString;
        public String address;
        public String phone;
        public String time;
        public Shop shop;
        public float distance;
    }

    /**
     * Duplicates are not filtered, so adding the same id twice keeps two entries.
     */
    public void addCouponId(String id) {
        couponIds.add(id);
    }

    public float getTotalAmount() {
        float total = 0;
        for (Service i : services) {
            // Only children with a positive selected count contribute, and a parent's own value is
            // never added. For example, counts 2 and 3 at prices 10 and 5 give 2*10 + 3*5 = 35.
            if (i.getChilds() != null) {
                for (Service j : i.getChilds()) {
                    if (j.getCountSelected() > 0) {
                        float price = j.getValue(true);
                        // A selected item without a price makes the whole total unknown
                        if (price == 0) return 0;
                        total += j.getCountSelected() * price;
                    }
                }
            }
        }
        return total;
    }

    public void removeCouponId(String id) {
        // Stops after the first case-insensitive match, so one entry remains when an id was added
        // twice. A null id throws before any comparison.
        for (int i = 0; i < couponIds.size(); i++) {
            if (id.equalsIgnoreCase(couponIds.get(i))) {
                couponIds.remove(i);
                break;
            }
        }
    }

    public String getCouponIds() {
        String id = "";
        for (String i : couponIds) {
            id += i + ",";
        }
        // Drops the trailing comma, so ["a","b"] becomes "a,b," and then "a,b", while an empty
        // list yields "".
        if (!id.isEmpty())
            id = id.substring(0, id.length() - 1);
        Log.d("Coupons ids -> ", id);
        return id;
    }

    public String getItemsJson() {
        String item = "";
        // A null or empty list returns "". A list with no selected children returns "{}", because
        // the length check leaves the lone opening brace in place.
        if (services != null && !services.isEmpty()) {
            item = "{";
            for (Service i: services) {
                if (i.getChilds() == null) continue;
                for (Service j: i.getChilds()) {
                    if(j.getCountSelected() > 0) {
                        // Each selected child becomes a key of its id, for example
                        // "5":{"price":"…","amount":2,"unit":1}. Locale.US keeps the %d digits
                        // ASCII.
                        item += String.format(Locale.US,
                                "\"%d\":{\"price\":\"%s\",\"amount\":%d,\"unit\":%d},",
                                j.getId(), Utils.formatFloat(j.getValue(true)),
                                j.getCountSelected(), j.getUnitCount());
                    }
                }
            }
            if (item.length() > 1)
                item = item.substring(0, item.length() - 1);
            item += "}";
        }
        return item;
    }
}
