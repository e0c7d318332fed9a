// Stand-in for the app's own server: the in-memory store, seeded from seed.json, that the endpoints read and change.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Records are Gson JsonObjects keyed as the app's models read them. The seed's "defaults" give
 * each kind of record (profile, service, user) the keys a record leaves out. Handlers run with
 * the store locked; the public readers for tests return copies.
 */
public final class Store {
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final JsonObject defaults;
    private final JsonArray languages;
    private final JsonObject phrases;
    private final Map<String, JsonObject> apps = new LinkedHashMap<>();
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> registrations = new ArrayList<>();
    /** Every customer id given out: the seeded users' and each new one. */
    private final Set<String> customerIds = new HashSet<>();
    private final JsonArray ipLocations;
    private final JsonObject files;
    /** The seed's other top-level keys, each one area's records (live). */
    private final JsonObject sections;

    private Store(JsonObject seed) {
        sections = seed;
        defaults = object(seed, "defaults");
        languages = array(seed, "languages");
        phrases = object(seed, "phrases");
        for (JsonElement app : array(seed, "apps")) {
            apps.put(app.getAsJsonObject().get("app_id").getAsString(), app.getAsJsonObject());
        }
        for (JsonElement user : array(seed, "users")) {
            users.add(user.getAsJsonObject());
            customerIds.add(string(user.getAsJsonObject(), "customer_id", ""));
        }
        ipLocations = array(seed, "ip_locations");
        files = object(seed, "files");
    }

