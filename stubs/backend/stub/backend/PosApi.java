// Stand-in for the app's own server: the mobile POS (clients, bills report), sales tables, reservations, CRM threads and push broadcasts.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Its records live in each app record under "pos" (tests read them there). Seeded from the seed's "pos" key: "users" (the salon's staff accounts, added to the store's
 * users) and, per app id, "staff", "tenants" (the salon's clients), "tables" (sales places),
 * "reservations" (type 3 reservations, 4 CRM threads, 6 notifications; "replies" are the thread's
 * messages), "notifications" (broadcast history) and "orders" (bills; "days_ago" dates them
 * relative to today); "pictures" keeps the users' picture libraries (a client's photos). People
 * are named by "owner_email" in the seed and by user id in replies.
 * Reservation replies follow Reservation / Reservation.Response / ResponseDetail, tenants
 * User.Tenant, tables Table, bills CartData.Cart.
 */
final class PosApi {
    static final String UNKNOWN_USER = "Unknown user";
    static final String NOT_ADMIN = "Only an administrator of the app may do this";
    static final String TIME_CONFLICT = "The staff member is already booked at this time";
    /** Minutes between two bookable start times. */
    static final int SLOT_MINUTES = 30;

    private final Store store;
    /** Ids of the apps whose record holds this area's "pos" key. */
    private final Set<String> appIds = new java.util.LinkedHashSet<>();
    private int nextId = 1000;

    private PosApi(Store store) {
        this.store = store;
    }

    static void register(Backend backend) {
        PosApi api = new PosApi(backend.store());
        api.seed(backend.store().section("pos"));
        backend.get("getListStaff/{app_id}", api::staff);
        backend.get("getListReservation/{app_id}/{user_id}/{type_ids}", api::reservations);
        backend.get("getDetailReservation/{id}", api::reservationDetail);
        backend.get("getValidTimeByStaff/{app_id}/{staff_id}/{date}", api::validTimes);
        backend.post("addReservation", api::addReservation);
        backend.post("cancelReservation", api::cancelReservation);
        backend.post("updateUnreadMessages/{app_id}", api::markRead);
        backend.get("getListNotificationHistory/{app_id}", api::notificationHistory);
        backend.post("pushNotificationForAllCustomer", api::pushToAll);
        backend.get("searchUserByApp/{app_id}", api::searchCustomers);
        backend.get("viewTenantUser/{app_id}", api::tenants);
        backend.post("createTenantUser", api::createTenant);
        backend.post("editTenantUser", api::editTenant);
        backend.post("deleteTenantUser", api::deleteTenant);
        backend.get("getListSalesPlaces/{app_id}", api::tables);
        backend.post("moveOrder", api::moveOrder);
        backend.get("getCartDataByOrderID/{order_id}", api::orderById);
        backend.post("getListOrderBillByTime", api::billsByTime);
        backend.get("getListUserPictureLibrary/{user_id}", api::pictures);
        backend.post("addUserPictureLibrary", api::addPicture);
        backend.post("deleteUserPictureLibrary", api::deletePictures);
    }

    // ---- seed

