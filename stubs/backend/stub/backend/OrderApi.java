// Stand-in for the app's own server: orders and carts, delivery (shippers, fees), loyalty points, coupons, items and the cashier.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map.Entry;

/**
 * State comes from the seed's "orders" key: the status names, reasons and bargains shared by all
 * apps, and per app id its carts, coupons, loyalty ledger and items. Carts, coupons and ledger
 * lines name their user by e-mail in the seed; staff and shippers of the seed are added to the
 * store's users when the server starts. Points are the ledger's credits less its debits. An app's
 * state is kept in its store record under "orders", where tests read it.
 */
final class OrderApi {
    static final int WAITING = 0;
    static final int ACCEPTED = 1;
    static final int DELIVERED = 3;
    static final int CANCELLED = 4;
    static final String UNKNOWN_ORDER = "Unknown order";
    static final String UNKNOWN_USER = "Unknown user";

    private final Store store;
    private final JsonObject shared;
    private int nextId = 1000;

    private OrderApi(Store store, JsonObject seed) {
        this.store = store;
        this.shared = seed;
        for (Entry<String, JsonElement> entry : Store.object(seed, "apps").entrySet()) {
            JsonObject app = entry.getValue().getAsJsonObject();
            if (store.app(entry.getKey()) == null) {
                continue;
            }
            store.app(entry.getKey()).add("orders", app);
            for (String kind : new String[]{"staff", "shippers"}) {
                for (JsonElement person : Store.array(app, kind)) {
                    JsonObject user = person.getAsJsonObject().deepCopy();
                    user.addProperty("app_id", entry.getKey());
                    store.addUser(user);
                }
            }
            for (String kind : new String[]{"carts", "coupons", "loyalty", "items"}) {
                for (JsonElement record : Store.array(app, kind)) {
                    JsonObject item = record.getAsJsonObject();
                    for (String who : new String[]{"user", "shipper"}) {
                        if (item.has(who)) {
                            JsonObject user = store.user(entry.getKey(), item.get(who).getAsString());
                            item.addProperty(who + "_id", user == null ? 0 : Store.integer(user, "id", 0));
                            item.remove(who);
                        }
                    }
                }
            }
        }
    }

    static void register(Backend backend) {
        OrderApi api = new OrderApi(backend.store(), backend.store().section("orders"));
        backend.get("getOrderStatus", request -> api.statusFilter());
        backend.get("getListReason", request -> Backend.success("data", api.shared.get("reasons").deepCopy()));
        backend.get("getListBargain", request -> Backend.success("data", api.shared.get("bargains").deepCopy()));
        backend.get("getCartDataByUser/{app_id}/{user_id}", api::cartsOfUser);
        backend.get("getListOrderByUser/{user_id}/{app_id}", api::ordersOfUser);
        backend.get("getOrderById/{order_id}", api::orderById);
        backend.post("saveCartData", api::saveCart);
        backend.post("cancelCartData", api::cancelCart);
        backend.get("updateStatusOrder/{order_id}/{status}", api::updateStatus);
        backend.post("getListOrder", api::waitingOrders);
        backend.get("checkOrderAccept/{order_id}", api::checkAccepted);
        backend.get("checkOrderWaiting/{user_id}/{order_id}/{estimate_time}", api::takeOrder);
        backend.post("orderDenied", api::denyOrder);
        backend.post("getShipperList/{app_id}", api::shippers);
        backend.post("getFeeShip/{app_id}", api::feeShip);
        backend.get("getTotalLoyaltyByUser/{app_id}/{user_id}", api::totalLoyalty);
        backend.get("getListLoyaltyByUser/{app_id}/{id}", api::loyaltyLines);
        backend.get("getCouponByCustomer/{app_id}/{user_id}", api::couponsOfUser);
        backend.post("validateQRcode", api::validateCode);
        backend.get("getNumOfItemsByUser/{app_id}/{user_id}", api::numberOfItems);
        backend.get("getListItemsByUser/{app_id}/{user_id}", api::itemsOfUser);
        backend.post("proceedSellItems", api::sellItems);
        backend.post("findCustomer/{app_id}", api::findCustomer);
        backend.post("proceedCashier", api::proceedCashier);
    }

    /** The names for the screens' status filter: "All" first, then each status by its number. */
    private JsonObject statusFilter() {
        JsonArray names = new JsonArray();
        names.add(Store.string(shared, "all_status", "All"));
        names.addAll(shared.getAsJsonArray("order_status"));
        return Backend.success("data", names);
    }

    // ---- carts and orders

