// Stand-in for the app's own server: the start-up / app configuration endpoints (profile, skin, phrases, menus, home page...).
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.InetAddress;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map.Entry;

/**
 * Replies are built from the store for the app id in the path; an app id the store doesn't know
 * gets {"success":false}, which PendingActivity.parseCompanyProfile and the other callers treat
 * as "can't get data".
 */
final class AppApi {
    static final String UNKNOWN_APP = "Unknown application";
    /** Members listed per page by getListMobileApplicationMember. */
    static final int MEMBERS_PER_PAGE = 20;
    /** Keys of a start-up item that also come in an "_after_logged_on" form. */
    private static final String[] VARIANT_KEYS = {"type", "object", "object_id", "showing_style", "lazy_load", "is_full_screen"};

    private AppApi() {
    }

    static void register(Backend backend) {
        Store store = backend.store();
        backend.get("getListTranslatedPhrase/{app_id}", request -> translatedPhrases(store, request.param("app_id"), 0));
        backend.get("getListTranslatedPhrase/{app_id}/{language_id}",
                request -> translatedPhrases(store, request.param("app_id"), Request.toInt(request.param("language_id"), -1)));
        backend.get("getCompanyProfile/{app_id}", request -> companyProfile(store, request.param("app_id")));
        backend.get("getIntroductionScreen/{app_id}", request -> introductions(store, request.param("app_id")));
        backend.get("getSkin/{app_id}", request -> skin(store, request.param("app_id")));
        backend.get("getListPromotion/{app_id}", request -> promotions(store, request.param("app_id")));
        backend.get("getServices/{app_id}", request -> services(store, request.param("app_id")));
        backend.get("getStartUpScreen/{app_id}/0", request -> startUpScreen(store, request.param("app_id")));
        backend.get("getGraphicalStuff/{app_id}", request -> graphicalStuff(store, request.param("app_id")));
        backend.get("getListMobileApplicationMember/{app_id}", request -> members(store, request));
        backend.get("getLocationInfoByIp", request -> locationByIp(store, request.remoteAddress()));
    }

    /** Language 0 is the app's own language. */
    static JsonObject translatedPhrases(Store store, String appId, int languageId) {
        JsonObject app = store.app(appId);
        if (app == null) {
            return Backend.failure(UNKNOWN_APP);
        }
        int language = languageId == 0 ? Store.integer(app, "language_id", 0) : languageId;
        JsonObject phrases = store.phrases(language);
        if (phrases == null) {
            return Backend.failure("Unknown language");
        }
        JsonArray data = new JsonArray();
        for (Entry<String, JsonElement> phrase : phrases.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("name_space", phrase.getKey());
            item.add("translated_phrase", phrase.getValue());
            data.add(item);
        }
        return Backend.success("data", data);
    }

    static JsonObject companyProfile(Store store, String appId) {
        JsonObject profile = store.profile(appId);
        return profile == null ? Backend.failure(UNKNOWN_APP) : Backend.success("profile", profile);
    }

    static JsonObject introductions(Store store, String appId) {
        JsonObject app = store.app(appId);
        if (app == null) {
            return Backend.failure(UNKNOWN_APP);
        }
        JsonObject introductions = Store.object(app, "introductions");
        JsonObject reply = Backend.success("data", sortedBy(Store.array(introductions, "slides"), "id"));
        for (String key : new String[]{"text_color", "selected_indicator_color", "unselected_indicator_color"}) {
            reply.add(key, introductions.get(key));
        }
        return reply;
    }

    static JsonObject skin(Store store, String appId) {
        JsonObject app = store.app(appId);
        if (app == null) {
            return Backend.failure(UNKNOWN_APP);
        }
        return app.has("skin") ? Backend.success("skin", app.get("skin").deepCopy()) : Backend.failure("No skin");
    }

    /** The promotions whose from_date..to_date holds today in the app's time zone. */
    static JsonObject promotions(Store store, String appId) {
        JsonObject app = store.app(appId);
        if (app == null) {
            return Backend.failure(UNKNOWN_APP);
        }
        String today = today(store, appId);
        JsonArray promotions = new JsonArray();
        for (JsonElement element : Store.array(app, "promotions")) {
            JsonObject promotion = element.getAsJsonObject();
            if (Store.string(promotion, "from_date", "").compareTo(today) <= 0
                    && Store.string(promotion, "to_date", "9999-12-31").compareTo(today) >= 0) {
                JsonObject item = new JsonObject();
                item.add("name", promotion.get("name"));
                item.add("picture", promotion.get("picture"));
                promotions.add(item);
            }
        }
        JsonObject reply = Backend.success("promotions", promotions);
        reply.addProperty("showing_style", Store.string(app, "promotion_showing_style", "Slider"));
        return reply;
    }

