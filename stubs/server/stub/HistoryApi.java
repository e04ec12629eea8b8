package stub;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in server's endpoints for the bid histories and the admin chat.
 *
 * <p>Bid histories: game.php (standard), starline_game.php, roulette_gaming.php and game_gd.php
 * (gali desawar) with {@code type=view} list the user's ({@code u_id}) stored bids of that kind from
 * state {@code bids}, newest first, narrowed to {@code date} ("yyyy-MM-dd"), {@code g_id} and
 * {@code market} when they are sent and not empty. A bid whose "win" is set has been declared:
 * "declare" (and "declare1", the close flag of the standard game) is "1" when it won more than 0;
 * "Winamt" is the win, or null while undeclared. "total_amt" is the points times the bid's
 * "point_per_price", the price it was placed at.
 * Roulette rows take their times from {@code roulette_slots}. game_gd.php's rows carry the digits
 * as "digits", the others as "digits_view".
 *
 * <p>Chat: state {@code chat} holds every message: {@code id}, {@code h_id}, {@code u_id},
 * {@code message}, {@code image} (the attachment's file name, or ""), {@code m_type} ("image",
 * "audio" or null for text), {@code date_time}, {@code source} ("client" for the user, "admin" for
 * the support team). chat.php {@code type=view} lists the user's conversation in order;
 * {@code type=add} stores a message sent as a form (text, and a Base64 PNG in "image") or as a
 * multipart upload (an audio file in "doc_file"). Attachments are kept in state
 * {@code chat_files} (file name: Base64) and served under /back_end/upload/chat/.
 */
final class HistoryApi {
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private HistoryApi() {
    }

    static void register(StubServer server) {
        server.on("/api/game.php?type=view", request -> bids(server, request, "standard", "digits_view"));
        server.on("/api/starline_game.php?type=view", request -> bids(server, request, "starline", "digits_view"));
        server.on("/api/roulette_gaming.php?type=view", request -> bids(server, request, "roulette", "digits_view"));
        server.on("/api/game_gd.php?type=view", request -> bids(server, request, "galidesawar", "digits"));
        // the upload sends its type inside the multipart body, so the path is taken whole
        server.on("/api/chat.php", request -> chat(server, request));
        server.on("/back_end/upload/chat/*", request -> file(server, request.path));
    }

    // bid histories

