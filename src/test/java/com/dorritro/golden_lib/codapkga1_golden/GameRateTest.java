/*
 * Drives the game-rate screen under Robolectric against a newly created stub server, with the
 * "orgDetails" preference flags deciding which game families it offers. setUp resets the server
 * and the flags before each test, open builds the activity and keeps its rate list, and rates
 * picks a family, waits for the expected row count, forces a layout and reads each row as "name
 * rate". Tests must call open before rates, and any flag or server edit must come before open
 * because the screen reads them as it is built. The tests cover the visible family buttons, each
 * family's rates, the offline text, switching families quickly and a refused request.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.handledRequests;
import static testing.Screens.idleUntil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorritro.golden_lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameRateTest {
    /**
     * Set by setUp and open and shared by every helper; list is the screen's rate RecyclerView.
     */
    StubServer server;
    GameRate_golden screen;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Each test starts from its own fresh stub server, so edits to server.state stay within
        // that test.
        server = StubServer.fresh();
        // Standard, Starline and roulette are on and Gali Desawar is off; a test that needs Gali
        // Desawar rewrites gdgame before open.
        WalletPrefs.edit("orgDetails").putString("mtkgame", "1").putString("strgame", "1")
                .putString("gdgame", "0").putString("rougame", "1").commit();
    }

    private void open() {
        screen = Robolectric.buildActivity(GameRate_golden.class).setup().get();
        list = screen.findViewById(R.id.rateRecycler);
    }

    /** Clicks a family (or none) and gives its rows, "name rate", once the server has answered. */
    private List<String> rates(int button, int count) {
        // A button of 0 reads the family already shown without clicking, as for the first list
        // after open.
        if (button != 0) screen.findViewById(button).performClick();
        // The rows arrive from the server asynchronously, so the wait is on the exact count the
        // caller expects.
        idleUntil(() -> list.getAdapter().getItemCount() == count);
        // An exact 480x2400 measure and layout makes the RecyclerView bind a holder for every row
        // at once, since nothing is scrolled; without it findViewHolderForAdapterPosition gives no
        // holder.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2400);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Rows that were not laid out have no holder, so count must not exceed what fits in
            // the 2400-pixel height.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            rows.add(((TextView) row.findViewById(R.id.rate_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.rate_value)).getText());
        }
        return rows;
    }

    @Test
    public void familyButtonsFollowTheOrgFlags() {
        open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.standardRadio).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.starlineRadio).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.galidesawarRadio).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rouletteRadio).getVisibility());
        // A weight sum of 3 matches the three visible family buttons, with Gali Desawar gone.
        assertEquals(3f, ((LinearLayout) screen.findViewById(R.id.gameTypeLayout)).getWeightSum(), 0f);
    }

    @Test
    public void eachFamilyListsItsRates() throws Exception {
        // The org record is edited before open so the screen's first request already sees these
        // values.
        server.state.getJSONObject("org").put("min_bid_point", "").put("gd_rd_per_point", "9.55");
        WalletPrefs.edit("orgDetails").putString("gdgame", "1").commit();
        open();
        // With no click, the first list read is the standard family with eight rows.
        assertEquals(List.of("Single Digit 95", "Jodi Digit 950", "Single Pana 1500", "Double Pana 3000",
                "Triple Pana 10000", "Half Sangam 10000", "Full Sangam 100000", "Red Bracket 950"), rates(0, 8));
        assertEquals(List.of("Single Digit 95", "Single Pana 1400", "Double Pana 2800", "Triple Pana 7000"),
                rates(R.id.starlineRadio, 4));
        assertEquals(List.of("Left Digit 95", "Right Digit 95", "Jodi Digit 950"), rates(R.id.galidesawarRadio, 3));
        assertEquals(List.of("Digit 90"), rates(R.id.rouletteRadio, 1));
    }

    @Test
    public void offlineShowsItsText() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen treat the device as offline before it is built.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noConnectionText).getVisibility());
    }

    @Test
    public void aGameSwitchedBeforeTheAnswerListsItsRatesOnce() {
        open();
        // Waiting for the first standard list stops its request from being counted by done.
        rates(0, 8);
        AtomicInteger done = handledRequests();
        screen.findViewById(R.id.starlineRadio).performClick();
        screen.findViewById(R.id.rouletteRadio).performClick();
        // Both switch requests are handled before the rows are read, so a late Starline answer
        // cannot hide behind the check; only the roulette row must remain.
        idleUntil(() -> done.get() == 2);
        assertEquals(List.of("Digit 90"), rates(0, 1));
    }

    @Test
    public void refusedRequestStopsTheSpinner() {
        server.refuse("/api/organisation.php");
        AtomicInteger done = handledRequests();
        open();
        // The single handled request is the refused organisation call, after which the spinner
        // must have stopped.
        idleUntil(() -> done.get() == 1);
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.swipeRefresh)).isRefreshing());
    }
}
