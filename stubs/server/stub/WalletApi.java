package stub;

import static stub.StubServer.plain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The stand-in server's wallet: the balance (users[].wallet), money added through a UPI app (a
 * pending credit that wallet_status.php settles), withdraw requests (a pending debit that holds
 * the amount), the wallet histories and the receipts of paid requests. The wallet's own entries
 * are "wallet_entries" in the state; the bid and win rows come from the stored "bids".
 */
final class WalletApi {
    /** Rows on one page of wallet_history.php. */
    static final int PAGE_SIZE = 20;
    private static final String RECEIPTS = "/back_end/upload/wallet/";

    private WalletApi() {
    }

    static void register(StubServer server) {
        server.on("/api/check_avail_amount.php", request -> balance(server, request));
        server.on("/api/add_wallet.php", request -> addWallet(server, request));
        server.on("/api/wallet_status.php", request -> walletStatus(server, request));
        server.on("/api/withdraw_request.php", request -> withdrawRequest(server, request));
        server.on("/api/wallet_history.php", request -> history(server, request));
        server.on(RECEIPTS + "*", request -> receipt(server, request));
    }

    private static JSONObject balance(StubServer server, StubServer.Request request) throws Exception {
        JSONObject user = server.user(request.param("user_id"));
        if (user == null) return StubServer.error("msg", "User not found.");
        return new JSONObject().put("error", "false").put("avail_amount", user.getString("wallet"));
    }

    /** Books the deposit as a pending credit; the UPI app's answer settles it through wallet_status.php. */
    private static JSONObject addWallet(StubServer server, StubServer.Request request) throws Exception {
        JSONObject user = server.user(request.param("f_uid"));
        if (!signedIn(user, request)) return loggedOut();
        BigDecimal amount = number(request.param("amount"));
        if (amount == null || amount.signum() <= 0) return StubServer.error("msg", "Enter a valid amount.");
        BigDecimal minimum = number(server.state.getJSONObject("org").optString("min_deposit"));
        if (minimum != null && amount.compareTo(minimum) < 0) {
            return StubServer.error("msg", "Add at least " + plain(minimum) + " points.");
        }
        // the app posts "failure" until the payment is done: the entry waits as pending
        JSONObject entry = book(server, user, request, "cr", "pending");
        entry.put("t_method", request.param("t_method")).put("t_response", request.param("t_response"));
        return new JSONObject().put("error", "false").put("msg", "Transaction started.")
                .put("trans_id", entry.getString("trans_id")).put("amount", request.param("amount"));
    }

    /** Settles a pending deposit with the payment's outcome; only "success" adds it to the balance. */
    private static JSONObject walletStatus(StubServer server, StubServer.Request request) throws Exception {
        JSONObject entry = entry(server, request.param("trans_id"));
        if (entry == null) return StubServer.error("msg", "Transaction not found.");
        JSONObject user = server.user(entry.getString("f_uid"));
        if (!signedIn(user, request)) return loggedOut();
        if (!entry.getString("t_type").equals("cr") || !entry.getString("status").equals("pending")) {
            return StubServer.error("msg", "This transaction is already settled.");
        }
        String status = request.param("status").toLowerCase();
        if (status.isEmpty()) return StubServer.error("msg", "Status is required.");
        entry.put("status", status).put("t_method", request.param("t_method"))
                .put("t_response", request.param("t_response"));
        if (status.equals("success")) {
            user.put("wallet", plain(number(user.getString("wallet")).add(number(entry.getString("amount")))));
        }
        return new JSONObject().put("error", "false").put("msg", "Transaction updated.").put("status", status)
                .put("avail_amount", user.getString("wallet"));
    }

    /** Books a withdraw request as a pending debit; the amount is taken from the balance and held. */
    private static JSONObject withdrawRequest(StubServer server, StubServer.Request request) throws Exception {
        JSONObject user = server.user(request.param("f_uid"));
        if (!signedIn(user, request)) return loggedOut();
        BigDecimal amount = number(request.param("amount"));
        if (amount == null || amount.signum() <= 0) return StubServer.error("msg", "Enter a valid amount.");
        if (request.param("req_mthd").isEmpty() || request.param("req_number").isEmpty()) {
            return StubServer.error("msg", "Select Payment Method");
        }
        BigDecimal balance = number(user.getString("wallet"));
        if (amount.compareTo(balance) > 0) return StubServer.error("msg", "Low Fund in wallet!");
        BigDecimal minimum = number(server.state.getJSONObject("org").optString("min_withdrawal"));
        if (minimum != null && amount.compareTo(minimum) < 0) {
            return StubServer.error("msg", "Withdraw at least " + plain(minimum) + " points.");
        }
        JSONObject entry = book(server, user, request, "dr", "pending");
        entry.put("req_mthd", request.param("req_mthd")).put("req_number", request.param("req_number"));
        user.put("wallet", plain(balance.subtract(amount)));
        return new JSONObject().put("error", "false").put("msg", "Withdraw request sent.")
                .put("trans_id", entry.getString("trans_id"));
    }

