/*
 * Tests the Gali Desawar game screen as reached from the dashboard tile. setUp starts the
 * dashboard through GameScreens.home, clicks the tile, and builds the screen from the started
 * intent. It then waits until both the game list and the rate text have loaded. The tests read
 * rows through row and text, and take the intent started for a given class through opens. Two
 * tests rebuild the screen directly after editing the stub's gd_games or refusing its requests.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testing.GameScreens.home;
import static testing.GameScreens.opens;
import static testing.GameScreens.row;
import static testing.GameScreens.text;
import static testing.Screens.idleUntil;
import static testing.Screens.nextStarted;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga11_golden.GameType3_golden;
import com.dorritro.golden_lib.codapkga1_golden.GameHistory4_golden;
import com.dorritro.golden_lib.codapkga1_golden.ResultHistory3_golden;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GaliDesawarGameTest {
    StubServer server;
    GaliDesawarGame_golden gali;
    RecyclerView games;

    @Before
    public void setUp() throws Exception {
        server = StubServer.fresh();
        DataHome_golden home = home();
        home.findViewById(R.id.kt_gd_game).performClick();
        gali = Robolectric.buildActivity(GaliDesawarGame_golden.class, nextStarted()).setup().get();
        games = gali.findViewById(R.id.gameRecycler);
        // Games and rates come from separate requests, game_name_gd and organisation as the
        // refused-request test shows, so both are waited on.
        idleUntil(() -> games.getAdapter() != null && games.getAdapter().getItemCount() > 0
                && ((TextView) gali.findViewById(R.id.rateText)).length() > 0);
    }

    @Test
    public void theTileOpensTheGamesWithJodiResultsRatesAndWallet() {
        assertEquals(4, games.getAdapter().getItemCount());
        View first = row(gali, games, 0);
        assertEquals("DESAWAR", text(first, R.id.gameRowTitle));
        assertEquals("74", text(first, R.id.gameRowResult)); // declared today
        // The second game has no result yet, so it shows two stars.
        assertEquals("**", text(row(gali, games, 1), R.id.gameRowResult));
        // The rate text puts the left and right digit rates on one line and the jodi rate on the
        // next.
        assertEquals("Left Digit - ₹10 - ₹95, Right Digit - ₹10 - ₹95\nJodi Digit - ₹10 - ₹950", text(gali, R.id.rateText));
        // The wallet arrives after the rates and is shown with two decimals.
        idleUntil(() -> "500.00".equals(text(gali, R.id.walletText)));
    }

    @Test
    public void buttonsAndMenuOpenBidHistoryResultsAndChart() {
        gali.findViewById(R.id.bidHistoryButton).performClick();
        assertEquals("GaliDesawar Bid History", opens(GameHistory4_golden.class).getStringExtra("gameTitle"));
        gali.findViewById(R.id.gameResultButton).performClick();
        opens(ResultHistory3_golden.class);
        gali.findViewById(R.id.gameChartButton).performClick();
        // Building the chart from the opened intent checks that the intent carries the page the
        // chart loads.
        GChart_golden chart = Robolectric.buildActivity(GChart_golden.class, opens(GChart_golden.class)).setup().get();
        assertEquals("https://portal.example/back_end/gd_chart.php",
                shadowOf((WebView) chart.findViewById(R.id.webView)).getLastLoadedUrl());

        // The menu items must open the same screens as the buttons above.
        shadowOf(gali).clickMenuItem(R.id.bidHistoryMenu);
        opens(GameHistory4_golden.class);
        shadowOf(gali).clickMenuItem(R.id.gameResultMenu);
        opens(ResultHistory3_golden.class);
        shadowOf(gali).clickMenuItem(R.id.gameChartMenu);
        opens(GChart_golden.class);
    }

    @Test
    public void aGameOpensItsTypes() {
        row(gali, games, 3).performClick(); // GALI, 23:59
        Intent game = opens(GameType3_golden.class);
        GameType3_golden types = Robolectric.buildActivity(GameType3_golden.class, game).setup().get();
        // The 23:59 open time is shown on a 12-hour clock after the game name and a comma.
        assertEquals("GALI, 11:59 PM", text(types, R.id.titleText));
        RecyclerView list = types.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals("Left Digit", text(row(types, list, 0), R.id.typeRowTitle));
        // GALI has three game types, and Left Digit comes first.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void aGameWithoutATimeStillOpensItsTypes() throws Exception {
        // An empty open_time must not stop the row from opening; the title then ends with just the
        // comma and space.
        server.state.getJSONArray("gd_games").getJSONObject(3).put("open_time", "");
        // Rebuilt after the edit so the list is loaded with the changed game.
        gali = Robolectric.buildActivity(GaliDesawarGame_golden.class).setup().get();
        RecyclerView list = gali.findViewById(R.id.gameRecycler);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        row(gali, list, 3).performClick();
        GameType3_golden types = Robolectric.buildActivity(GameType3_golden.class, opens(GameType3_golden.class)).setup().get();
        assertEquals("GALI, ", text(types, R.id.titleText));
    }

    @Test
    public void refusedRequestsAreAskedOnceAndTheListSaysNoData() throws Exception {
        // Each refuse call returns a counter of the requests made to that path.
        AtomicInteger games = server.refuse("/api/game_name_gd.php"), rates = server.refuse("/api/organisation.php"),
                wallet = server.refuse("/api/check_avail_amount.php");
        gali = Robolectric.buildActivity(GaliDesawarGame_golden.class).setup().get();
        idleUntil(() -> "No Data Found.".equals(ShadowToast.getTextOfLatestToast()) && rates.get() > 0 && wallet.get() > 0);
        // The sleep gives any retry time to happen, so counts of one show that each request was
        // sent only once.
        Thread.sleep(300);
        assertEquals("1 1 1", games + " " + rates + " " + wallet);
        // After the failures the refresh spinner must be stopped and the list hidden.
        assertFalse(((SwipeRefreshLayout) gali.findViewById(R.id.swipeRefresh)).isRefreshing());
        assertEquals(View.GONE, gali.findViewById(R.id.gameRecycler).getVisibility());
    }
}
