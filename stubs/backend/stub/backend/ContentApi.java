// Stand-in for the app's own server: galleries, videos, experiences, Pinterest boards, news feed, web pages, suggested apps, contact messages and GPS tracks.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Each app record keeps this area's data under its "content" key (web_contents, video_categories,
 * videos, direct_ads, experiences, pinterest_boards, news, suggested_apps) and what the app sends
 * under it too (contact_messages, gps_tracks, new experiences), so a restarted stand-in begins
 * again from the seed. An unknown app, gallery, category or experience gets {"success":false}.
 */
final class ContentApi {
    /** News items per page of getFacebookNewFeed; the reply's paging.next names the next page. */
    static final int NEWS_PER_PAGE = 2;
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    /** getWebContent's path names and the content key each fills. */
    private static final String[][] WEB_CONTENTS = {{"getAboutContent", "about"}, {"getHowDoesItWorkContent", "how_does_it_work"},
            {"getTermContent", "term"}, {"getServiceContent", "services"}};

    private ContentApi() {
    }

    static void register(Backend backend) {
        Store store = backend.store();
        backend.get("getGalleries/{app_id}", request -> galleries(store, request.param("app_id")));
        backend.get("getGalleryPictures/{app_id}/{gallery_id}", request -> galleryPictures(store, request));
        backend.get("getVideoCategory/{app_id}", request -> videoCategories(store, request.param("app_id")));
        backend.get("getVideoByCategoryID/{id}", request -> videos(store, request));
        backend.get("getListMobileAdv/{app_id}/DirectAds", request -> list(store, request.param("app_id"), "direct_ads"));
        backend.get("getListUserExperience/{app_id}", request -> experiences(store, request, -1));
        backend.get("getListUserExperience/{app_id}/{user_id}",
                request -> experiences(store, request, Request.toInt(request.param("user_id"), -2)));
        backend.get("getDetailUserExperience/{exp_id}", request -> experience(store, Request.toInt(request.param("exp_id"), -1)));
        backend.post("createUserExperience", request -> createExperience(store, request));
        backend.get("getListPinterestBoard/{app_id}", request -> pinterestBoards(store, request));
        backend.get("getFacebookNewFeed/{app_id}", request -> news(store, request));
        for (String[] webContent : WEB_CONTENTS) {
            backend.get(webContent[0] + "/{app_id}", request -> webContent(store, request.param("app_id"), webContent[1]));
        }
        backend.get("getListSuggestedApps/{app_id}", request -> list(store, request.param("app_id"), "suggested_apps"));
        backend.post("receiveGpsTracker", request -> receiveGpsTracker(store, request));
        backend.post("getGpsTrackingData", request -> gpsTrackingData(store, request));
    }

    /** The app's "content" record (live), or null for an unknown app. */
    private static JsonObject content(Store store, String appId) {
        JsonObject app = store.app(appId);
        if (app == null) {
            return null;
        }
        if (!app.has("content")) {
            app.add("content", new JsonObject());
        }
        return app.getAsJsonObject("content");
    }

    /** The live array under key, made when missing. */
    private static JsonArray records(JsonObject content, String key) {
        if (!content.has(key)) {
            content.add(key, new JsonArray());
        }
        return content.getAsJsonArray(key);
    }

    /** A plain list of the app's records under key. */
    static JsonObject list(Store store, String appId, String key) {
        JsonObject content = content(store, appId);
        return content == null ? Backend.failure(AppApi.UNKNOWN_APP) : Backend.success("data", records(content, key).deepCopy());
    }

    // ---- galleries (the app record's "galleries", which the home page shows too)

