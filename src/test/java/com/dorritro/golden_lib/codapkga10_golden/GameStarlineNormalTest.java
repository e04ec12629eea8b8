/*
 * Drives the single-bid screen for Starline games against a stub server. Each test opens the
 * game-type list for game 27, taps a type row, builds the bid screen from the Intent that tap
 * started, and waits until the balance and digit suggestions have loaded. Helpers then fill the
 * digit and points inputs, press add or submit, and read the latest dialog or toast. The setUp
 * preferences fix the point price at 1 and the minimum at 10 unless a test rewrites them, and the
 * server's stored wallet and bids show what a confirmed submit persisted.
 */
package com.dorritro.golden_lib.codapkga10_golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.idleUntil;
import static testing.GameScreens.row;
import static testing.Screens.nextStarted;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga11_golden.GameType2_golden;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameStarlineNormalTest {
    StubServer server;
    GameStarlineNormal_golden bid;

    @Before
    public void setUp() throws Exception {
        // The server returned here is the one whose state the tests read and change directly, such
        // as the wallet, the bids list and the starline_games array.
        server = StubServer.fresh();
        RuntimeEnvironment.getApplication().getSharedPreferences("teraSession", 0).edit().putString("uId", "1").commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("orgDetails", 0).edit()
                .putString("point_price", "1").putString("point_minimum", "10").commit();
    }

    /**
     * Starline game 27 of market 1 at {@code time}, as its game row hands it to GameType2; the
     * type at {@code position} there opens the bid screen, which loads its numbers and the balance.
     */
    private void open(String time, int position) {
        // gameOpen and gameClose both carry the time argument: 23:59:00 leaves the window open on
        // the test day, while 00:00:00 gives a window the device clock already counts as closed,
        // as the last test relies on.
        Intent game = new Intent(RuntimeEnvironment.getApplication(), GameType2_golden.class).putExtra("gameId", "27")
                .putExtra("gameTitle", "Starline").putExtra("gameMarket", "1").putExtra("gameOpen", time).putExtra("gameClose", time);
        GameType2_golden types = Robolectric.buildActivity(GameType2_golden.class, game).setup().get();
        RecyclerView list = types.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter() != null);
        row(types, list, position).performClick();
        // nextStarted() returns the Intent the row tap launched, so the bid screen receives
        // exactly the extras GameType2 built for it.
        bid = Robolectric.buildActivity(GameStarlineNormal_golden.class, nextStarted()).setup().get();
        // Both conditions are needed: the balance text shows the wallet has loaded, and an adapter
        // on the digit input shows the number suggestions have arrived; checking earlier would
        // race the stub server's answers.
        idleUntil(() -> text(R.id.balanceText).equals("Balance : ₹500") && bid.<AutoCompleteTextView>findViewById(R.id.digitInput).getAdapter() != null);
    }

    private String text(int id) {
        return ((TextView) bid.findViewById(id)).getText().toString();
    }

    private void add(String digits, String points) {
        ((TextView) bid.findViewById(R.id.digitInput)).setText(digits);
        ((TextView) bid.findViewById(R.id.pointsInput)).setText(points);
        bid.findViewById(R.id.addBidButton).performClick();
    }

    private RecyclerView bids() {
        return bid.findViewById(R.id.bidRecycler);
    }

    private Dialog submit() {
        bid.findViewById(R.id.submitBidButton).performClick();
        // Returns null when submit showed no dialog, which the refusal tests assert.
        return ShadowDialog.getLatestDialog();
    }

    private void confirm() {
        // Assumes submit opened the confirmation dialog; after a refusal submit() is null and this
        // throws NullPointerException.
        submit().findViewById(R.id.confirmButton).performClick();
    }

    @Test
    public void addBidChecksDigitsAndPoints() {
        // Position 2 is Single Pana, so three-digit input is validated.
        open("23:59:00", 2); // Single Pana
        assertEquals("Starline", text(R.id.gameTitle));
        // Checks run in a fixed order: empty digits, wrong digit count, a number that is not a
        // valid pana, empty points, then points below point_minimum; every refused add leaves the
        // bid list empty.
        add("", "10");
        assertEquals("Enter Digits", ShadowToast.getTextOfLatestToast());
        add("12", "10");
        assertEquals("Invalid Digits", ShadowToast.getTextOfLatestToast());
        add("121", "10"); // not a single pana
        assertEquals("Invalid Digits", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        add("123", "");
        assertEquals("Enter Points", ShadowToast.getTextOfLatestToast());
        add("123", "5");
        assertEquals("Points should be greater than 10", ShadowToast.getTextOfLatestToast());
        assertEquals(0, bids().getAdapter().getItemCount());
        // 10 is accepted, so a value equal to point_minimum passes the minimum check.
        add("123", "10");
        assertEquals(1, bids().getAdapter().getItemCount());
        // A successful add clears the digit input for the next bid.
        assertEquals("", text(R.id.digitInput));
    }

    @Test
    public void bidsAreListedAndRemovable() {
        open("23:59:00", 1); // Single Digits
        add("1", "10");
        add("2", "20");
        assertEquals(View.VISIBLE, bid.findViewById(R.id.bidLayout).getVisibility());
        // Removing row 0 drops the first bid, so the second bid, digit 2, moves to position 0.
        row(bid, bids(), 0).findViewById(R.id.bidRowRemove).performClick();
        assertEquals(1, bids().getAdapter().getItemCount());
        assertEquals("2", ((TextView) row(bid, bids(), 0).findViewById(R.id.bidRowDigit)).getText().toString());
        row(bid, bids(), 0).findViewById(R.id.bidRowRemove).performClick();
        // Removing the last bid hides the whole bid layout.
        assertEquals(View.GONE, bid.findViewById(R.id.bidLayout).getVisibility());
    }

    @Test
    public void submitChecksTheListTheBalanceAndTheMinimum() {
        open("23:59:00", 1);
        // With no bids, submit only toasts and opens no dialog.
        assertNull(submit());
        assertEquals("No Bid Added", ShadowToast.getTextOfLatestToast());
        add("5", "10");
        // Price 60 makes the 10-point bid cost 600, more than the 500 balance, so the wallet check
        // refuses it.
        RuntimeEnvironment.getApplication().getSharedPreferences("orgDetails", 0).edit().putString("point_price", "60").commit();
        assertNull(submit());
        assertEquals("Low points in wallet!", ShadowToast.getTextOfLatestToast());
        // Price 1 passes the wallet check again, and raising the minimum to 50 shows submit
        // re-checks the 10-point bid against the current minimum, although it was added when the
        // minimum was 10.
        RuntimeEnvironment.getApplication().getSharedPreferences("orgDetails", 0).edit()
                .putString("point_price", "1").putString("point_minimum", "50").commit();
        assertNull(submit());
        assertEquals("Points should be greater than 50", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmedBidsAreStoredLowerTheBalanceAndCelebrate() throws Exception {
        open("23:59:00", 1);
        add("5", "10");
        add("7", "20");
        Dialog dialog = submit();
        // Two bids of 10 and 20 points at price 1 total 30.0, and 500.0 minus 30.0 leaves 470.0;
        // the values are shown with a leading space and one decimal.
        assertEquals("Starline (Single Digits)", ((TextView) dialog.findViewById(R.id.gameTitle)).getText().toString());
        assertEquals("2", ((TextView) dialog.findViewById(R.id.totalBids)).getText().toString());
        assertEquals(" 30.0", ((TextView) dialog.findViewById(R.id.totalPoints)).getText().toString());
        assertEquals(" 500.0", ((TextView) dialog.findViewById(R.id.walletBalance)).getText().toString());
        assertEquals(" 470.0", ((TextView) dialog.findViewById(R.id.remainingBalance)).getText().toString());
        dialog.findViewById(R.id.confirmButton).performClick();
        // Confirming starts the bid screen again; that Intent is kept so the screen can be rebuilt
        // below, where it shows the success toast and confetti.
        Intent again = nextStarted();
        assertEquals("Bid successfully placed.", ShadowToast.getTextOfLatestToast());
        // The server wallet dropped by the 30 points, and the last stored bid is digit 7 for 20
        // points at price 1 on game 27.
        assertEquals("470", server.user("1").getString("wallet"));
        JSONArray stored = server.state.getJSONArray("bids");
        JSONObject last = stored.getJSONObject(stored.length() - 1);
        assertEquals("starline 27 7 20 1", last.getString("kind") + " " + last.getString("g_id") + " "
                + last.getString("digits") + " " + last.getString("points") + " " + last.getString("point_per_price"));

        bid = Robolectric.buildActivity(GameStarlineNormal_golden.class, again).setup().get();
        assertEquals("Bid successfully added.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, bid.findViewById(R.id.konfettiView).getVisibility());
        idleUntil(() -> text(R.id.balanceText).equals("Balance : ₹470"));
    }

    @Test
    public void serverRefusalsAreShown() throws Exception {
        open("23:59:00", 1);
        add("5", "10");
        // Game 27 is located in the server's starline list so its fields can be changed between
        // two confirms of the same bids.
        JSONArray games = server.state.getJSONArray("starline_games");
        JSONObject game = null;
        for (int i = 0; i < games.length(); i++) {
            if (games.getJSONObject(i).getString("id").equals("27")) game = games.getJSONObject(i);
        }
        // force_close set to 1 makes the server refuse the bid with a closed message.
        game.put("force_close", "1");
        confirm();
        idleUntil(() -> "Bidding is closed for this game.".equals(ShadowToast.getTextOfLatestToast()));
        // A changed id leaves game 27 unknown to the server; the unchanged wallet shows neither
        // refusal charged anything.
        game.put("id", "gone");
        confirm();
        idleUntil(() -> "No such game.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("500", server.user("1").getString("wallet"));
    }

    @Test
    public void aWindowClosedByTheServerClockRefusesTheBid() throws Exception {
        open("23:59:00", 1);
        add("5", "10");
        // The server clock is set 30 seconds past the 23:59:00 close, so the device still allows
        // the bid while the server refuses it, shown as an alert and not a toast.
        server.state.put("clock", LocalDate.now() + " 23:59:30");
        confirm();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bid Time Closed", shadowOf(alert).getMessage().toString());
        assertEquals("500", server.user("1").getString("wallet"));
    }

    @Test
    public void aWindowClosedByTheDeviceClockRefusesAddAndSubmit() {
        // An open and close time of 00:00:00 has already passed by the device clock, so the screen
        // disables add and submit and relabels the add button.
        open("00:00:00", 1);
        Button addButton = bid.findViewById(R.id.addBidButton);
        assertFalse(addButton.isEnabled());
        assertFalse(bid.findViewById(R.id.submitBidButton).isEnabled());
        assertEquals("Bidding Closed", addButton.getText().toString());
        // Clicked directly, add still checks the window, toasts, and adds nothing.
        add("5", "10");
        assertEquals("Bidding window is closed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, bids().getAdapter().getItemCount());
        assertNull(submit());
    }
}
