package stub;

import static stub.StubServer.plain;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The stand-in server's endpoints for the Starline and Gali Desawar games and the bid screen.
 *
 * <p>State {@code starline_games} holds each Starline game ({"id", "market" (the market key),
 * "name1" "HH:mm", "force_close"}), {@code starline_results} the declared results ({"g_id", "date",
 * "open_pana", "open_digit"}), {@code gd_games} the Gali Desawar games ({"id", "name", "open_time"
 * "HH:mm:ss", "force_close"}) and {@code gd_results} theirs ({"g_id", "date", "jodi"}); a result
 * without a "date" is today's. A game takes bids until its time today unless "force_close" is "1".
 *
 * <p>starline_game_name.php lists the games of {@code market} with today's result; game_name_gd.php
 * the Gali Desawar games with today's jodi; starline_result.php ({@code market}) and gd_result.php
 * the declared results, newest first; /back_end/starline_chart.php and gd_chart.php show them as
 * HTML tables. number_master.php lists the numbers of {@code sub_game} (Single Digits, Single Pana,
 * Double Pana, Triple Pana; a pana's digits rise, 0 counting as 10). date_time.php gives the
 * server's date and time (state {@code clock}, "yyyy-MM-dd HH:mm:ss", sets it; unset, the machine's).
 * multibid_starlinegame.php takes {@code bid_array}
 * ("digit-points-session|..."), checks the user, the game, its time, the digits and the wallet, then
 * lowers users[].wallet by points times org "point_per_price" and stores each bid with that price in
 * state "bids".
 */