    static JsonObject galleries(Store store, String appId) {
        JsonObject app = store.app(appId);
        if (app == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        JsonArray galleries = new JsonArray();
        for (JsonElement element : Store.array(app, "galleries")) {
            JsonObject gallery = element.getAsJsonObject();
            // a gallery changed since the last reply (name or pictures), or never dated, is modified now
            String shown = gallery.get("name") + "" + Store.array(gallery, "pictures");
            if (!shown.equals(Store.string(gallery, "shown", shown)) || !gallery.has("modified")) {
                gallery.addProperty("modified", Store.now());
            }
            gallery.addProperty("shown", shown);
            JsonObject item = new JsonObject();
            item.add("id", gallery.get("id"));
            item.add("name", gallery.get("name"));
            item.add("modified", gallery.get("modified"));
            JsonArray pictures = Store.array(gallery, "pictures");
            // The cover is the gallery's first picture.
            item.add("Picture", pictures.size() > 0 ? pictures.get(0).deepCopy() : null);
            galleries.add(item);
        }
        return Backend.success("galleries", galleries);
    }

    static JsonObject galleryPictures(Store store, Request request) {
        JsonObject app = store.app(request.param("app_id"));
        if (app == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        int galleryId = Request.toInt(request.param("gallery_id"), -1);
        for (JsonElement element : Store.array(app, "galleries")) {
            if (Store.integer(element.getAsJsonObject(), "id", -2) == galleryId) {
                return Backend.success("pictures", Store.array(element.getAsJsonObject(), "pictures").deepCopy());
            }
        }
        return Backend.failure("Unknown gallery");
    }

    // ---- videos

    /** The categories as a tree (parent_id), each with the number of videos in it and under it. */
    static JsonObject videoCategories(Store store, String appId) {
        JsonObject content = content(store, appId);
        if (content == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        return Backend.success("data", categoryTree(content, 0));
    }

    private static JsonArray categoryTree(JsonObject content, int parentId) {
        JsonArray tree = new JsonArray();
        for (JsonElement element : records(content, "video_categories")) {
            JsonObject category = element.getAsJsonObject();
            if (Store.integer(category, "parent_id", 0) != parentId) {
                continue;
            }
            JsonObject item = category.deepCopy();
            item.remove("parent_id");
            JsonArray childs = categoryTree(content, Store.integer(category, "id", 0));
            int total = videosOf(content, Store.integer(category, "id", 0)).size();
            for (JsonElement child : childs) {
                total += Store.integer(child.getAsJsonObject(), "total_videos", 0);
            }
            item.add("childs", childs);
            item.addProperty("total_videos", total);
            tree.add(item);
        }
        return tree;
    }

    private static List<JsonObject> videosOf(JsonObject content, int categoryId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : records(content, "videos")) {
            if (Store.integer(element.getAsJsonObject(), "category_id", -1) == categoryId) {
                found.add(element.getAsJsonObject());
            }
        }
        found.sort(Comparator.comparing((JsonObject video) -> Store.string(video, "published_date", "")).reversed());
        return found;
    }

    /** The videos of one category, newest first, from start, at most length of them. */
    static JsonObject videos(Store store, Request request) {
        int categoryId = Request.toInt(request.param("id"), -1);
        for (JsonObject app : apps(store)) {
            JsonObject content = Store.object(app, "content");
            for (JsonElement category : Store.array(content, "video_categories")) {
                if (Store.integer(category.getAsJsonObject(), "id", -1) == categoryId) {
                    JsonArray data = new JsonArray();
                    for (JsonObject video : page(videosOf(content, categoryId), request)) {
                        JsonObject item = video.deepCopy();
                        item.remove("category_id");
                        data.add(item);
                    }
                    return Backend.success("data", data);
                }
            }
        }
        return Backend.failure("Unknown category");
    }

    /** All app records: category and experience ids are unique across apps. */
    private static List<JsonObject> apps(Store store) {
        List<JsonObject> apps = new ArrayList<>();
        for (String appId : store.appIds()) {
            apps.add(store.app(appId));
        }
        return apps;
    }

    private static List<JsonObject> page(List<JsonObject> records, Request request) {
        int start = Math.max(0, Request.toInt(request.query("start"), 0));
        int length = Request.toInt(request.query("length"), records.size());
        return records.subList(Math.min(start, records.size()), Math.min(records.size(), start + Math.max(0, length)));
    }

    /** The boards with their latest pins; a pin's description names its picture in an img tag. */
    static JsonObject pinterestBoards(Store store, Request request) {
        JsonObject reply = list(store, request.param("app_id"), "pinterest_boards");
        for (JsonElement board : Store.array(reply, "data")) {
            for (JsonElement pin : Store.array(board.getAsJsonObject(), "pin_feeds")) {
                JsonObject feed = pin.getAsJsonObject();
                feed.addProperty("description", Store.string(feed, "description", "")
                        .replace("src=\"/files/", "src=\"http://" + request.host() + "/files/"));
            }
        }
        return reply;
    }

    // ---- experiences

    /** The active experiences of the app (of one user when userId >= 0), newest first, paged. */
    static JsonObject experiences(Store store, Request request, int userId) {
        JsonObject content = content(store, request.param("app_id"));
        if (content == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : records(content, "experiences")) {
            JsonObject experience = element.getAsJsonObject();
            if (Store.integer(experience, "is_active", 1) == 1 && (userId < 0 ? userId == -1 : Store.integer(experience, "user_id", 0) == userId)) {
                found.add(experience);
            }
        }
        found.sort(Comparator.comparing((JsonObject experience) -> Store.string(experience, "created", "")).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject experience : page(found, request)) {
            data.add(experienceReply(store, request.param("app_id"), experience));
        }
        JsonObject reply = Backend.success("data", data);
        reply.addProperty("total_data", found.size());
        return reply;
    }

    /** An experience as the app's Experience reads it: author, cover picture, pictures and videos. */
    private static JsonObject experienceReply(Store store, String appId, JsonObject experience) {
        JsonObject reply = new JsonObject();
        int id = Store.integer(experience, "id", 0);
        for (String key : new String[]{"id", "user_id", "title", "description", "views", "created"}) {
            reply.add(key, experience.get(key));
        }
        reply.addProperty("app_id", appId);
        reply.addProperty("is_active", String.valueOf(Store.integer(experience, "is_active", 1)));
        JsonObject user = store.userById(Store.integer(experience, "user_id", 0));
        reply.addProperty("user_name", user == null ? "" : Store.string(user, "fullname", ""));
        reply.addProperty("user_avatar", user == null ? "" : Store.string(store.withDefaults("user", user), "picture", ""));
        JsonArray pictures = new JsonArray();
        JsonArray videos = new JsonArray();
        int n = 0;
        for (JsonElement picture : Store.array(experience, "pictures")) {
            JsonObject item = new JsonObject();
            item.addProperty("id", String.valueOf(++n));
            item.addProperty("app_id", appId);
            item.addProperty("experience_id", String.valueOf(id));
            item.add("picture", picture);
            item.add("resized_picture", picture);
            item.add("created", experience.get("created"));
            item.add("modified", experience.get("created"));
            pictures.add(item);
        }
        for (JsonElement video : Store.array(experience, "videos")) {
            JsonObject item = new JsonObject();
            item.addProperty("id", String.valueOf(++n));
            item.addProperty("app_id", appId);
            item.addProperty("experience_id", String.valueOf(id));
            item.add("video_url", video);
            item.add("created", experience.get("created"));
            item.add("modified", experience.get("created"));
            videos.add(item);
        }
        String cover = pictures.size() > 0 ? pictures.get(0).getAsJsonObject().get("picture").getAsString() : "";
        reply.addProperty("picture", cover);
        reply.addProperty("resized_picture", cover);
        reply.add("pictures", pictures);
        reply.add("videos", videos);
        return reply;
    }

    /** One experience; each look at it counts as a view. */
    static JsonObject experience(Store store, int id) {
        for (JsonObject app : apps(store)) {
            for (JsonElement element : Store.array(Store.object(app, "content"), "experiences")) {
                JsonObject experience = element.getAsJsonObject();
                if (Store.integer(experience, "id", -1) == id) {
                    experience.addProperty("views", Store.integer(experience, "views", 0) + 1);
                    return Backend.success("data", experienceReply(store, app.get("app_id").getAsString(), experience));
                }
            }
        }
        return Backend.failure("Unknown experience");
    }

    /**
     * A new experience of a user of the app, listed first afterwards; it needs a title and at
     * least one picture. "videos" is the YouTube links the app uploaded, joined by commas.
     */
    static JsonObject createExperience(Store store, Request request) {
        JsonObject content = content(store, request.field("app_id"));
        if (content == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        JsonObject user = store.userById(request.intField("user_id", -1));
        if (user == null || !Store.string(user, "app_id", "").equalsIgnoreCase(request.field("app_id"))) {
            return Backend.failure("Unknown user");
        }
        if (request.field("title").trim().isEmpty()) {
            return Backend.failure("Please enter a title");
        }
        int id = 0;
        for (JsonObject app : apps(store)) {
            for (JsonElement element : Store.array(Store.object(app, "content"), "experiences")) {
                id = Math.max(id, Store.integer(element.getAsJsonObject(), "id", 0));
            }
        }
        JsonObject experience = new JsonObject();
        experience.addProperty("id", id + 1);
        experience.addProperty("user_id", Store.integer(user, "id", 0));
        experience.addProperty("title", request.field("title").trim());
        experience.addProperty("description", request.field("description"));
        experience.addProperty("views", 0);
        experience.addProperty("is_active", 1);
        experience.addProperty("created", Store.now());
        JsonArray uploaded = new JsonArray();
        JsonArray pictures = new JsonArray();
        for (Request.Part part : request.files("pictures[]")) {
            // Served as a square of a colour taken from the upload's bytes.
            String name = "experience_" + (id + 1) + "_" + (pictures.size() + 1);
            store.addFile(name, String.format("#%06X", Arrays.hashCode(part.bytes) & 0xFFFFFF));
            uploaded.add(part.fileName);
            pictures.add("/files/" + name + ".png");
        }
        if (pictures.size() == 0) {
            return Backend.failure("Please add at least one picture");
        }
        experience.add("uploaded_pictures", uploaded);
        experience.add("pictures", pictures);
        JsonArray videos = new JsonArray();
        for (String video : request.field("videos").split(",")) {
            if (!video.trim().isEmpty()) {
                videos.add(video.trim());
            }
        }
        experience.add("videos", videos);
        records(content, "experiences").add(experience);
        return Backend.success(null, null);
    }

    // ---- news, web contents

    /** The news, newest first, NEWS_PER_PAGE a page from ?page=; paging.next while more remain. */
    static JsonObject news(Store store, Request request) {
        JsonObject content = content(store, request.param("app_id"));
        if (content == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        List<JsonObject> news = new ArrayList<>();
        for (JsonElement element : records(content, "news")) {
            news.add(element.getAsJsonObject());
        }
        news.sort(Comparator.comparing((JsonObject item) -> Store.string(item, "created_time", "")).reversed());
        int page = Math.max(0, Request.toInt(request.query("page"), 0));
        JsonArray data = new JsonArray();
        for (int i = page * NEWS_PER_PAGE; i < news.size() && i < (page + 1) * NEWS_PER_PAGE; i++) {
            data.add(news.get(i).deepCopy());
        }
        JsonObject reply = Backend.success("data", data);
        if ((page + 1) * NEWS_PER_PAGE < news.size()) {
            JsonObject paging = new JsonObject();
            paging.addProperty("next", "http://" + request.host() + Backend.API_PATH + "getFacebookNewFeed/"
                    + request.param("app_id") + "?page=" + (page + 1));
            reply.add("paging", paging);
        }
        return reply;
    }

    static JsonObject webContent(Store store, String appId, String key) {
        JsonObject content = content(store, appId);
        if (content == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        JsonObject page = new JsonObject();
        page.addProperty(key, Store.string(Store.object(content, "web_contents"), key, ""));
        return Backend.success("content", page);
    }

    // ---- contact messages

    /**
     * The contact form posts to addReservation, which PosApi serves for reservations and CRM
     * threads: it hands a request here when the form names its sender, which those never do.
     */
    static boolean isContactMessage(Request request) {
        return request.hasField("name");
    }

    /** A message to the company; it needs the sender's name, a valid e-mail and the text. */
    static JsonObject addMessage(Store store, Request request) {
        JsonObject content = content(store, request.field("app_id"));
        if (content == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        if (request.field("name").trim().isEmpty()) {
            return Backend.failure("Please enter your name");
        }
        if (!EMAIL.matcher(request.field("email").trim()).matches()) {
            return Backend.failure("Please enter a valid email");
        }
        if (request.field("message").trim().isEmpty()) {
            return Backend.failure("Please enter your message");
        }
        JsonObject message = new JsonObject();
        for (String key : new String[]{"name", "email", "phone", "subject", "message"}) {
            message.addProperty(key, request.field(key).trim());
        }
        message.addProperty("user_id", request.intField("user_id", 0));
        message.addProperty("created", Store.now());
        records(content, "contact_messages").add(message);
        JsonObject reply = Backend.success(null, null);
        reply.addProperty("message", "Your message was sent");
        return reply;
    }

    // ---- GPS tracks

    /** One position of a user; app_id is the company profile's numeric id. */
    static JsonObject receiveGpsTracker(Store store, Request request) {
        JsonObject user = store.userById(request.intField("user_id", -1));
        if (user == null) {
            return Backend.failure("Unknown user");
        }
        String appId = Store.string(user, "app_id", "");
        JsonObject profile = store.profile(appId);
        if (profile == null || Store.integer(profile, "id", -1) != request.intField("app_id", -2)) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(request.field("latitude"));
            longitude = Double.parseDouble(request.field("longitude"));
        } catch (NumberFormatException e) {
            return Backend.failure("Wrong position");
        }
        JsonObject position = new JsonObject();
        position.addProperty("user_id", Store.integer(user, "id", 0));
        position.addProperty("timestamp", request.field("timestamp"));
        position.addProperty("latitude", latitude);
        position.addProperty("longitude", longitude);
        position.addProperty("course", request.intField("course", 0));
        position.addProperty("comment", request.field("comment"));
        for (String key : new String[]{"province", "district", "ward"}) {
            if (request.hasField(key)) {
                position.addProperty(key, request.field(key));
            }
        }
        records(content(store, appId), "gps_tracks").add(position);
        return Backend.success(null, null);
    }

    /** The user's positions from from_datetime to to_datetime, in time order. */
    static JsonObject gpsTrackingData(Store store, Request request) {
        JsonObject content = content(store, request.field("app_id"));
        if (content == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        String from = request.field("from_datetime");
        String to = request.field("to_datetime");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : records(content, "gps_tracks")) {
            JsonObject position = element.getAsJsonObject();
            String time = Store.string(position, "timestamp", "");
            if (Store.integer(position, "user_id", 0) == request.intField("user_id", -1) && time.compareTo(from) >= 0 && time.compareTo(to) <= 0) {
                found.add(position);
            }
        }
        found.sort(Comparator.comparing((JsonObject position) -> Store.string(position, "timestamp", "")));
        JsonArray data = new JsonArray();
        for (JsonObject position : found) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"timestamp", "latitude", "longitude", "comment"}) {
                item.add(key, position.get(key));
            }
            data.add(item);
        }
        return Backend.success("data", data);
    }
}
