// Stand-ins for the outside web services the app calls at fixed addresses, answered by this server when the app's settings (google_maps_url, pinterest_url, weather_url) name it: the Google Maps web service (geocoding, directions, place autocomplete), Pinterest's board feeds and OpenWeatherMap (current weather, daily forecast).
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map.Entry;

/**
 * Each reply is computed from the store and the request, in the shape of the real service's reply
 * that the app's models read. The places the map service knows are the seed's "places" of each
 * app, the shops' addresses and the customers' addresses (their own, and where their orders go),
 * each with its point. The weather comes from the seed's "weather" stations, each with its
 * readings by day from today.
 */
final class OutsideApi {
    /** The speed a route's duration is reckoned at. */
    static final double KM_PER_HOUR = 30;
    /** The address parts' types, by their place in a comma-separated address. */
    private static final String[] PART_TYPES = {"route", "administrative_area_level_2", "administrative_area_level_1", "country"};
    private static final String JSON = "application/json";
    private static final String CITY_NOT_FOUND = "{\"cod\":\"404\",\"message\":\"city not found\"}";

    /** A known place: its name or address and its point. */
    private static final class Place {
        final String name;
        final double[] point;

        Place(String name, double[] point) {
            this.name = name;
            this.point = point;
        }
    }

    private OutsideApi() {
    }

    static void register(Backend backend) {
        Store store = backend.store();
        JsonObject weather = store.section("weather");
        backend.get("/maps/api/geocode/json", request -> geocode(store, request));
        backend.get("/maps/api/directions/json", request -> directions(store, request));
        backend.get("/maps/api/place/autocomplete/json", request -> autocomplete(store, request));
        backend.getRaw("/data/2.5/weather", request -> weather(weather, request, false));
        backend.getRaw("/data/2.5/forecast/daily", request -> weather(weather, request, true));
        backend.getRaw("/{account}/{board}", request -> board(store, request));
    }

    // ---- known places

    private static List<Place> places(Store store) {
        List<Place> places = new ArrayList<>();
        for (String appId : store.appIds()) {
            JsonObject app = store.app(appId);
            JsonObject orders = Store.object(app, "orders");
            for (Entry<String, JsonElement> place : Store.object(orders, "places").entrySet()) {
                add(places, place.getKey(), place.getValue().getAsString());
            }
            for (JsonElement shop : Store.array(app, "shops")) {
                JsonObject record = shop.getAsJsonObject();
                add(places, Store.string(record, "address", ""), Store.string(record, "latitude", "") + "," + Store.string(record, "longitude", ""));
            }
            for (JsonElement cart : Store.array(orders, "carts")) {
                JsonObject record = cart.getAsJsonObject();
                add(places, Store.string(record, "delivery_address", ""),
                        Store.string(record, "delivery_map_latitude", "") + "," + Store.string(record, "delivery_map_longitude", ""));
            }
        }
        for (JsonObject user : store.users()) {
            add(places, Store.string(user, "address", ""), Store.string(user, "lat_lng", ""));
        }
        return places;
    }

    /** Adds a named place with a point other than (0, 0), unless one of that name is known already. */
    private static void add(List<Place> places, String name, String point) {
        double[] latLng = OrderApi.latLng(point);
        if (name.trim().isEmpty() || latLng == null || (latLng[0] == 0 && latLng[1] == 0)) {
            return;
        }
        for (Place place : places) {
            if (normal(place.name).equals(normal(name))) {
                return;
            }
        }
        places.add(new Place(name.trim(), latLng));
    }

    private static String normal(String text) {
        return text == null ? "" : text.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
    }

    /**
     * The places an address names, best first: one of the same text, then those whose name the
     * address holds (the longest name first), then those whose name holds the address.
     */
    private static List<Place> find(Store store, String address) {
        String wanted = normal(address);
        List<Place> found = new ArrayList<>();
        if (wanted.isEmpty()) {
            return found;
        }
        for (Place place : places(store)) {
            String name = normal(place.name);
            if (wanted.contains(name) || name.contains(wanted)) {
                found.add(place);
            }
        }
        found.sort(Comparator.comparingInt((Place place) -> normal(place.name).equals(wanted) ? 0 : wanted.contains(normal(place.name)) ? 1 : 2)
                .thenComparing(place -> -place.name.length()));
        return found;
    }