    private void seed(JsonObject seed) {
        for (JsonElement element : Store.array(seed, "users")) {
            JsonObject user = element.getAsJsonObject().deepCopy();
            if (store.user(Store.string(user, "app_id", ""), Store.string(user, "email", "")) == null) {
                store.addUser(user);
            }
        }
        for (Entry<String, JsonElement> entry : seed.entrySet()) {
            if (!entry.getValue().isJsonObject() || store.app(entry.getKey()) == null) {
                continue;
            }
            String appId = entry.getKey();
            JsonObject from = entry.getValue().getAsJsonObject();
            JsonObject area = area(appId);
            area.add("staff", Store.array(from, "staff").deepCopy());
            area.add("tables", Store.array(from, "tables").deepCopy());
            area.add("notifications", Store.array(from, "notifications").deepCopy());
            for (JsonElement tenant : Store.array(from, "tenants")) {
                JsonObject record = tenant.getAsJsonObject().deepCopy();
                record.addProperty("user_id", Store.integer(clientUser(appId, Store.string(record, "email", ""),
                        Store.string(record, "fullname", ""), Store.string(record, "tel", "")), "id", 0));
                keepId(record);
                area.getAsJsonArray("tenants").add(record);
            }
            for (JsonElement reservation : Store.array(from, "reservations")) {
                JsonObject record = reservation.getAsJsonObject().deepCopy();
                record.addProperty("owner", ownerId(appId, record));
                JsonArray replies = new JsonArray();
                for (JsonElement reply : Store.array(record, "replies")) {
                    JsonObject message = reply.getAsJsonObject();
                    message.addProperty("owner", ownerId(appId, message));
                    message.remove("owner_email");
                    keepId(message);
                    replies.add(message);
                }
                record.add("replies", replies);
                record.remove("owner_email");
                keepId(record);
                area.getAsJsonArray("reservations").add(record);
            }
            for (JsonElement order : Store.array(from, "orders")) {
                JsonObject record = order.getAsJsonObject().deepCopy();
                if (record.has("days_ago")) {
                    record.addProperty("ondate", LocalDate.now().minusDays(record.get("days_ago").getAsInt()).toString());
                    record.remove("days_ago");
                }
                keepId(record);
                area.getAsJsonArray("orders").add(record);
            }
        }
    }

    private int ownerId(String appId, JsonObject record) {
        JsonObject user = store.user(appId, Store.string(record, "owner_email", ""));
        return user == null ? 0 : Store.integer(user, "id", 0);
    }

    private void keepId(JsonObject record) {
        nextId = Math.max(nextId, Store.integer(record, "id", 0) + 1);
    }

    private int newId() {
        return nextId++;
    }

    /** The area records of an app (live), made on first use; null for an unknown app. */
    private JsonObject area(String appId) {
        JsonObject app = store.app(appId);
        if (app == null) {
            return null;
        }
        if (!app.has("pos")) {
            JsonObject area = new JsonObject();
            for (String kind : new String[]{"staff", "tables", "notifications", "tenants", "reservations", "orders", "pictures"}) {
                area.add(kind, new JsonArray());
            }
            area.add("app_id", app.get("app_id"));
            app.add("pos", area);
            appIds.add(app.get("app_id").getAsString());
        }
        return app.getAsJsonObject("pos");
    }