    static Store load(File seed) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(seed), StandardCharsets.UTF_8)) {
            return new Store(new JsonParser().parse(reader).getAsJsonObject());
        }
    }

    public static String now() {
        return new SimpleDateFormat(DATE_FORMAT).format(new Date());
    }

    // ---- apps

    /** The app record (live), matched without regard to case, or null for an unknown id. */
    public synchronized JsonObject app(String appId) {
        if (appId == null) {
            return null;
        }
        for (Entry<String, JsonObject> entry : apps.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(appId.trim())) {
                return entry.getValue();
            }
        }
        return null;
    }

    /** The ids of all apps, in seed order. */
    public synchronized List<String> appIds() {
        return new ArrayList<>(apps.keySet());
    }

    /** The app's company profile with every default key, or null for an unknown id. */
    public synchronized JsonObject profile(String appId) {
        JsonObject app = app(appId);
        if (app == null) {
            return null;
        }
        JsonObject profile = withDefaults("profile", object(app, "profile"));
        profile.addProperty("app_id", app.get("app_id").getAsString());
        return profile;
    }

    /** An area's records under this top-level key of the seed (live), such as "shop_coupons"; empty when absent. */
    public synchronized JsonObject section(String key) {
        if (!sections.has(key)) {
            sections.add(key, new JsonObject());
        }
        return sections.getAsJsonObject(key);
    }

    /** A copy of the record with the defaults of its kind under it. */
    public synchronized JsonObject withDefaults(String kind, JsonObject record) {
        JsonObject merged = object(defaults, kind).deepCopy();
        for (Entry<String, JsonElement> entry : record.entrySet()) {
            merged.add(entry.getKey(), entry.getValue().deepCopy());
        }
        return merged;
    }

    public static JsonObject object(JsonObject parent, String key) {
        JsonElement value = parent == null ? null : parent.get(key);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
    }

    public static JsonArray array(JsonObject parent, String key) {
        JsonElement value = parent == null ? null : parent.get(key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    public static String string(JsonObject record, String key, String fallback) {
        JsonElement value = record.get(key);
        return value == null || value.isJsonNull() ? fallback : value.getAsString();
    }

    public static int integer(JsonObject record, String key, int fallback) {
        JsonElement value = record.get(key);
        return value == null || value.isJsonNull() ? fallback : Request.toInt(value.getAsString(), fallback);
    }

    // ---- languages

    /** The language with this id, or null. */
    public synchronized JsonObject language(int id) {
        for (JsonElement language : languages) {
            if (integer(language.getAsJsonObject(), "id", -1) == id) {
                return language.getAsJsonObject();
            }
        }
        return null;
    }

    /** The phrases of one language, name space to text; null when the language has none. */
    public synchronized JsonObject phrases(int languageId) {
        JsonElement set = phrases.get(String.valueOf(languageId));
        return set != null && set.isJsonObject() ? set.getAsJsonObject() : null;
    }

    // ---- users

    public synchronized JsonObject user(String appId, String email) {
        for (JsonObject user : users) {
            if (string(user, "app_id", "").equalsIgnoreCase(appId) && string(user, "email", "").equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    public synchronized JsonObject userById(int id) {
        for (JsonObject user : users) {
            if (integer(user, "id", -1) == id) {
                return user;
            }
        }
        return null;
    }

    public synchronized JsonObject userByFacebookId(String appId, String facebookId) {
        for (JsonObject user : users) {
            if (string(user, "app_id", "").equalsIgnoreCase(appId) && string(user, "facebook_id", "").equals(facebookId)) {
                return user;
            }
        }
        return null;
    }

    /** Stores a new user with the next id, a new customer id and the creation time. */
    public synchronized JsonObject addUser(JsonObject user) {
        int id = 0;
        for (JsonObject existing : users) {
            id = Math.max(id, integer(existing, "id", 0));
        }
        user.addProperty("id", id + 1);
        user.addProperty("customer_id", newCustomerId());
        user.addProperty("created", now());
        users.add(user);
        return user;
    }

    /** Copies of all users, for tests. */
    public synchronized List<JsonObject> users() {
        return copies(users);
    }

    // ---- push token registrations

    /** The registration of a device token for an app (live), or null. */
    public synchronized JsonObject registration(String appId, String token) {
        for (JsonObject registration : registrations) {
            if (string(registration, "app_id", "").equalsIgnoreCase(appId) && string(registration, "token", "").equals(token)) {
                return registration;
            }
        }
        return null;
    }

    public synchronized JsonObject addRegistration(JsonObject registration) {
        registration.addProperty("created", now());
        registrations.add(registration);
        return registration;
    }

    /** Copies of all registrations, for tests. */
    public synchronized List<JsonObject> registrations() {
        return copies(registrations);
    }

    /** Registrations of one user in one app (live). */
    public synchronized List<JsonObject> registrationsOf(String appId, int userId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject registration : registrations) {
            if (string(registration, "app_id", "").equalsIgnoreCase(appId) && integer(registration, "user_id", 0) == userId) {
                found.add(registration);
            }
        }
        return found;
    }

    /** True for a customer id that this server gave out. */
    public synchronized boolean isCustomer(String customerId) {
        return customerIds.contains(customerId);
    }

    /** Gives out a new customer id of 8 digits (the length the cashier takes), one above the highest so far. */
    public synchronized String newCustomerId() {
        int highest = 10000000;
        for (String customerId : customerIds) {
            highest = Math.max(highest, Request.toInt(customerId, 0));
        }
        String customerId = String.valueOf(highest + 1);
        customerIds.add(customerId);
        return customerId;
    }

    // ---- location by address, files

    /** The seed's location entry whose "network" (loopback, private) or "prefix" fits, or null. */
    public synchronized JsonObject ipLocation(String network, String address) {
        for (JsonElement element : ipLocations) {
            JsonObject location = element.getAsJsonObject();
            if ((network != null && network.equals(string(location, "network", null)))
                    || (location.has("prefix") && address.startsWith(string(location, "prefix", "")))) {
                return location;
            }
        }
        return null;
    }

    /** The colour (#RRGGBB) of a named picture, or null when the seed has no such file. */
    public synchronized String fileColour(String name) {
        return files.has(name) ? files.get(name).getAsString() : null;
    }

    /** Names an uploaded picture, served like the seed's files as a square of its colour. */
    public synchronized void addFile(String name, String colour) {
        files.addProperty(name, colour);
    }

    /** Keeps an uploaded picture, served as a square of a colour taken from its bytes, named after it; returns its address. */
    public synchronized String addUpload(String name, Request.Part part) {
        String colour = String.format("%06X", Arrays.hashCode(part.bytes) & 0xFFFFFF);
        addFile(name + "_" + colour, "#" + colour);
        return "/files/" + name + "_" + colour + ".png";
    }

    private static List<JsonObject> copies(List<JsonObject> records) {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject record : records) {
            copies.add(record.deepCopy());
        }
        return copies;
    }
}
