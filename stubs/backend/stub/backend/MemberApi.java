// Stand-in for the app's own server: sign-up, account confirmation, password reset, sign-out and the profile's languages and hobbies.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;


import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Users live in the store (Store.users). A new user is stored with status 0 and a
 * "confirm_token" that the server would mail; confirmAccount (or activeUser, after a phone check)
 * sets status 1. forgotPassword stores a "reset_token" on the user, resetPassword consumes it.
 * Hobbies, the languages an app offers and its groups (sign-up by form) come from the seed's
 * "hobbies", "app_languages" and "groups" (keyed by app id); a user's picks are kept as "hobby_ids".
 */
final class MemberApi {
    static final int PASSWORD_MIN = 6;
    static final int PASSWORD_MAX = 20;
    /** The user_type of a farmer and of a shipper (signupbyfarmer, signUpShipper); a member's sign-up sets none. */
    static final int FARMER = 1;
    static final int SHIPPER = 3;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Store store;
    private final JsonObject hobbies;
    private final JsonObject appLanguages;
    private final JsonObject groups;

    private MemberApi(Store store) {
        this.store = store;
        this.hobbies = store.section("hobbies");
        this.appLanguages = store.section("app_languages");
        this.groups = store.section("groups");
    }

    static void register(Backend backend) {
        MemberApi api = new MemberApi(backend.store());
        backend.post("signUp", request -> api.signUp(request, 0));
        backend.post("signupbyfarmer", request -> api.signUp(request, FARMER));
        backend.post("signUpShipper", request -> api.signUp(request, SHIPPER));
        backend.get("getListGroup/{app_id}", api::groups);
        backend.post("signUpWithForm", api::signUpWithForm);
        backend.post("confirmAccount", api::confirmAccount);
        backend.get("activeUser/{user_id}", api::activeUser);
        backend.post("forgotPassword", api::forgotPassword);
        backend.post("resetPassword", api::resetPassword);
        backend.get("getEmailWithId/{customer_id}", api::emailWithId);
        backend.post("signOut", request -> Backend.success("message", new JsonPrimitive("Signed out")));
        backend.get("getListLanguages/{app_id}", api::languages);
        backend.post("updateUserLanguage", api::updateUserLanguage);
        backend.get("getListHobbies/{user_id}", api::hobbies);
        backend.post("editUserInfo", api::editUserInfo);
    }

