/*
 * Each test starts from the signed-in home screen, clicks the starline tile and builds
 * StarlineGame_golden from the intent that click started. It then waits until both the game list
 * and the rate text have arrived. The tests check the seeded server data (15 games, rates, wallet)
 * and check navigation, each started screen being claimed in order by opens(). They also cover a
 * closed game, a game with its name1 field cleared after seeding, and refused endpoints.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import com.dorritro.golden_lib.codapkga11_golden.GameType2_golden;
import com.dorritro.golden_lib.codapkga1_golden.GameHistory2_golden;
import com.dorritro.golden_lib.codapkga1_golden.ResultHistory1_golden;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StarlineGameTest {
    StubServer server;
    StarlineGame_golden starline;
    RecyclerView games;

    @Before
    public void setUp() throws Exception {
        server = StubServer.fresh();
        DataHome_golden home = home();
        home.findViewById(R.id.kt_starline_game).performClick();
        starline = Robolectric.buildActivity(StarlineGame_golden.class, nextStarted()).setup().get();
        games = starline.findViewById(R.id.gameList);
        // Games and rates come from separate requests, so both must be waited for; the wallet may
        // still be pending.
        idleUntil(() -> games.getAdapter() != null && games.getAdapter().getItemCount() > 0
                && ((TextView) starline.findViewById(R.id.rateText)).length() > 0);
    }

    @Test
    public void theTileOpensMarketOneWithItsGamesRatesAndWallet() {
        assertEquals("1", starline.getIntent().getStringExtra("type_key"));
        assertEquals(15, games.getAdapter().getItemCount());
        View first = row(starline, games, 0);
        assertEquals("10:00 AM", text(first, R.id.gameRowTitle));
        // A game declared today shows its pana and digit, while an undeclared one, like row 1, is
        // masked.
        assertEquals("139-3", text(first, R.id.gameRowResult)); // declared today
        assertEquals("***-*", text(row(starline, games, 1), R.id.gameRowResult));
        // Rates come two to a line, joined by ", ", with a newline between the pairs.
        assertEquals("Single Digit - ₹10 - ₹95, Single Pana - ₹10 - ₹1400\nDouble Pana - ₹10 - ₹2800, Triple Pana - ₹10 - ₹7000",
                text(starline, R.id.rateText));
        // The wallet has its own request, so it gets its own wait.
        idleUntil(() -> "500.00".equals(text(starline, R.id.walletText)));
    }

    @Test
    public void buttonsAndMenuOpenBidHistoryResultHistoryAndChart() {
        // opens() takes the next started intent, so every click must be checked before the next
        // one or the intents fall out of step.
        starline.findViewById(R.id.bidHistory).performClick();
        assertEquals("Starline Bid History", opens(GameHistory2_golden.class).getStringExtra("gameTitle"));
        starline.findViewById(R.id.resultHistory).performClick();
        Intent results = opens(ResultHistory1_golden.class);
        assertEquals("1 Starline", results.getStringExtra("type_key") + " " + results.getStringExtra("type_name"));
        starline.findViewById(R.id.resultChart).performClick();
        // The chart is built from its own intent to check its URL and title; its back press
        // reopens StarlineGame_golden with type_key "1".
        GChart_golden chart = Robolectric.buildActivity(GChart_golden.class, opens(GChart_golden.class)).setup().get();
        assertEquals("https://app-server.example/back_end/starline_chart.php",
                shadowOf((WebView) chart.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("Starline Result Chart", chart.getSupportActionBar().getTitle().toString());
        chart.onBackPressed();
        assertEquals("1", opens(StarlineGame_golden.class).getStringExtra("type_key"));

        shadowOf(starline).clickMenuItem(R.id.menuBidHistory);
        opens(GameHistory2_golden.class);
        shadowOf(starline).clickMenuItem(R.id.menuResultHistory);
        assertEquals("1", opens(ResultHistory1_golden.class).getStringExtra("type_key"));
        shadowOf(starline).clickMenuItem(R.id.menuChart);
        opens(GChart_golden.class);
    }

    @Test
    public void anOpenGameOpensItsTypesAndAClosedOneDoesNot() {
        // The server marks row 7 closed, so the only result is a toast and the started-activity
        // queue stays empty.
        row(starline, games, 7).performClick(); // 17:00, closed by the server
        assertEquals("Bidding is closed for this game", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Row 14 is the last game; its intent carries id 27, title Starline, market 1 and open
        // time 23:59:00, checked together as one string.
        row(starline, games, 14).performClick(); // 23:59
        Intent game = opens(GameType2_golden.class);
        assertEquals("27 Starline 1 23:59:00", game.getStringExtra("gameId") + " " + game.getStringExtra("gameTitle")
                + " " + game.getStringExtra("gameMarket") + " " + game.getStringExtra("gameOpen"));
        GameType2_golden types = Robolectric.buildActivity(GameType2_golden.class, game).setup().get();
        types.onBackPressed();
        assertEquals("1", opens(StarlineGame_golden.class).getStringExtra("type_key"));
    }

    @Test
    public void aGameWithoutATimeStillOpensItsTypes() throws Exception {
        // Clears name1 of game 27 in the server state, then rebuilds the screen from the same
        // intent so the list is fetched again.
        JSONArray all = server.state.getJSONArray("starline_games");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id").equals("27")) all.getJSONObject(i).put("name1", "");
        }
        starline = Robolectric.buildActivity(StarlineGame_golden.class, starline.getIntent()).setup().get();
        RecyclerView list = starline.findViewById(R.id.gameList);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 15);
        row(starline, list, 14).performClick();
        GameType2_golden types = Robolectric.buildActivity(GameType2_golden.class, opens(GameType2_golden.class)).setup().get();
        // With name1 empty, the types screen still opens and is titled Starline.
        assertEquals("Starline", text(types, R.id.titleText));
    }

    @Test
    public void refusedRequestsAreAskedOnceAndTheListSaysNoData() throws Exception {
        // Each refuse() gives a counter of requests made to that path; this local games hides the
        // field of the same name.
        AtomicInteger games = server.refuse("/api/starline_game_name.php"), rates = server.refuse("/api/organisation.php"),
                wallet = server.refuse("/api/check_avail_amount.php");
        starline = Robolectric.buildActivity(StarlineGame_golden.class, starline.getIntent()).setup().get();
        idleUntil(() -> "No Data Found.".equals(ShadowToast.getTextOfLatestToast()) && rates.get() > 0 && wallet.get() > 0);
        // A real 300 ms pause gives any repeat request time to reach the server, so "1 1 1" shows
        // that each one was sent once.
        Thread.sleep(300);
        assertEquals("1 1 1", games + " " + rates + " " + wallet);
        assertFalse(((SwipeRefreshLayout) starline.findViewById(R.id.swipeRefresh)).isRefreshing());
        assertEquals(View.GONE, starline.findViewById(R.id.gameList).getVisibility());
    }
}
