package stub;

import org.json.JSONArray;
import org.json.JSONObject;

/** The stand-in server's endpoints for the start, sign-in and registration. */
final class AuthApi {
    private AuthApi() {
    }

    static void register(StubServer server) {
        // the version and maintenance notice: a one-element array
        server.on("/api/version.php", request -> new JSONArray().put(server.state.getJSONObject("version")));
        server.on("/api/customer.php?type=login", request -> login(server, request));
    }

    private static JSONObject login(StubServer server, StubServer.Request request) throws Exception {
        JSONArray users = server.state.getJSONArray("users");
        String name = request.param("username");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if ((user.getString("username").equals(name) || user.getString("mobile").equals(name))
                    && user.getString("password").equals(request.param("password"))) {
                user.put("auth", request.headers.get("authnew"));
                return account(user);
            }
        }
        return StubServer.error("error_msg", "Invalid user id or password.");
    }

    /** The account fields the app stores in its session. */
    static JSONObject account(JSONObject user) throws Exception {
        return new JSONObject().put("error", "false").put("id", user.getString("id"))
                .put("fullname", user.getString("fullname")).put("username", user.getString("username"))
                .put("mobile", user.getString("mobile")).put("email", user.getString("email"));
    }
}
