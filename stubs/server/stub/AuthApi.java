package stub;

import org.json.JSONArray;
import org.json.JSONObject;

/** The stand-in server's endpoints for the start, sign-in, registration and push pictures. */
final class AuthApi {
    private AuthApi() {
    }

    static void register(StubServer server) {
        // the version and maintenance notice: a one-element array
        server.on("/api/version.php", request -> new JSONArray().put(server.state.getJSONObject("version")));
        server.on("/api/customer.php?type=login", request -> login(server, request));
        server.on("/api/customer.php?type=registration", request -> registration(server, request));
        server.on("/api/check_user.php", request -> {
            JSONObject user = find(server, request.param("username"));
            if (user == null) return StubServer.error("error_msg", "No account with this mobile no.");
            user.put("auth", request.headers.get("authnew"));
            return account(user);
        });
        // pictures that push notifications carry: those that state "push_images" names
        server.on("/push/*", request -> server.image("push_images", request.path, 64, 32, 0xD4A017));
    }

    private static JSONObject login(StubServer server, StubServer.Request request) throws Exception {
        JSONObject user = find(server, request.param("username"));
        if (user != null && user.getString("password").equals(request.param("password"))) {
            user.put("auth", request.headers.get("authnew"));
            return account(user);
        }
        return StubServer.error("error_msg", "Invalid user id or password.");
    }

    private static JSONObject registration(StubServer server, StubServer.Request request) throws Exception {
        if (find(server, request.param("mobile")) != null) {
            return StubServer.error("msg", "This mobile no. is already registered.");
        }
        JSONArray users = server.state.getJSONArray("users");
        JSONObject user = new JSONObject().put("id", String.valueOf(users.length() + 1))
                .put("fullname", request.param("fullname")).put("username", request.param("username"))
                .put("mobile", request.param("mobile")).put("email", request.param("email"))
                .put("password", request.param("password")).put("wallet", "0")
                .put("auth", request.headers.get("authnew"));
        users.put(user);
        return account(user);
    }

    /** The user whose user name or mobile no. is given, or null. */
    private static JSONObject find(StubServer server, String name) throws Exception {
        JSONArray users = server.state.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("username").equals(name) || user.getString("mobile").equals(name)) return user;
        }
        return null;
    }

    /** The account fields the app stores in its session. */
    static JSONObject account(JSONObject user) throws Exception {
        return new JSONObject().put("error", "false").put("id", user.getString("id"))
                .put("fullname", user.getString("fullname")).put("username", user.getString("username"))
                .put("mobile", user.getString("mobile")).put("email", user.getString("email"));
    }
}
