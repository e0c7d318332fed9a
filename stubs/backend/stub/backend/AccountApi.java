// Stand-in for the app's own server: sign-in, Facebook sign-up, push token registration and the notification switch.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The bodies are multipart forms (see Request). Replies follow User.Response (success, message,
 * errors.email / errors.password, the user under "profile") and RetrofitAPI.Response (success,
 * message); createAppRegisToken answers {"success":true,"data":{"customer_id":...}}.
 */
final class AccountApi {
    /** LogInActivity looks the message up as a phrase key ("wrong_email_or_password"). */
    static final String WRONG_LOGIN = "Wrong email or password";
    /** Keys of a stored user that the server keeps for itself (the app's User has none of them). */
    private static final String[] SERVER_KEYS = {"password", "facebook_id", "app_id", "created", "last_login", "push_notification"};

    private AccountApi() {
    }

    static void register(Backend backend) {
        Store store = backend.store();
        backend.post("signIn", request -> signIn(store, request));
        backend.post("signUpWithFacebook", request -> signUpWithFacebook(store, request));
        backend.post("createAppRegisToken", request -> createAppRegisToken(store, request));
        backend.post("updateAppRegisToken", request -> updateAppRegisToken(store, request));
        backend.post("toggleNotification", request -> toggleNotification(store, request));
    }

    /** The user as the app's User model reads it, with the name and flag of the user's language. */
    static JsonObject userReply(Store store, JsonObject user) {
        JsonObject reply = store.withDefaults("user", user);
        for (String key : SERVER_KEYS) {
            reply.remove(key);
        }
        JsonObject language = store.language(Store.integer(reply, "app_language", 0));
        reply.addProperty("language_name", language == null ? "" : Store.string(language, "name", ""));
        reply.addProperty("language_icon", language == null ? "" : Store.string(language, "flag", ""));
        return reply;
    }

    static JsonObject signedIn(Store store, JsonObject user, Request request) {
        String latLng = request.field("lat_lng").trim();
        if (!latLng.isEmpty()) {
            user.addProperty("lat_lng", latLng);
        }
        user.addProperty("is_online", 1);
        user.addProperty("last_login", Store.now());
        JsonObject reply = Backend.success("profile", userReply(store, user));
        reply.addProperty("message", "Signed in");
        return reply;
    }

    /** A failed User.Response: the message, and the same text under errors.<field>. */
    static JsonObject userFailure(String field, String message) {
        JsonObject reply = Backend.failure(message);
        JsonArray texts = new JsonArray();
        texts.add(message);
        JsonObject errors = new JsonObject();
        errors.add(field, texts);
        reply.add("errors", errors);
        return reply;
    }

