/*
 * Shopping cart built from services, coupons and points to spend. The chosen services are saved as
 * compact text of "id-count" pairs by generateJson, and setJson rebuilds them by matching ids
 * against the application's service list. getItemsJson writes a JSON object keyed by service id
 * with price, amount and unit. The totals multiply each service's getValue(true) by its selected
 * count. getAmountToPay subtracts usingPoints and never goes below zero.
 */
package com.welromex.content.object;

import com.welromex.content.Utilities.Utils;
import com.welromex.nailsandspa.NailSpaApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyCart {
    private int id;
    private String dateTime;
    /**
     * Text stored by the constructor or the last non-empty setJson; generateJson builds fresh text
     * and does not update this field.
     */
    private String json = "";
    private List<Service> services = new ArrayList<>();
    private List<Coupon> coupons = new ArrayList<>();
    private float usingPoints  = 0f;

    public MyCart() {
    }

    public MyCart(int id, String dateTime, String json) {
        this.id = id;
        this.dateTime = dateTime;
        this.json = json;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Only services with a positive count are written; e.g. id 5 with count 2, id 9 with count 0
     * and id 7 with count 1 give "5-2,7-1". No selection gives "".
     */
    public String generateJson() {
        String json = "";
        for (Service service : services) {
            if (service.getCountSelected() > 0) {
                json += service.getId() + "-" + service.getCountSelected() + ",";
            }
        }

        // remove last comma
        if (!json.isEmpty()) {
            // Drops the comma left after the last pair.
            json = json.substring(0, json.length() - 1);
        }
        return json;
    }

    public String getJson() {
        return json;
    }

    public String getItemsJson() {
        String json = "{";
        for (Service service : services) {
            if (service.getCountSelected() > 0) {
                // Locale.US keeps the %d digits in ASCII; price is the Utils.formatFloat text in
                // quotes, while amount and unit are bare numbers.
                json += String.format(Locale.US,"\"%d\":{\"price\":\"%s\",\"amount\":%d,\"unit\":%d},", service.getId(), Utils.formatFloat(service.getValue(true)), service.getCountSelected(), service.getUnitCount());
            }
        }

        // remove last comma
        if (json.length() > 1) {
            // A length above 1 means at least one entry was added, so its trailing comma is cut;
            // an empty cart returns "{}".
            json = json.substring(0, json.length() - 1);
        }
        return json + "}";
    }

    public void setJson(String json) {
        // Empty text only swaps in a new empty service list; the stored json text keeps its old
        // value.
        if (json.isEmpty()) {
            this.services = new ArrayList<>();
        }
        else {
            this.json = json;

            // parse from json then set to services
            try {
                // All pairs are parsed before any service is added. A malformed pair throws here
                // and is caught below, leaving services as it was.
                String[] items = json.split(",");
                int[] ids = new int[items.length];
                int[] count = new int[items.length];
                for (int i = 0; i < items.length; i++) {
                    ids[i] = Integer.parseInt(items[i].split("-")[0]);
                    count[i] = Integer.parseInt(items[i].split("-")[1]);
                }

                if (services == null) {
                    services = new ArrayList<>();
                }

                // Walks the application's services in their own order, so the cart follows that
                // order. Each clone is added to the existing list rather than replacing it.
                for (Service service : NailSpaApplication.getInstance().getServices()) {
                    for (int i = 0; i < ids.length; i++) {
                        if (ids[i] == service.getId()) {
                            // The count is set on the shared application object before cloning, so
                            // that object keeps the count as well.
                            service.setCountSelected(count[i]);
                            try {
                                services.add((Service) service.clone());
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                            // Stops at the first matching id, so if an id appears twice in the
                            // text, its first count is used.
                            break;
                        }
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public List<Service> getServices() {
        return services;
    }

    public void setServices(List<Service> services) {
        this.services = services;
    }

    public int getTotalItemSelected() {
        int total = 0;
        for (Service item : services) {
            // Counts units, not lines; e.g. count 2 of a service with unit count 3 adds 6.
            total += item.getCountSelected() * item.getUnitCount();
        }
        return total;
    }

    public float getUsingPoints() {
        return usingPoints;
    }

    public void setUsingPoints(float usingPoints) {
        this.usingPoints = usingPoints;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public String getCouponsString() {
        String str = "";
        for (Coupon coupon : coupons) {
            if (coupon.isChoosed()) {
                // e.g. chosen coupons with ids 3 and 7 give "3,7"; coupons not chosen are left
                // out.
                str += coupon.getId() + ",";
            }
        }
        if (!str.isEmpty()) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    public void addCoupons(Coupon coupon) {
        if (coupons == null) {
            coupons = new ArrayList<>();
        }
        // List.contains compares with Coupon's equals, so a coupon equal to one already present is
        // not added again.
        if (!coupons.contains(coupon)) {
            coupons.add(coupon);
        }
    }

    public float getTotalBill() {
        float total = 0;
        for (Service service : services) {
            if (service.getCountSelected() > 0) {
                total += service.getValue(true) * service.getCountSelected();
            }
        }
        return total;
    }

    public float getAmountToPay() {
        // e.g. a bill of 30 with 45 points gives -15, which is clamped to 0.
        float total = getTotalBill() - usingPoints;
        if (total < 0f) {
            total = 0f;
        }
        return total;
    }
}
