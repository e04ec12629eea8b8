/*
 * Tests the roulette slot list RouletteGame_golden, reached from the wheel screen's change-coin
 * button. setUp seeds three slots built by RouletteWheelTest.slot with offsets around now, then
 * builds the wheel and waits for its dialog to close. It clicks the button, builds the list from
 * the intent that started, and waits for two rows and a visible wallet. Tests read a row's status
 * after a forced layout, pull to refresh through the private listener, and check the screens that
 * buttons, menu and back start.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import static com.dorritro.golden_lib.codapkga8_golden.RouletteWheelTest.slot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.idleUntil;
import static testing.Screens.nextScreen;
import static testing.Screens.nextStarted;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga1_golden.GameHistory3_golden;
import com.dorritro.golden_lib.codapkga1_golden.ResultHistory2_golden;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RouletteGameTest {
    StubServer server;
    RouletteGame_golden game;
    JSONObject closing;

    @Before
    public void setUp() throws Exception {
        server = StubServer.fresh();
        RuntimeEnvironment.getApplication().getSharedPreferences("teraSession", 0).edit().putString("uId", "1").commit();
        // Slot 5 spans the present and shows Bidding Running. Of the three seeded slots only two
        // are listed, which is what the wait for two rows below expects.
        closing = slot("5", -1500, 300, "0");
        server.state.put("roulette_slots", new JSONArray().put(slot("4", -3300, -1500, "0")).put(closing)
                .put(slot("6", 300, 2100, "1")));
        // the slot list is opened by the wheel's change coin
        RouletteWheel_golden wheel = Robolectric.buildActivity(RouletteWheel_golden.class).setup().get();
        // The wheel shows a dialog while it loads, and the button is clicked only after that
        // dialog has closed.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        wheel.findViewById(R.id.changeCoinButton).performClick();
        Intent opened = nextStarted();
        assertEquals(RouletteGame_golden.class.getName(), opened.getComponent().getClassName());
        game = Robolectric.buildActivity(RouletteGame_golden.class, opened).setup().get();
        // walletText is read as a field of the activity, so it is null-checked before its
        // visibility is read.
        idleUntil(() -> rows() == 2 && game.walletText != null && game.walletText.getVisibility() == View.VISIBLE);
    }

    private int rows() {
        RecyclerView list = game.findViewById(R.id.recyclerView);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private String status(int position) {
        // Lays the window out so that row view holders exist before a status is read.
        View root = game.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        RecyclerView list = game.findViewById(R.id.recyclerView);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.gameRowStatus)).getText().toString();
    }

    /** The list is pulled down: the layout tells its refresh listener (as it does when its spinner has settled). */
    private void pull() throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(game.findViewById(R.id.swipe_to_refresh))).onRefresh();
    }

    @Test
    public void listsCurrentAndComingSlotsWithWalletAndRefreshes() throws Exception {
        assertEquals("Bidding Running", status(0));
        assertEquals("Bidding Closed", status(1));
        assertEquals("500.00", game.walletText.getText().toString());

        // After the pull, a wallet of 1500 must show as 1.50k. Moving the running slot's end into
        // the past through RouletteWheelTest.at must drop that slot, leaving one row.
        server.user("1").put("wallet", "1500");
        closing.put("to_time", RouletteWheelTest.at(-1));
        pull();
        idleUntil(() -> rows() == 1 && "1.50k".equals(game.walletText.getText().toString()));
    }

    @Test
    public void buttonsAndMenuOpenTheHistories() {
        game.findViewById(R.id.bidHistoryButton).performClick();
        Intent bids = nextStarted();
        assertEquals(GameHistory3_golden.class.getName(), bids.getComponent().getClassName());
        assertEquals("Roulette Bid History", bids.getStringExtra("gameTitle"));
        assertEquals(RouletteGame_golden.class.getName(), bids.getStringExtra("from"));
        game.findViewById(R.id.resultHistoryButton).performClick();
        // The result button starts ResultHistory2_golden, read by nextScreen.
        assertEquals(ResultHistory2_golden.class.getName(), nextScreen());

        // The menu items must open the same screens as the buttons.
        shadowOf(game).clickMenuItem(R.id.action_bid_history);
        assertEquals("Roulette Bid History", nextStarted().getStringExtra("gameTitle"));
        shadowOf(game).clickMenuItem(R.id.action_result);
        assertEquals(ResultHistory2_golden.class.getName(), nextScreen());
    }

    @Test
    public void backReturnsToTheWheel() {
        game.onBackPressed();
        // Back must start the wheel screen again.
        assertEquals(RouletteWheel_golden.class.getName(), nextScreen());
    }

    @Test
    public void refusedRequestsAreAskedOnceAndTheListSaysNoData() throws Exception {
        // Both requests are refused before a second list screen is built from the first one's
        // intent.
        AtomicInteger slots = server.refuse("/api/roulette_game.php"), wallet = server.refuse("/api/check_avail_amount.php");
        game = Robolectric.buildActivity(RouletteGame_golden.class, game.getIntent()).setup().get();
        idleUntil(() -> "No Data Found.".equals(ShadowToast.getTextOfLatestToast()) && wallet.get() > 0);
        // The sleep gives any retry time to happen, and each counter must stay at one.
        Thread.sleep(300);
        assertEquals("1 1", slots + " " + wallet);
        // After the failures the refresh spinner must be stopped and the list hidden.
        assertFalse(((SwipeRefreshLayout) game.findViewById(R.id.swipe_to_refresh)).isRefreshing());
        assertEquals(View.GONE, game.findViewById(R.id.recyclerView).getVisibility());
    }
}
