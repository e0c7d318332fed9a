// Stand-in for the app's own server: farming trace (lands, fields, registrations, diary, harvests, stamps), QR scan history, events and lottery.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * The state lives in the store's sections of this area ("trace", "events", "lottery"), fresh from
 * the seed each time the stand-in starts. A land's type, the task the farmer has next, is computed from its
 * state: 1 no field drawn, 2 no cooperative, 3 no registration, 4 registration waiting for
 * approval, 5 keeping the diary, 6 harvested (stamps). Only active lands (status 1) are
 * recommended; new lands wait for approval (status 0).
 */
public final class TraceApi {
    private static TraceApi running;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private final Store store;
    private final JsonObject trace;
    private final JsonObject events;
    private final JsonObject lottery;

    private TraceApi(Store store) {
        this.store = store;
        this.trace = store.section("trace");
        this.events = store.section("events");
        this.lottery = store.section("lottery");
    }

    static void register(Backend backend) {
        TraceApi api = new TraceApi(backend.store());
        running = api;
        // farming trace
        backend.get("getLandListRecommend/{user_id}", r -> api.recommend(r.param("user_id")));
        backend.get("landList/{user_id}", r -> api.landList(r.param("user_id"), r.query("land_code")));
        backend.get("getLandCode", r -> api.code("R", "lands"));
        backend.post("addLand", api::addLand);
        backend.post("editLand/{land_id}", api::editLand);
        backend.get("delLand/{land_id}", r -> api.delLand(r.param("land_id")));
        backend.post("delImgLand", api::delImgLand);
        backend.get("/api/drawingMapList/{app_id}/{user_id}", r -> api.fields(r.param("app_id"), r.param("user_id")));
        backend.get("/api/drawingMapById/{land_id}", r -> api.field(r.param("land_id")));
        backend.post("/api/editDrawingLocation/editDrawingLocation", api::editDrawing);
        backend.get("getCooperativeList", r -> Backend.success("data", copy(api.list("cooperatives"))));
        backend.post("updateCoopForFarmer", api::updateCooperative);
        backend.get("getMstProductList", r -> Backend.success("data", copy(api.list("products"))));
        backend.get("getProcessArableByProduct/{id}", r -> api.processes(r.param("id")));
        backend.get("getContractByUser/{user_id}", r -> api.contracts(r.param("user_id")));
        backend.get("getCodeVerify", r -> api.code("DK", "registrations"));
        backend.post("addEditProductRegistration", api::register);
        backend.post("regLandList/{app_id}", r -> api.registeredLands(r.field("user_id")));
        backend.get("arableLandByLandId/{user_id}/{land_id}", r -> api.registeredLand(r.param("user_id"), r.param("land_id")));
        backend.get("arableStep", api::arableStep);
        backend.post("arableStep", api::saveArableStep);
        backend.post("delImgArable", api::delImgArable);
        backend.post("regStamp", api::regStamp);
        backend.get("traceVerified/{trace_code}/{verify_code}", r -> api.traceVerified(r.param("trace_code"), r.param("verify_code")));
        // QR scan history
        backend.post("addScanHistory", api::addScan);
        backend.get("getListScanHistory/{app_id}/{user_id}", r -> api.scans(r.param("app_id"), r.param("user_id")));
        // events
        backend.get("getListArea/{user_id}", r -> api.ofUsersApp(r.param("user_id"), "areas"));
        backend.get("getListObject/{user_id}", r -> api.ofUsersApp(r.param("user_id"), "objects"));
        backend.get("getEventList/{app_id}/{user_id}", r -> api.eventList(r.param("app_id"), r.param("user_id")));
        backend.post("addEvent", api::saveEvent);
        backend.post("deleteEvent", api::deleteEvent);
        backend.get("getPartOfEventList/{app_id}/{event_id}", r -> api.parts(r.param("app_id"), r.param("event_id")));
        backend.post("savePartOfEvent", api::savePart);
        backend.post("deletePartOfEvent", api::deletePart);
        backend.get("getMembersByEventIdPartId/{app_id}/{event_id}/{part_id}", r -> api.members(r.param("event_id"), r.param("part_id")));
        backend.post("addMemberToEvent", api::addMember);
        backend.post("deleteMemberEvent", api::deleteMember);
        // lottery
        backend.get("getResultLottery/{app_id}", r -> api.draws(r.param("app_id"), r.query("fromdate"), r.query("todate")));
        backend.get("checkCustomerSelectedLottery/{app_id}/{user_id}", r -> api.pickedToday(r.param("app_id"), r.param("user_id")));
        backend.post("receiveCustomerSelectedLottery", api::pick);
        backend.post("getCustomerSelectedLottery/{app_id}/{user_id}", api::picks);
    }

    /** A copy of one list of this area in the running stand-in (e.g. "trace", "lands"), for tests. */
    public static JsonArray records(String area, String key) {
        Backend.start();
        synchronized (running.store) {
            return listOf(area.equals("trace") ? running.trace : area.equals("events") ? running.events : running.lottery, key).deepCopy();
        }
    }

    // ---- generic record access

    private JsonArray list(String key) {
        if (!trace.has(key)) {
            trace.add(key, new JsonArray());
        }
        return trace.getAsJsonArray(key);
    }

    private static JsonArray listOf(JsonObject area, String key) {
        if (!area.has(key)) {
            area.add(key, new JsonArray());
        }
        return area.getAsJsonArray(key);
    }