final class GamesApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter AM_PM = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);

    private GamesApi() {
    }

    static void register(StubServer server) {
        server.on("/api/starline_game_name.php", request -> starlineGames(server, request.param("market")));
        server.on("/api/game_name_gd.php", request -> gdGames(server));
        server.on("/api/number_master.php", request -> numbers(request.param("sub_game")));
        server.on("/api/date_time.php", request -> {
            LocalDateTime now = now(server);
            return new JSONObject().put("date", now.toLocalDate().toString()).put("time", now.format(TIME));
        });
        server.on("/api/multibid_starlinegame.php", request -> placeBids(server, request));
        server.on("/api/starline_result.php", request -> starlineResults(server, request.param("market")));
        server.on("/api/gd_result.php", request -> gdResults(server));
        server.on("/back_end/starline_chart.php", request -> starlineChart(server));
        server.on("/back_end/gd_chart.php", request -> gdChart(server));
    }

    /** The server's clock: state "clock" ("yyyy-MM-dd HH:mm:ss") when one is set, else this machine's. */
    private static LocalDateTime now(StubServer server) {
        String clock = server.state.optString("clock", "");
        return clock.isEmpty() ? LocalDateTime.now() : LocalDateTime.parse(clock.replace(' ', 'T'));
    }

    /** A stored result's date; a result stored without one is today's. */
    private static String date(JSONObject result) {
        String date = result.optString("date", "");
        return date.isEmpty() ? LocalDate.now().toString() : date;
    }

    /** The result of game {@code id} on {@code date} in the list under {@code key}, or null. */
    private static JSONObject result(StubServer server, String key, String id, String date) throws JSONException {
        JSONArray results = server.state.getJSONArray(key);
        for (int i = 0; i < results.length(); i++) {
            JSONObject result = results.getJSONObject(i);
            if (result.getString("g_id").equals(id) && date(result).equals(date)) return result;
        }
        return null;
    }

    private static JSONObject game(StubServer server, String key, String id) throws JSONException {
        JSONArray games = server.state.getJSONArray(key);
        for (int i = 0; i < games.length(); i++) {
            if (games.getJSONObject(i).getString("id").equals(id)) return games.getJSONObject(i);
        }
        return null;
    }

    private static JSONArray starlineGames(StubServer server, String market) throws JSONException {
        String today = LocalDate.now().toString();
        JSONArray games = server.state.getJSONArray("starline_games");
        JSONArray list = new JSONArray();
        for (int i = 0; i < games.length(); i++) {
            JSONObject game = games.getJSONObject(i);
            if (!game.getString("market").equals(market)) continue;
            JSONObject result = result(server, "starline_results", game.getString("id"), today);
            list.put(new JSONObject().put("id", game.getString("id")).put("market", market)
                    .put("name1", game.getString("name1"))
                    .put("open_pana", result == null ? "" : result.getString("open_pana"))
                    .put("open_digit", result == null ? "" : result.getString("open_digit"))
                    .put("force_close", game.optString("force_close", "0")).put("game_date", today));
        }
        return list;
    }

    private static JSONArray gdGames(StubServer server) throws JSONException {
        String today = LocalDate.now().toString();
        JSONArray games = server.state.getJSONArray("gd_games");
        JSONArray list = new JSONArray();
        for (int i = 0; i < games.length(); i++) {
            JSONObject game = games.getJSONObject(i);
            JSONObject result = result(server, "gd_results", game.getString("id"), today);
            list.put(new JSONObject().put("id", game.getString("id")).put("name", game.getString("name"))
                    .put("open_time", game.getString("open_time"))
                    .put("jodi", result == null ? "" : result.getString("jodi"))
                    .put("force_close", game.optString("force_close", "0")).put("game_date", today));
        }
        return list;
    }

    /** The numbers a bid type allows; an unknown type has none. */
    static List<String> numberList(String subGame) {
        List<String> numbers = new ArrayList<>();
        if (subGame.equalsIgnoreCase("Single Digits") || subGame.equalsIgnoreCase("Digit")) {
            for (int d = 0; d <= 9; d++) numbers.add(String.valueOf(d));
            return numbers;
        }
        int distinct = subGame.equalsIgnoreCase("Single Pana") ? 3
                : subGame.equalsIgnoreCase("Double Pana") ? 2
                : subGame.equalsIgnoreCase("Triple Pana") ? 1 : 0;
        if (distinct == 0) return numbers;
        // 0 counts as 10, so it comes last in a pana: 1, 2, 0 is "120"
        for (int a = 1; a <= 10; a++) {
            for (int b = a; b <= 10; b++) {
                for (int c = b; c <= 10; c++) {
                    TreeSet<Integer> kinds = new TreeSet<>(List.of(a, b, c));
                    if (kinds.size() == distinct) numbers.add("" + a % 10 + b % 10 + c % 10);
                }
            }
        }
        return numbers;
    }

    private static JSONArray numbers(String subGame) throws JSONException {
        JSONArray list = new JSONArray();
        for (String number : numberList(subGame)) {
            list.put(new JSONObject().put("number", number));
        }
        return list;
    }

    private static JSONObject placeBids(StubServer server, StubServer.Request request) throws JSONException {
        JSONObject user = server.user(request.param("u_id"));
        if (user == null) return StubServer.error("msg", "No such user.");
        String gameId = request.param("g_id");
        String market = request.param("market");
        String kind;
        String gameName;
        LocalTime closes;
        JSONObject game = game(server, "starline_games", gameId);
        if (game != null && !market.isEmpty() && game.getString("market").equals(market)) {
            kind = "starline";
            closes = LocalTime.parse(game.getString("name1"));
            gameName = closes.format(AM_PM);
        } else if ((game = game(server, "gd_games", gameId)) != null) {
            kind = "galidesawar";
            closes = LocalTime.parse(game.getString("open_time"));
            gameName = game.getString("name");
        } else {
            return StubServer.error("msg", "No such game.");
        }
        String[] parts = request.param("bid_array").split("\\|");
        List<String[]> bids = new ArrayList<>();
        for (String part : parts) {
            if (part.isEmpty()) continue;
            String[] bid = part.split("-", -1);
            if (bid.length != 3) return StubServer.error("msg", "Bad bid: " + part);
            bids.add(bid);
        }
        if (bids.isEmpty()) return StubServer.error("msg", "No bids sent.");

        JSONObject answer = new JSONObject().put("error", "false").put("msg", "");
        LocalDateTime now = now(server);
        if (game.optString("force_close", "0").equals("1") || !now.toLocalTime().isBefore(closes)) {
            return answer.put("bid_error", "Bidding is closed for this game.");
        }
        String subGame = request.param("sub_game");
        List<String> allowed = numberList(subGame);
        BigDecimal points = BigDecimal.ZERO;
        for (String[] bid : bids) {
            if (!allowed.contains(bid[0])) return answer.put("bid_error", "Invalid digits: " + bid[0]);
            try {
                BigDecimal p = new BigDecimal(bid[1]);
                if (p.signum() <= 0) throw new NumberFormatException();
                points = points.add(p);
            } catch (NumberFormatException e) {
                return answer.put("bid_error", "Invalid points: " + bid[1]);
            }
        }
        JSONObject org = server.state.optJSONObject("org");
        String perPoint = org == null ? "" : org.optString("point_per_price", "");
        BigDecimal price = new BigDecimal(perPoint.isEmpty() ? "1" : perPoint);
        BigDecimal cost = points.multiply(price);
        BigDecimal wallet = new BigDecimal(user.getString("wallet"));
        if (cost.compareTo(wallet) > 0) return answer.put("bid_error", "Insufficient balance in wallet.");

        user.put("wallet", plain(wallet.subtract(cost)));
        JSONArray stored = server.state.optJSONArray("bids");
        if (stored == null) {
            stored = new JSONArray();
            server.state.put("bids", stored);
        }
        for (String[] bid : bids) {
            JSONObject entry = new JSONObject().put("u_id", user.getString("id")).put("kind", kind)
                    .put("g_id", gameId).put("game_name", gameName).put("type_title", subGame)
                    .put("session", bid[2]).put("digits", bid[0]).put("points", bid[1])
                    .put("point_per_price", plain(price))
                    .put("date", now.toLocalDate().toString()).put("time", now.format(TIME)).put("win", "");
            if (kind.equals("starline")) entry.put("market", market);
            stored.put(entry);
        }
        return answer.put("bid_error", "").put("msg", "Bid successfully placed.");
    }

    /** The declared results of the list under {@code key} with their game, newest first. */
    private static List<JSONObject[]> declared(StubServer server, String key, String gamesKey) throws JSONException {
        List<JSONObject[]> list = new ArrayList<>();
        JSONArray results = server.state.getJSONArray(key);
        for (int i = 0; i < results.length(); i++) {
            JSONObject result = results.getJSONObject(i);
            JSONObject game = game(server, gamesKey, result.getString("g_id"));
            if (game != null) list.add(new JSONObject[]{result, game});
        }
        list.sort(Comparator.comparing((JSONObject[] pair) -> date(pair[0]))
                .thenComparing(pair -> pair[1].optString(gamesKey.equals("gd_games") ? "open_time" : "name1"))
                .reversed());
        return list;
    }

    private static JSONArray starlineResults(StubServer server, String market) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject[] pair : declared(server, "starline_results", "starline_games")) {
            if (!pair[1].getString("market").equals(market)) continue;
            list.put(new JSONObject().put("id", pair[1].getString("id")).put("name1", pair[1].getString("name1"))
                    .put("open_pana", pair[0].getString("open_pana")).put("open_digit", pair[0].getString("open_digit"))
                    .put("result_date", date(pair[0])));
        }
        return list;
    }

    private static JSONArray gdResults(StubServer server) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject[] pair : declared(server, "gd_results", "gd_games")) {
            list.put(new JSONObject().put("id", pair[1].getString("id")).put("name", pair[1].getString("name"))
                    .put("jodi", pair[0].getString("jodi")).put("result_date", date(pair[0])));
        }
        return list;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** An HTML table: one row per date (newest first), one column per game, the result in the cell. */
    private static String table(String title, List<String> columns, TreeMap<String, TreeMap<String, String>> byDate) {
        StringBuilder html = new StringBuilder("<h3>").append(escape(title)).append("</h3><table border=\"1\"><tr><th>Date</th>");
        for (String column : columns) html.append("<th>").append(escape(column)).append("</th>");
        html.append("</tr>");
        for (String date : byDate.descendingKeySet()) {
            html.append("<tr><td>").append(date).append("</td>");
            for (String column : columns) {
                String cell = byDate.get(date).get(column);
                html.append("<td>").append(cell == null ? "" : escape(cell)).append("</td>");
            }
            html.append("</tr>");
        }
        return html.append("</table>").toString();
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body>"
                + body + "</body></html>";
    }

    private static String starlineChart(StubServer server) throws JSONException {
        TreeMap<String, List<String>> columns = new TreeMap<>();
        JSONArray games = server.state.getJSONArray("starline_games");
        for (int i = 0; i < games.length(); i++) {
            JSONObject game = games.getJSONObject(i);
            columns.computeIfAbsent(game.getString("market"), m -> new ArrayList<>()).add(game.getString("name1"));
        }
        TreeMap<String, TreeMap<String, TreeMap<String, String>>> cells = new TreeMap<>();
        for (JSONObject[] pair : declared(server, "starline_results", "starline_games")) {
            cells.computeIfAbsent(pair[1].getString("market"), m -> new TreeMap<>())
                    .computeIfAbsent(date(pair[0]), d -> new TreeMap<>())
                    .put(pair[1].getString("name1"), pair[0].getString("open_pana") + "-" + pair[0].getString("open_digit"));
        }
        JSONObject org = server.state.optJSONObject("org");
        StringBuilder body = new StringBuilder();
        for (String market : columns.keySet()) {
            List<String> times = columns.get(market);
            times.sort(null);
            String title = org == null ? "" : org.optString("market" + market, "");
            body.append(table((title.isEmpty() ? "Market " + market : title) + " Result Chart", times,
                    cells.getOrDefault(market, new TreeMap<>())));
        }
        return page("Starline Result Chart", body.toString());
    }

    private static String gdChart(StubServer server) throws JSONException {
        List<String> names = new ArrayList<>();
        JSONArray games = server.state.getJSONArray("gd_games");
        for (int i = 0; i < games.length(); i++) names.add(games.getJSONObject(i).getString("name"));
        TreeMap<String, TreeMap<String, String>> cells = new TreeMap<>();
        for (JSONObject[] pair : declared(server, "gd_results", "gd_games")) {
            cells.computeIfAbsent(date(pair[0]), d -> new TreeMap<>()).put(pair[1].getString("name"), pair[0].getString("jodi"));
        }
        return page("GaliDesawar Result Chart", table("GaliDesawar Result Chart", names, cells));
    }
}