    private static JSONArray bids(StubServer server, StubServer.Request request, String kind, String digitsKey)
            throws JSONException {
        String uId = request.param("u_id");
        String date = request.param("date");
        String gId = request.param("g_id");
        String market = request.param("market");
        JSONArray all = server.state.optJSONArray("bids");
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject bid = all.getJSONObject(i);
            if (!kind.equals(bid.optString("kind")) || !uId.equals(bid.optString("u_id"))) continue;
            if (!date.isEmpty() && !date.equals(bid.optString("date"))) continue;
            if (!gId.isEmpty() && !gId.equals(bid.optString("g_id"))) continue;
            if (!market.isEmpty() && bid.has("market") && !market.equals(bid.optString("market"))) continue;
            rows.add(row(server, bid, i, digitsKey));
        }
        rows.sort((a, b) -> b.optString("date_time").compareTo(a.optString("date_time")));
        return new JSONArray(rows);
    }

    private static JSONObject row(StubServer server, JSONObject bid, int index, String digitsKey) throws JSONException {
        String win = bid.optString("win", "");
        boolean declared = !win.isEmpty() && !"null".equals(win);
        String won = declared && number(win) > 0 ? "1" : "0";
        String fromTime = bid.optString("from_time", "");
        String toTime = bid.optString("to_time", "");
        if ("roulette".equals(bid.optString("kind"))) {
            JSONObject slot = rouletteSlot(server, bid.optString("g_id"));
            if (slot != null) {
                fromTime = slot.optString("from_time");
                toTime = slot.optString("to_time");
            }
        }
        return new JSONObject()
                .put("id", bid.optString("id", String.valueOf(index + 1)))
                .put("g_id", bid.optString("g_id"))
                .put("from_time", fromTime)
                .put("to_time", toTime)
                .put("game_name", bid.optString("game_name"))
                .put("sub_game", bid.optString("type_title"))
                .put("session", bid.optString("session"))
                .put(digitsKey, bid.optString("digits"))
                .put("points", bid.optString("points"))
                .put("point_per_price", bid.optString("point_per_price"))
                .put("total_amt", StubServer.cost(bid))
                .put("Winamt", declared ? win : JSONObject.NULL)
                .put("declare", won)
                .put("declare1", won)
                .put("date_time", bid.optString("date") + " " + bid.optString("time"));
    }

    private static JSONObject rouletteSlot(StubServer server, String gId) throws JSONException {
        JSONArray slots = server.state.optJSONArray("roulette_slots");
        for (int i = 0; slots != null && i < slots.length(); i++) {
            if (gId.equals(slots.getJSONObject(i).optString("id"))) return slots.getJSONObject(i);
        }
        return null;
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // chat

    private static Object chat(StubServer server, StubServer.Request request) throws JSONException {
        Map<String, String> fields = new HashMap<>(request.params);
        Map<String, String> files = new HashMap<>();
        Map<String, byte[]> contents = new HashMap<>();
        if (request.contentType.startsWith("multipart/form-data")) {
            multipart(request, fields, files, contents);
        }
        String type = fields.getOrDefault("type", "");
        if ("view".equals(type)) return messages(server, fields.getOrDefault("u_id", ""));
        if ("add".equals(type)) return add(server, fields, files, contents);
        return StubServer.error("message", "Unknown request.");
    }

    private static JSONArray messages(StubServer server, String uId) throws JSONException {
        JSONArray all = chatState(server);
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (uId.equals(all.getJSONObject(i).optString("u_id"))) out.put(all.getJSONObject(i));
        }
        return out;
    }

    private static JSONObject add(StubServer server, Map<String, String> fields, Map<String, String> files,
                                  Map<String, byte[]> contents) throws JSONException {
        String uId = fields.getOrDefault("u_id", "");
        if (server.user(uId) == null) return StubServer.error("message", "Unknown user.");
        String text = fields.getOrDefault("message", "");
        String image = fields.getOrDefault("image", "");
        JSONArray all = chatState(server);
        String id = String.valueOf(all.length() + 1);
        Object mType = JSONObject.NULL;
        String attachment = "";
        if (contents.containsKey("doc_file")) {
            // the audio upload: the file part, named by its original file name
            String original = files.get("doc_file");
            String base = original.substring(original.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
            attachment = "chat_" + id + "_" + base;
            store(server, attachment, contents.get("doc_file"));
            mType = fields.getOrDefault("m_type", "audio");
        } else if (!image.trim().isEmpty()) {
            // the picture, sent as Base64 with line breaks
            attachment = "chat_" + id + ".png";
            store(server, attachment, Base64.getMimeDecoder().decode(image));
            mType = fields.getOrDefault("m_type", "image");
        }
        if (text.trim().isEmpty() && attachment.isEmpty()) return StubServer.error("message", "Empty message.");
        all.put(new JSONObject().put("id", id).put("h_id", fields.getOrDefault("h_id", "1")).put("u_id", uId)
                .put("message", text).put("image", attachment).put("m_type", mType)
                .put("date_time", LocalDateTime.now().format(STAMP))
                .put("source", fields.getOrDefault("source", "client")));
        return new JSONObject().put("error", "false").put("message", "Message sent.");
    }

    private static Object file(StubServer server, String path) throws JSONException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        JSONObject stored = server.state.optJSONObject("chat_files");
        if (stored == null || !stored.has(name)) return "not found";
        return Base64.getDecoder().decode(stored.getString(name));
    }

    private static void store(StubServer server, String name, byte[] data) throws JSONException {
        JSONObject stored = server.state.optJSONObject("chat_files");
        if (stored == null) {
            stored = new JSONObject();
            server.state.put("chat_files", stored);
        }
        stored.put(name, Base64.getEncoder().encodeToString(data));
    }

    private static JSONArray chatState(StubServer server) throws JSONException {
        JSONArray all = server.state.optJSONArray("chat");
        if (all == null) {
            all = new JSONArray();
            server.state.put("chat", all);
        }
        return all;
    }

    private static final Pattern NAME = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /**
     * Reads a multipart/form-data body into its text fields and file parts. Every part delimited by
     * the boundary is read, also parts that follow the closing delimiter.
     */
    private static void multipart(StubServer.Request request, Map<String, String> fields, Map<String, String> files,
                                  Map<String, byte[]> contents) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(request.contentType);
        if (!boundary.find()) return;
        // ISO-8859-1 keeps every byte as one char, so file contents come back unchanged
        String body = new String(request.body, ISO_8859_1);
        String delimiter = "--" + boundary.group(1);
        for (String part : body.split(Pattern.quote(delimiter))) {
            if (part.startsWith("--") || part.trim().isEmpty()) continue;
            if (part.startsWith("\r\n")) part = part.substring(2);
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = NAME.matcher(headers);
            if (!name.find()) continue;
            Matcher filename = FILENAME.matcher(headers);
            if (filename.find()) {
                files.put(name.group(1), filename.group(1));
                contents.put(name.group(1), content.getBytes(ISO_8859_1));
            } else {
                fields.put(name.group(1), new String(content.getBytes(ISO_8859_1), UTF_8));
            }
        }
    }
}
