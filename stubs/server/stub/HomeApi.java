package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;

/**
 * The stand-in server's endpoints for the home screen, the profile, the payout details, contact,
 * notice board, notifications and the info pages.
 *
 * <p>customer.php {@code type=user_details}: a GET lists the user ({@code id}) with the account
 * fields DataHome stores (an empty list when there is no such user); a POST answers one object whose
 * "error" is "true" when the account is gone, suspended or trashed. {@code type=change_pass} sets
 * the user's password. Stored users may carry "paytm", "phonepe", "googlepay", "bank_details",
 * "suspend", "trash", "notify_me" and "betting"; a missing one reads as not set ("", "0", null,
 * "1", "1").
 *
 * <p>organisation.php lists state {@code org}; game_name.php lists state {@code markets} (today's
 * date as "game_date" unless one is stored); slider.php lists state {@code sliders}, whose images
 * are served under /back_end/upload/slider/; notifications.php lists state {@code notifications},
 * their images under /back_end/upload/notification/. update_profile.php stores on the user whichever
 * of app_id, mac_id, version_no and the four payout fields it is sent; notify_me.php stores
 * "notify_me". pages.php shows the page {@code id} of state {@code pages} ({"title", "content"}).
 */
final class HomeApi {
    /** The user fields update_profile.php takes. */
    private static final String[] PROFILE_FIELDS = {"app_id", "mac_id", "version_no", "paytm", "phonepe", "googlepay", "bank_details"};

    private HomeApi() {
    }

    static void register(StubServer server) {
        server.on("/api/customer.php?type=user_details", request -> "GET".equals(request.method)
                ? userList(server, request.param("id"))
                : userStatus(server, request.param("id")));
        server.on("/api/customer.php?type=change_pass", request -> changePassword(server, request));
        server.on("/api/organisation.php", request -> new JSONArray().put(server.state.getJSONObject("org")));
        server.on("/api/game_name.php", request -> markets(server));
        server.on("/api/slider.php", request -> server.state.getJSONArray("sliders"));
        server.on("/back_end/upload/slider/*", request -> server.image("sliders", request.path, 480, 160, 0x8B6508));
        server.on("/api/notifications.php", request -> server.state.getJSONArray("notifications"));
        server.on("/back_end/upload/notification/*", request -> server.image("notifications", request.path, 320, 160, 0x2E7D32));
        server.on("/api/update_profile.php", request -> updateProfile(server, request));
        server.on("/api/notify_me.php", request -> {
            JSONObject user = server.user(request.param("id"));
            if (user == null) return StubServer.error("msg", "No such user.");
            user.put("notify_me", request.param("notify_me").equals("1") ? "1" : "0");
            return new JSONObject().put("error", "false").put("msg", "Notification setting saved.");
        });
        server.on("/pages.php", request -> page(server, request.param("id")));
    }

    /** The account fields DataHome reads from the user-details list. */
    private static JSONObject details(JSONObject user) throws JSONException {
        return new JSONObject().put("id", user.getString("id"))
                .put("fullname", user.getString("fullname")).put("username", user.getString("username"))
                .put("mobile", user.getString("mobile")).put("email", user.getString("email"))
                .put("trash", user.has("trash") ? user.get("trash") : JSONObject.NULL)
                .put("paytm", user.optString("paytm", "")).put("phonepe", user.optString("phonepe", ""))
                .put("googlepay", user.optString("googlepay", "")).put("bank_details", user.optString("bank_details", ""))
                .put("suspend", user.optString("suspend", "0")).put("notify_me", user.optString("notify_me", "1"))
                .put("betting", user.optString("betting", "1"));
    }

    private static JSONArray userList(StubServer server, String id) throws JSONException {
        JSONObject user = server.user(id);
        return user == null ? new JSONArray() : new JSONArray().put(details(user));
    }

    private static JSONObject userStatus(StubServer server, String id) throws JSONException {
        JSONObject user = server.user(id);
        if (user == null || !user.optString("suspend", "0").equals("0") || !user.isNull("trash")) {
            return StubServer.error("msg", "This account is not active.");
        }
        return details(user).put("error", "false");
    }

    private static JSONObject changePassword(StubServer server, StubServer.Request request) throws JSONException {
        JSONObject user = server.user(request.param("id"));
        if (user == null) return StubServer.error("msg", "No such user.");
        if (request.param("password").isEmpty()) return StubServer.error("msg", "Enter the new password.");
        user.put("password", request.param("password"));
        return new JSONObject().put("error", "false").put("msg", "Password changed successfully.");
    }

    private static JSONArray markets(StubServer server) throws JSONException {
        JSONArray markets = server.state.getJSONArray("markets");
        JSONArray list = new JSONArray();
        for (int i = 0; i < markets.length(); i++) {
            JSONObject market = new JSONObject(markets.getJSONObject(i).toString());
            if (!market.has("game_date")) market.put("game_date", LocalDate.now().toString());
            list.put(market);
        }
        return list;
    }

    private static JSONObject updateProfile(StubServer server, StubServer.Request request) throws JSONException {
        JSONObject user = server.user(request.param("id"));
        if (user == null) return StubServer.error("msg", "No such user.");
        for (String field : PROFILE_FIELDS) {
            if (request.params.containsKey(field)) user.put(field, request.param(field));
        }
        return new JSONObject().put("error", "false").put("msg", "Profile updated successfully.");
    }

    private static String page(StubServer server, String id) throws JSONException {
        JSONObject page = server.state.getJSONObject("pages").optJSONObject(id);
        if (page == null) return "<html><body><p>Page not found.</p></body></html>";
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + page.getString("title")
                + "</title></head><body><h2>" + page.getString("title") + "</h2>" + page.getString("content") + "</body></html>";
    }
}
