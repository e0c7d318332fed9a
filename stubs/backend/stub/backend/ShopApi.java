// Stand-in for the app's own server: shops, maps, coupons, the services catalogue, price boards, products and suppliers.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Shops are the app record's "shops" (opening hours as {"from","to","closed":[days]} in the
 * shop's own whole-hour time zone), and so are its "suppliers" (app ids with a description); the
 * other data sits under this area's seed keys, keyed by app id: shop_categories (with their
 * shop_ids), shop_polygons (outlines of lat/lng points), shop_coupons (by shop_id) and
 * price_boards (per date, each time of the day with the buy/sell prices of services); products
 * are keyed by the service (category) id. These are the store's sections of the same names. A
 * coupon a user takes joins the user's coupons in the orders area, which getCouponByCustomer reads.
 */
public final class ShopApi {
    /** From and to of a day the shop is closed, as the app's Shop reads them. */
    static final String CLOSED_DAY = "00:00";
    static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};

    private final Store store;

    ShopApi(Store store) {
        this.store = store;
    }

    static void register(Backend backend) {
        ShopApi api = new ShopApi(backend.store());
        backend.get("getListShop/{app_id}/{time_zone}", r -> api.shops(r.param("app_id"), r.param("time_zone"), null, r.query("q")));
        backend.get("getListShop/{app_id}/{time_zone}/{category_id}", r -> api.shops(r.param("app_id"), r.param("time_zone"),
                Request.toInt(r.param("category_id"), -1), r.query("q")));
        backend.get("getListShopNearest/{app_id}", r -> api.nearestShops(r.param("app_id"), r.query("address"), r.query("coords")));
        backend.get("getDetailShop/{shop_id}/{time_zone}", r -> api.shopDetail(Request.toInt(r.param("shop_id"), -1), r.param("time_zone")));
        backend.get("getListShopCategories/{app_id}", r -> api.shopCategories(r.param("app_id")));
        backend.get("getListPolygon/{app_id}", r -> api.polygons(r.param("app_id")));
        backend.post("receiveCoupon", r -> api.receiveCoupon(r.intField("coupon_id", -1), r.intField("user_id", -1)));
        backend.get("getListCategories/{app_id}", r -> api.categories(r.param("app_id")));
        backend.get("getListProductByCategoryID/{app_id}/{package_id}", r -> api.servicesOf(r.param("app_id"),
                Request.toInt(r.param("package_id"), -1), Request.toInt(r.query("start"), 0), Request.toInt(r.query("length"), 15), r.query("name")));
        backend.get("getGalleryPictures/{app_id}/{gallery_id}", r -> api.galleryPictures(r.param("app_id"), Request.toInt(r.param("gallery_id"), -1)));
        backend.post("getBuySellServiceByTime", r -> api.priceBoard(r.field("app_id"), r.field("date"), Request.toInt(r.field("times"), 0)));
        backend.get("getProductByCategoryID/{category_id}", r -> api.products(Request.toInt(r.param("category_id"), -1)));
        backend.get("getListSuppliers/{app_id}", r -> api.suppliers(r.param("app_id")));
    }

    // ---- shops

    private JsonArray own(String key, String appId) {
        JsonObject app = store.app(appId);
        return app == null ? new JsonArray() : Store.array(store.section(key), app.get("app_id").getAsString());
    }

    /** The shops of an app, of one category when given, whose name or address holds q. */
    JsonObject shops(String appId, String timeZone, Integer categoryId, String q) {
        JsonObject app = store.app(appId);
        if (app == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        JsonArray inCategory = null;
        if (categoryId != null) {
            JsonObject category = find(own("shop_categories", appId), categoryId);
            if (category == null) {
                return Backend.failure("Unknown category");
            }
            inCategory = Store.array(category, "shop_ids");
        }
        String query = q == null ? "" : q.trim().toLowerCase(Locale.ROOT);
        JsonArray shops = new JsonArray();
        for (JsonElement element : Store.array(app, "shops")) {
            JsonObject shop = element.getAsJsonObject();
            if (inCategory != null && !inCategory.contains(shop.get("id"))) {
                continue;
            }
            if (!query.isEmpty() && !Store.string(shop, "name", "").toLowerCase(Locale.ROOT).contains(query)
                    && !Store.string(shop, "address", "").toLowerCase(Locale.ROOT).contains(query)) {
                continue;
            }
            shops.add(shopReply(app, shop, timeZone));
        }
        return Backend.success("shops", shops);
    }

    /**
     * The app's shops as getListShop gives them (in UTC: the request names no zone), nearest first
     * to coords ("lat,lng") when given, else to the address as the map service's stand-in finds it.
     */
    JsonObject nearestShops(String appId, String address, String coords) {
        JsonObject reply = shops(appId, "UTC", null, null);
        if (!reply.has("shops")) {
            return reply;
        }
        double[] point = OrderApi.latLng(coords == null ? "" : coords);
        double[] from = point != null ? point : OutsideApi.locate(store, address == null ? "" : address);
        List<JsonElement> shops = new ArrayList<>();
        reply.getAsJsonArray("shops").forEach(shops::add);
        shops.sort(Comparator.comparingDouble(shop -> OrderApi.distance(from, OrderApi.latLng(
                Store.string(shop.getAsJsonObject(), "latitude", "") + "," + Store.string(shop.getAsJsonObject(), "longitude", "")))));
        JsonArray sorted = new JsonArray();
        shops.forEach(sorted::add);
        return Backend.success("shops", sorted);
    }

    JsonObject shopDetail(int shopId, String timeZone) {
        for (JsonObject app : apps()) {
            for (JsonElement element : Store.array(app, "shops")) {
                if (Store.integer(element.getAsJsonObject(), "id", -1) == shopId) {
                    JsonObject shop = shopReply(app, element.getAsJsonObject(), timeZone);
                    JsonArray services = new JsonArray();
                    for (JsonElement service : Store.array(app, "services")) {
                        if (Store.integer(service.getAsJsonObject(), "shop_id", 0) == shopId) {
                            services.add(store.withDefaults("service", service.getAsJsonObject()));
                        }
                    }
                    shop.add("services", services);
                    return Backend.success("data", shop);
                }
            }
        }
        return Backend.failure("Unknown shop");
    }

    private List<JsonObject> apps() {
        List<JsonObject> apps = new ArrayList<>();
        for (String appId : store.appIds()) {
            apps.add(store.app(appId));
        }
        return apps;
    }

    /**
     * The shop as the app's Shop reads it: working_hour_from/to_{day} in the shop's zone ("00:00" both
     * on a closed day), the _convert forms in the asked zone, and the shop's coupons still valid today.
     */
    private JsonObject shopReply(JsonObject app, JsonObject shop, String timeZone) {
        JsonObject reply = shop.deepCopy();
        reply.remove("opening");
        reply.addProperty("app_id", app.get("app_id").getAsString());
        JsonObject opening = Store.object(shop, "opening");
        JsonArray closed = Store.array(opening, "closed");
        ZoneOffset shopZone = ZoneOffset.ofHours(Store.integer(shop, "timezone", 0));
        ZoneId asked;
        try {
            asked = ZoneId.of(timeZone);
        } catch (RuntimeException e) {
            asked = ZoneOffset.UTC;
        }
        for (String day : DAYS) {
            boolean open = !closed.contains(new com.google.gson.JsonPrimitive(day));
            for (String end : new String[]{"from", "to"}) {
                String time = open ? Store.string(opening, end, "") : CLOSED_DAY;
                reply.addProperty("working_hour_" + end + "_" + day, time);
                reply.addProperty("working_hour_" + end + "_" + day + "_convert", open ? convert(time, shopZone, asked) : CLOSED_DAY);
            }
        }
        String today = LocalDate.now(shopZone).toString();
        JsonArray coupons = new JsonArray();
        for (JsonElement element : own("shop_coupons", app.get("app_id").getAsString())) {
            JsonObject coupon = element.getAsJsonObject();
            if (Store.integer(coupon, "shop_id", -1) == Store.integer(shop, "id", -2)
                    && Store.string(coupon, "exp_date", "9999-12-31").compareTo(today) >= 0) {
                JsonObject item = coupon.deepCopy();
                item.add("coupon_id", coupon.get("id"));
                item.add("resized_picture", coupon.get("picture"));
                coupons.add(item);
            }
        }
        reply.add("coupons", coupons);
        return reply;
    }

    private static String convert(String time, ZoneOffset from, ZoneId to) {
        if (time.isEmpty()) {
            return "";
        }
        try {
            LocalTime local = LocalTime.parse(time);
            return LocalDate.now(from).atTime(local).atOffset(from).atZoneSameInstant(to).toLocalTime().toString();
        } catch (DateTimeParseException e) {
            return "";
        }
    }

    JsonObject shopCategories(String appId) {
        if (store.app(appId) == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        JsonArray data = new JsonArray();
        for (JsonElement element : own("shop_categories", appId)) {
            JsonObject category = element.getAsJsonObject().deepCopy();
            category.remove("shop_ids");
            data.add(category);
        }
        return Backend.success("data", data);
    }

    JsonObject polygons(String appId) {
        if (store.app(appId) == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        JsonArray data = new JsonArray();
        for (JsonElement outline : own("shop_polygons", appId)) {
            JsonObject polygon = new JsonObject();
            polygon.add("coords", outline.deepCopy());
            data.add(polygon);
        }
        return Backend.success("data", data);
    }

    /** A user takes a coupon once; an unknown coupon or user, or an expired coupon, is refused. */
    JsonObject receiveCoupon(int couponId, int userId) {
        JsonObject user = store.userById(userId);
        if (user == null) {
            return Backend.failure("Unknown user");
        }
        String appId = Store.string(user, "app_id", "");
        JsonObject coupon = find(own("shop_coupons", appId), couponId);
        if (coupon == null) {
            return Backend.failure("Unknown coupon");
        }
        if (Store.string(coupon, "exp_date", "9999-12-31").compareTo(LocalDate.now().toString()) < 0) {
            return Backend.failure("The coupon has expired");
        }
        JsonArray taken = Store.array(Store.object(store.app(appId), "orders"), "coupons");
        String id = "SC-" + couponId + "-" + userId;
        for (JsonElement element : taken) {
            if (Store.string(element.getAsJsonObject(), "id", "").equals(id)) {
                return Backend.failure("You already have this coupon");
            }
        }
        JsonObject record = coupon.deepCopy();
        record.addProperty("id", id);
        record.addProperty("coupon_id", couponId);
        record.addProperty("user_id", userId);
        taken.add(record);
        JsonObject reply = Backend.success(null, null);
        reply.addProperty("message", "");
        return reply;
    }

    // ---- services catalogue

    /** The service packages: the app's top-level services. */
    JsonObject categories(String appId) {
        JsonObject app = store.app(appId);
        if (app == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        JsonArray data = new JsonArray();
        for (JsonElement element : Store.array(app, "services")) {
            JsonObject service = store.withDefaults("service", element.getAsJsonObject());
            if (Store.integer(service, "parent_id", 0) == 0) {
                service.addProperty("app_id", app.get("app_id").getAsString());
                data.add(service);
            }
        }
        return Backend.success("data", data);
    }

    /** The services of a package whose name holds the search, from start, length at most. */
    JsonObject servicesOf(String appId, int packageId, int start, int length, String name) {
        JsonObject app = store.app(appId);
        if (app == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        String query = name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : Store.array(app, "services")) {
            JsonObject service = store.withDefaults("service", element.getAsJsonObject());
            if (Store.integer(service, "parent_id", 0) == packageId
                    && Store.string(service, "name", "").toLowerCase(Locale.ROOT).contains(query)) {
                found.add(service);
            }
        }
        JsonArray data = new JsonArray();
        for (int i = Math.max(0, start); i < found.size() && i < Math.max(0, start) + length; i++) {
            data.add(found.get(i));
        }
        JsonObject reply = Backend.success("data", data);
        reply.addProperty("total_data", found.size());
        return reply;
    }

    JsonObject galleryPictures(String appId, int galleryId) {
        JsonObject app = store.app(appId);
        if (app == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        JsonObject gallery = find(Store.array(app, "galleries"), galleryId);
        return gallery == null ? Backend.failure("Unknown gallery")
                : Backend.success("pictures", Store.array(gallery, "pictures").deepCopy());
    }

    /**
     * The price board of a day: the group titles (parent_id 0) and the services priced at the given
     * time of that day (0 = the latest), in getServices' order, with "times" the number of times
     * the prices changed that day.
     */
    JsonObject priceBoard(String appId, String date, int times) {
        JsonObject app = store.app(appId);
        if (app == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        JsonObject board = null;
        for (JsonElement element : own("price_boards", appId)) {
            if (Store.string(element.getAsJsonObject(), "date", "").equals(date)) {
                board = element.getAsJsonObject();
            }
        }
        JsonArray timesOfDay = Store.array(board, "times");
        if (board == null || timesOfDay.size() == 0 || times < 0 || times > timesOfDay.size()) {
            return Backend.failure("No prices for " + date);
        }
        JsonObject time = timesOfDay.get(times == 0 ? timesOfDay.size() - 1 : times - 1).getAsJsonObject();
        JsonObject prices = Store.object(time, "prices");
        JsonArray data = new JsonArray();
        for (JsonObject service : AppApi.inTreeOrder(store, app)) {
            JsonObject price = Store.object(prices, Store.string(service, "id", ""));
            if (price.has("buy")) {
                service.add("buy", price.get("buy"));
                service.add("sell", price.get("sell"));
            }
            if (price.has("buy") || Store.integer(service, "parent_id", 0) == 0) {
                service.addProperty("applied_from", Store.string(time, "applied_from", ""));
                service.addProperty("times", String.valueOf(times == 0 ? timesOfDay.size() : times));
                service.addProperty("date", date);
                data.add(service);
            }
        }
        JsonObject reply = Backend.success("data", data);
        reply.addProperty("total_data", data.size());
        reply.addProperty("times", timesOfDay.size());
        reply.addProperty("date", date);
        reply.addProperty("applied_from", Store.string(time, "applied_from", ""));
        return reply;
    }

    /** The price board of the latest day with prices, at its latest time. */
    JsonObject latestPriceBoard(String appId) {
        String latest = "";
        for (JsonElement element : own("price_boards", appId)) {
            latest = AppApi.max(latest, Store.string(element.getAsJsonObject(), "date", ""));
        }
        return priceBoard(appId, latest, 0);
    }

    // ---- products and suppliers

    JsonObject products(int categoryId) {
        JsonElement list = store.section("products").get(String.valueOf(categoryId));
        return list == null ? Backend.failure("Unknown category") : Backend.success("data", list.deepCopy());
    }

    /** The supplier apps of an app, with their profile's name and logo. */
    JsonObject suppliers(String appId) {
        if (store.app(appId) == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        JsonArray data = new JsonArray();
        for (JsonElement element : Store.array(store.app(appId), "suppliers")) {
            JsonObject supplier = element.getAsJsonObject();
            JsonObject profile = store.profile(Store.string(supplier, "app_id", ""));
            if (profile != null) {
                JsonObject item = new JsonObject();
                item.add("app_id", profile.get("app_id"));
                item.add("name", profile.get("name"));
                item.add("description", supplier.get("description"));
                item.add("logo", profile.get("logo"));
                data.add(item);
            }
        }
        return Backend.success("data", data);
    }

    private static JsonObject find(JsonArray records, int id) {
        for (JsonElement record : records) {
            if (Store.integer(record.getAsJsonObject(), "id", -1) == id) {
                return record.getAsJsonObject();
            }
        }
        return null;
    }
}