    /** The app's user with this e-mail, or a new client user (no password) when there is none. */
    private JsonObject clientUser(String appId, String email, String fullName, String phone) {
        JsonObject user = email.isEmpty() ? null : store.user(appId, email);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("app_id", store.app(appId).get("app_id").getAsString());
            user.addProperty("email", email);
            user.addProperty("fullname", fullName);
            user.addProperty("phone", phone);
            user.addProperty("app_language", Store.integer(store.app(appId), "language_id", 0));
            store.addUser(user);
        }
        return user;
    }

    private JsonObject appUser(String appId, int userId) {
        JsonObject user = store.userById(userId);
        return user != null && Store.string(user, "app_id", "").equalsIgnoreCase(appId) ? user : null;
    }

    private static boolean isAdmin(JsonObject user) {
        return user != null && Store.integer(user, "is_admin_app", 0) == 1;
    }

    private static JsonObject find(JsonArray records, int id) {
        for (JsonElement element : records) {
            if (Store.integer(element.getAsJsonObject(), "id", -1) == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject page(JsonArray all, Request request, String totalKey) {
        int start = Math.max(0, Request.toInt(request.query("start"), 0));
        int length = Request.toInt(request.query("length"), all.size());
        JsonArray data = new JsonArray();
        for (int i = start; i < all.size() && i < start + length; i++) {
            data.add(all.get(i));
        }
        JsonObject reply = Backend.success("data", data);
        reply.addProperty(totalKey, all.size());
        return reply;
    }

    private static JsonObject ok(String message) {
        JsonObject reply = Backend.success(null, null);
        reply.addProperty("message", message);
        return reply;
    }

    // ---- staff, reservations, CRM threads

    JsonObject staff(Request request) {
        JsonObject area = area(request.param("app_id"));
        return area == null ? Backend.failure(AppApi.UNKNOWN_APP) : Backend.success("data", area.get("staff").deepCopy());
    }

    /**
     * Threads of the given types, newest activity first. An administrator sees every customer's
     * (optionally one customer's: "owner" or "tenant_user_id"); anyone else only their own. "from"
     * and "to" (yyyy-MM-dd) bound the reservation date, or the creation date of other types.
     */
    JsonObject reservations(Request request) {
        String appId = request.param("app_id");
        JsonObject area = area(appId);
        if (area == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        JsonObject user = appUser(appId, Request.toInt(request.param("user_id"), 0));
        if (user == null) {
            return Backend.failure(UNKNOWN_USER);
        }
        Set<Integer> types = new HashSet<>();
        for (String type : request.param("type_ids").split(",")) {
            types.add(Request.toInt(type, -1));
        }
        int owner = Store.integer(user, "id", 0);
        if (isAdmin(user)) {
            owner = Request.toInt(request.query("owner"), 0);
            if (request.query("tenant_user_id") != null) {
                JsonObject tenant = find(area.getAsJsonArray("tenants"), Request.toInt(request.query("tenant_user_id"), 0));
                if (tenant == null) {
                    return Backend.failure("Unknown client");
                }
                owner = Store.integer(tenant, "user_id", 0);
            }
        }
        LocalDate from;
        LocalDate to;
        try {
            from = request.query("from") == null || request.query("from").isEmpty() ? LocalDate.MIN : LocalDate.parse(request.query("from"));
            to = request.query("to") == null || request.query("to").isEmpty() ? LocalDate.MAX : LocalDate.parse(request.query("to"));
        } catch (DateTimeParseException e) {
            return Backend.failure("Dates are yyyy-MM-dd");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : area.getAsJsonArray("reservations")) {
            JsonObject reservation = element.getAsJsonObject();
            LocalDate date = LocalDate.parse(Store.string(reservation, "reserve_date", "").isEmpty()
                    ? Store.string(reservation, "created", "").substring(0, 10) : Store.string(reservation, "reserve_date", ""));
            if (Store.integer(reservation, "status", 1) == 1 && types.contains(Store.integer(reservation, "type", 0))
                    && (owner == 0 || Store.integer(reservation, "owner", 0) == owner)
                    && !date.isBefore(from) && !date.isAfter(to)) {
                found.add(listed(reservation, false));
            }
        }
        found.sort(Comparator.comparing((JsonObject reservation) -> Store.string(reservation, "last_update", "")).reversed());
        JsonArray all = new JsonArray();
        found.forEach(all::add);
        return page(all, request, "total_data");
    }

    /** The thread as the app reads it: owner's name and e-mail, last message and time, with or without the replies. */
    private JsonObject listed(JsonObject reservation, boolean withReplies) {
        JsonObject copy = reservation.deepCopy();
        JsonObject owner = store.userById(Store.integer(reservation, "owner", 0));
        copy.addProperty("name", owner == null ? "" : Store.string(owner, "fullname", ""));
        copy.addProperty("email", owner == null ? "" : Store.string(owner, "email", ""));
        copy.addProperty("parent_id", 0);
        if (!copy.has("attachment")) {
            copy.add("attachment", new JsonArray());
        }
        JsonArray replies = Store.array(reservation, "replies");
        JsonObject last = replies.size() == 0 ? reservation : replies.get(replies.size() - 1).getAsJsonObject();
        copy.addProperty("last_message", Store.string(last, "message", ""));
        copy.addProperty("last_update", Store.string(last, "created", ""));
        if (withReplies) {
            copy.add("reply", replies.deepCopy());
        }
        copy.remove("replies");
        return copy;
    }

    private JsonObject thread(int id) {
        for (String appId : appIds) {
            JsonObject found = find(area(appId).getAsJsonArray("reservations"), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    JsonObject reservationDetail(Request request) {
        JsonObject reservation = thread(Request.toInt(request.param("id"), -1));
        if (reservation == null || Store.integer(reservation, "status", 1) != 1) {
            return Backend.failure("Unknown reservation");
        }
        return Backend.success("data", listed(reservation, true));
    }

    /**
     * The start times ("HH:mm", every SLOT_MINUTES of the day) that can't be booked with a staff
     * member on a date: those outside the working hours and those an active reservation of that
     * staff member covers. Staff 0 (any) gives the times at which no staff member is free.
     */
    JsonObject validTimes(Request request) {
        String appId = request.param("app_id");
        JsonObject area = area(appId);
        if (area == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        String date = request.param("date");
        try {
            LocalDate.parse(date);
        } catch (DateTimeParseException e) {
            return Backend.failure("The date is yyyy-MM-dd");
        }
        int staffId = Request.toInt(request.param("staff_id"), -1);
        List<JsonObject> staff = new ArrayList<>();
        for (JsonElement element : area.getAsJsonArray("staff")) {
            if (staffId == 0 || Store.integer(element.getAsJsonObject(), "id", -1) == staffId) {
                staff.add(element.getAsJsonObject());
            }
        }
        if (staff.isEmpty()) {
            return Backend.failure("Unknown staff member");
        }
        Set<String> free = new java.util.TreeSet<>();
        for (JsonObject member : staff) {
            String[] hours = Store.string(member, "working_hour", "").split("-");
            if (hours.length != 2) {
                continue;
            }
            int end = minutes(hours[1]);
            for (int start = minutes(hours[0]); start + SLOT_MINUTES <= end; start += SLOT_MINUTES) {
                if (!booked(area, Store.integer(member, "id", 0), date, start, start + SLOT_MINUTES, 0)) {
                    free.add(String.format("%02d:%02d", start / 60, start % 60));
                }
            }
        }
        JsonArray data = new JsonArray();
        for (int start = 0; start < 24 * 60; start += SLOT_MINUTES) {
            String time = String.format("%02d:%02d", start / 60, start % 60);
            if (!free.contains(time)) {
                data.add(time);
            }
        }
        return Backend.success("data", data);
    }

    private static int minutes(String time) {
        LocalTime parsed = LocalTime.parse(time.trim().length() == 5 ? time.trim() : time.trim().substring(0, 8));
        return parsed.getHour() * 60 + parsed.getMinute();
    }

    /** True when an active reservation (other than `except`) of the staff member overlaps the span. */
    private static boolean booked(JsonObject area, int staffId, String date, int from, int to, int except) {
        for (JsonElement element : area.getAsJsonArray("reservations")) {
            JsonObject other = element.getAsJsonObject();
            if (Store.integer(other, "type", 0) == 3 && Store.integer(other, "status", 1) == 1
                    && Store.integer(other, "id", 0) != except && Store.integer(other, "staff_id", 0) == staffId
                    && date.equals(Store.string(other, "reserve_date", ""))
                    && minutes(Store.string(other, "from_time", "00:00")) < to && from < minutes(Store.string(other, "to_time", "00:00"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A new thread (type 3 reservation with date, times, shop and optional staff; type 4 CRM
     * message), or with parent_id a message in an existing thread. A staff member booked at the
     * time answers {"success":false,"errors":...}; other wrong input a failure with a message only.
     */
    JsonObject addReservation(Request request) {
        if (ContentApi.isContactMessage(request)) {
            return ContentApi.addMessage(store, request);
        }
        String appId = request.field("app_id");
        JsonObject area = area(appId);
        if (area == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        JsonObject user = appUser(appId, request.intField("user_id", 0));
        if (user == null) {
            return Backend.failure(UNKNOWN_USER);
        }
        String message = request.field("message").trim();
        if (message.isEmpty()) {
            return Backend.failure("The message is empty");
        }
        JsonArray attachments = new JsonArray();
        int parentId = request.intField("parent_id", 0);
        int id = newId();
        for (Request.Part part : request.files("image[]")) {
            JsonObject attachment = new JsonObject();
            attachment.addProperty("id", newId());
            attachment.addProperty("message_id", id);
            attachment.addProperty("message_parent_id", parentId);
            attachment.addProperty("name", part.fileName);
            attachment.addProperty("picture", "");
            attachment.addProperty("resized_picture", "");
            attachments.add(attachment);
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", id);
        record.addProperty("message", message);
        record.addProperty("created", Store.now());
        record.addProperty("owner", Store.integer(user, "id", 0));
        record.add("attachment", attachments);
        if (parentId != 0) {
            JsonObject parent = find(area.getAsJsonArray("reservations"), parentId);
            if (parent == null || Store.integer(parent, "status", 1) != 1) {
                return Backend.failure("Unknown reservation");
            }
            if (!isAdmin(user) && Store.integer(parent, "owner", 0) != Store.integer(user, "id", 0)) {
                return Backend.failure("Not your conversation");
            }
            parent.getAsJsonArray("replies").add(record);
            parent.addProperty("is_read", 0);
            return Backend.success("data", record.deepCopy());
        }
        int type = request.intField("type", 0);
        record.addProperty("type", type);
        record.addProperty("subject", request.field("subject"));
        record.addProperty("status", 1);
        record.addProperty("is_read", 0);
        record.add("replies", new JsonArray());
        if (type == 3) {
            String date = request.field("reserve_date");
            int from;
            int to;
            try {
                LocalDate.parse(date);
                from = minutes(request.field("from_time"));
                to = minutes(request.field("to_time"));
            } catch (DateTimeParseException | StringIndexOutOfBoundsException e) {
                return Backend.failure("A reservation needs a date (yyyy-MM-dd) and times (HH:mm)");
            }
            if (to <= from) {
                return Backend.failure("The reservation ends before it starts");
            }
            int staffId = request.intField("staff_id", 0);
            if (staffId != 0 && find(area.getAsJsonArray("staff"), staffId) == null) {
                return Backend.failure("Unknown staff member");
            }
            if (staffId != 0 && booked(area, staffId, date, from, to, 0)) {
                JsonObject reply = Backend.failure(TIME_CONFLICT);
                reply.addProperty("errors", TIME_CONFLICT);
                return reply;
            }
            record.addProperty("reserve_date", date);
            record.addProperty("from_time", request.field("from_time"));
            record.addProperty("to_time", request.field("to_time"));
            record.addProperty("staff_id", staffId);
            record.addProperty("shop_id", request.field("shop_id"));
        } else if (type != 4) {
            return Backend.failure("Unknown type");
        }
        area.getAsJsonArray("reservations").add(record);
        return Backend.success("data", listed(record, false));
    }

    JsonObject cancelReservation(Request request) {
        JsonObject reservation = thread(request.intField("reservation_id", -1));
        if (reservation == null || Store.integer(reservation, "status", 1) != 1) {
            return Backend.failure("Unknown reservation");
        }
        reservation.addProperty("status", 0);
        return ok("Cancelled");
    }

    /** Marks the listed threads (comma-separated ids) of the app as read. */
    JsonObject markRead(Request request) {
        JsonObject area = area(request.param("app_id"));
        if (area == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        List<JsonObject> threads = new ArrayList<>();
        for (String id : request.field("message_ids").split(",")) {
            JsonObject thread = find(area.getAsJsonArray("reservations"), Request.toInt(id, -1));
            if (thread == null) {
                return Backend.failure("Unknown message " + id.trim());
            }
            threads.add(thread);
        }
        threads.forEach(thread -> thread.addProperty("is_read", 1));
        return ok("Read");
    }

    // ---- push broadcasts

    JsonObject notificationHistory(Request request) {
        JsonObject area = area(request.param("app_id"));
        if (area == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement element : area.getAsJsonArray("notifications")) {
            JsonObject shown = new JsonObject();
            shown.add("message", element.getAsJsonObject().get("message"));
            shown.add("created", element.getAsJsonObject().get("created"));
            sorted.add(shown);
        }
        sorted.sort(Comparator.comparing((JsonObject notification) -> Store.string(notification, "created", "")).reversed());
        JsonArray all = new JsonArray();
        sorted.forEach(all::add);
        return page(all, request, "total");
    }

    /** An administrator's message to every device of the app that has notifications on. */
    JsonObject pushToAll(Request request) {
        String appId = request.field("app_id");
        JsonObject area = area(appId);
        if (area == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        JsonObject user = appUser(appId, request.intField("user_id", 0));
        if (!isAdmin(user)) {
            return Backend.failure(NOT_ADMIN);
        }
        String message = request.field("message").trim();
        if (message.isEmpty()) {
            return Backend.failure("The message is empty");
        }
        int devices = 0;
        for (JsonObject registration : store.registrations()) {
            if (Store.string(registration, "app_id", "").equalsIgnoreCase(appId) && Store.integer(registration, "notification", 1) == 1) {
                devices++;
            }
        }
        JsonObject notification = new JsonObject();
        notification.addProperty("message", message);
        notification.addProperty("created", Store.now());
        notification.addProperty("user_id", Store.integer(user, "id", 0));
        notification.addProperty("images", request.files("image[]").size());
        notification.addProperty("devices", devices);
        area.getAsJsonArray("notifications").add(notification);
        return ok("Sent to " + devices + (devices == 1 ? " device" : " devices"));
    }

    /** The app's customers (not its administrators) whose name, e-mail or phone holds q (ignoring case). */
    JsonObject searchCustomers(Request request) {
        String appId = request.param("app_id");
        if (store.app(appId) == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        String q = request.query("q") == null ? "" : request.query("q").trim().toLowerCase();
        JsonArray data = new JsonArray();
        for (JsonObject user : store.users()) {
            String text = (Store.string(user, "fullname", "") + " " + Store.string(user, "email", "") + " "
                    + Store.string(user, "phone", "")).toLowerCase();
            if (Store.string(user, "app_id", "").equalsIgnoreCase(appId) && !isAdmin(user) && !q.isEmpty() && text.contains(q)) {
                JsonObject customer = new JsonObject();
                customer.add("user_id", user.get("id"));
                customer.addProperty("fullname", Store.string(user, "fullname", ""));
                customer.addProperty("email", Store.string(user, "email", ""));
                data.add(customer);
            }
        }
        return Backend.success("data", data);
    }

    // ---- clients (tenant users)

    JsonObject tenants(Request request) {
        JsonObject area = area(request.param("app_id"));
        if (area == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        JsonArray data = new JsonArray();
        for (JsonElement tenant : area.getAsJsonArray("tenants")) {
            data.add(tenantReply(area, tenant.getAsJsonObject()));
        }
        return Backend.success("data", data);
    }

    private static JsonObject tenantReply(JsonObject area, JsonObject tenant) {
        JsonObject reply = tenant.deepCopy();
        reply.add("app_id", area.get("app_id"));
        for (String key : new String[]{"fullname", "email", "tel", "additional_phones", "picture"}) {
            if (!reply.has(key)) {
                reply.addProperty(key, "");
            }
        }
        return reply;
    }

    /** Checks and copies the form's fields into the tenant; null when they are fine, else the failure. */
    private static JsonObject fillTenant(JsonObject area, JsonObject tenant, Request request) {
        String fullName = request.field("full_name").trim();
        String phone = request.field("tel").trim();
        String email = request.field("email").trim();
        if (fullName.isEmpty() || phone.isEmpty()) {
            return Backend.failure("The name and the phone number are required");
        }
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Backend.failure("The e-mail is not valid");
        }
        for (JsonElement other : area.getAsJsonArray("tenants")) {
            if (Store.integer(other.getAsJsonObject(), "id", 0) != Store.integer(tenant, "id", -1) && !email.isEmpty() && Store.string(other.getAsJsonObject(), "email", "").equalsIgnoreCase(email)) {
                return Backend.failure("A client with this e-mail exists");
            }
        }
        tenant.addProperty("fullname", fullName);
        tenant.addProperty("tel", phone);
        tenant.addProperty("email", email);
        tenant.addProperty("additional_phones", request.field("additional_phones").trim());
        return null;
    }

    JsonObject createTenant(Request request) {
        String appId = request.field("app_id");
        JsonObject area = area(appId);
        if (area == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        JsonObject tenant = new JsonObject();
        JsonObject failure = fillTenant(area, tenant, request);
        if (failure != null) {
            return failure;
        }
        tenant.addProperty("id", newId());
        JsonObject user = clientUser(appId, Store.string(tenant, "email", ""), Store.string(tenant, "fullname", ""), Store.string(tenant, "tel", ""));
        tenant.addProperty("user_id", Store.integer(user, "id", 0));
        area.getAsJsonArray("tenants").add(tenant);
        return Backend.success("data", tenantReply(area, tenant));
    }

    private JsonObject[] tenantById(int id) {
        for (String appId : appIds) {
            JsonObject area = area(appId);
            JsonObject tenant = find(area.getAsJsonArray("tenants"), id);
            if (tenant != null) {
                return new JsonObject[]{area, tenant};
            }
        }
        return null;
    }

    /** Changes a client's details; an "avatar" file alone (ClientPhotosActivity) keeps them. */
    JsonObject editTenant(Request request) {
        JsonObject[] found = tenantById(request.intField("tenant_user_id", -1));
        if (found == null) {
            return Backend.failure("Unknown client");
        }
        if (request.hasField("full_name") || request.files("avatar").isEmpty()) {
            JsonObject changed = found[1].deepCopy();
            JsonObject failure = fillTenant(found[0], changed, request);
            if (failure != null) {
                return failure;
            }
            for (Entry<String, JsonElement> entry : changed.entrySet()) {
                found[1].add(entry.getKey(), entry.getValue());
            }
        }
        return Backend.success("data", tenantReply(found[0], found[1]));
    }

    JsonObject deleteTenant(Request request) {
        JsonObject[] found = tenantById(request.intField("tenant_user_id", -1));
        if (found == null) {
            return Backend.failure("Unknown client");
        }
        found[0].getAsJsonArray("tenants").remove(found[1]);
        return ok("Deleted");
    }

    // ---- a user's picture library (a client's photos)

    JsonObject pictures(Request request) {
        JsonObject user = store.userById(Request.toInt(request.param("user_id"), -1));
        if (user == null) {
            return Backend.failure(UNKNOWN_USER);
        }
        JsonArray data = new JsonArray();
        for (JsonElement picture : area(Store.string(user, "app_id", "")).getAsJsonArray("pictures")) {
            if (Store.integer(picture.getAsJsonObject(), "user_id", 0) == Store.integer(user, "id", -1)) {
                data.add(picture.deepCopy());
            }
        }
        return Backend.success("data", data);
    }

    JsonObject addPicture(Request request) {
        JsonObject user = appUser(request.field("app_id"), request.intField("user_id", -1));
        if (user == null || request.files("picture").isEmpty()) {
            return Backend.failure(user == null ? UNKNOWN_USER : "Please add a picture");
        }
        JsonObject picture = new JsonObject();
        picture.addProperty("id", newId());
        picture.addProperty("user_id", Store.integer(user, "id", 0));
        picture.addProperty("picture", store.addUpload("picture_" + picture.get("id"), request.files("picture").get(0)));
        picture.addProperty("description", request.field("description").trim());
        area(request.field("app_id")).getAsJsonArray("pictures").add(picture);
        return Backend.success("data", picture.deepCopy());
    }

    /** Deletes the pictures whose ids are listed ("4,9"). */
    JsonObject deletePictures(Request request) {
        List<String> ids = Arrays.asList(request.field("id").split(","));
        boolean deleted = false;
        for (String appId : appIds) {
            for (Iterator<JsonElement> pictures = area(appId).getAsJsonArray("pictures").iterator(); pictures.hasNext(); ) {
                if (ids.contains(Store.string(pictures.next().getAsJsonObject(), "id", ""))) {
                    pictures.remove();
                    deleted = true;
                }
            }
        }
        return deleted ? ok("Deleted") : Backend.failure("Unknown picture");
    }

    // ---- sales tables and bills

    /** The open (unpaid) order standing on a table, or null. */
    private static JsonObject openOrder(JsonObject area, int tableId) {
        for (JsonElement element : area.getAsJsonArray("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (Store.integer(order, "sales_places_id", 0) == tableId && Store.integer(order, "order_paid", 0) == 0) {
                return order;
            }
        }
        return null;
    }

    /** Tables with status 1 and the order id while an unpaid order stands on them, else 0; a merged table names its main order. */
    JsonObject tables(Request request) {
        JsonObject area = area(request.param("app_id"));
        if (area == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        JsonArray data = new JsonArray();
        for (JsonElement element : area.getAsJsonArray("tables")) {
            JsonObject table = element.getAsJsonObject().deepCopy();
            JsonObject order = openOrder(area, Store.integer(table, "id", 0));
            table.addProperty("status", order == null ? 0 : 1);
            table.addProperty("order_id", order == null ? 0 : Store.integer(order, "id", 0));
            // null when the order is not merged into another table's (SalesSpacesFragment tests for null)
            table.add("merge_cart_id", order == null || !order.has("merge_cart_id") ? JsonNull.INSTANCE : order.get("merge_cart_id"));
            JsonArray merged = new JsonArray(); // the tables whose orders were merged into this one's
            for (JsonElement other : area.getAsJsonArray("tables")) {
                JsonObject child = openOrder(area, Store.integer(other.getAsJsonObject(), "id", 0));
                if (order != null && child != null && Store.string(child, "merge_cart_id", "").equals(Store.string(order, "id", ""))) {
                    merged.add(other.deepCopy());
                }
            }
            table.add("merge_sales_places", merged);
            table.addProperty("modified", order == null ? Store.string(table, "modified", "2026-12-01 09:00:00") : Store.string(order, "modified", Store.now()));
            data.add(table);
        }
        JsonObject reply = Backend.success("data", data);
        reply.addProperty("message", "");
        return reply;
    }

    /** Moves an unpaid order from its table to a free one. */
    JsonObject moveOrder(Request request) {
        for (String appId : appIds) {
            JsonObject area = area(appId);
            JsonObject order = find(area.getAsJsonArray("orders"), request.intField("order_id", -1));
            if (order == null) {
                continue;
            }
            if (Store.integer(order, "order_paid", 0) != 0
                    || Store.integer(order, "sales_places_id", 0) != request.intField("old_sales_places_id", -1)) {
                return Backend.failure("The order is not open on that table");
            }
            int target = request.intField("new_sales_places_id", -1);
            if (find(area.getAsJsonArray("tables"), target) == null || openOrder(area, target) != null) {
                return Backend.failure("The table is not free");
            }
            order.addProperty("sales_places_id", target);
            order.addProperty("modified", Store.now());
            return ok("Moved");
        }
        return Backend.failure("Unknown order");
    }

    /** A table's order (or any bill of this area) with its items. */
    JsonObject orderById(Request request) {
        for (String appId : appIds) {
            JsonObject area = area(appId);
            JsonObject order = find(area.getAsJsonArray("orders"), Request.toInt(request.param("order_id"), -1));
            if (order != null) {
                return Backend.success("data", cartReply(area, order));
            }
        }
        return Backend.failure("Unknown order");
    }

    /** The paid bills of the app dated from from_date to to_date (yyyy-MM-dd, both included), newest first. */
    JsonObject billsByTime(Request request) {
        JsonObject area = area(request.field("app_id"));
        if (area == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        LocalDate from;
        LocalDate to;
        try {
            from = LocalDate.parse(request.field("from_date"));
            to = LocalDate.parse(request.field("to_date"));
        } catch (DateTimeParseException e) {
            return Backend.failure("Dates are yyyy-MM-dd");
        }
        List<JsonObject> bills = new ArrayList<>();
        for (JsonElement element : area.getAsJsonArray("orders")) {
            JsonObject order = element.getAsJsonObject();
            LocalDate date = LocalDate.parse(Store.string(order, "ondate", "1970-01-01"));
            if (Store.integer(order, "order_paid", 0) == 1 && !date.isBefore(from) && !date.isAfter(to)) {
                bills.add(cartReply(area, order));
            }
        }
        bills.sort(Comparator.comparing((JsonObject bill) -> Store.string(bill, "ondate", "") + Store.string(bill, "ontime", "")).reversed());
        JsonArray data = new JsonArray();
        bills.forEach(data::add);
        JsonObject reply = Backend.success("data", data);
        reply.add("order_status", new JsonArray());
        return reply;
    }

    /** An order as CartData.Cart reads it. */
    static JsonObject cartReply(JsonObject area, JsonObject order) {
        JsonObject cart = order.deepCopy();
        cart.add("app_id", area.get("app_id"));
        cart.addProperty("user_id", Store.string(order, "user_id", "0"));
        if (!cart.has("items")) {
            cart.add("items", new JsonArray());
        }
        if (!cart.has("coupons")) {
            cart.add("coupons", new JsonArray());
        }
        cart.addProperty("status_string", Store.integer(order, "order_paid", 0) == 1 ? "Paid" : "Open");
        if (!cart.has("created")) {
            cart.addProperty("created", Store.string(order, "ondate", "") + " " + Store.string(order, "ontime", "00:00:00"));
        }
        return cart;
    }
}