    /**
     * One page of a user's wallet history, newest first. lottery=no lists the wallet's own entries,
     * lottery=yes the bids (debits) and their wins (credits); log_by and t_type narrow either.
     */
    private static JSONArray history(StubServer server, StubServer.Request request) throws Exception {
        String uid = request.param("f_uid");
        List<JSONObject> rows = new ArrayList<>();
        if (request.param("lottery").equals("yes")) {
            JSONArray bids = server.state.optJSONArray("bids");
            for (int i = 0; bids != null && i < bids.length(); i++) {
                JSONObject bid = bids.getJSONObject(i);
                if (bid.optString("u_id").equals(uid)) rows.addAll(gameRows(bid, i + 1));
            }
        } else {
            JSONArray entries = entries(server);
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                if (entry.getString("f_uid").equals(uid)) rows.add(entry);
            }
        }
        String logBy = request.param("log_by");
        String tType = request.param("t_type");
        rows.removeIf(row -> !logBy.isEmpty() && !row.optString("log_by").equals(logBy)
                || !tType.isEmpty() && !row.optString("t_type").equals(tType));
        // newest first; of entries made in the same second, the one booked last comes first
        Collections.reverse(rows);
        rows.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(request.param("page")));
        } catch (NumberFormatException ignored) {
        }
        JSONArray answer = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
            JSONObject row = rows.get(i);
            JSONObject out = new JSONObject();
            for (String key : new String[]{"id", "trans_id", "type", "title", "subject", "description", "t_type",
                    "amount", "date", "status"}) {
                out.put(key, row.optString(key));
            }
            if (row.has("req_receipt")) out.put("req_receipt", row.getString("req_receipt"));
            answer.put(out);
        }
        return answer;
    }

    /** A bid as wallet rows: what it cost and, when it won, the winnings. */
    private static List<JSONObject> gameRows(JSONObject bid, int number) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        String session = bid.optString("session");
        String game = bid.optString("game_name");
        String subject = bid.optString("type_title") + (session.isEmpty() ? "" : " (" + session + ")");
        String date = bid.optString("date") + " " + bid.optString("time");
        rows.add(new JSONObject().put("id", "B" + number).put("trans_id", "BID" + number).put("type", "GAME")
                .put("title", game).put("subject", subject).put("description", "Digits : " + bid.optString("digits"))
                .put("t_type", "dr").put("amount", StubServer.cost(bid)).put("date", date)
                .put("status", "success").put("log_by", "customer"));
        BigDecimal win = number(bid.optString("win"));
        if (win != null && win.signum() > 0) {
            rows.add(new JSONObject().put("id", "W" + number).put("trans_id", "WIN" + number).put("type", "GAME")
                    .put("title", game).put("subject", "Won on " + subject)
                    .put("description", "Digits : " + bid.optString("digits")).put("t_type", "cr")
                    .put("amount", plain(win)).put("date", date).put("status", "success").put("log_by", "customer"));
        }
        return rows;
    }

    /** A paid request's receipt: a small picture, for the names the entries give. */
    private static Object receipt(StubServer server, StubServer.Request request) throws Exception {
        String name = request.path.substring(RECEIPTS.length());
        JSONArray entries = entries(server);
        for (int i = 0; i < entries.length(); i++) {
            if (name.equals(entries.getJSONObject(i).optString("req_receipt"))) {
                return StubServer.png(120, 160, 0xF5F5F5);
            }
        }
        return "not found";
    }

    // helpers

    private static JSONArray entries(StubServer server) throws Exception {
        if (!server.state.has("wallet_entries")) server.state.put("wallet_entries", new JSONArray());
        return server.state.getJSONArray("wallet_entries");
    }

    private static JSONObject entry(StubServer server, String transId) throws Exception {
        JSONArray entries = entries(server);
        for (int i = 0; i < entries.length(); i++) {
            if (entries.getJSONObject(i).getString("trans_id").equals(transId)) return entries.getJSONObject(i);
        }
        return null;
    }

    /** Stores a new entry of the user with the request's fields. */
    private static JSONObject book(StubServer server, JSONObject user, StubServer.Request request, String tType,
                                   String status) throws Exception {
        JSONArray entries = entries(server);
        int id = 0;
        for (int i = 0; i < entries.length(); i++) id = Math.max(id, entries.getJSONObject(i).getInt("id"));
        id++;
        JSONObject entry = new JSONObject().put("id", id).put("trans_id", "TXN" + (100000 + id))
                .put("f_uid", user.getString("id")).put("type", request.param("type"))
                .put("title", request.param("title")).put("subject", request.param("subject"))
                .put("description", request.param("description")).put("t_type", tType)
                .put("amount", plain(number(request.param("amount")))).put("tax", request.param("tax"))
                .put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .put("status", status).put("log_by", "customer");
        entries.put(entry);
        return entry;
    }

    /**
     * A session is the key the user signed in with (AuthApi stores it as "auth"), sent as AUTHNEW.
     * A user who has not signed in through this server has no stored key and is taken by id.
     */
    private static boolean signedIn(JSONObject user, StubServer.Request request) {
        if (user == null) return false;
        String key = user.optString("auth", "");
        return key.isEmpty() || key.equals(request.headers.get("authnew"));
    }

    private static JSONObject loggedOut() throws Exception {
        return StubServer.error("msg", "Your session has ended, please login again.").put("login", "1");
    }

    private static BigDecimal number(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }
}