    /** The point of the best place an address names, or null: the fees of the app's server use it too. */
    static double[] locate(Store store, String address) {
        List<Place> found = find(store, address);
        return found.isEmpty() ? null : found.get(0).point;
    }

    private static Place nearest(Store store, double[] point) {
        Place nearest = null;
        for (Place place : places(store)) {
            if (nearest == null || OrderApi.distance(point, place.point) < OrderApi.distance(point, nearest.point)) {
                nearest = place;
            }
        }
        return nearest;
    }

    /** A "lat,lng" text as the nearest known place's name at that point, or an address as its best place; null when unknown. */
    private static Place resolve(Store store, String text) {
        double[] point = OrderApi.latLng(text == null ? "" : text);
        if (point != null) {
            Place nearest = nearest(store, point);
            return new Place(nearest == null ? text : nearest.name, point);
        }
        List<Place> found = find(store, text);
        return found.isEmpty() ? null : found.get(0);
    }

    // ---- Google Maps web service

    /** Geocoding by "address" (the places it names) or reverse geocoding by "latlng" (the nearest place). */
    static JsonObject geocode(Store store, Request request) {
        List<Place> found = new ArrayList<>();
        double[] point = OrderApi.latLng(request.query("latlng") == null ? "" : request.query("latlng"));
        Place nearest = point == null ? null : nearest(store, point);
        if (request.query("address") != null && !request.query("address").trim().isEmpty()) {
            found = find(store, request.query("address"));
        } else if (nearest != null) {
            // Reverse geocoding gives just the one nearest known place, where the real service
            // usually returns several results for a point, at different levels of detail.
            found.add(nearest);
        } else if (point == null) {
            JsonObject reply = status("INVALID_REQUEST", "results");
            reply.addProperty("error_message", "Invalid request. Missing the 'address' or 'latlng' parameter.");
            return reply;
        }
        JsonObject reply = status(found.isEmpty() ? "ZERO_RESULTS" : "OK", "results");
        for (Place place : found) {
            JsonArray components = new JsonArray();
            String[] parts = place.name.split(",");
            for (int i = 0; i < parts.length; i++) {
                JsonObject component = new JsonObject();
                component.addProperty("long_name", parts[i].trim());
                component.addProperty("short_name", parts[i].trim());
                JsonArray types = new JsonArray();
                // Types come only from a part's place in the comma-separated name, so the fifth
                // and any later parts are also typed "country". The real service types each
                // component by what it actually is.
                types.add(PART_TYPES[Math.min(i, PART_TYPES.length - 1)]);
                component.add("types", types);
                components.add(component);
            }
            JsonObject geometry = new JsonObject();
            geometry.add("location", location(place.point, "lat", "lng"));
            // Every result is marked ROOFTOP whatever the match, whereas the real service gives
            // each result the precision its match actually has.
            geometry.addProperty("location_type", "ROOFTOP");
            JsonObject result = new JsonObject();
            result.add("address_components", components);
            result.addProperty("formatted_address", place.name);
            result.add("geometry", geometry);
            reply.getAsJsonArray("results").add(result);
        }
        return reply;
    }

