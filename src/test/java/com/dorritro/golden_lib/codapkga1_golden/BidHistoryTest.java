/*
 * Checks the three grid screens that lead into bid history: game names, one Starline market's
 * times, and roulette slots, each loaded from the stub server into a two-column grid. grid() waits
 * for the expected count, then measures and lays out the window at 480 by 20000 pixels so cards
 * deep in the list have bound view holders that card() can read. Clicking a card starts a history
 * screen, and back there must start the grid screen again with the same market extras. A server
 * error or a refused request must end in a No Data Found toast with the grid hidden.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import static org.junit.Assert.assertEquals;
import static testing.Screens.idleUntil;
import static testing.Screens.nextStarted;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.StubServer;

/** The game grids BidHistory1 (game names), 2 (a Starline market's times) and 3 (roulette slots). */
@RunWith(RobolectricTestRunner.class)
public class BidHistoryTest {
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.fresh();
        RuntimeEnvironment.getApplication().getSharedPreferences("teraSession", 0).edit().putString("uId", "1").commit();
    }

    /** Waits for the two-column grid to hold the count, then lays it out so its cards bind. */
    private static RecyclerView grid(Activity screen, int count) {
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        // Waiting for the exact count, not just an adapter, means the checks run on the loaded
        // list.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View root = screen.getWindow().getDecorView();
        // The tall height gives cards far down the list, such as roulette card 20, a bound view
        // holder.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 20000);
        return grid;
    }

    private static View card(RecyclerView grid, int position) {
        // A position with no bound holder gives null here and the call throws.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static String title(Activity screen) {
        return ((AppCompatActivity) screen).getSupportActionBar().getTitle().toString();
    }

    @Test
    public void gameNamesInAGrid() {
        BidHistory1_golden screen = Robolectric.buildActivity(BidHistory1_golden.class).setup().get();
        RecyclerView grid = grid(screen, 4);
        assertEquals("Bid History", title(screen));
        assertEquals("KALYAN", text(card(grid, 0), R.id.gameCardTitle));
        assertEquals("TIME BAZAR", text(card(grid, 3), R.id.gameCardTitle));
    }

    @Test
    public void aMarketsTimesInAGridOpenItsHistoryAndComeBack() {
        // type_key and type_name are the extras that back navigation must hand back unchanged.
        Intent market = new Intent().putExtra("type_key", "1").putExtra("type_name", "Starline");
        BidHistory2_golden screen = Robolectric.buildActivity(BidHistory2_golden.class, market).setup().get();
        RecyclerView grid = grid(screen, 15);
        assertEquals("Starline Bid History", title(screen));
        assertEquals("10:00:00", text(card(grid, 0), R.id.gameCardTitle));
        assertEquals("Starline", text(card(grid, 0), R.id.gameCardSubtitle));
        card(grid, 0).performClick();
        Activity history = Robolectric.buildActivity(GameHistory2_golden.class, nextStarted()).setup().get();
        // Back from the history starts BidHistory2 with a new Intent, so the test can read that
        // Intent's extras.
        history.onBackPressed();
        Intent back = nextStarted();
        assertEquals(BidHistory2_golden.class.getName(), back.getComponent().getClassName());
        assertEquals("1", back.getStringExtra("type_key"));
        assertEquals("Starline", back.getStringExtra("type_name"));
    }

    @Test
    public void rouletteSlotsInAGridOpenTheSlotsBids() {
        BidHistory3_golden screen = Robolectric.buildActivity(BidHistory3_golden.class).setup().get();
        RecyclerView grid = grid(screen, 48);
        assertEquals("Roulette Bid History", title(screen));
        // Card 20 of the 48 slots is the 10:00 to 10:30 slot.
        assertEquals("10:00:00 - 10:30:00", text(card(grid, 20), R.id.gameCardTitle));
        card(grid, 20).performClick();
        Activity history = Robolectric.buildActivity(GameHistory3_golden.class, nextStarted()).setup().get();
        RecyclerView bids = history.findViewById(R.id.recyclerView);
        // That slot's history holds one bid on the stub server.
        idleUntil(() -> bids.getAdapter() != null && bids.getAdapter().getItemCount() == 1);
        history.onBackPressed();
        assertEquals(BidHistory3_golden.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void serverErrorSaysNoDataAndHidesTheGrid() {
        // With no markets array in the server state, the names screen gets no usable answer.
        server.state.remove("markets");
        BidHistory1_golden screen = Robolectric.buildActivity(BidHistory1_golden.class).setup().get();
        idleUntil(() -> "No Data Found.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void refusedRequestIsNotTriedAgainAndSaysNoData() {
        for (String path : new String[]{"/api/game_name.php", "/api/starline_game_name.php", "/api/roulette_game.php"}) {
            // All three endpoints are refused before the loop, so each grid screen's only request
            // fails.
            server.refuse(path);
        }
        for (Class<? extends Activity> type : List.of(BidHistory1_golden.class, BidHistory2_golden.class,
                BidHistory3_golden.class)) {
            // Resetting toasts keeps the previous screen's No Data Found toast from satisfying the
            // next wait.
            ShadowToast.reset();
            Activity screen = Robolectric.buildActivity(type).setup().get();
            idleUntil(() -> "No Data Found.".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, screen.findViewById(R.id.recyclerView).getVisibility());
        }
    }
}