    private JsonObject cartsOfUser(Request request) {
        JsonObject app = app(request.param("app_id"));
        if (app == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        String customerId = request.query("customer_id");
        JsonObject user = customerId == null ? user(request.param("app_id"), request.param("user_id")) : user(request.param("app_id"), customerId);
        if (user == null) {
            return Backend.failure(UNKNOWN_USER);
        }
        return carts(request.param("app_id"), Store.integer(user, "id", 0), true);
    }

    private JsonObject ordersOfUser(Request request) {
        JsonObject user = user(request.param("app_id"), request.param("user_id"));
        return user == null ? Backend.failure(UNKNOWN_USER) : carts(request.param("app_id"), Store.integer(user, "id", 0), false);
    }

    /** The user's carts (or a shipper's deliveries), newest first; the cancelled ones only in the order history. */
    private JsonObject carts(String appId, int userId, boolean openOnly) {
        JsonArray data = new JsonArray();
        List<JsonElement> carts = new ArrayList<>();
        Store.array(app(appId), "carts").forEach(carts::add);
        for (int i = carts.size() - 1; i >= 0; i--) {
            JsonObject cart = carts.get(i).getAsJsonObject();
            boolean mine = Store.integer(cart, "user_id", 0) == userId || (!openOnly && Store.integer(cart, "shipper_id", 0) == userId);
            if (mine && (!openOnly || Store.integer(cart, "status", 0) != CANCELLED)) {
                data.add(cartReply(appId, cart));
            }
        }
        JsonObject reply = Backend.success("data", data);
        reply.add("order_status", shared.get("order_status").deepCopy());
        return reply;
    }

    private JsonObject orderById(Request request) {
        for (String appId : appIds()) {
            JsonObject cart = cart(app(appId), Request.toInt(request.param("order_id"), -1));
            if (cart != null) {
                return Backend.success("data", cartReply(appId, cart));
            }
        }
        return Backend.failure(UNKNOWN_ORDER);
    }

    /** A stored cart as CartData.Cart reads it: items with the service's name, price and picture. */
    private JsonObject cartReply(String appId, JsonObject cart) {
        JsonObject reply = cart.deepCopy();
        reply.remove("denied_by");
        reply.addProperty("app_id", appId);
        JsonArray items = new JsonArray();
        for (JsonElement element : Store.array(cart, "items")) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            JsonObject service = service(appId, Store.integer(item, "id", 0));
            item.addProperty("item_id", Store.string(item, "id", ""));
            item.addProperty("name", service == null ? "" : Store.string(service, "name", ""));
            if (!item.has("price")) {
                item.addProperty("price", service == null ? 0 : Float.parseFloat(Store.string(service, "price", "0")));
            }
            item.addProperty("image", service == null ? "" : Store.string(service, "picture", ""));
            items.add(item);
        }
        reply.add("items", items);
        String created = Store.string(cart, "created", Store.now());
        reply.addProperty("ondate", created.substring(0, 10));
        reply.addProperty("ontime", created.substring(11));
        reply.addProperty("modified", Store.string(cart, "modified", created));
        reply.addProperty("status_string", statusName(Store.integer(cart, "status", 0)));
        if (!reply.has("coupons")) {
            reply.add("coupons", new JsonArray());
        }
        JsonObject shipper = store.userById(Store.integer(cart, "shipper_id", 0));
        if (shipper != null) {
            reply.addProperty("shipper_name", Store.string(shipper, "fullname", ""));
            reply.addProperty("shipper_phone", Store.string(shipper, "phone", ""));
            reply.addProperty("number_plate", Store.string(shipper, "number_plate", ""));
        }
        return reply;
    }