    /** One route of one leg between origin and destination: its great-circle length, and the time at KM_PER_HOUR. */
    static JsonObject directions(Store store, Request request) {
        Place from = resolve(store, request.query("origin"));
        Place to = resolve(store, request.query("destination"));
        if (from == null || to == null) {
            return status("NOT_FOUND", "routes");
        }
        double km = OrderApi.distance(from.point, to.point);
        JsonObject distance = new JsonObject();
        distance.addProperty("text", km < 1 ? String.format(Locale.US, "%d m", Math.round(km * 1000))
                : String.format(Locale.US, km < 100 ? "%.1f km" : "%.0f km", km));
        distance.addProperty("value", Math.round(km * 1000));
        long minutes = Math.round(km / KM_PER_HOUR * 60);
        JsonObject duration = new JsonObject();
        duration.addProperty("text", minutes < 60 ? plural(minutes, "min")
                : plural(minutes / 60, "hour") + (minutes % 60 == 0 ? "" : " " + plural(minutes % 60, "min")));
        duration.addProperty("value", Math.round(km / KM_PER_HOUR * 3600));
        JsonObject polyline = new JsonObject();
        // The polyline holds only the two end points, a straight line, unlike the real service's
        // path along the roads.
        polyline.addProperty("points", encode(from.point, new double[]{0, 0}) + encode(to.point, from.point));
        JsonObject step = new JsonObject();
        step.add("distance", distance);
        step.add("duration", duration);
        step.add("start_location", location(from.point, "lat", "lng"));
        step.add("end_location", location(to.point, "lat", "lng"));
        step.add("polyline", polyline);
        // The mode is only echoed back: the distance and time are the same for every mode, whereas
        // the real service plans a different route for walking, cycling or transit.
        step.addProperty("travel_mode", request.query("mode") == null ? "DRIVING" : request.query("mode").toUpperCase(Locale.ROOT));
        JsonObject leg = step.deepCopy();
        leg.remove("polyline");
        leg.remove("travel_mode");
        leg.addProperty("start_address", from.name);
        leg.addProperty("end_address", to.name);
        JsonArray steps = new JsonArray();
        steps.add(step);
        leg.add("steps", steps);
        JsonObject route = new JsonObject();
        JsonArray legs = new JsonArray();
        legs.add(leg);
        route.add("legs", legs);
        route.add("overview_polyline", polyline.deepCopy());
        route.addProperty("summary", from.name + " - " + to.name);
        JsonObject reply = status("OK", "routes");
        reply.getAsJsonArray("routes").add(route);
        return reply;
    }

    /**
     * The known places whose name holds the input; with "components=country:XX" each description
     * ends with that country's name, as the service's do.
     */
    static JsonObject autocomplete(Store store, Request request) {
        String input = normal(request.query("input"));
        if (input.isEmpty()) {
            return status("INVALID_REQUEST", "predictions");
        }
        String components = request.query("components");
        String country = components != null && components.startsWith("country:")
                ? new Locale("", components.substring("country:".length())).getDisplayCountry(Locale.ENGLISH) : "";
        JsonArray predictions = new JsonArray();
        for (Place place : places(store)) {
            if (normal(place.name).contains(input)) {
                String description = place.name + (country.isEmpty() ? "" : ", " + country);
                JsonArray terms = new JsonArray();
                int offset = 0;
                for (String part : description.split(", ")) {
                    JsonObject term = new JsonObject();
                    term.addProperty("offset", offset);
                    term.addProperty("value", part);
                    terms.add(term);
                    offset += part.length() + 2;
                }
                // A prediction carries only its description and terms, with no place_id or matched
                // substrings, and every match is listed; the real service returns at most five
                // predictions, each with a place_id.
                JsonObject prediction = new JsonObject();
                prediction.addProperty("description", description);
                prediction.add("terms", terms);
                predictions.add(prediction);
            }
        }
        JsonObject reply = status(predictions.size() == 0 ? "ZERO_RESULTS" : "OK", "predictions");
        reply.add("predictions", predictions);
        return reply;
    }

    private static JsonObject status(String status, String listKey) {
        JsonObject reply = new JsonObject();
        reply.add(listKey, new JsonArray());
        reply.addProperty("status", status);
        return reply;
    }

    private static JsonObject location(double[] point, String latKey, String lngKey) {
        JsonObject location = new JsonObject();
        location.addProperty(latKey, point[0]);
        location.addProperty(lngKey, point[1]);
        return location;
    }

    private static String plural(long count, String unit) {
        return count + " " + unit + (count == 1 ? "" : "s");
    }