    /**
     * A member signs up with an e-mail; a farmer's may be a phone number, and a farmer joins the
     * cooperative it names with land_number new lands (TraceApi); a shipper gives a phone number,
     * an address and a number plate, and the e-mail may be left out.
     */
    private JsonObject signUp(Request request, int userType) {
        String appId = request.field("app_id");
        if (store.app(appId) == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        String email = request.field("email").trim();
        String fullName = request.field("fullname").trim();
        String password = request.field("password");
        if (fullName.isEmpty()) {
            return AccountApi.userFailure("email", "Please enter your name");
        }
        if (userType == 0 && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return AccountApi.userFailure("email", "Please enter a valid email");
        }
        if (userType == SHIPPER && request.field("phone").trim().isEmpty()) { // the app shows this under the phone
            return AccountApi.userFailure("email", "Please enter your phone number");
        }
        if (!email.isEmpty() && store.user(appId, email) != null) {
            return AccountApi.userFailure("email", "This email is already registered");
        }
        if (password.length() < PASSWORD_MIN || password.length() > PASSWORD_MAX) {
            return AccountApi.userFailure("password", "The password must have 6 to 20 characters");
        }
        String sponsor = request.field("introduction_code").trim();
        JsonObject user = new JsonObject();
        user.addProperty("app_id", store.app(appId).get("app_id").getAsString());
        user.addProperty("email", email);
        user.addProperty("password", password);
        user.addProperty("fullname", fullName);
        user.addProperty("phone", request.field("phone").trim());
        user.addProperty("app_language", Store.integer(store.app(appId), "language_id", 0));
        user.addProperty("status", 0);
        user.addProperty("confirm_token", code());
        if (!sponsor.isEmpty()) {
            user.addProperty("introduction_code", sponsor);
        }
        if (userType != 0) {
            user.addProperty("user_type", userType);
            user.addProperty("address", request.field("address").trim());
            user.addProperty("number_plate", request.field("number_plate").trim());
        }
        store.addUser(user);
        if (userType == FARMER) {
            TraceApi.newFarmer(user, request);
        }
        JsonObject reply = Backend.success("profile", AccountApi.userReply(store, user));
        reply.addProperty("message", "Please confirm your account with the code sent to " + email);
        return reply;
    }

    /** The group leaders of the app, each wrapped under "GroupLeader" as RegisterFormActivity reads them. */
    private JsonObject groups(Request request) {
        JsonObject app = store.app(request.param("app_id"));
        if (app == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        JsonArray list = new JsonArray();
        for (JsonElement group : Store.array(groups, app.get("app_id").getAsString())) {
            JsonObject item = new JsonObject();
            item.add("GroupLeader", group.deepCopy());
            list.add(item);
        }
        return Backend.success("list_group", list);
    }

    /**
     * A member signed up by form: the group (a leader of one app) tells the app. A taken e-mail
     * or identity card number is answered under "error", field by field.
     */
    private JsonObject signUpWithForm(Request request) {
        int groupId = request.intField("group", -1);
        String appId = null;
        for (Map.Entry<String, JsonElement> entry : groups.entrySet()) {
            for (JsonElement group : entry.getValue().getAsJsonArray()) {
                if (Store.integer(group.getAsJsonObject(), "id", -2) == groupId) {
                    appId = entry.getKey();
                }
            }
        }
        if (appId == null) {
            return Backend.failure("Unknown group");
        }
        String email = request.field("email").trim();
        String idCard = request.field("id_card").trim();
        JsonObject error = new JsonObject();
        if (store.user(appId, email) != null) {
            error.addProperty("email", "This email is already registered");
        }
        if (!idCard.isEmpty() && userBy("id_card", idCard) != null) {
            error.addProperty("id_card", "This identity card is already registered");
        }
        if (error.size() > 0) {
            JsonObject reply = Backend.failure(null);
            reply.add("error", error);
            return reply;
        }
        JsonObject user = new JsonObject();
        user.addProperty("app_id", appId);
        user.addProperty("email", email);
        user.addProperty("fullname", request.field("fullname").trim());
        user.addProperty("phone", request.field("phone").trim());
        user.addProperty("group_id", groupId);
        user.addProperty("country", request.field("country"));
        user.addProperty("province_code", request.field("province_code"));
        if (!idCard.isEmpty()) {
            user.addProperty("id_card", idCard);
        }
        user.addProperty("app_language", Store.integer(store.app(appId), "language_id", 0));
        user.addProperty("status", 1);
        store.addUser(user);
        return Backend.success("profile", AccountApi.userReply(store, user));
    }

    private JsonObject confirmAccount(Request request) {
        String appId = request.field("app_id");
        JsonObject user = userBy("confirm_token", request.field("token").trim());
        if (user == null || !Store.string(user, "app_id", "").equalsIgnoreCase(appId)) {
            return Backend.failure("Wrong or used confirmation code");
        }
        user.remove("confirm_token");
        user.addProperty("status", 1);
        return AccountApi.signedIn(store, user, request);
    }

    /** After the app checked the user's phone (Account Kit), the account is active. */
    private JsonObject activeUser(Request request) {
        JsonObject user = store.userById(Request.toInt(request.param("user_id"), -1));
        if (user == null) {
            return Backend.failure("Unknown user");
        }
        user.remove("confirm_token");
        user.addProperty("status", 1);
        return Backend.success("data", AccountApi.userReply(store, user));
    }

    private JsonObject forgotPassword(Request request) {
        String appId = request.field("app_id");
        if (store.app(appId) == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        JsonObject user = store.user(appId, request.field("email").trim());
        if (user == null) {
            return Backend.failure("No account with this email");
        }
        user.addProperty("reset_token", code());
        return Backend.success("message", new JsonPrimitive("A code was sent to " + Store.string(user, "email", "")));
    }

    private JsonObject resetPassword(Request request) {
        String token = request.field("token").trim();
        JsonObject user = token.isEmpty() ? null : userBy("reset_token", token);
        if (user == null) {
            return Backend.failure("Wrong or used code");
        }
        String password = request.field("new_password");
        if (password.length() < PASSWORD_MIN || password.length() > PASSWORD_MAX) {
            return Backend.failure("The password must have 6 to 20 characters");
        }
        user.remove("reset_token");
        user.addProperty("password", password);
        return Backend.success("message", new JsonPrimitive("Password changed"));
    }

    /** The user whose customer id a scanned card holds, for signing in. */
    private JsonObject emailWithId(Request request) {
        JsonObject user = userBy("customer_id", request.param("customer_id"));
        return user == null ? Backend.failure("Unknown customer") : Backend.success("profile", AccountApi.userReply(store, user));
    }

    private JsonObject languages(Request request) {
        if (store.app(request.param("app_id")) == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        JsonArray data = new JsonArray();
        for (int id : languageIds(request.param("app_id"))) {
            JsonObject language = store.language(id);
            if (language != null) {
                JsonObject item = language.deepCopy();
                item.add("link_flag", language.get("flag"));
                data.add(item);
            }
        }
        return Backend.success("data", data);
    }

    private JsonObject updateUserLanguage(Request request) {
        JsonObject user = store.userById(request.intField("user_id", -1));
        if (user == null) {
            return Backend.failure("Unknown user");
        }
        int languageId = request.intField("language_id", -1);
        if (!languageIds(Store.string(user, "app_id", "")).contains(languageId)) {
            return Backend.failure("Unknown language");
        }
        user.addProperty("app_language", languageId);
        return Backend.success("message", new JsonPrimitive("Language changed"));
    }

    /** The hobbies of the user's app, each marked with whether the user picked it. */
    private JsonObject hobbies(Request request) {
        JsonObject user = store.userById(Request.toInt(request.param("user_id"), -1));
        if (user == null) {
            return Backend.failure("Unknown user");
        }
        List<String> picked = Arrays.asList(Store.string(user, "hobby_ids", "").split(","));
        JsonArray data = new JsonArray();
        for (JsonElement element : appHobbies(Store.string(user, "app_id", ""))) {
            JsonObject hobby = element.getAsJsonObject().deepCopy();
            hobby.addProperty("selected", picked.contains(Store.string(hobby, "id", "")));
            data.add(hobby);
        }
        return Backend.success("data", data);
    }

    /**
     * editUserInfo with the "avatar" file, which becomes the user's picture (the reply gives its
     * address), or with hobbyIds ("3,7,12"; empty picks none), as ProfileActivity sends them.
     */
    private JsonObject editUserInfo(Request request) {
        JsonObject user = store.userById(request.intField("user_id", -1));
        if (user == null) {
            return Backend.failure("Unknown user");
        }
        if (!request.files("avatar").isEmpty()) {
            user.addProperty("picture", store.addUpload("avatar_" + Store.integer(user, "id", 0), request.files("avatar").get(0)));
            JsonObject data = new JsonObject();
            data.add("picture", user.get("picture"));
            return Backend.success("data", data);
        }
        if (!request.hasField("hobbyIds")) {
            return Backend.failure("Nothing to change");
        }
        StringBuilder ids = new StringBuilder();
        for (String id : request.field("hobbyIds").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            boolean known = false;
            for (JsonElement hobby : appHobbies(Store.string(user, "app_id", ""))) {
                known |= Store.string(hobby.getAsJsonObject(), "id", "").equals(id.trim());
            }
            if (!known) {
                return Backend.failure("Unknown hobby " + id.trim());
            }
            ids.append(ids.length() == 0 ? "" : ",").append(id.trim());
        }
        user.addProperty("hobby_ids", ids.toString());
        return Backend.success("message", new JsonPrimitive("Hobbies saved"));
    }

    private JsonArray appHobbies(String appId) {
        JsonObject app = store.app(appId);
        return app == null ? new JsonArray() : Store.array(hobbies, app.get("app_id").getAsString());
    }

    private List<Integer> languageIds(String appId) {
        JsonObject app = store.app(appId);
        List<Integer> ids = new ArrayList<>();
        for (JsonElement id : app == null ? new JsonArray() : Store.array(appLanguages, app.get("app_id").getAsString())) {
            ids.add(id.getAsInt());
        }
        return ids;
    }

    private JsonObject userBy(String key, String value) {
        for (JsonObject copy : store.users()) {
            if (value != null && !value.isEmpty() && value.equals(Store.string(copy, key, null))) {
                return store.userById(Store.integer(copy, "id", -1));
            }
        }
        return null;
    }

    /** A six-digit code, as the server would mail it. */
    private static String code() {
        return String.valueOf(100000 + RANDOM.nextInt(900000));
    }
}