    static JsonObject signIn(Store store, Request request) {
        String appId = request.field("app_id");
        if (store.app(appId) == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        String email = request.field("email").trim();
        if (email.isEmpty()) {
            return userFailure("email", "Please enter your email");
        }
        JsonObject user = store.user(appId, email);
        if (user == null) {
            return userFailure("email", WRONG_LOGIN);
        }
        String password = Store.string(user, "password", "");
        if (password.isEmpty() || !password.equals(request.field("password"))) {
            return userFailure("password", WRONG_LOGIN);
        }
        return signedIn(store, user, request);
    }

    /**
     * Signs in the user of this Facebook id, or the one with this e-mail (then linked to the id),
     * or signs a new one up. A Facebook account without an e-mail gets "<id>@fb.com", which the
     * drawer shows as "signed in with Facebook".
     */
    static JsonObject signUpWithFacebook(Store store, Request request) {
        String appId = request.field("app_id");
        if (store.app(appId) == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        String facebookId = request.field("id").trim();
        if (facebookId.isEmpty()) {
            return userFailure("email", "Missing Facebook id");
        }
        String email = request.field("email").trim();
        String fullName = request.field("full_name").trim();
        JsonObject user = store.userByFacebookId(appId, facebookId);
        if (user == null && !email.isEmpty()) {
            user = store.user(appId, email);
        }
        if (user == null) {
            user = new JsonObject();
            user.addProperty("app_id", store.app(appId).get("app_id").getAsString());
            user.addProperty("email", email.isEmpty() ? facebookId + "@fb.com" : email);
            user.addProperty("fullname", fullName);
            user.addProperty("user_type", request.intField("user_type", 1));
            user.addProperty("app_language", Store.integer(store.app(appId), "language_id", 0));
            store.addUser(user);
        } else if (!fullName.isEmpty() && Store.string(user, "fullname", "").isEmpty()) {
            user.addProperty("fullname", fullName);
        }
        user.addProperty("facebook_id", facebookId);
        user.addProperty("is_facebook", 1);
        return signedIn(store, user, request);
    }

    /** Registers a device token for the app; a new token gets a new customer id, a known one keeps its own. */
    static JsonObject createAppRegisToken(Store store, Request request) {
        String appId = request.field("app_id");
        if (store.app(appId) == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        String token = request.field("token").trim();
        if (token.isEmpty()) {
            return Backend.failure("Missing token");
        }
        JsonObject registration = store.registration(appId, token);
        if (registration == null) {
            registration = new JsonObject();
            registration.addProperty("app_id", store.app(appId).get("app_id").getAsString());
            registration.addProperty("token", token);
            registration.addProperty("customer_id", store.newCustomerId());
            registration.addProperty("user_id", 0);
            registration.addProperty("is_login", 0);
            registration.addProperty("notification", 1);
            store.addRegistration(registration);
        }
        registration.addProperty("platform", request.field("platform"));
        JsonObject data = new JsonObject();
        data.add("customer_id", registration.get("customer_id"));
        data.add("token", registration.get("token"));
        data.add("platform", registration.get("platform"));
        return Backend.success("data", data);
    }

    /** Ties a device token to a customer id and a user (after a sign-in or sign-up). */
    static JsonObject updateAppRegisToken(Store store, Request request) {
        String appId = request.field("app_id");
        if (store.app(appId) == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        String token = request.field("token").trim();
        if (token.isEmpty()) {
            return Backend.failure("Missing token");
        }
        String customerId = request.field("customer_id").trim();
        if (!customerId.isEmpty() && !store.isCustomer(customerId)) {
            return Backend.failure("Unknown customer");
        }
        int userId = request.intField("user_id", 0);
        if (userId != 0 && store.userById(userId) == null) {
            return Backend.failure("Unknown user");
        }
        JsonObject registration = store.registration(appId, token);
        if (registration == null) {
            registration = new JsonObject();
            registration.addProperty("app_id", store.app(appId).get("app_id").getAsString());
            registration.addProperty("token", token);
            registration.addProperty("customer_id", customerId.isEmpty() ? store.newCustomerId() : customerId);
            registration.addProperty("notification", 1);
            store.addRegistration(registration);
        } else if (!customerId.isEmpty()) {
            registration.addProperty("customer_id", customerId);
        }
        registration.addProperty("user_id", userId);
        registration.addProperty("is_login", request.intField("is_login", 0));
        registration.addProperty("platform", request.field("platform"));
        registration.addProperty("modified", Store.now());
        return Backend.success("message", new JsonPrimitive("Token updated"));
    }

    /** Turns a user's push notifications on (value 1) or off (value 0) in the app. */
    static JsonObject toggleNotification(Store store, Request request) {
        String appId = request.field("app_id");
        if (store.app(appId) == null) {
            return Backend.failure(AppApi.UNKNOWN_APP);
        }
        int userId = request.intField("user_id", 0);
        JsonObject user = store.userById(userId);
        if (user == null || !Store.string(user, "app_id", "").equalsIgnoreCase(appId)) {
            return Backend.failure("Unknown user");
        }
        int value = request.intField("value", -1);
        if (value != 0 && value != 1) {
            return Backend.failure("The value must be 0 or 1");
        }
        user.addProperty("push_notification", value);
        for (JsonObject registration : store.registrationsOf(appId, userId)) {
            registration.addProperty("notification", value);
        }
        return Backend.success("message", new JsonPrimitive(value == 1 ? "Notifications on" : "Notifications off"));
    }
}