    /** A point, as its change from the previous one, in the encoded polyline format: 1e-5 degrees, 5-bit chunks plus 63. */
    private static String encode(double[] point, double[] previous) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < point.length; i++) {
            long value = Math.round(point[i] * 1e5) - Math.round(previous[i] * 1e5);
            value = value < 0 ? ~(value << 1) : value << 1;
            while (value >= 0x20) {
                out.append((char) ((0x20 | (value & 0x1f)) + 63));
                value >>= 5;
            }
            out.append((char) (value + 63));
        }
        return out.toString();
    }

    // ---- Pinterest board feeds

    /** "/{account}/{board}.rss": the RSS of the pins of that board of the app whose profile names the account. */
    static Backend.Raw board(Store store, Request request) {
        String board = request.param("board");
        if (board.endsWith(".rss")) {
            board = board.substring(0, board.length() - ".rss".length());
            for (String appId : store.appIds()) {
                JsonObject app = store.app(appId);
                if (!Store.string(Store.object(app, "profile"), "pinterest_account", "").equalsIgnoreCase(request.param("account"))) {
                    continue;
                }
                for (JsonElement element : Store.array(Store.object(app, "content"), "pinterest_boards")) {
                    JsonObject found = element.getAsJsonObject();
                    if (Store.string(found, "id", "").equalsIgnoreCase(board)) {
                        return new Backend.Raw(200, "application/rss+xml", rss(found, "http://" + request.host(), "/" + request.param("account") + "/" + board + "/"));
                    }
                }
            }
        }
        return new Backend.Raw(404, "text/html", "<!DOCTYPE html><html><body><p>Sorry, we couldn't find that page.</p></body></html>");
    }

    private static String rss(JsonObject board, String base, String path) {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>");
        out.append("<title>").append(xml(Store.string(board, "name", ""))).append("</title><link>").append(xml(base + path)).append("</link>")
                .append("<description>").append(xml(Store.string(board, "name", ""))).append("</description>");
        for (JsonElement element : Store.array(board, "pin_feeds")) {
            JsonObject pin = element.getAsJsonObject();
            String link = Store.string(pin, "link", "").isEmpty() ? base + "/pin/" + Store.string(pin, "guid", "") + "/" : Store.string(pin, "link", "");
            out.append("<item><title>").append(xml(Store.string(pin, "title", ""))).append("</title>")
                    .append("<link>").append(xml(link)).append("</link>")
                    .append("<description>").append(xml(Store.string(pin, "description", "").replace("src=\"/files/", "src=\"" + base + "/files/"))).append("</description>")
                    .append("<pubDate>").append(xml(Store.string(pin, "pubDate", ""))).append("</pubDate>")
                    .append("<guid>").append(xml(Store.string(pin, "guid", ""))).append("</guid></item>");
        }
        return out.append("</channel></rss>").toString();
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- OpenWeatherMap

    /**
     * The current weather (day 0) or the daily forecast of the station a request names: by "q"
     * (city name, optionally ",country"), by "id", or the nearest to "lat"/"lon" within the seed's
     * max_km. Temperatures follow "units": metric, imperial, or kelvin when absent. Anything else
     * gets the service's "city not found".
     */
    static Backend.Raw weather(JsonObject weather, Request request, boolean daily) {
        // No appid is looked at, so a request without a key still gets data, while the real
        // service answers 401.
        JsonObject station = station(weather, request);
        if (station == null) {
            return new Backend.Raw(404, JSON, CITY_NOT_FOUND);
        }
        String units = request.query("units") == null ? "" : request.query("units");
        List<JsonObject> days = new ArrayList<>();
        Store.array(station, "days").forEach(day -> days.add(day.getAsJsonObject()));
        days.sort(Comparator.comparingInt(day -> Store.integer(day, "day", 0)));
        if (days.isEmpty()) {
            return new Backend.Raw(404, JSON, CITY_NOT_FOUND);
        }
        JsonObject reply = new JsonObject();
        JsonObject coord = location(stationPoint(station), "lat", "lon");
        if (!daily) {
            JsonObject day = days.get(0);
            JsonObject main = new JsonObject();
            main.addProperty("temp", temperature(number(day, "temp"), units));
            main.addProperty("pressure", number(day, "pressure"));
            main.addProperty("humidity", Store.integer(day, "humidity", 0));
            main.addProperty("temp_min", temperature(number(day, "min"), units));
            main.addProperty("temp_max", temperature(number(day, "max"), units));
            JsonObject wind = new JsonObject();
            wind.addProperty("speed", speed(number(day, "wind"), units));
            wind.addProperty("deg", number(day, "deg"));
            JsonObject clouds = new JsonObject();
            clouds.addProperty("all", Store.integer(day, "clouds", 0));
            JsonObject sys = new JsonObject();
            sys.addProperty("country", Store.string(station, "country", ""));
            reply.add("coord", coord);
            reply.add("weather", conditions(day));
            reply.add("main", main);
            reply.add("wind", wind);
            reply.add("clouds", clouds);
            reply.addProperty("dt", time(day));
            reply.add("sys", sys);
            reply.addProperty("id", Store.integer(station, "id", 0));
            reply.addProperty("name", Store.string(station, "name", ""));
            reply.addProperty("cod", 200);
            return new Backend.Raw(200, JSON, new Gson().toJson(reply));
        }
        int count = Math.min(days.size(), Math.max(1, Request.toInt(request.query("cnt"), days.size())));
        JsonArray list = new JsonArray();
        for (JsonObject day : days.subList(0, count)) {
            JsonObject temp = new JsonObject();
            temp.addProperty("day", temperature(number(day, "temp"), units));
            temp.addProperty("min", temperature(number(day, "min"), units));
            temp.addProperty("max", temperature(number(day, "max"), units));
            // Night and morning reuse the day's minimum, and evening reuses its temperature, where
            // the real forecast gives a separate reading for each part of the day.
            temp.addProperty("night", temperature(number(day, "min"), units));
            temp.addProperty("eve", temperature(number(day, "temp"), units));
            temp.addProperty("morn", temperature(number(day, "min"), units));
            JsonObject item = new JsonObject();
            item.addProperty("dt", time(day));
            item.add("temp", temp);
            item.addProperty("pressure", number(day, "pressure"));
            item.addProperty("humidity", Store.integer(day, "humidity", 0));
            item.add("weather", conditions(day));
            item.addProperty("speed", speed(number(day, "wind"), units));
            item.addProperty("deg", number(day, "deg"));
            item.addProperty("clouds", Store.integer(day, "clouds", 0));
            list.add(item);
        }
        JsonObject city = new JsonObject();
        city.addProperty("id", Store.integer(station, "id", 0));
        city.addProperty("name", Store.string(station, "name", ""));
        city.add("coord", coord);
        city.addProperty("country", Store.string(station, "country", ""));
        city.addProperty("population", Store.integer(station, "population", 0));
        reply.add("city", city);
        reply.addProperty("cod", "200");
        reply.addProperty("cnt", count);
        reply.add("list", list);
        return new Backend.Raw(200, JSON, new Gson().toJson(reply));
    }

    /**
     * A "lat"/"lon" request with no station within max_km gets "city not found", whereas the real
     * service answers any coordinates with its nearest city.
     */
    private static JsonObject station(JsonObject weather, Request request) {
        JsonObject nearest = null;
        double[] point = OrderApi.latLng(request.query("lat") + "," + request.query("lon"));
        for (JsonElement element : Store.array(weather, "stations")) {
            JsonObject station = element.getAsJsonObject();
            if (request.query("q") != null) {
                String[] city = request.query("q").split(",");
                if (Store.string(station, "name", "").equalsIgnoreCase(city[0].trim())
                        && (city.length < 2 || Store.string(station, "country", "").equalsIgnoreCase(city[1].trim()))) {
                    return station;
                }
            } else if (request.query("id") != null) {
                if (Store.string(station, "id", "").equals(request.query("id").trim())) {
                    return station;
                }
            } else if (point != null && OrderApi.distance(point, stationPoint(station)) <= number(weather, "max_km")
                    && (nearest == null || OrderApi.distance(point, stationPoint(station)) < OrderApi.distance(point, stationPoint(nearest)))) {
                nearest = station;
            }
        }
        return nearest;
    }

    private static double[] stationPoint(JsonObject station) {
        return new double[]{number(station, "lat"), number(station, "lon")};
    }

    private static JsonArray conditions(JsonObject day) {
        JsonObject condition = new JsonObject();
        condition.addProperty("id", Store.integer(day, "code", 0));
        condition.addProperty("main", Store.string(day, "main", ""));
        condition.addProperty("description", Store.string(day, "description", ""));
        condition.addProperty("icon", Store.string(day, "icon", ""));
        JsonArray conditions = new JsonArray();
        conditions.add(condition);
        return conditions;
    }

    /** Noon of the reading's day (days from today), in seconds. */
    private static long time(JsonObject day) {
        return LocalDate.now().plusDays(Store.integer(day, "day", 0)).atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    private static double temperature(double celsius, String units) {
        return Math.round(("imperial".equals(units) ? celsius * 9 / 5 + 32 : "metric".equals(units) ? celsius : celsius + 273.15) * 100) / 100.0;
    }

    /** Metres per second, or miles per hour in imperial units. */
    private static double speed(double metresPerSecond, String units) {
        return "imperial".equals(units) ? Math.round(metresPerSecond * 2.23694 * 100) / 100.0 : metresPerSecond;
    }

    private static double number(JsonObject record, String key) {
        try {
            return Double.parseDouble(Store.string(record, key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
