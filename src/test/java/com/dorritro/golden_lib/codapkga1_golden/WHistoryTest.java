/*
 * Tests the wallet history screen, which shows one of four lists chosen by its "type" extra
 * together with the available balance. setUp signs a user in and replaces the seeded bids with two
 * standard bids. open builds the screen as the wallet does and waits for the row count, and row
 * scrolls a position into view and lays out the window so its holder exists. Tests cover titles,
 * row text and colours, the receipt preview, paging on scroll, balance answers without a number or
 * refused, and colour reset on a reused holder.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.handledRequests;
import static testing.Screens.idleUntil;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import stub.StubServer;
import widget.PreviewImageView;

@RunWith(RobolectricTestRunner.class)
public class WHistoryTest {
    StubServer server;
    WHistory_golden screen;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = StubServer.fresh();
        WalletPrefs.signIn(server);
        // One bid won 95 and one won nothing, so the win history lists one row and the bid history
        // two.
        server.state.put("bids", new JSONArray()
                .put(bid("KALYAN", "10", "95", "2025-01-10"))
                .put(bid("MILAN DAY", "20", "0", "2025-01-11")));
    }

    /**
     * Every value is a string, as the server sends it; point_per_price is 2 for both bids.
     */
    private static JSONObject bid(String game, String points, String win, String date) throws Exception {
        return new JSONObject().put("u_id", "1").put("kind", "standard").put("game_name", game)
                .put("type_title", "Single Digit").put("session", "Open").put("digits", "5").put("points", points)
                .put("point_per_price", "2")
                .put("date", date).put("time", "10:00:00").put("win", win);
    }

    /** Opens a history as Wallet_golden does and waits until it lists that many rows. */
    private void open(String type, int rows) {
        // "from" names Wallet_golden as the wallet passes it; the intent has no component, which
        // buildActivity supplies.
        Intent intent = new Intent().putExtra("type", type).putExtra("from", Wallet_golden.class.getName());
        screen = Robolectric.buildActivity(WHistory_golden.class, intent).setup().get();
        list = screen.findViewById(R.id.history_list);
        // The adapter may still be null before the first answer, so it is checked before its
        // count.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
    }

    /** The row at that position, scrolled into view of a 480x800 screen. */
    private View row(int position) {
        // An 800-pixel screen shows only some rows, so the position is scrolled to before the
        // layout that binds its holder.
        list.scrollToPosition(position);
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theFourHistoriesWithTheirTitles() {
        String[] types = {"transaction", "bid", "request", "win"};
        String[] titles = {"Transaction History", "Bid History", "Withdraw History", "Winning History"};
        // Expected row counts per type, from the seeded wallet entries and the two bids above.
        int[] rows = {3, 2, 1, 1};
        for (int i = 0; i < types.length; i++) {
            open(types[i], rows[i]);
            assertEquals(titles[i], screen.getSupportActionBar().getTitle().toString());
        }
        // The label and value are separate views; joined they read as one balance line.
        assertEquals("Balance : 500.0", text(screen.getWindow().getDecorView(), R.id.balance_label)
                + text(screen.getWindow().getDecorView(), R.id.balance_value));
        // After the loop the screen shows the win history, whose only row is the 95 win.
        assertEquals("95.0", text(row(0), R.id.transaction_amount));
        assertEquals("Credit", text(row(0), R.id.transaction_type));
        open("bid", 2);
        // The newest bid lists first; its 40.0 equals its 20 points times point_per_price 2.
        assertEquals("40.0", text(row(0), R.id.transaction_amount));
    }

    @Test
    public void rowsShowAmountLabelStatusRemarkAndReceipt() {
        open("transaction", 3);
        // In the transaction list the newest entry is a successful withdraw debit that has a
        // receipt.
        View withdrawn = row(0);
        assertEquals("1000.0", text(withdrawn, R.id.transaction_amount));
        assertEquals("Debit", text(withdrawn, R.id.transaction_type));
        assertEquals("Money Withdraw From", text(withdrawn, R.id.transaction_title));
        assertEquals("Wallet", text(withdrawn, R.id.transaction_subtitle));
        assertEquals("Request From App", text(withdrawn, R.id.transaction_remark));
        assertEquals("08 Jan 2026", text(withdrawn, R.id.transaction_date));
        assertEquals("Success", text(withdrawn, R.id.transaction_status));
        // A successful debit colours both its status and its amount with debit_success.
        int debit = screen.getColor(R.color.debit_success);
        assertEquals(debit, ((TextView) withdrawn.findViewById(R.id.transaction_status)).getCurrentTextColor());
        assertEquals(debit, ((TextView) withdrawn.findViewById(R.id.transaction_amount)).getCurrentTextColor());
        assertEquals(View.VISIBLE, withdrawn.findViewById(R.id.transaction_image).getVisibility());

        assertEquals("500.0", text(row(1), R.id.transaction_amount));
        assertEquals("Failed", text(row(1), R.id.transaction_status));
        View added = row(2);
        assertEquals("Credit", text(added, R.id.transaction_type));
        assertEquals("1500.0", text(added, R.id.transaction_amount));
        assertEquals(screen.getColor(R.color.credit_success),
                ((TextView) added.findViewById(R.id.transaction_status)).getCurrentTextColor());
        // A credit without a receipt hides the image view.
        assertEquals(View.GONE, added.findViewById(R.id.transaction_image).getVisibility());
    }

    @Test
    public void receiptOpensInThePreview() {
        open("request", 1);
        // Clicking the receipt must open a dialog holding the zoomable PreviewImageView.
        row(0).findViewById(R.id.transaction_image).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        assertTrue(preview.findViewById(R.id.preview_image) instanceof PreviewImageView);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        JSONArray entries = server.state.getJSONArray("wallet_entries");
        for (int day = 1; day <= 25; day++) {
            // Copies of entry 2 with new ids, transaction ids and dates add 25 more requests, 26
            // in all, while one page shows 20.
            entries.put(new JSONObject(entries.getJSONObject(2).toString()).put("id", 100 + day)
                    .put("trans_id", "TXN2" + day).put("date", String.format("2025-12-%02d 10:00:00", day)));
        }
        open("request", 20);
        row(0);
        // Idling at the top shows that no further page is requested until the end of the list is
        // reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(20, list.getAdapter().getItemCount());
        row(19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Reaching row 19 loads the next page, bringing the count from 20 to all 26.
        idleUntil(() -> list.getAdapter().getItemCount() == 26);
        // the rows of the next page come with their receipts too
        assertEquals(View.VISIBLE, row(25).findViewById(R.id.transaction_image).getVisibility());
    }

    @Test
    public void aBalanceAnswerWithoutANumberStillListsTheHistory() {
        // putOpt skips a null value, so the first answer has no avail_amount at all and the second
        // has a JSON null.
        for (Object amount : new Object[]{null, JSONObject.NULL}) {
            server.on("/api/check_avail_amount.php", request -> new JSONObject().put("error", "false")
                    .putOpt("avail_amount", amount));
            open("transaction", 3);
            // The balance is hidden and the loading dialog closed, while the list still fills with
            // its three rows.
            assertEquals(View.GONE, screen.findViewById(R.id.balance_layout).getVisibility());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void refusedBalanceClosesTheLoadingDialog() {
        server.refuse("/api/check_avail_amount.php");
        AtomicInteger done = handledRequests();
        // No extras are given; the one handled request is the refused balance call, after which
        // the loading dialog must be closed.
        screen = Robolectric.buildActivity(WHistory_golden.class).setup().get();
        idleUntil(() -> done.get() == 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRecycledRowTakesTheColoursOfItsOwnStatus() throws Exception {
        // Makes the entry that was a successful debit pending, giving the row order described
        // below.
        server.state.getJSONArray("wallet_entries").getJSONObject(2).put("status", "pending");
        open("transaction", 3);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // rows: a pending debit, a failed credit, then a credit that succeeded
        for (int unsuccessful = 0; unsuccessful < 2; unsuccessful++) {
            // View type 0 is the one the transaction rows use.
            RecyclerView.ViewHolder fresh = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(fresh, unsuccessful);
            RecyclerView.ViewHolder recycled = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(recycled, 2);
            adapter.bindViewHolder(recycled, unsuccessful);
            for (int id : new int[]{R.id.transaction_amount, R.id.transaction_status}) {
                assertEquals(((TextView) fresh.itemView.findViewById(id)).getCurrentTextColor(),
                        ((TextView) recycled.itemView.findViewById(id)).getCurrentTextColor());
            }
        }
    }
}