    private static JsonObject find(JsonArray records, String key, int value) {
        for (JsonElement record : records) {
            if (Store.integer(record.getAsJsonObject(), key, Integer.MIN_VALUE) == value) {
                return record.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonObject> all(JsonArray records, String key, int value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement record : records) {
            if (Store.integer(record.getAsJsonObject(), key, Integer.MIN_VALUE) == value) {
                found.add(record.getAsJsonObject());
            }
        }
        return found;
    }

    private static int nextId(JsonArray records) {
        int id = 0;
        for (JsonElement record : records) {
            id = Math.max(id, Store.integer(record.getAsJsonObject(), "id", 0));
        }
        return id + 1;
    }

    private static JsonArray copy(JsonArray records) {
        return records.deepCopy();
    }

    private static int toInt(String value) {
        return Request.toInt(value, Integer.MIN_VALUE);
    }

    private static JsonArray strings(List<String> values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }

    private static JsonObject withCode(JsonObject reply, String code) {
        reply.addProperty("code", code);
        return reply;
    }

    /** Today in the time zone of the user's app. */
    private LocalDate today(String appId) {
        JsonObject profile = store.profile(appId);
        try {
            return LocalDate.now(ZoneId.of(Store.string(profile, "timezone", "UTC")));
        } catch (RuntimeException e) {
            return LocalDate.now(ZoneId.of("UTC"));
        }
    }

    private static LocalDate parseDay(String value) {
        try {
            return LocalDate.parse(value.trim(), DAY);
        } catch (RuntimeException e) {
            try {
                return LocalDate.parse(value.trim());
            } catch (RuntimeException e2) {
                return null;
            }
        }
    }

    // ---- lands

    /** The next unused code with this prefix: R0007 for lands, DK0003 for registrations. */
    private JsonObject code(String prefix, String key) {
        return withCode(Backend.success(null, null), nextCode(prefix, key));
    }

    private String nextCode(String prefix, String key) {
        int highest = 0;
        for (JsonElement record : list(key)) {
            String code = Store.string(record.getAsJsonObject(), "code", "");
            if (code.startsWith(prefix)) {
                highest = Math.max(highest, Request.toInt(code.substring(prefix.length()), 0));
            }
        }
        return String.format("%s%04d", prefix, highest + 1);
    }

    private boolean codeUsed(String key, String code) {
        for (JsonElement record : list(key)) {
            if (Store.string(record.getAsJsonObject(), "code", "").equalsIgnoreCase(code)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject land(String landId) {
        return find(list("lands"), "id", toInt(landId));
    }

    private JsonObject registrationOf(int landId) {
        JsonObject found = null;
        for (JsonObject registration : all(list("registrations"), "land_id", landId)) {
            found = registration;
        }
        return found;
    }

    private JsonObject harvestOf(JsonObject registration) {
        return registration == null ? null : find(list("harvests"), "registration_id", Store.integer(registration, "id", 0));
    }

    private int type(JsonObject land) {
        int id = Store.integer(land, "id", 0);
        JsonObject registration = registrationOf(id);
        if (find(list("drawings"), "land_id", id) == null) {
            return 1;
        } else if (Store.integer(land, "cooperative_id", 0) == 0) {
            return 2;
        } else if (registration == null) {
            return 3;
        } else if (Store.integer(registration, "status", 0) == 0) {
            return 4;
        }
        return harvestOf(registration) == null ? 5 : 6;
    }

    /** A land as the app's Land model reads it, with its type and, by type, its next step or harvest. */
    private JsonObject landRecord(JsonObject land) {
        JsonObject record = new JsonObject();
        for (String key : new String[]{"id", "name", "code", "image", "gallery", "address", "area", "description", "status", "cooperative_id"}) {
            record.add(key, land.get(key));
        }
        int type = type(land);
        JsonObject registration = registrationOf(Store.integer(land, "id", 0));
        JsonObject harvest = harvestOf(registration);
        record.addProperty("farmer_id", Store.integer(land, "user_id", 0));
        record.addProperty("type", type);
        record.addProperty("type_string", Store.array(trace, "land_types").get(type - 1).getAsString());
        record.addProperty("is_harvest", harvest != null);
        if (type == 5) {
            JsonObject next = nextStep(registration);
            if (next != null) {
                JsonObject step = new JsonObject();
                step.add("step", next.get("step"));
                step.add("name", next.get("name"));
                step.add("description", next.get("description"));
                record.add("productProcessArable", step);
            }
        } else if (type == 6) {
            JsonObject data = new JsonObject();
            data.add("BtProductRegistration", registrationRecord(registration));
            data.add("BtProductHarvest", harvestRecord(harvest, registration));
            record.add("data", data);
        }
        return record;
    }

    private JsonObject recommend(String userId) {
        JsonObject user = store.userById(toInt(userId));
        if (user == null) {
            return Backend.failure("Unknown user");
        }
        JsonArray lands = new JsonArray();
        for (JsonObject land : all(list("lands"), "user_id", Store.integer(user, "id", 0))) {
            if (Store.integer(land, "status", 0) == 1) {
                lands.add(landRecord(land));
            }
        }
        JsonObject reply = Backend.success("data", lands);
        reply.add("list_land_type", Store.array(trace, "land_types").deepCopy());
        return reply;
    }

    private JsonObject landList(String userId, String landCode) {
        if (store.userById(toInt(userId)) == null) {
            return Backend.failure("Unknown user");
        }
        JsonArray lands = new JsonArray();
        for (JsonObject land : all(list("lands"), "user_id", toInt(userId))) {
            if (landCode == null || Store.string(land, "code", "").equalsIgnoreCase(landCode)) {
                lands.add(landRecord(land));
            }
        }
        JsonObject reply = Backend.success("data", lands);
        reply.add("list_land_type", Store.array(trace, "land_types").deepCopy());
        return reply;
    }

    private static String picture(Request.Part part) {
        return "/files/upload_" + part.fileName;
    }

    /** A new land waits for approval; a code that was taken meanwhile is answered with a fresh one. */
    private JsonObject addLand(Request request) {
        if (store.userById(request.intField("user_id", 0)) == null) {
            return Backend.failure("Unknown user");
        }
        String code = request.field("code").trim();
        if (code.isEmpty() || codeUsed("lands", code)) {
            return withCode(Backend.failure("The land code " + code + " is already used, please use the new one"), nextCode("R", "lands"));
        }
        if (request.field("address").trim().isEmpty()) {
            return Backend.failure("Please fill in the address");
        }
        JsonObject land = new JsonObject();
        land.addProperty("id", nextId(list("lands")));
        land.addProperty("user_id", request.intField("user_id", 0));
        land.addProperty("code", code);
        land.addProperty("name", code);
        land.addProperty("status", 0);
        land.addProperty("cooperative_id", 0);
        land.addProperty("image", "");
        land.add("gallery", new JsonArray());
        editLandFields(land, request);
        list("lands").add(land);
        return withCode(Backend.success("message", new JsonPrimitive("Land created")), code);
    }

    private static void editLandFields(JsonObject land, Request request) {
        land.addProperty("description", request.field("description").trim());
        land.addProperty("address", request.field("address").trim());
        land.addProperty("area", Math.max(0, Request.toInt(request.field("area").replaceAll("[^0-9]", ""), 0)));
        for (Request.Part part : request.files("image")) {
            land.addProperty("image", picture(part));
        }
        for (Request.Part part : request.files("gallery[]")) {
            land.getAsJsonArray("gallery").add(picture(part));
        }
    }

    private JsonObject editLand(Request request) {
        JsonObject land = land(request.param("land_id"));
        if (land == null || Store.integer(land, "user_id", 0) != request.intField("user_id", 0)) {
            return Backend.failure("Unknown land");
        }
        if (request.field("address").trim().isEmpty()) {
            return Backend.failure("Please fill in the address");
        }
        editLandFields(land, request);
        return Backend.success("message", new JsonPrimitive("Land saved"));
    }

    /** Only a land that is not active (waiting or locked) can be deleted. */
    private JsonObject delLand(String landId) {
        JsonObject land = land(landId);
        if (land == null) {
            return Backend.failure("Unknown land");
        }
        if (Store.integer(land, "status", 0) == 1) {
            return Backend.failure("An active land cannot be deleted");
        }
        list("lands").remove(land);
        return Backend.success("message", new JsonPrimitive("Land deleted"));
    }

    private JsonObject delImgLand(Request request) {
        JsonObject land = land(request.field("land_id"));
        if (land == null) {
            return Backend.failure("Unknown land");
        }
        String link = request.field("link");
        JsonArray gallery = land.getAsJsonArray("gallery");
        for (int i = 0; i < gallery.size(); i++) {
            if (link.endsWith(gallery.get(i).getAsString())) {
                gallery.remove(i);
                return Backend.success("message", new JsonPrimitive("Picture deleted"));
            }
        }
        return Backend.failure("No such picture");
    }

    /**
     * A farmer who signed up (signupbyfarmer) joins the cooperative whose code or name it gave, if
     * there is one, and gets land_number new lands, waiting for approval.
     */
    static void newFarmer(JsonObject user, Request request) {
        String cooperative = request.field("cooperative_code").trim();
        for (JsonElement element : running.list("cooperatives")) {
            JsonObject record = element.getAsJsonObject();
            if (!cooperative.isEmpty() && (cooperative.equalsIgnoreCase(Store.string(record, "code", ""))
                    || cooperative.equalsIgnoreCase(Store.string(record, "name", "")))) {
                user.addProperty("cooperative_id", Store.integer(record, "id", 0));
            }
        }
        for (int i = 0; i < request.intField("land_number", 0); i++) {
            JsonObject land = new JsonObject();
            land.addProperty("id", nextId(running.list("lands")));
            land.addProperty("user_id", Store.integer(user, "id", 0));
            land.addProperty("code", running.nextCode("R", "lands"));
            land.add("name", land.get("code"));
            land.addProperty("status", 0);
            land.addProperty("cooperative_id", Store.integer(user, "cooperative_id", 0));
            land.addProperty("image", "");
            land.add("gallery", new JsonArray());
            editLandFields(land, request);
            running.list("lands").add(land);
        }
    }

    /** Joins the cooperative with this code, or founds it; all of the farmer's lands without one join it. */
    private JsonObject updateCooperative(Request request) {
        JsonObject user = store.userById(request.intField("user_id", 0));
        if (user == null) {
            return Backend.failure("Unknown user");
        }
        String code = request.field("cooperative_code").trim();
        String name = request.field("cooperative_name").trim();
        JsonObject cooperative = null;
        for (JsonElement element : list("cooperatives")) {
            if (Store.string(element.getAsJsonObject(), "code", "").equalsIgnoreCase(code)) {
                cooperative = element.getAsJsonObject();
            }
        }
        if (cooperative == null) {
            if (code.isEmpty() || name.isEmpty()) {
                return Backend.failure("Please fill in the code and the name of the cooperative");
            }
            cooperative = new JsonObject();
            cooperative.addProperty("id", nextId(list("cooperatives")));
            cooperative.addProperty("code", code);
            cooperative.addProperty("name", name);
            cooperative.addProperty("address", request.field("cooperative_address").trim());
            list("cooperatives").add(cooperative);
        }
        int id = Store.integer(cooperative, "id", 0);
        user.addProperty("cooperative_id", id);
        for (JsonObject land : all(list("lands"), "user_id", Store.integer(user, "id", 0))) {
            if (Store.integer(land, "cooperative_id", 0) == 0) {
                land.addProperty("cooperative_id", id);
            }
        }
        return Backend.success("message", new JsonPrimitive("You joined " + Store.string(cooperative, "name", "")));
    }

    // ---- fields (the outlines drawn on the map for a land)

    /** A land as the app's Field model reads it: one location a drawing, or one empty location to draw. */
    private JsonObject fieldRecord(JsonObject land) {
        JsonObject field = new JsonObject();
        for (String key : new String[]{"id", "name", "address", "description"}) {
            field.add(key, land.get(key));
        }
        field.add("avatar", land.get("image"));
        JsonArray gallery = Store.array(land, "gallery");
        field.addProperty("picture", gallery.size() == 0 ? "" : gallery.get(0).getAsString());
        JsonArray locations = new JsonArray();
        for (JsonObject drawing : all(list("drawings"), "land_id", Store.integer(land, "id", 0))) {
            JsonObject location = new JsonObject();
            location.addProperty("id", Store.string(drawing, "id", ""));
            location.add("coords", drawing.get("coords").deepCopy());
            locations.add(location);
        }
        if (locations.size() == 0) {
            JsonObject location = new JsonObject();
            location.addProperty("id", "");
            locations.add(location);
        }
        field.add("locations", locations);
        return field;
    }

    /** The user's lands that have a field drawn. */
    private JsonObject fields(String appId, String userId) {
        JsonObject user = store.userById(toInt(userId));
        if (user == null || !Store.string(user, "app_id", "").equals(appId)) {
            return Backend.failure("Unknown user");
        }
        JsonArray fields = new JsonArray();
        for (JsonObject land : all(list("lands"), "user_id", toInt(userId))) {
            if (find(list("drawings"), "land_id", Store.integer(land, "id", 0)) != null) {
                fields.add(fieldRecord(land));
            }
        }
        return Backend.success("data", fields);
    }

    private JsonObject field(String landId) {
        JsonObject land = land(landId);
        return land == null ? Backend.failure("Unknown land") : Backend.success("field", fieldRecord(land));
    }

    /** Saves the outline of a land's location (id given) or adds one; an outline has three points at least. */
    private JsonObject editDrawing(Request request) {
        JsonObject land = land(request.field("parent_id"));
        if (land == null) {
            return Backend.failure("Unknown land");
        }
        JsonArray coords;
        try {
            coords = new JsonParser().parse(request.field("coords")).getAsJsonArray();
            for (JsonElement point : coords) {
                Double.parseDouble(point.getAsJsonObject().get("lat").getAsString());
                Double.parseDouble(point.getAsJsonObject().get("lng").getAsString());
            }
        } catch (RuntimeException e) {
            return Backend.failure("Wrong coordinates");
        }
        if (coords.size() < 3) {
            return Backend.failure("Please draw at least three points");
        }
        JsonObject drawing;
        if (request.hasField("id")) {
            drawing = find(list("drawings"), "id", toInt(request.field("id")));
            if (drawing == null || Store.integer(drawing, "land_id", 0) != Store.integer(land, "id", 0)) {
                return Backend.failure("Unknown location");
            }
        } else {
            drawing = new JsonObject();
            drawing.addProperty("id", nextId(list("drawings")));
            drawing.add("land_id", land.get("id"));
            list("drawings").add(drawing);
        }
        drawing.add("coords", coords);
        return Backend.success("message", new JsonPrimitive("Location saved"));
    }

    // ---- registrations

    private JsonObject processes(String productId) {
        if (find(list("products"), "id", toInt(productId)) == null) {
            return Backend.failure("Unknown product");
        }
        JsonArray data = new JsonArray();
        for (JsonObject process : all(list("processes"), "product_id", toInt(productId))) {
            JsonObject item = new JsonObject();
            item.add("id", process.get("id"));
            item.add("code", process.get("code"));
            item.add("name", process.get("name"));
            data.add(item);
        }
        return data.size() == 0 ? Backend.failure("This product has no farming process yet") : Backend.success("data", data);
    }

    private JsonObject contracts(String userId) {
        if (store.userById(toInt(userId)) == null) {
            return Backend.failure("Unknown user");
        }
        JsonArray data = new JsonArray();
        for (JsonObject contract : all(list("contracts"), "user_id", toInt(userId))) {
            JsonObject item = contract.deepCopy();
            item.remove("user_id");
            item.addProperty("farmer_id", userId);
            data.add(item);
        }
        return Backend.success("data", data);
    }

    /**
     * Registers a product on a land for tracing; it waits for approval. A registration code taken
     * meanwhile is answered with a fresh code and a message.
     */
    private JsonObject register(Request request) {
        int userId = request.intField("user_id", 0);
        JsonObject land = land(request.field("land_id"));
        if (store.userById(userId) == null || land == null || Store.integer(land, "user_id", 0) != userId) {
            return Backend.failure("Unknown land");
        }
        String code = request.field("code").trim();
        if (code.isEmpty() || codeUsed("registrations", code)) {
            return withCode(Backend.failure("The registration code " + code + " is already used, please use the new one"), nextCode("DK", "registrations"));
        }
        int productId = request.intField("product_id", 0);
        JsonObject process = find(list("processes"), "id", request.intField("process_arable_id", 0));
        if (find(list("products"), "id", productId) == null) {
            return Backend.failure("Unknown product");
        }
        if (process == null || Store.integer(process, "product_id", 0) != productId) {
            return Backend.failure("Please choose a farming process of the product");
        }
        int contractId = request.intField("contract_id", 0);
        JsonObject contract = find(list("contracts"), "id", contractId);
        if (contractId != 0 && (contract == null || Store.integer(contract, "user_id", 0) != userId)) {
            return Backend.failure("Unknown contract");
        }
        if (parseDay(request.field("planing_date")) == null) {
            return Backend.failure("Please fill in the planting date");
        }
        JsonObject registration = new JsonObject();
        registration.addProperty("id", nextId(list("registrations")));
        registration.addProperty("land_id", Store.integer(land, "id", 0));
        registration.addProperty("user_id", userId);
        registration.addProperty("code", code);
        registration.addProperty("code_verify", String.format("%06d", Math.abs((code + userId).hashCode()) % 1000000));
        registration.addProperty("product_id", productId);
        registration.addProperty("process_arable_id", Store.integer(process, "id", 0));
        registration.addProperty("contract_id", contractId);
        registration.addProperty("registration_date", Store.now().substring(0, 10));
        registration.addProperty("planing_date", parseDay(request.field("planing_date")).toString());
        registration.addProperty("planing_quantity", request.field("planing_quantity"));
        registration.addProperty("planing_unit", request.intField("planing_unit", 0));
        registration.addProperty("number_reg", request.field("number_reg"));
        registration.addProperty("num_trace", 0);
        registration.addProperty("status", 0);
        registration.add("certificates", new JsonArray());
        list("registrations").add(registration);
        return withCode(Backend.success("message", new JsonPrimitive("Registered, waiting for approval")), code);
    }

    private JsonObject processOf(JsonObject registration) {
        return find(list("processes"), "id", Store.integer(registration, "process_arable_id", 0));
    }

    private JsonObject diaryEntry(JsonObject registration, String step) {
        for (JsonObject entry : all(list("diary"), "registration_id", Store.integer(registration, "id", 0))) {
            if (Store.string(entry, "step", "").equals(step)) {
                return entry;
            }
        }
        return null;
    }

    /** The first step of the process without a diary entry. */
    private JsonObject nextStep(JsonObject registration) {
        for (JsonElement step : Store.array(processOf(registration), "steps")) {
            if (diaryEntry(registration, Store.string(step.getAsJsonObject(), "step", "")) == null) {
                return step.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject registrationRecord(JsonObject registration) {
        JsonObject product = find(list("products"), "id", Store.integer(registration, "product_id", 0));
        JsonObject contract = find(list("contracts"), "id", Store.integer(registration, "contract_id", 0));
        JsonObject record = new JsonObject();
        record.add("code_verify", registration.get("code_verify"));
        record.add("registration_date", registration.get("registration_date"));
        record.add("num_trace", registration.get("num_trace"));
        record.add("planting_quantity", registration.get("planing_quantity"));
        record.add("planting_unit_string", Store.array(trace, "units").get(Store.integer(registration, "planing_unit", 0)));
        record.addProperty("contract_code", contract == null ? "" : Store.string(contract, "code", ""));
        record.addProperty("product_name", product == null ? "" : Store.string(product, "name", ""));
        return record;
    }

    private JsonObject harvestRecord(JsonObject harvest, JsonObject registration) {
        JsonObject record = new JsonObject();
        for (String key : new String[]{"id", "land_id", "harvest_date", "harvest_person", "quantity", "unit", "status"}) {
            record.add(key, harvest.get(key));
        }
        record.add("product_registration_id", registration.get("id"));
        record.add("mst_product_id", registration.get("product_id"));
        record.add("farmer_id", registration.get("user_id"));
        int status = Store.integer(harvest, "status", 0);
        record.addProperty("status_code", status);
        record.add("status_code_string", Store.array(trace, "harvest_statuses").get(status));
        record.add("unit_string", Store.array(trace, "units").get(Store.integer(harvest, "unit", 0)));
        return record;
    }

    /** A land with an approved registration, as LandRegistered: its steps with their dates and diary status. */
    private JsonObject landRegistered(JsonObject land, JsonObject registration) {
        JsonObject product = find(list("products"), "id", Store.integer(registration, "product_id", 0));
        LocalDate planted = LocalDate.parse(Store.string(registration, "planing_date", ""));
        JsonObject record = new JsonObject();
        record.addProperty("id", Store.string(land, "id", ""));
        for (String key : new String[]{"code", "name", "image", "address", "area"}) {
            record.add(key, land.get(key));
        }
        record.add("description", processOf(registration).get("name"));
        record.addProperty("product_name", Store.string(product, "name", ""));
        record.add("status", registration.get("status"));
        JsonArray steps = new JsonArray();
        for (JsonElement element : Store.array(processOf(registration), "steps")) {
            JsonObject step = element.getAsJsonObject();
            JsonObject entry = diaryEntry(registration, Store.string(step, "step", ""));
            int status = entry == null ? 0 : Store.integer(entry, "status", 0);
            JsonObject item = new JsonObject();
            item.add("step", step.get("step"));
            item.add("step_name", step.get("name"));
            item.add("step_content", step.get("description"));
            item.addProperty("status", status);
            item.addProperty("status_cls", new String[]{"pending", "active", "locked", "rejected", "completed"}[status]);
            item.addProperty("status_title", entry == null ? "Not recorded yet" : "Recorded");
            item.addProperty("arable_date", planted.plusDays(Store.integer(step, "day", 0)).toString());
            steps.add(item);
        }
        record.addProperty("step_count", steps.size());
        record.add("step_info", steps);
        return record;
    }

    private JsonObject approvedRegistration(JsonObject land) {
        JsonObject registration = land == null ? null : registrationOf(Store.integer(land, "id", 0));
        return registration != null && Store.integer(registration, "status", 0) == 1 ? registration : null;
    }

    private JsonObject registeredLands(String userId) {
        if (store.userById(toInt(userId)) == null) {
            return Backend.failure("Unknown user");
        }
        JsonArray data = new JsonArray();
        for (JsonObject land : all(list("lands"), "user_id", toInt(userId))) {
            JsonObject registration = approvedRegistration(land);
            if (registration != null) {
                data.add(landRegistered(land, registration));
            }
        }
        return Backend.success("data", data);
    }

    private JsonObject registeredLand(String userId, String landId) {
        JsonObject land = land(landId);
        if (land == null || Store.integer(land, "user_id", 0) != toInt(userId)) {
            return Backend.failure("Unknown land");
        }
        JsonObject registration = approvedRegistration(land);
        if (registration == null) {
            return Backend.failure("This land has no approved registration");
        }
        JsonObject reply = Backend.success("data", landRegistered(land, registration));
        reply.addProperty("message", "");
        return reply;
    }

    // ---- farming diary

    private JsonObject stepOf(JsonObject registration, String step) {
        for (JsonElement element : Store.array(processOf(registration), "steps")) {
            if (Store.string(element.getAsJsonObject(), "step", "").equals(step)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The diary entry of one step, or an empty one to fill in, with the step's fertilizers. */
    private JsonObject arableStep(Request request) {
        int userId = Request.toInt(request.query("user_id"), 0);
        JsonObject land = land(request.query("land_id"));
        JsonObject registration = land != null && Store.integer(land, "user_id", 0) == userId ? approvedRegistration(land) : null;
        JsonObject step = registration == null ? null : stepOf(registration, String.valueOf(request.query("step")));
        if (step == null) {
            return Backend.failure("Unknown step");
        }
        JsonObject entry = diaryEntry(registration, Store.string(step, "step", ""));
        JsonObject harvest = harvestOf(registration);
        JsonObject data = new JsonObject();
        data.addProperty("title", entry == null ? Store.string(step, "name", "") : Store.string(entry, "title", ""));
        for (String key : new String[]{"description", "purchase_address", "quantity", "unit", "execution_date", "execution_person", "status", "coords"}) {
            data.addProperty(key, entry == null ? "" : Store.string(entry, key, ""));
        }
        for (String key : new String[]{"image_list", "videos", "recording"}) {
            data.add(key, entry == null ? new JsonArray() : entry.get(key).deepCopy());
        }
        data.addProperty("quarantinePeriod", entry == null ? "" : Store.string(entry, "quarantine_period", ""));
        data.add("unitList", Store.array(trace, "units").deepCopy());
        data.addProperty("is_harvest", Store.integer(step, "is_harvest", 0));
        data.add("cooperative_id", land.get("cooperative_id"));
        data.addProperty("land_id", Store.string(land, "id", ""));
        data.addProperty("arable_id", entry == null ? "" : Store.string(entry, "id", ""));
        data.addProperty("user_id", String.valueOf(userId));
        data.add("step", step.get("step"));
        data.add("area", land.get("area"));
        data.addProperty("product_registration_id", Store.string(registration, "id", ""));
        data.addProperty("harvest_id", harvest == null ? "" : Store.string(harvest, "id", ""));
        JsonArray fertilizers = new JsonArray();
        for (JsonElement element : Store.array(step, "fertilizers")) {
            JsonObject fertilizer = element.getAsJsonObject().deepCopy();
            fertilizer.addProperty(Store.integer(fertilizer, "is_fertilizer", 0) == 1 ? "fertilizer_id" : "pesticide_id", Store.string(fertilizer, "id", ""));
            fertilizer.addProperty("his_id", "");
            fertilizer.addProperty("quantity", "");
            fertilizer.addProperty("unit", 0);
            fertilizer.addProperty("is_other", 0);
            fertilizers.add(fertilizer);
        }
        data.add("listPesFer", fertilizers);
        return Backend.success("data", data);
    }

    /**
     * Records one step of the diary (a new entry or the step's entry again, unless it is locked or
     * completed). The photos and recordings are uploaded files, the videos YouTube ids; a harvest
     * step records the harvest, after which the stamps can be registered.
     */
    private JsonObject saveArableStep(Request request) {
        int userId = Request.toInt(request.query("user_id"), 0);
        JsonObject land = land(request.query("land_id"));
        JsonObject registration = land != null && Store.integer(land, "user_id", 0) == userId ? approvedRegistration(land) : null;
        JsonObject step = registration == null ? null : stepOf(registration, String.valueOf(request.query("step")));
        if (step == null) {
            return Backend.failure("Unknown step");
        }
        if (request.field("title").trim().isEmpty() || request.field("execution_person").trim().isEmpty()
                || parseDay(request.field("execution_date")) == null) {
            return Backend.failure("Please fill in the title, the person and the date");
        }
        boolean harvestStep = Store.integer(step, "is_harvest", 0) == 1;
        if (harvestStep && request.field("quantity").trim().isEmpty()) {
            return Backend.failure("Please fill in the quantity harvested");
        }
        JsonObject entry = diaryEntry(registration, Store.string(step, "step", ""));
        int status = entry == null ? 1 : Store.integer(entry, "status", 0);
        if (status == 2 || status == 4) {
            return Backend.failure("This step can no longer be changed");
        }
        if (entry == null) {
            entry = new JsonObject();
            entry.addProperty("id", nextId(list("diary")));
            entry.add("registration_id", registration.get("id"));
            entry.add("land_id", land.get("id"));
            entry.add("step", step.get("step"));
            entry.addProperty("status", "1");
            for (String key : new String[]{"image_list", "videos", "recording"}) {
                entry.add(key, new JsonArray());
            }
            list("diary").add(entry);
        }
        for (String key : new String[]{"title", "description", "execution_date", "execution_person", "quantity", "unit",
                "purchase_address", "quarantine_period", "coords"}) {
            entry.addProperty(key, request.field(key).trim());
        }
        for (Request.Part part : request.files("image_list[]")) {
            entry.getAsJsonArray("image_list").add(picture(part));
        }
        for (Request.Part part : request.files("recording[]")) {
            entry.getAsJsonArray("recording").add(picture(part));
        }
        for (String video : request.fields("videos[]")) {
            if (!video.trim().isEmpty()) {
                entry.getAsJsonArray("videos").add(video.trim());
            }
        }
        if (harvestStep) {
            JsonObject harvest = harvestOf(registration);
            if (harvest == null) {
                harvest = new JsonObject();
                harvest.addProperty("id", nextId(list("harvests")));
                harvest.add("land_id", land.get("id"));
                harvest.add("registration_id", registration.get("id"));
                harvest.addProperty("status", 0);
                list("harvests").add(harvest);
            }
            harvest.addProperty("harvest_date", request.field("execution_date").trim());
            harvest.addProperty("harvest_person", request.field("execution_person").trim());
            harvest.addProperty("quantity", request.field("quantity").trim());
            harvest.addProperty("unit", Request.toInt(request.field("unit"), 0));
        }
        return Backend.success("message", new JsonPrimitive("The farming diary was updated"));
    }

    private JsonObject delImgArable(Request request) {
        JsonObject entry = find(list("diary"), "id", request.intField("arable_id", 0));
        String type = request.field("type");
        if (entry == null || !(type.equals("image") || type.equals("recording") || type.equals("video"))) {
            return Backend.failure("Unknown diary entry");
        }
        JsonArray media = entry.getAsJsonArray(type.equals("image") ? "image_list" : type.equals("video") ? "videos" : "recording");
        String link = request.field("link");
        for (int i = 0; i < media.size(); i++) {
            if (!link.isEmpty() && link.endsWith(media.get(i).getAsString())) {
                media.remove(i);
                return Backend.success("message", new JsonPrimitive("Deleted"));
            }
        }
        return Backend.failure("No such file");
    }

    /** Asks for the stamps of a harvest: once, for the farmer's own harvest. */
    private JsonObject regStamp(Request request) {
        JsonObject harvest = find(list("harvests"), "id", request.intField("harvest_id", 0));
        JsonObject land = harvest == null ? null : find(list("lands"), "id", Store.integer(harvest, "land_id", 0));
        if (land == null || Store.integer(land, "user_id", 0) != request.intField("user_id", 0)) {
            return Backend.failure("Unknown harvest");
        }
        if (Store.integer(harvest, "status", 0) != 0) {
            return Backend.failure(Store.array(trace, "harvest_statuses").get(Store.integer(harvest, "status", 0)).getAsString());
        }
        harvest.addProperty("status", 1);
        return Backend.success("message", new JsonPrimitive("The stamps for " + Store.string(land, "name", "")
                + " were requested. We will let you know when they are ready."));
    }

    /** What a trace QR code (…/{registration code}/{verify code}) shows; each look counts as a trace. */
    private JsonObject traceVerified(String code, String verifyCode) {
        JsonObject registration = null;
        for (JsonElement element : list("registrations")) {
            JsonObject candidate = element.getAsJsonObject();
            if (Store.string(candidate, "code", "").equalsIgnoreCase(code)
                    && Store.string(candidate, "code_verify", "").equals(verifyCode)
                    && Store.integer(candidate, "status", 0) == 1) {
                registration = candidate;
            }
        }
        if (registration == null) {
            return Backend.failure("This product is not registered for tracing");
        }
        registration.addProperty("num_trace", Store.integer(registration, "num_trace", 0) + 1);
        JsonArray steps = new JsonArray();
        for (JsonElement element : Store.array(processOf(registration), "steps")) {
            JsonObject step = element.getAsJsonObject();
            JsonObject entry = diaryEntry(registration, Store.string(step, "step", ""));
            if (entry == null) {
                continue;
            }
            JsonObject arable = new JsonObject();
            for (String key : new String[]{"image_list", "videos", "recording", "execution_date", "description", "execution_person"}) {
                arable.add(key, entry.get(key));
            }
            LocalDate done = parseDay(Store.string(entry, "execution_date", ""));
            if (done != null) {
                arable.addProperty("execution_date", done.toString());
            }
            arable.add("list_fer_pes", new JsonArray());
            arable.addProperty("quarantine_period", Request.toInt(Store.string(entry, "quarantine_period", ""), 0));
            JsonObject mstStep = new JsonObject();
            mstStep.add("step", step.get("step"));
            mstStep.add("name", step.get("name"));
            mstStep.add("description", step.get("description"));
            JsonObject item = new JsonObject();
            item.add("BtProductProcessArable", arable);
            item.add("BtMstProductStep", mstStep);
            steps.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("BtProductRegistration", registrationRecord(registration));
        data.add("certificates", Store.array(registration, "certificates").deepCopy());
        data.add("stepArable", steps);
        JsonObject reply = Backend.success("data", data);
        reply.addProperty("message", "");
        return reply;
    }

    // ---- QR scan history

    private JsonObject addScan(Request request) {
        if (store.app(request.field("app_id")) == null || store.userById(request.intField("user_id", 0)) == null) {
            return Backend.failure("Unknown user");
        }
        if (request.field("url").trim().isEmpty()) {
            return Backend.failure("Nothing was scanned");
        }
        JsonObject scan = new JsonObject();
        scan.addProperty("app_id", request.field("app_id"));
        scan.addProperty("user_id", request.intField("user_id", 0));
        scan.addProperty("url", request.field("url").trim());
        scan.addProperty("coords", request.field("coords"));
        scan.addProperty("created", Store.now());
        list("scans").add(scan);
        return Backend.success("message", new JsonPrimitive("Saved"));
    }

    /** The user's scans, newest first, named by the traced product where the code is a trace code. */
    private JsonObject scans(String appId, String userId) {
        if (store.app(appId) == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        JsonArray data = new JsonArray();
        for (JsonObject scan : all(list("scans"), "user_id", toInt(userId))) {
            if (!Store.string(scan, "app_id", "").equalsIgnoreCase(appId)) {
                continue;
            }
            String url = Store.string(scan, "url", "");
            String[] segments = url.split("/");
            String name = url;
            String picture = "";
            for (JsonElement element : list("registrations")) {
                JsonObject registration = element.getAsJsonObject();
                if (segments.length >= 2 && Store.string(registration, "code", "").equalsIgnoreCase(segments[segments.length - 2])) {
                    name = Store.string(registrationRecord(registration), "product_name", url);
                    picture = Store.string(find(list("lands"), "id", Store.integer(registration, "land_id", 0)), "image", "");
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("name", name);
            item.addProperty("picture", picture);
            item.addProperty("url", url);
            item.add("created", scan.get("created"));
            data.add(item);
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = data.size() - 1; i >= 0; i--) {
            newestFirst.add(data.get(i));
        }
        return Backend.success("data", newestFirst);
    }

    // ---- events

    private JsonObject ofUsersApp(String userId, String key) {
        JsonObject user = store.userById(toInt(userId));
        if (user == null) {
            return Backend.failure("Unknown user");
        }
        JsonArray data = new JsonArray();
        for (JsonElement element : listOf(events, key)) {
            if (Store.string(element.getAsJsonObject(), "app_id", "").equalsIgnoreCase(Store.string(user, "app_id", ""))) {
                JsonObject item = new JsonObject();
                item.add("id", element.getAsJsonObject().get("id"));
                item.add("name", element.getAsJsonObject().get("name"));
                data.add(item);
            }
        }
        return Backend.success("data", data);
    }

    private boolean isMember(JsonObject event, int userId) {
        for (JsonObject part : all(listOf(events, "parts"), "event_id", Store.integer(event, "id", 0))) {
            for (JsonObject member : all(listOf(events, "members"), "part_id", Store.integer(part, "id", 0))) {
                if (Store.integer(member, "user_id", 0) == userId) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean manages(JsonObject event, JsonObject user) {
        if (Store.integer(user, "is_admin", 0) == 1) {
            return true;
        }
        for (JsonElement manager : Store.array(event, "managers")) {
            if (manager.getAsInt() == Store.integer(user, "id", 0)) {
                return true;
            }
        }
        return false;
    }

    /** The events a user sees: all of the app's for an admin, else those they manage or take part in. */
    private JsonObject eventList(String appId, String userId) {
        JsonObject user = store.userById(toInt(userId));
        if (store.app(appId) == null || user == null) {
            return Backend.failure("Unknown user");
        }
        JsonArray data = new JsonArray();
        JsonArray managed = new JsonArray();
        for (JsonElement element : listOf(events, "events")) {
            JsonObject event = element.getAsJsonObject();
            if (!Store.string(event, "app_id", "").equalsIgnoreCase(appId)
                    || !(manages(event, user) || isMember(event, Store.integer(user, "id", 0)))) {
                continue;
            }
            JsonObject item = event.deepCopy();
            item.remove("managers");
            JsonObject wrapper = new JsonObject();
            wrapper.add("Events", item);
            data.add(wrapper);
            if (manages(event, user)) {
                JsonObject member = new JsonObject();
                member.add("event_id", event.get("id"));
                JsonObject manager = new JsonObject();
                manager.add("EventMembers", member);
                managed.add(manager);
            }
        }
        JsonObject reply = Backend.success("data", data);
        reply.add("manager", managed);
        return reply;
    }

    private JsonObject managedEvent(Request request, int eventId) {
        JsonObject user = store.userById(request.intField("current_user_id", 0));
        JsonObject event = find(listOf(events, "events"), "id", eventId);
        return user != null && event != null && manages(event, user) ? event : null;
    }

    /** Creates an event (its creator manages it) or, with an id, edits one the user manages. */
    private JsonObject saveEvent(Request request) {
        String appId = request.field("app_id");
        JsonObject user = store.userById(request.intField("current_user_id", 0));
        if (store.app(appId) == null || user == null) {
            return Backend.failure("Unknown user");
        }
        if (request.field("name").trim().isEmpty() || request.field("description").trim().isEmpty()) {
            return Backend.failure("Please fill in the name and the description");
        }
        if (find(listOf(events, "areas"), "id", request.intField("area_id", 0)) == null
                || find(listOf(events, "objects"), "id", request.intField("object_id", 0)) == null) {
            return Backend.failure("Please choose the area and the object");
        }
        JsonObject event;
        if (request.hasField("id")) {
            event = managedEvent(request, request.intField("id", 0));
            if (event == null) {
                return Backend.failure("You cannot edit this event");
            }
        } else {
            event = new JsonObject();
            event.addProperty("id", nextId(listOf(events, "events")));
            event.addProperty("app_id", store.app(appId).get("app_id").getAsString());
            event.addProperty("status", "1");
            event.addProperty("created_user", Store.string(user, "id", ""));
            event.addProperty("created_date", Store.now());
            JsonArray managers = new JsonArray();
            managers.add(Store.integer(user, "id", 0));
            event.add("managers", managers);
            listOf(events, "events").add(event);
        }
        for (String key : new String[]{"name", "description", "from_date", "to_date", "place"}) {
            event.addProperty(key, request.field(key).trim());
        }
        event.addProperty("area_id", request.intField("area_id", 0));
        event.addProperty("object_id", request.intField("object_id", 0));
        event.addProperty("modified_user", Store.string(user, "id", ""));
        event.addProperty("modified_date", Store.now());
        return Backend.success("message", new JsonPrimitive("Event saved"));
    }

    private JsonObject deleteEvent(Request request) {
        JsonObject event = managedEvent(request, request.intField("id", 0));
        if (event == null) {
            return Backend.failure("You cannot delete this event");
        }
        for (JsonObject part : all(listOf(events, "parts"), "event_id", Store.integer(event, "id", 0))) {
            removePart(part);
        }
        listOf(events, "events").remove(event);
        return Backend.success("message", new JsonPrimitive("Event deleted"));
    }

    private void removePart(JsonObject part) {
        for (JsonObject member : all(listOf(events, "members"), "part_id", Store.integer(part, "id", 0))) {
            listOf(events, "members").remove(member);
        }
        listOf(events, "parts").remove(part);
    }

    private JsonObject parts(String appId, String eventId) {
        JsonObject event = find(listOf(events, "events"), "id", toInt(eventId));
        if (event == null || !Store.string(event, "app_id", "").equalsIgnoreCase(appId)) {
            return Backend.failure("Unknown event");
        }
        JsonArray data = new JsonArray();
        for (JsonObject part : all(listOf(events, "parts"), "event_id", toInt(eventId))) {
            JsonObject item = part.deepCopy();
            item.addProperty("event_id", Store.string(part, "event_id", ""));
            JsonObject wrapper = new JsonObject();
            wrapper.add("PartOfEvent", item);
            data.add(wrapper);
        }
        return Backend.success("data", data);
    }

    private JsonObject savePart(Request request) {
        JsonObject event = managedEvent(request, request.intField("event_id", 0));
        if (event == null) {
            return Backend.failure("You cannot change this event");
        }
        if (request.field("name").trim().isEmpty()) {
            return Backend.failure("Please fill in the name");
        }
        JsonObject part;
        if (request.hasField("id")) {
            part = find(listOf(events, "parts"), "id", request.intField("id", 0));
            if (part == null || Store.integer(part, "event_id", 0) != Store.integer(event, "id", 0)) {
                return Backend.failure("Unknown part");
            }
        } else {
            part = new JsonObject();
            part.addProperty("id", nextId(listOf(events, "parts")));
            part.add("event_id", event.get("id"));
            listOf(events, "parts").add(part);
        }
        for (String key : new String[]{"name", "description", "from_date", "to_date"}) {
            part.addProperty(key, request.field(key).trim());
        }
        return Backend.success("message", new JsonPrimitive("Saved"));
    }

    private JsonObject deletePart(Request request) {
        JsonObject part = find(listOf(events, "parts"), "id", request.intField("id", 0));
        if (part == null || managedEvent(request, Store.integer(part, "event_id", 0)) == null) {
            return Backend.failure("You cannot delete this part");
        }
        removePart(part);
        return Backend.success("message", new JsonPrimitive("Deleted"));
    }

    private JsonObject members(String eventId, String partId) {
        JsonObject part = find(listOf(events, "parts"), "id", toInt(partId));
        if (part == null || Store.integer(part, "event_id", 0) != toInt(eventId)) {
            return Backend.failure("Unknown part");
        }
        JsonArray data = new JsonArray();
        for (JsonObject member : all(listOf(events, "members"), "part_id", toInt(partId))) {
            JsonObject user = store.withDefaults("user", store.userById(Store.integer(member, "user_id", 0)));
            user.remove("password");
            data.add(user);
        }
        return Backend.success("data", data);
    }

    /** Adds the app's customer with this customer id (a scanned member card) to a part. */
    private JsonObject addMember(Request request) {
        JsonObject part = find(listOf(events, "parts"), "id", request.intField("part_id", 0));
        JsonObject event = managedEvent(request, request.intField("event_id", 0));
        if (part == null || event == null || Store.integer(part, "event_id", 0) != Store.integer(event, "id", 0)) {
            return Backend.failure("You cannot change this event");
        }
        JsonObject customer = null;
        for (JsonObject user : store.users()) {
            if (Store.string(user, "customer_id", "").equals(request.field("customer_id").trim())
                    && Store.string(user, "app_id", "").equalsIgnoreCase(Store.string(event, "app_id", ""))) {
                customer = user;
            }
        }
        if (customer == null) {
            return Backend.failure("No customer has this code");
        }
        int userId = Store.integer(customer, "id", 0);
        for (JsonObject member : all(listOf(events, "members"), "part_id", Store.integer(part, "id", 0))) {
            if (Store.integer(member, "user_id", 0) == userId) {
                return Backend.failure(Store.string(customer, "fullname", "") + " already takes part");
            }
        }
        JsonObject member = new JsonObject();
        member.add("part_id", part.get("id"));
        member.addProperty("user_id", userId);
        listOf(events, "members").add(member);
        return Backend.success("message", new JsonPrimitive(Store.string(customer, "fullname", "") + " was added"));
    }

    private JsonObject deleteMember(Request request) {
        JsonObject part = find(listOf(events, "parts"), "id", request.intField("part_id", 0));
        if (part == null || managedEvent(request, Store.integer(part, "event_id", 0)) == null) {
            return Backend.failure("You cannot change this event");
        }
        for (JsonObject member : all(listOf(events, "members"), "part_id", Store.integer(part, "id", 0))) {
            if (Store.integer(member, "user_id", 0) == request.intField("user_id", 0)) {
                listOf(events, "members").remove(member);
                return Backend.success("message", new JsonPrimitive("Removed"));
            }
        }
        return Backend.failure("Not a member");
    }

    // ---- lottery

    private static JsonObject lotteryRecord(JsonObject record) {
        JsonObject item = record.deepCopy();
        item.remove("app_id");
        item.remove("user_id");
        return item;
    }

    /** The draws between two days (yyyy-MM-dd, both included), newest first. */
    private JsonObject draws(String appId, String from, String to) {
        if (store.app(appId) == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        JsonArray data = new JsonArray();
        for (JsonElement element : listOf(lottery, "draws")) {
            JsonObject draw = element.getAsJsonObject();
            String day = Store.string(draw, "ondate", "");
            if (Store.string(draw, "app_id", "").equalsIgnoreCase(appId)
                    && (from == null || day.compareTo(from) >= 0) && (to == null || day.compareTo(to) <= 0)) {
                data.add(lotteryRecord(draw));
            }
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = data.size() - 1; i >= 0; i--) {
            newestFirst.add(data.get(i));
        }
        return Backend.success("data", newestFirst);
    }

    private List<JsonObject> picksOf(String appId, int userId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject pick : all(listOf(lottery, "picks"), "user_id", userId)) {
            if (Store.string(pick, "app_id", "").equalsIgnoreCase(appId)) {
                found.add(0, pick);
            }
        }
        return found;
    }

    private JsonObject pickedToday(String appId, String userId) {
        if (store.app(appId) == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        String today = today(appId).toString();
        for (JsonObject pick : picksOf(appId, toInt(userId))) {
            if (Store.string(pick, "ondate", "").equals(today)) {
                return Backend.success("message", new JsonPrimitive("You have chosen today's numbers"));
            }
        }
        return Backend.failure("No numbers chosen today");
    }

    /** One pick a day of up to six pairs 00-99; pairs left out are not played. */
    private JsonObject pick(Request request) {
        String appId = request.field("app_id");
        JsonObject user = store.userById(request.intField("user_id", 0));
        JsonObject reply = Backend.failure(null);
        if (store.app(appId) == null || user == null) {
            reply.addProperty("error", "Unknown user");
            return reply;
        }
        if (pickedToday(appId, String.valueOf(Store.integer(user, "id", 0))).get("success").getAsBoolean()) {
            reply.addProperty("error", "You have already chosen your numbers today");
            return reply;
        }
        JsonObject pick = new JsonObject();
        int pairs = 0;
        for (int i = 1; i <= 6; i++) {
            String pair = request.field("pair_" + i).trim();
            if (pair.isEmpty()) {
                continue;
            }
            if (!pair.matches("[0-9]{2}")) {
                reply.addProperty("error", "Each pair is two digits, 00 to 99");
                return reply;
            }
            pick.addProperty("pair_" + i, Integer.parseInt(pair));
            pairs++;
        }
        if (pairs == 0) {
            reply.addProperty("error", "Please choose your numbers");
            return reply;
        }
        pick.addProperty("id", nextId(listOf(lottery, "picks")));
        pick.addProperty("app_id", store.app(appId).get("app_id").getAsString());
        pick.addProperty("user_id", Store.integer(user, "id", 0));
        pick.addProperty("ondate", today(appId).toString());
        pick.addProperty("ontime", LocalTime.now(ZoneId.of(Store.string(store.profile(appId), "timezone", "UTC"))).withNano(0).toString());
        listOf(lottery, "picks").add(pick);
        return Backend.success("message", new JsonPrimitive("Your numbers were received"));
    }

    /** The user's picks, newest first, paged by start and length. */
    private JsonObject picks(Request request) {
        String appId = request.param("app_id");
        if (store.app(appId) == null || store.userById(toInt(request.param("user_id"))) == null) {
            return Backend.failure("Unknown user");
        }
        List<JsonObject> picks = picksOf(appId, toInt(request.param("user_id")));
        int start = Math.max(0, request.intField("start", 0));
        int length = Math.max(1, request.intField("length", 10));
        JsonArray data = new JsonArray();
        for (int i = start; i < picks.size() && i < start + length; i++) {
            data.add(lotteryRecord(picks.get(i)));
        }
        return Backend.success("data", data);
    }
}