    /**
     * Creates a cart, or updates the waiting cart named by cart_id. itemJson is
     * {"service id":{"price":"..","amount":n,"unit":u},...}; a transport order sends cash_advance
     * instead. Points to use (point_used beyond the chosen coupons' value) may not exceed the user's
     * balance, and coupons must be the user's.
     * An order on a sales table (sales_places_id) is one of the POS area's orders, which the tables
     * read; its lines name the service in item_id, and a table merged into another one's order
     * (merge_cart_id) hands its lines to that order.
     */
    private JsonObject saveCart(Request request) {
        String appId = request.field("app_id");
        JsonObject app = app(appId);
        if (app == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        JsonObject user = user(appId, request.field("user_id"));
        if (user == null) {
            return Backend.failure(UNKNOWN_USER);
        }
        int userId = Store.integer(user, "id", 0);
        JsonArray items = new JsonArray();
        if (request.hasField("itemJson")) {
            JsonObject itemJson;
            try {
                itemJson = new JsonParser().parse(request.field("itemJson")).getAsJsonObject();
            } catch (RuntimeException e) {
                return Backend.failure("The items are not readable");
            }
            for (Entry<String, JsonElement> entry : itemJson.entrySet()) {
                JsonObject given = entry.getValue().getAsJsonObject();
                int serviceId = given.has("item_id") ? Store.integer(given, "item_id", -1) : Request.toInt(entry.getKey(), -1);
                if (service(appId, serviceId) == null) {
                    return Backend.failure("Unknown service " + serviceId);
                }
                JsonObject item = new JsonObject();
                item.addProperty("id", serviceId);
                if (given.has("option_orther")) {
                    item.add("option_orther", given.get("option_orther"));
                }
                item.addProperty("amount", Store.integer(given, "amount", 0));
                item.addProperty("unit", Store.integer(given, "unit", 0));
                item.addProperty("price", Float.parseFloat(Store.string(given, "price", "0")));
                items.add(item);
            }
            if (items.size() == 0) {
                return Backend.failure("The cart is empty");
            }
        }
        float points = number(request.field("point_used"));
        float couponValue = 0;
        JsonArray couponIds = new JsonArray();
        for (String id : request.field("couponIds").split(",")) {
            if (!id.trim().isEmpty()) {
                JsonObject coupon = userCoupon(app, userId, id.trim());
                if (coupon == null) {
                    return Backend.failure("Unknown coupon " + id.trim());
                }
                couponIds.add(id.trim());
                couponValue += number(Store.string(coupon, "value", "0"));
            }
        }
        // point_used holds the chosen coupons' value too (the checkouts add it): only the rest is points
        if (points - couponValue > balance(appId, userId)) {
            return Backend.failure("Not enough points");
        }
        boolean table = request.hasField("sales_places_id");
        JsonObject cart;
        if (request.hasField("cart_id")) {
            cart = table ? tableOrder(appId, request.intField("cart_id", -1)) : cart(app, request.intField("cart_id", -1));
            if (cart == null || !table && Store.integer(cart, "user_id", 0) != userId) {
                return Backend.failure(UNKNOWN_ORDER);
            }
            if (Store.integer(cart, "status", 0) != WAITING) {
                return Backend.failure("This order can no longer be changed");
            }
        } else {
            cart = new JsonObject();
            int id = ++nextId;
            cart.addProperty("id", id);
            cart.addProperty("order_code", String.format(Locale.ROOT, "RN-%04d", id));
            cart.addProperty("user_id", userId);
            cart.addProperty("status", WAITING);
            cart.addProperty("created", Store.now());
            (table ? tableOrders(appId) : app.getAsJsonArray("carts")).add(cart);
            if (table) { // dated as the POS area's orders are, which its bill report reads
                cart.addProperty("ondate", Store.now().substring(0, 10));
                cart.addProperty("ontime", Store.now().substring(11));
            }
        }
        if (request.hasField("itemJson") || !request.hasField("cart_id")) { // a merge keeps the lines
            cart.add("items", items);
            if (table) { // kept with their names and pictures, as the POS area keeps its orders
                cart.add("items", cartReply(appId, cart).get("items"));
            }
            cart.addProperty("amount", number(request.field("amount")));
        }
        cart.addProperty("point_used", points);
        cart.add("coupons", couponIds);
        cart.addProperty("modified", Store.now());
        for (String key : new String[]{"description", "delivery_address", "delivery_time", "receiver", "delivery_phone", "receive_address"}) {
            cart.addProperty(key, request.field(key));
        }
        for (String key : new String[]{"quotation_only", "order_paid", "payment_type", "bargain"}) {
            cart.addProperty(key, request.intField(key, 0));
        }
        if (table) { // an order on a sales table
            cart.addProperty("sales_places_id", request.intField("sales_places_id", 0));
            cart.addProperty("status_sales_places", request.intField("status_sales_places", 0));
            JsonObject main = tableOrder(appId, request.intField("merge_cart_id", 0));
            if (main != null && main != cart) { // paid with the main table's order from now on
                cart.addProperty("merge_cart_id", request.field("merge_cart_id"));
                main.getAsJsonArray("items").addAll(cart.getAsJsonArray("items"));
                main.addProperty("amount", number(Store.string(main, "amount", "0")) + number(Store.string(cart, "amount", "0")));
                cart.add("items", new JsonArray());
                cart.addProperty("amount", 0);
            }
        }
        for (String key : new String[]{"fee_ship", "cash_advance", "delivery_map_latitude", "delivery_map_longitude",
                "receive_map_latitude", "receive_map_longitude"}) {
            cart.addProperty(key, number(request.field(key)));
        }
        // The saved bill as CartDataResponse reads it: numbers as text, coupons as "id,id".
        JsonObject bill = new JsonObject();
        JsonObject reply = cartReply(appId, cart);
        for (String key : new String[]{"id", "app_id", "ondate", "ontime", "order_code", "user_id", "point_used", "amount",
                "description", "order_paid", "payment_type", "quotation_only"}) {
            bill.addProperty(key, Store.string(reply, key, ""));
        }
        List<String> coupons = new ArrayList<>();
        couponIds.forEach(id -> coupons.add(id.getAsString()));
        bill.addProperty("coupons", String.join(",", coupons));
        JsonArray billItems = new JsonArray();
        for (JsonElement item : items) {
            JsonObject billItem = new JsonObject();
            billItem.addProperty("id", Store.string(item.getAsJsonObject(), "id", ""));
            billItem.add("amount", item.getAsJsonObject().get("amount"));
            billItem.add("unit", item.getAsJsonObject().get("unit"));
            billItems.add(billItem);
        }
        bill.add("items", billItems);
        JsonObject data = new JsonObject();
        data.add("MobileOrderBillApplication", bill);
        JsonObject saved = Backend.success("data", data);
        saved.addProperty("message", "Order saved");
        return saved;
    }

    /** Cancels a waiting or accepted cart; one on its way, delivered or cancelled stays. */
    private JsonObject cancelCart(Request request) {
        for (String appId : appIds()) {
            JsonObject cart = cart(app(appId), request.intField("id", -1));
            if (cart != null) {
                if (Store.integer(cart, "status", 0) > ACCEPTED) {
                    return Backend.failure("This order can no longer be cancelled");
                }
                cart.addProperty("status", CANCELLED);
                cart.addProperty("modified", Store.now());
                return Backend.success("message", new JsonPrimitive("Order cancelled"));
            }
        }
        return Backend.failure(UNKNOWN_ORDER);
    }

    /**
     * Moves an order on to a status that may follow its own (the seed's "next_status"), with the
     * reason when one is given.
     */
    private JsonObject updateStatus(Request request) {
        int status = Request.toInt(request.param("status"), -1);
        for (String appId : appIds()) {
            JsonObject cart = cart(app(appId), Request.toInt(request.param("order_id"), -1));
            if (cart != null) {
                if (!Store.array(Store.object(shared, "next_status"), Store.string(cart, "status", "0")).contains(new JsonPrimitive(status))) {
                    return Backend.failure("An order that is " + statusName(Store.integer(cart, "status", 0)) + " can not become " + statusName(status));
                }
                cart.addProperty("status", status);
                cart.addProperty("modified", Store.now());
                if (request.query("reason_id") != null) {
                    cart.addProperty("reason_id", request.query("reason_id"));
                    cart.addProperty("reason_text", request.query("reason_text") == null ? "" : request.query("reason_text"));
                }
                return Backend.success("message", new JsonPrimitive("Status updated"));
            }
        }
        return Backend.failure(UNKNOWN_ORDER);
    }

    /** The check 15 minutes after an order: fails, with a word for the customer, while no one has accepted it. */
    private JsonObject checkAccepted(Request request) {
        for (String appId : appIds()) {
            JsonObject cart = cart(app(appId), Request.toInt(request.param("order_id"), -1));
            if (cart != null) {
                int status = Store.integer(cart, "status", 0);
                if (status == WAITING) {
                    return Backend.failure("Your order " + Store.string(cart, "order_code", "") + " is still waiting to be accepted");
                }
                return status == CANCELLED ? Backend.failure("Your order " + Store.string(cart, "order_code", "") + " was cancelled")
                        : Backend.success("message", new JsonPrimitive("Order accepted"));
            }
        }
        return Backend.failure(UNKNOWN_ORDER);
    }

    // ---- delivery

    /** Waiting delivery orders (with a delivery address) of the shipper's app that the shipper has not turned down. */
    private JsonObject waitingOrders(Request request) {
        JsonObject shipper = store.userById(request.intField("user_id", -1));
        if (shipper == null) {
            return Backend.failure(UNKNOWN_USER);
        }
        String appId = Store.string(shipper, "app_id", "");
        JsonArray data = new JsonArray();
        for (JsonElement element : Store.array(app(appId), "carts")) {
            JsonObject cart = element.getAsJsonObject();
            if (Store.integer(cart, "status", 0) == WAITING && !Store.string(cart, "delivery_address", "").isEmpty()
                    && !Store.array(cart, "denied_by").contains(new JsonPrimitive(request.intField("user_id", -1)))) {
                data.add(cartReply(appId, cart));
            }
        }
        JsonObject reply = Backend.success("data", data);
        reply.add("order_status", shared.get("order_status").deepCopy());
        return reply;
    }

    /** A shipper takes a waiting order: it is accepted and is theirs; a taken order fails. */
    private JsonObject takeOrder(Request request) {
        JsonObject shipper = store.userById(Request.toInt(request.param("user_id"), -1));
        JsonObject cart = shipper == null ? null : cart(app(Store.string(shipper, "app_id", "")), Request.toInt(request.param("order_id"), -1));
        if (cart == null) {
            return Backend.failure(shipper == null ? UNKNOWN_USER : UNKNOWN_ORDER);
        }
        if (Store.integer(cart, "status", 0) != WAITING) {
            return Backend.failure("Another shipper has taken this order");
        }
        cart.addProperty("status", ACCEPTED);
        cart.addProperty("shipper_id", Store.integer(shipper, "id", 0));
        cart.addProperty("estimate_time", Request.toInt(request.param("estimate_time"), 0));
        return Backend.success("message", new JsonPrimitive("Order accepted"));
    }

    private JsonObject denyOrder(Request request) {
        JsonObject shipper = store.userById(request.intField("user_id", -1));
        JsonObject cart = shipper == null ? null : cart(app(Store.string(shipper, "app_id", "")), request.intField("order_id", -1));
        if (cart == null) {
            return Backend.failure(shipper == null ? UNKNOWN_USER : UNKNOWN_ORDER);
        }
        if (!cart.has("denied_by")) {
            cart.add("denied_by", new JsonArray());
        }
        cart.getAsJsonArray("denied_by").add(Store.integer(shipper, "id", 0));
        return Backend.success("message", new JsonPrimitive("Order declined"));
    }

    /** The app's shippers who are online, nearest to the given coords ("lat,lng") first. */
    private JsonObject shippers(Request request) {
        String appId = request.param("app_id");
        if (app(appId) == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        double[] from = latLng(request.field("coords"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject user : store.users()) {
            if (Store.string(user, "app_id", "").equalsIgnoreCase(appId) && Store.integer(user, "user_type", 1) == 3
                    && Store.integer(user, "is_online", 0) == 1) {
                found.add(user);
            }
        }
        if (from != null) {
            found.sort((a, b) -> Double.compare(distance(from, latLng(Store.string(a, "lat_lng", ""))),
                    distance(from, latLng(Store.string(b, "lat_lng", "")))));
        }
        JsonArray data = new JsonArray();
        for (JsonObject user : found) {
            data.add(AccountApi.userReply(store, user));
        }
        return Backend.success("data", data);
    }

    /**
     * The fee of a delivery: the app's base fee plus a fee per km from the pickup (receive_address,
     * else the app's first shop) to the delivery address (user_address), both found among the
     * places the map service's stand-in knows. The reply's shop is the one at the pickup, if any.
     * An unknown address fails.
     */
    private JsonObject feeShip(Request request) {
        JsonObject app = app(request.param("app_id"));
        if (app == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        String pickup = request.field("receive_address").trim();
        JsonObject shop = null;
        for (JsonElement element : Store.array(store.app(request.param("app_id")), "shops")) {
            if (shop == null && (pickup.isEmpty() || pickup.equalsIgnoreCase(Store.string(element.getAsJsonObject(), "address", "")))) {
                shop = element.getAsJsonObject();
            }
        }
        double[] from = OutsideApi.locate(store, pickup.isEmpty() && shop != null ? Store.string(shop, "address", "") : pickup);
        double[] to = OutsideApi.locate(store, request.field("user_address"));
        if (to == null || from == null) {
            return Backend.failure("Unknown address");
        }
        JsonObject fees = Store.object(app, "fee_ship");
        double km = distance(from, to);
        JsonObject fee = new JsonObject();
        fee.addProperty("total_fee_ship", Math.round(number(Store.string(fees, "base", "0")) + km * number(Store.string(fees, "per_km", "0"))));
        fee.add("shop", shop == null ? null : shop.deepCopy());
        return Backend.success("fee_ship", fee);
    }

    // ---- loyalty, coupons and items

    private JsonObject totalLoyalty(Request request) {
        JsonObject user = user(request.param("app_id"), request.param("user_id"));
        if (user == null) {
            return Backend.failure(UNKNOWN_USER);
        }
        JsonObject reply = Backend.success("data", totals(request.param("app_id"), Store.integer(user, "id", 0)));
        reply.addProperty("total_items", itemCount(request.param("app_id"), Store.integer(user, "id", 0)));
        return reply;
    }

    private JsonObject loyaltyLines(Request request) {
        JsonObject user = user(request.param("app_id"), request.param("id"));
        if (user == null) {
            return Backend.failure(UNKNOWN_USER);
        }
        JsonArray data = new JsonArray();
        for (JsonElement line : Store.array(app(request.param("app_id")), "loyalty")) {
            if (Store.integer(line.getAsJsonObject(), "user_id", 0) == Store.integer(user, "id", 0)) {
                JsonObject item = line.getAsJsonObject().deepCopy();
                item.remove("user_id");
                data.add(item);
            }
        }
        return Backend.success("data", data);
    }

    /** The user's coupons that are not used and not past their date. */
    private JsonObject couponsOfUser(Request request) {
        JsonObject user = user(request.param("app_id"), request.param("user_id"));
        if (user == null) {
            return Backend.failure(UNKNOWN_USER);
        }
        JsonArray coupons = new JsonArray();
        for (JsonElement element : Store.array(app(request.param("app_id")), "coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if (Store.integer(coupon, "user_id", 0) == Store.integer(user, "id", 0) && usable(coupon)) {
                coupons.add(couponReply(coupon));
            }
        }
        return Backend.success("coupons", coupons);
    }

    /** A scanned coupon code gives the coupon to the user, once. */
    private JsonObject validateCode(Request request) {
        JsonObject app = app(request.field("app_id"));
        if (app == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        JsonObject user = user(request.field("app_id"), request.field("user_id"));
        if (user == null) {
            return Backend.failure(UNKNOWN_USER);
        }
        for (JsonElement element : Store.array(app, "coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if (Store.string(coupon, "code", "").equalsIgnoreCase(request.field("qrcode").trim())) {
                if (Store.integer(coupon, "user_id", 0) != 0) {
                    return Backend.failure("This coupon has already been received");
                }
                if (!usable(coupon)) {
                    return Backend.failure("This coupon has expired");
                }
                coupon.addProperty("user_id", Store.integer(user, "id", 0));
                JsonObject reply = Backend.success("coupon", couponReply(coupon));
                reply.addProperty("message", "Coupon received");
                return reply;
            }
        }
        return Backend.failure("This code is not a coupon of " + Store.string(store.profile(request.field("app_id")), "name", ""));
    }

    private JsonObject numberOfItems(Request request) {
        JsonObject user = user(request.param("app_id"), request.param("user_id"));
        if (user == null) {
            return Backend.failure(UNKNOWN_USER);
        }
        JsonObject reply = Backend.success(null, null);
        reply.addProperty("total", itemCount(request.param("app_id"), Store.integer(user, "id", 0)));
        return reply;
    }

    private JsonObject itemsOfUser(Request request) {
        JsonObject user = user(request.param("app_id"), request.param("user_id"));
        if (user == null) {
            return Backend.failure(UNKNOWN_USER);
        }
        JsonArray data = new JsonArray();
        for (JsonElement element : Store.array(app(request.param("app_id")), "items")) {
            JsonObject item = element.getAsJsonObject();
            if (Store.integer(item, "user_id", 0) == Store.integer(user, "id", 0) && Store.integer(item, "amount", 0) > 0) {
                JsonObject service = service(request.param("app_id"), Store.integer(item, "item_id", 0));
                JsonObject reply = new JsonObject();
                reply.add("item_id", item.get("item_id"));
                reply.add("amount", item.get("amount"));
                reply.addProperty("total_amount", Store.integer(item, "amount", 0) * number(service == null ? "0" : Store.string(service, "price", "0")));
                data.add(reply);
            }
        }
        return Backend.success("data", data);
    }

    /** Sells items of the user's wallet back for points: no more than the user holds. */
    private JsonObject sellItems(Request request) {
        String appId = request.field("app_id");
        JsonObject app = app(appId);
        JsonObject user = app == null ? null : user(appId, request.field("customer_id"));
        if (user == null) {
            return Backend.failure(app == null ? AppApi.UNKNOWN_APP : UNKNOWN_USER);
        }
        int userId = Store.integer(user, "id", 0);
        JsonObject itemJson;
        try {
            itemJson = new JsonParser().parse(request.field("itemJson")).getAsJsonObject();
        } catch (RuntimeException e) {
            return Backend.failure("The items are not readable");
        }
        if (itemJson.size() == 0) {
            return Backend.failure("No item to sell");
        }
        for (Entry<String, JsonElement> entry : itemJson.entrySet()) {
            JsonObject held = heldItem(app, userId, Request.toInt(entry.getKey(), -1));
            if (held == null || Store.integer(held, "amount", 0) < Store.integer(entry.getValue().getAsJsonObject(), "amount", 0)) {
                return Backend.failure("You do not have so many of item " + entry.getKey());
            }
        }
        for (Entry<String, JsonElement> entry : itemJson.entrySet()) {
            JsonObject held = heldItem(app, userId, Request.toInt(entry.getKey(), -1));
            held.addProperty("amount", Store.integer(held, "amount", 0) - Store.integer(entry.getValue().getAsJsonObject(), "amount", 0));
        }
        addLine(app, userId, number(request.field("total_sell_value")), 0, "sell_items", "Items sold");
        return bill(appId, userId, "S" + (++nextId));
    }

    // ---- cashier

    /** Customers of the app by customer id, name or phone (type), for the cashier's search. */
    private JsonObject findCustomer(Request request) {
        String appId = request.param("app_id");
        if (app(appId) == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        String type = request.field("type");
        String query = request.field("query").trim().toLowerCase(Locale.ROOT);
        JsonArray data = new JsonArray();
        for (JsonObject user : store.users()) {
            if (!Store.string(user, "app_id", "").equalsIgnoreCase(appId) || query.isEmpty()) {
                continue;
            }
            boolean found;
            switch (type) {
                case "customer_id":
                    found = Store.string(user, "customer_id", "").equals(query);
                    break;
                case "fullname":
                    found = Store.string(user, "fullname", "").toLowerCase(Locale.ROOT).contains(query);
                    break;
                case "phone":
                    String digits = query.replaceAll("[^0-9]", "");
                    found = !digits.isEmpty() && Store.string(user, "phone", "").replaceAll("[^0-9]", "").contains(digits);
                    break;
                default:
                    return Backend.failure("Unknown search type");
            }
            if (found) {
                JsonObject item = new JsonObject();
                item.add("customer_id", user.get("customer_id"));
                item.addProperty("user_id", Store.string(user, "id", ""));
                item.add("fullname", user.get("fullname"));
                item.addProperty("email", Store.string(user, "email", ""));
                item.addProperty("phone", Store.string(user, "phone", ""));
                data.add(item);
            }
        }
        return Backend.success("data", data);
    }

    /**
     * A bill at the cashier (an admin of the app): the customer pays amount_to_pay and uses
     * i_want_to_use points and the chosen coupons; the used points are debited and the paid
     * amount earns points at the app's rate. A cart named by cart_id is marked delivered.
     */
    private JsonObject proceedCashier(Request request) {
        String appId = request.field("app_id");
        JsonObject app = app(appId);
        if (app == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        JsonObject cashier = store.userById(request.intField("cashier", -1));
        boolean walkIn = "0".equals(request.field("customer").trim());
        JsonObject customer = walkIn ? null : user(appId, request.field("customer"));
        int customerId = customer == null ? 0 : Store.integer(customer, "id", 0);
        // a customer who is not staff may only buy for themselves (quick deal)
        if (cashier == null || !Store.string(cashier, "app_id", "").equalsIgnoreCase(appId)
                || Store.integer(cashier, "is_admin_app", 0) != 1 && (customer == null || Store.integer(cashier, "id", 0) != customerId)) {
            return Backend.failure("Only the shop's cashier may do this");
        }
        if (customer == null && !walkIn) {
            return Backend.failure("Unknown customer");
        }
        float used = number(request.field("i_want_to_use"));
        float paid = number(request.field("amount_to_pay"));
        if (used < 0 || paid < 0) {
            return Backend.failure("Wrong amount");
        }
        List<JsonObject> coupons = new ArrayList<>();
        for (String id : request.field("coupon_ids").split(",")) {
            if (!id.trim().isEmpty()) {
                JsonObject coupon = walkIn ? null : userCoupon(app, customerId, id.trim());
                if (coupon == null) {
                    return Backend.failure("Unknown coupon " + id.trim());
                }
                coupons.add(coupon);
            }
        }
        float couponValue = 0;
        for (JsonObject coupon : coupons) {
            couponValue += number(Store.string(coupon, "value", "0"));
        }
        // the points pay what neither the payment nor the coupons cover (the POS checkout sends the points alone, the loyalty cashier with the coupons)
        float points = Math.min(used, Math.max(0, number(request.field("original_bill_value")) - paid - couponValue));
        if (points > (walkIn ? 0 : balance(appId, customerId)) + 0.001f) {
            return Backend.failure("Not enough points");
        }
        for (JsonObject coupon : coupons) {
            coupon.addProperty("used", 1);
        }
        String billId = "B" + (++nextId);
        if (points > 0) {
            addLine(app, customerId, 0, points, "bill", "Bill " + billId);
        }
        float earned = paid * number(Store.string(app, "points_per_unit", "0"));
        if (earned > 0 && !walkIn) {
            addLine(app, customerId, earned, 0, "bill", "Bill " + billId);
        }
        if (!walkIn) {
            addQuickDealItems(app, appId, customerId, request.field("itemJson"));
        }
        boolean table = request.hasField("sales_places_id");
        if (request.hasField("cart_id")) {
            JsonObject cart = table ? null : cart(app, request.intField("cart_id", -1));
            if (cart != null) {
                cart.addProperty("status", DELIVERED);
                cart.addProperty("order_paid", 1);
            }
        }
        // a sales table's order (the POS area's), paid at the table's checkout with the orders merged into it
        for (JsonElement element : table ? tableOrders(appId) : new JsonArray()) {
            JsonObject order = element.getAsJsonObject();
            String cartId = request.field("cart_id");
            if (cartId.equals(Store.string(order, "id", null)) || cartId.equals(Store.string(order, "merge_cart_id", null))) {
                order.addProperty("order_paid", 1);
                order.addProperty("status_sales_places", request.intField("status_sales_places", 0));
                order.addProperty("modified", Store.now());
            }
        }
        if (!table) { // listed in the POS area's bill report with the tables' paid orders
            JsonObject order = new JsonObject();
            order.addProperty("id", nextId);
            order.addProperty("order_code", billId);
            order.addProperty("user_id", customerId);
            order.addProperty("amount", number(request.field("original_bill_value")));
            order.addProperty("point_used", points);
            order.addProperty("order_paid", 1);
            order.addProperty("ondate", Store.now().substring(0, 10));
            order.addProperty("ontime", Store.now().substring(11));
            tableOrders(appId).add(order);
        }
        JsonObject record = new JsonObject();
        record.addProperty("bill_id", billId);
        record.addProperty("customer_id", customerId);
        record.addProperty("cashier", Store.integer(cashier, "id", 0));
        record.addProperty("original_bill_value", number(request.field("original_bill_value")));
        record.addProperty("amount_to_pay", paid);
        record.addProperty("points_used", used);
        record.addProperty("item_json", request.field("itemJson"));
        record.addProperty("created", Store.now());
        if (!app.has("bills")) {
            app.add("bills", new JsonArray());
        }
        app.getAsJsonArray("bills").add(record);
        return bill(appId, customerId, billId);
    }

    /** Quick-deal services bought go into the customer's items (the wallet that proceedSellItems sells from). */
    private void addQuickDealItems(JsonObject app, String appId, int userId, String itemJson) {
        JsonObject bought;
        try {
            bought = new JsonParser().parse(itemJson).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        for (Entry<String, JsonElement> entry : bought.entrySet()) {
            JsonObject service = service(appId, Request.toInt(entry.getKey(), -1));
            if (service == null || Store.integer(service, "quick_deal", 0) != 1 || !entry.getValue().isJsonObject()) {
                continue;
            }
            JsonObject held = heldItem(app, userId, Store.integer(service, "id", 0));
            if (held == null) {
                held = new JsonObject();
                held.addProperty("user_id", userId);
                held.addProperty("item_id", Store.integer(service, "id", 0));
                held.addProperty("amount", 0);
                app.getAsJsonArray("items").add(held);
            }
            held.addProperty("amount", Store.integer(held, "amount", 0) + Store.integer(entry.getValue().getAsJsonObject(), "amount", 0));
        }
    }

    /** The orders of the sales tables: the POS area's (live). */
    private JsonArray tableOrders(String appId) {
        return Store.array(Store.object(store.app(appId), "pos"), "orders");
    }

    /** An order standing on a sales table, or null. */
    private JsonObject tableOrder(String appId, int id) {
        for (JsonElement order : tableOrders(appId)) {
            if (Store.integer(order.getAsJsonObject(), "id", -1) == id) {
                return order.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject bill(String appId, int userId, String billId) {
        JsonObject totals = totals(appId, userId);
        JsonObject reply = Backend.success("message", new JsonPrimitive("Done"));
        reply.addProperty("bill_id", billId);
        reply.add("total_credit", totals.get("credit"));
        reply.add("total_debit", totals.get("debit"));
        reply.addProperty("total_items", itemCount(appId, userId));
        return reply;
    }

    // ---- helpers

    /** This area's state of an app (live), or null for an app the store doesn't know. */
    private JsonObject app(String appId) {
        if (appId == null || store.app(appId) == null) {
            return null;
        }
        JsonObject app = Store.object(store.app(appId), "orders");
        store.app(appId).add("orders", app);
        for (String kind : new String[]{"carts", "coupons", "loyalty", "items"}) {
            if (!app.has(kind)) {
                app.add(kind, new JsonArray());
            }
        }
        return app;
    }

    /** The ids of the apps that have orders. */
    private List<String> appIds() {
        List<String> ids = new ArrayList<>();
        for (JsonObject user : store.users()) {
            String appId = Store.string(user, "app_id", "");
            if (!ids.contains(appId) && store.app(appId) != null && store.app(appId).has("orders")) {
                ids.add(appId);
            }
        }
        return ids;
    }

    /** A user of the app by user id or customer id, or null. */
    private JsonObject user(String appId, String id) {
        if (app(appId) == null || id == null) {
            return null;
        }
        for (JsonObject user : store.users()) {
            if ((Store.string(user, "app_id", "").equalsIgnoreCase(appId) || supplies(appId, Store.string(user, "app_id", "")))
                    && (Store.string(user, "id", "").equals(id.trim()) || Store.string(user, "customer_id", "").equals(id.trim()))) {
                return store.userById(Store.integer(user, "id", 0));
            }
        }
        return null;
    }

    /** Whether the first app is among the second's suppliers, whose customers order from it too. */
    private boolean supplies(String supplierId, String appId) {
        for (JsonElement supplier : Store.array(store.app(appId), "suppliers")) {
            if (Store.string(supplier.getAsJsonObject(), "app_id", "").equalsIgnoreCase(supplierId)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject cart(JsonObject app, int id) {
        if (app == null) {
            return null;
        }
        for (JsonElement cart : Store.array(app, "carts")) {
            if (Store.integer(cart.getAsJsonObject(), "id", -1) == id) {
                return cart.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject service(String appId, int id) {
        for (JsonElement service : Store.array(store.app(appId), "services")) {
            if (Store.integer(service.getAsJsonObject(), "id", -1) == id) {
                return service.getAsJsonObject();
            }
        }
        return null;
    }

    private String statusName(int status) {
        JsonArray names = shared.getAsJsonArray("order_status");
        return status >= 0 && status < names.size() ? names.get(status).getAsString() : "";
    }

    private static boolean usable(JsonObject coupon) {
        return Store.integer(coupon, "used", 0) == 0 && Store.string(coupon, "exp_date", "9999-12-31").compareTo(Store.now().substring(0, 10)) >= 0;
    }

    /** The user's usable coupon by its coupon_id (the coupon itself, which the checkouts send) or its own id (a saved cart's), or null. */
    private static JsonObject userCoupon(JsonObject app, int userId, String id) {
        for (JsonElement element : Store.array(app, "coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if ((Store.string(coupon, "coupon_id", "").equals(id) || Store.string(coupon, "id", "").equals(id)) && Store.integer(coupon, "user_id", 0) == userId && usable(coupon)) {
                return coupon;
            }
        }
        return null;
    }

    private static JsonObject couponReply(JsonObject coupon) {
        JsonObject reply = coupon.deepCopy();
        for (String key : new String[]{"code", "user_id", "used"}) {
            reply.remove(key);
        }
        return reply;
    }

    private JsonObject totals(String appId, int userId) {
        float credit = 0;
        float debit = 0;
        for (JsonElement element : Store.array(app(appId), "loyalty")) {
            JsonObject line = element.getAsJsonObject();
            if (Store.integer(line, "user_id", 0) == userId) {
                credit += number(Store.string(line, "credit", "0"));
                debit += number(Store.string(line, "debit", "0"));
            }
        }
        JsonObject totals = new JsonObject();
        totals.addProperty("credit", credit);
        totals.addProperty("debit", debit);
        return totals;
    }

    private float balance(String appId, int userId) {
        JsonObject totals = totals(appId, userId);
        return totals.get("credit").getAsFloat() - totals.get("debit").getAsFloat();
    }

    private void addLine(JsonObject app, int userId, float credit, float debit, String type, String description) {
        JsonObject line = new JsonObject();
        line.addProperty("user_id", userId);
        line.addProperty("transaction_date", Store.now());
        line.addProperty("credit", credit);
        line.addProperty("debit", debit);
        line.addProperty("type", type);
        line.addProperty("description", description);
        app.getAsJsonArray("loyalty").add(line);
    }

    private JsonObject heldItem(JsonObject app, int userId, int itemId) {
        for (JsonElement element : Store.array(app, "items")) {
            JsonObject item = element.getAsJsonObject();
            if (Store.integer(item, "user_id", 0) == userId && Store.integer(item, "item_id", -1) == itemId) {
                return item;
            }
        }
        return null;
    }

    private int itemCount(String appId, int userId) {
        int count = 0;
        for (JsonElement element : Store.array(app(appId), "items")) {
            if (Store.integer(element.getAsJsonObject(), "user_id", 0) == userId) {
                count += Store.integer(element.getAsJsonObject(), "amount", 0);
            }
        }
        return count;
    }

    static double[] latLng(String text) {
        String[] parts = text.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Kilometres between two points (haversine); unknown points are far away. */
    static double distance(double[] a, double[] b) {
        if (a == null || b == null) {
            return Double.MAX_VALUE;
        }
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    private static float number(String text) {
        try {
            return Float.parseFloat(text.trim().replace(",", ""));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