    /**
     * The services as a tree: each top-level service (parent_id 0) with its sub-services under
     * "childs". Each carries the start time (applied_from) of the latest price board, and those the
     * board prices their buy and sell prices, as getBuySellServiceByTime gives them; "date" is that
     * board's day and "times" how many times its prices changed that day.
     */
    static JsonObject services(Store store, String appId) {
        JsonObject app = store.app(appId);
        if (app == null) {
            return Backend.failure(UNKNOWN_APP);
        }
        JsonObject board = new ShopApi(store).latestPriceBoard(appId);
        JsonArray data = new JsonArray();
        for (JsonObject service : inTreeOrder(store, app)) {
            service.addProperty("applied_from", Store.string(board, "applied_from", ""));
            for (JsonElement priced : Store.array(board, "data")) {
                if (priced.getAsJsonObject().get("id").equals(service.get("id"))) {
                    service = priced.getAsJsonObject();
                }
            }
            service.add("childs", new JsonArray());
            if (Store.integer(service, "parent_id", 0) == 0) {
                data.add(service);
            } else {
                data.get(data.size() - 1).getAsJsonObject().getAsJsonArray("childs").add(service);
            }
        }
        JsonObject reply = Backend.success("data", data);
        reply.addProperty("total_data", data.size());
        reply.addProperty("times", Store.integer(board, "times", 0));
        reply.addProperty("date", Store.string(board, "date", ""));
        return reply;
    }

