package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The stand-in server's endpoints for the roulette round.
 *
 * <p>State: {@code roulette_slots} is the day's schedule, one object a slot: {@code id},
 * {@code from_time}, {@code to_time} ("HH:mm:ss"), {@code close} ("1": the game is closed, it is
 * not played or declared) and an optional {@code result} (the digit the slot is to be declared
 * with; without it the server draws one). {@code roulette_results} holds every declared digit:
 * {@code id}, {@code g_id} (the slot), {@code date} ("yyyy-MM-dd"), {@code from_time},
 * {@code to_time}, {@code declare}.
 *
 * <p>The server's clock decides what is current: a slot is current or coming while its to_time
 * is later than now, and it is declared for today in its last {@value #DECLARE_BEFORE_SECONDS}
 * seconds, which the wheel's polling in the final minute picks up. A test can move a slot's times
 * close to now through {@code server.state}. A declaration also settles that slot's roulette bids
 * of the day: a bid on the declared digit wins points x {@code org.roulette_per_point}, which is
 * added to the user's wallet; the others win "0".
 */
final class RouletteApi {
    /** How long before its to_time a slot is declared. */
    static final int DECLARE_BEFORE_SECONDS = 30;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final Random DRAW = new Random();

    private RouletteApi() {
    }

    static void register(StubServer server) {
        // with "time": the current and coming slots (to_time later than the server's now); without
        // it (the bid-history grid): every slot of the day
        server.on("/api/roulette_game.php", request -> games(server, request.params.containsKey("time")));
        // [{"id": g_id, "declare": the digit, or null until declared}] for the slot and the date
        server.on("/api/roulette_declare.php", request -> declaration(server, request.param("g_id"), request.param("curdate")));
        // the roulette result list: every declared digit, newest first
        server.on("/api/roulette_result.php", request -> results(server));
    }

    private static JSONArray games(StubServer server, boolean currentOnly) throws JSONException {
        declareDue(server);
        String now = LocalTime.now().format(TIME);
        String today = LocalDate.now().toString();
        JSONArray out = new JSONArray();
        for (JSONObject slot : slotsByEnd(server)) {
            if (currentOnly && slot.getString("to_time").compareTo(now) <= 0) continue;
            String declared = declared(server, slot.getString("id"), today);
            out.put(new JSONObject().put("id", slot.getString("id"))
                    .put("from_time", slot.getString("from_time")).put("to_time", slot.getString("to_time"))
                    .put("declare", declared == null ? JSONObject.NULL : declared)
                    .put("close", slot.optString("close", "0")));
        }
        return out;
    }

    private static JSONArray declaration(StubServer server, String gId, String date) throws JSONException {
        declareDue(server);
        if (date.isEmpty()) date = LocalDate.now().toString();
        JSONArray out = new JSONArray();
        if (slot(server, gId) == null) return out;
        String declared = declared(server, gId, date);
        return out.put(new JSONObject().put("id", gId).put("declare", declared == null ? JSONObject.NULL : declared));
    }

    private static JSONArray results(StubServer server) throws JSONException {
        declareDue(server);
        JSONArray all = results(server.state);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) list.add(all.getJSONObject(i));
        list.sort((a, b) -> {
            int byDate = b.optString("date").compareTo(a.optString("date"));
            return byDate != 0 ? byDate : b.optString("to_time").compareTo(a.optString("to_time"));
        });
        return new JSONArray(list);
    }

    /** Declares, for today, every open slot whose declaration time has come and that has no digit yet. */
    private static void declareDue(StubServer server) throws JSONException {
        LocalTime now = LocalTime.now();
        String today = LocalDate.now().toString();
        for (JSONObject slot : slotsByEnd(server)) {
            if ("1".equals(slot.optString("close"))) continue;
            LocalTime to = LocalTime.parse(slot.getString("to_time"), TIME);
            if (now.isBefore(to.minusSeconds(DECLARE_BEFORE_SECONDS))) continue;
            String gId = slot.getString("id");
            if (declared(server, gId, today) != null) continue;
            String digit = slot.optString("result", "");
            if (!digit.matches("[0-9]")) digit = String.valueOf(DRAW.nextInt(10));
            JSONArray results = results(server.state);
            results.put(new JSONObject().put("id", String.valueOf(results.length() + 1)).put("g_id", gId)
                    .put("date", today).put("from_time", slot.getString("from_time"))
                    .put("to_time", slot.getString("to_time")).put("declare", digit));
            settle(server, gId, today, digit);
        }
    }

    /** Sets "win" on the day's roulette bids of the slot and pays the winners into their wallets. */
    private static void settle(StubServer server, String gId, String date, String digit) throws JSONException {
        JSONArray bids = server.state.optJSONArray("bids");
        if (bids == null) return;
        JSONObject org = server.state.optJSONObject("org");
        double rate = number(org == null ? "" : org.optString("roulette_per_point"));
        for (int i = 0; i < bids.length(); i++) {
            JSONObject bid = bids.getJSONObject(i);
            if (!"roulette".equals(bid.optString("kind")) || !gId.equals(bid.optString("g_id"))
                    || !date.equals(bid.optString("date"))) continue;
            if (!digit.equals(bid.optString("digits"))) {
                bid.put("win", "0");
                continue;
            }
            double win = number(bid.optString("points")) * rate;
            bid.put("win", amount(win));
            JSONObject user = server.user(bid.optString("u_id"));
            if (user != null) user.put("wallet", amount(number(user.optString("wallet")) + win));
        }
    }

    /** The digit declared for the slot on the date, or null. */
    private static String declared(StubServer server, String gId, String date) throws JSONException {
        JSONArray results = results(server.state);
        for (int i = 0; i < results.length(); i++) {
            JSONObject result = results.getJSONObject(i);
            if (gId.equals(result.optString("g_id")) && date.equals(result.optString("date"))) {
                return result.getString("declare");
            }
        }
        return null;
    }

    private static JSONObject slot(StubServer server, String gId) throws JSONException {
        for (JSONObject slot : slotsByEnd(server)) {
            if (slot.getString("id").equals(gId)) return slot;
        }
        return null;
    }

    private static List<JSONObject> slotsByEnd(StubServer server) throws JSONException {
        JSONArray slots = server.state.optJSONArray("roulette_slots");
        List<JSONObject> list = new ArrayList<>();
        if (slots == null) return list;
        for (int i = 0; i < slots.length(); i++) list.add(slots.getJSONObject(i));
        list.sort((a, b) -> a.optString("to_time").compareTo(b.optString("to_time")));
        return list;
    }

    private static JSONArray results(JSONObject state) throws JSONException {
        if (!state.has("roulette_results")) state.put("roulette_results", new JSONArray());
        return state.getJSONArray("roulette_results");
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A whole amount without ".0". */
    private static String amount(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