    /** An app's services in getServices' order: each top-level one (parent_id 0), then its sub-services, by id. */
    static List<JsonObject> inTreeOrder(Store store, JsonObject app) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement element : sortedBy(Store.array(app, "services"), "id")) {
            all.add(store.withDefaults("service", element.getAsJsonObject()));
        }
        List<JsonObject> ordered = new ArrayList<>();
        for (JsonObject service : all) {
            if (Store.integer(service, "parent_id", 0) == 0) {
                ordered.add(service);
                for (JsonObject child : all) {
                    if (Store.integer(child, "parent_id", 0) == Store.integer(service, "id", 0)) {
                        ordered.add(child);
                    }
                }
            }
        }
        return ordered;
    }

    /**
     * The home page sections, as StartUpFragment reads them: each item has id (the section),
     * type, object, lazy_load, is_full_screen, is_logged_on and the same keys ending in
     * "_after_logged_on" (from the seed item's "after_logged_on", or the plain values). A gallery
     * item names a gallery of the store; its object is that gallery's pictures.
     */
    static JsonObject startUpScreen(Store store, String appId) {
        JsonObject app = store.app(appId);
        if (app == null) {
            return Backend.failure(UNKNOWN_APP);
        }
        JsonArray data = new JsonArray();
        for (JsonElement element : Store.array(app, "startup")) {
            JsonObject spec = element.getAsJsonObject();
            JsonObject item = section(app, spec);
            JsonObject loggedOnSpec = spec.deepCopy();
            for (Entry<String, JsonElement> entry : Store.object(spec, "after_logged_on").entrySet()) {
                loggedOnSpec.add(entry.getKey(), entry.getValue());
            }
            JsonObject loggedOn = section(app, loggedOnSpec);
            if (item == null || loggedOn == null) {
                continue;
            }
            item.addProperty("id", Store.string(spec, "id", ""));
            item.addProperty("is_logged_on", spec.has("after_logged_on") ? 1 : 0);
            for (String key : VARIANT_KEYS) {
                if (loggedOn.has(key)) {
                    item.add(key + "_after_logged_on", loggedOn.get(key));
                }
            }
            data.add(item);
        }
        return Backend.success("data", data);
    }

    /** One form of a section; null when it names a gallery the store doesn't have. */
    private static JsonObject section(JsonObject app, JsonObject spec) {
        JsonObject section = new JsonObject();
        String type = Store.string(spec, "type", "");
        section.addProperty("type", type);
        section.addProperty("lazy_load", Store.integer(spec, "lazy_load", 0));
        section.addProperty("is_full_screen", Store.integer(spec, "is_full_screen", 0));
        if (type.equals("gallery")) {
            JsonObject gallery = find(Store.array(app, "galleries"), "id", Store.integer(spec, "gallery_id", -1));
            if (gallery == null) {
                return null;
            }
            JsonArray pictures = new JsonArray();
            for (JsonElement picture : Store.array(gallery, "pictures")) {
                JsonObject item = picture.getAsJsonObject().deepCopy();
                item.addProperty("url", "");
                pictures.add(item);
            }
            section.add("object", pictures);
            section.addProperty("object_id", Store.integer(gallery, "id", 0));
            section.addProperty("showing_style", Store.string(spec, "showing_style", Store.string(gallery, "showing_style", "Slider")));
        } else {
            // A menu names its screen (e.g. PROMOTION), a service section its list.
            section.add("object", spec.has("object") ? spec.get("object").deepCopy() : new JsonPrimitive(type.toUpperCase()));
        }
        return section;
    }

    /** The drawer menu and the app's pictures (type RESOURCE), by ordinal. */
    static JsonObject graphicalStuff(Store store, String appId) {
        JsonObject app = store.app(appId);
        if (app == null) {
            return Backend.failure(UNKNOWN_APP);
        }
        JsonArray data = new JsonArray();
        for (JsonElement element : sortedBy(Store.array(app, "graphical_stuff"), "ordinal")) {
            JsonObject stuff = element.getAsJsonObject();
            if (!stuff.has("child")) {
                stuff.add("child", new JsonArray());
            }
            data.add(stuff);
        }
        return Backend.success("data", data);
    }

    /**
     * The member apps of a group app, filtered by q (an app id, or part of a member's name or
     * phone number; empty lists all) and paged from page 0.
     */
    static JsonObject members(Store store, Request request) {
        JsonObject group = store.profile(request.param("app_id"));
        if (group == null) {
            return Backend.failure(UNKNOWN_APP);
        }
        if (!group.get("group_type").getAsBoolean()) {
            return Backend.failure("Not a group application");
        }
        String q = request.query("q") == null ? "" : request.query("q").trim().toLowerCase();
        String digits = q.replaceAll("[^0-9]", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement member : Store.array(store.app(request.param("app_id")), "members")) {
            JsonObject profile = store.profile(member.getAsString());
            if (profile == null) {
                continue;
            }
            String phone = Store.string(profile, "phone", "").replaceAll("[^0-9]", "");
            if (q.isEmpty() || Store.string(profile, "app_id", "").equalsIgnoreCase(q)
                    || Store.string(profile, "name", "").toLowerCase().contains(q)
                    || Store.string(profile, "company_name", "").toLowerCase().contains(q)
                    || (digits.length() >= 3 && phone.contains(digits))) {
                JsonObject item = new JsonObject();
                item.add("app_id", profile.get("app_id"));
                item.add("name", profile.get("name"));
                item.add("logo", profile.get("logo"));
                found.add(item);
            }
        }
        int page = Math.max(0, Request.toInt(request.query("page"), 0));
        JsonArray data = new JsonArray();
        for (int i = page * MEMBERS_PER_PAGE; i < found.size() && i < (page + 1) * MEMBERS_PER_PAGE; i++) {
            data.add(found.get(i));
        }
        return Backend.success("data", data);
    }

    /** Where the caller's address is, from the seed's table (loopback and private networks, or prefixes). */
    static JsonObject locationByIp(Store store, InetAddress address) {
        String network = address.isLoopbackAddress() ? "loopback"
                : address.isSiteLocalAddress() || address.isLinkLocalAddress() ? "private" : null;
        JsonObject location = store.ipLocation(network, address.getHostAddress());
        if (location == null) {
            return Backend.failure("No location for " + address.getHostAddress());
        }
        JsonObject result = location.deepCopy();
        result.remove("network");
        result.remove("prefix");
        result.addProperty("ip", address.getHostAddress());
        return Backend.success("result", result);
    }

    private static String today(Store store, String appId) {
        ZoneId zone;
        try {
            zone = ZoneId.of(Store.string(store.profile(appId), "timezone", "UTC"));
        } catch (RuntimeException e) {
            zone = ZoneId.of("UTC");
        }
        return LocalDate.now(zone).toString();
    }

    static String max(String a, String b) {
        return a.compareTo(b) >= 0 ? a : b;
    }

    private static JsonObject find(JsonArray records, String key, int value) {
        for (JsonElement record : records) {
            if (Store.integer(record.getAsJsonObject(), key, -1) == value) {
                return record.getAsJsonObject();
            }
        }
        return null;
    }

    /** Copies of the records, ordered by a numeric key. */
    private static JsonArray sortedBy(JsonArray records, final String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement record : records) {
            list.add(record.getAsJsonObject().deepCopy());
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(number(a, key), number(b, key));
            }
        });
        JsonArray sorted = new JsonArray();
        for (JsonObject record : list) {
            sorted.add(record);
        }
        return sorted;
    }

    private static double number(JsonObject record, String key) {
        JsonElement value = record.get(key);
        try {
            return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
