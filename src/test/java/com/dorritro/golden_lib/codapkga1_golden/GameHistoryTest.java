/*
 * Covers the four bid-history lists, which come in two layouts with different view ids. IDS_1_2
 * and IDS_3_4 hold the list, date button, clear button, filter bar and empty view in the same
 * order, so filter and pickAndClear work on either layout. open() starts a screen with the extras
 * the history hub sends, rows() waits for the row count and forces a layout so rows bind, and
 * row() joins a row's visible fields into one line. Other tests cover the date filter, an offline
 * start, back navigation, loads that finish out of order, refused requests and reuse of one
 * request queue.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.handledRequests;
import static testing.Screens.idleUntil;
import static testing.Screens.nextStarted;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NetworkDispatcher;

import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga8_golden.StarlineGame_golden;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stub.StubServer;

/** The four bid histories: standard (1), Starline (2), roulette (3) and Gali Desawar (4). */
@RunWith(RobolectricTestRunner.class)
public class GameHistoryTest {
    StubServer server;

    // the ids of the two layouts: GameHistory1/2, then GameHistory3/4
    static final int[] IDS_1_2 = {R.id.recyclerViewId, R.id.fabId, R.id.clearDateId,
            R.id.filterLayoutId, R.id.emptyViewId};
    static final int[] IDS_3_4 = {R.id.recyclerView, R.id.pickDateFab, R.id.clearFilter, R.id.filterLayout, R.id.emptyView};

    @Before
    public void setUp() throws Exception {
        server = StubServer.fresh();
        RuntimeEnvironment.getApplication().getSharedPreferences("teraSession", 0).edit().putString("uId", "1").commit();
    }

    /** Starts a history as the hub does. */
    private static <T extends Activity> T open(Class<T> screen) {
        // All four screens get the same extras, so differences in their rows come from their own
        // endpoints.
        Intent intent = new Intent().putExtra("gameId", "").putExtra("gameTitle", "Bid History")
                .putExtra("gameMarketKey", "1").putExtra("gameMarketTitle", "Starline Games")
                .putExtra("from", History.class.getName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the list to hold the count, then lays it out so its rows bind. */
    private static RecyclerView rows(Activity screen, int listId, int count) {
        RecyclerView list = screen.findViewById(listId);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        // 3000 pixels is enough height for the at most three rows these tests read.
        root.layout(0, 0, 480, 3000);
        return list;
    }

    /** One row as the user reads it. */
    private static String row(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        StringBuilder text = new StringBuilder();
        for (int id : new int[]{R.id.bidGameName, R.id.bidSubGame, R.id.bidDigits, R.id.bidPoints, R.id.bidAmount,
                R.id.bidWinAmount}) {
            text.append(((TextView) row.findViewById(id)).getText()).append(" | ");
        }
        // A row string ends in Won only when the status view is visible, otherwise in a dash.
        return text + (row.findViewById(R.id.bidStatus).getVisibility() == View.VISIBLE ? "Won" : "-");
    }

    @Test
    public void standardListsTheUsersBidsNewestFirst() {
        RecyclerView list = rows(open(GameHistory1_golden.class), R.id.recyclerViewId, 3);
        // Each row shows the game name with its session in brackets where it has one, the
        // sub-game, digits, points, amount and win amount.
        assertEquals("MILAN DAY (Close) | Single Pana | Digits: 128 | Points: 15 | Amount: 15.0 | Win amount: 0 | -",
                row(list, 0));
        assertEquals("KALYAN | Jodi Digit | Digits: 42 | Points: 20 | Amount: 20.0 | Win amount: 0 | -", row(list, 1));
        assertEquals("KALYAN (Open) | Single Digit | Digits: 5 | Points: 10 | Amount: 10.0 | Win amount: 95 | Won",
                row(list, 2));
    }

    @Test
    public void starlineRouletteAndGaliDesawarListTheirBids() {
        RecyclerView starline = rows(open(GameHistory2_golden.class), R.id.recyclerViewId, 2);
        assertEquals("10:00 AM | Single Digit | Digits: 7 | Points: 10 | Amount: 10.0 | Win amount: 90 | Won",
                row(starline, 1));
        RecyclerView roulette = rows(open(GameHistory3_golden.class), R.id.recyclerView, 2);
        // Roulette amounts show without a decimal, unlike the other lists.
        assertEquals("Roulette | Single Digit | Digits: 4 | Points: 10 | Amount: 10 | Win amount: 90 | Won",
                row(roulette, 1));
        RecyclerView galiDesawar = rows(open(GameHistory4_golden.class), R.id.recyclerView, 2);
        assertEquals("DESAWAR | Jodi | Digits: 56 | Points: 25 | Amount: 25.0 | Win amount: 0 | -", row(galiDesawar, 1));
    }

    @Test
    public void amountsArePointsTimesThePriceTheBidWasPlacedAt() throws Exception {
        JSONArray bids = server.state.getJSONArray("bids");
        // Bids 3 and 5 in the stub list are the Starline and roulette rows read below; price 2
        // doubles their 10-point amounts to 20.
        bids.getJSONObject(3).put("point_per_price", "2");
        bids.getJSONObject(5).put("point_per_price", "2");
        RecyclerView starline = rows(open(GameHistory2_golden.class), R.id.recyclerViewId, 2);
        assertEquals("10:00 AM | Single Digit | Digits: 7 | Points: 10 | Amount: 20.0 | Win amount: 90 | Won",
                row(starline, 1));
        RecyclerView roulette = rows(open(GameHistory3_golden.class), R.id.recyclerView, 2);
        assertEquals("Roulette | Single Digit | Digits: 4 | Points: 10 | Amount: 20 | Win amount: 90 | Won",
                row(roulette, 1));
    }

    @Test
    public void pickedDateFiltersAndClearingReloadsAll() {
        // The standard list drops from 3 rows to 2 on the picked day, and Gali Desawar from 2 to
        // 1.
        filter(open(GameHistory1_golden.class), IDS_1_2, 3, 2);
        filter(open(GameHistory4_golden.class), IDS_3_4, 2, 1);
    }

    private static void filter(Activity screen, int[] ids, int all, int onThatDay) {
        rows(screen, ids[0], all);
        screen.findViewById(ids[1]).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 0 is the first month.
        picker.updateDate(2025, 0, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rows(screen, ids[0], onThatDay);
        // After a pick, the clear button and the filter bar both show; clearing reloads the full
        // list and hides the bar again.
        assertEquals(View.VISIBLE, screen.findViewById(ids[2]).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(ids[3]).getVisibility());
        screen.findViewById(ids[2]).performClick();
        rows(screen, ids[0], all);
        assertEquals(View.GONE, screen.findViewById(ids[3]).getVisibility());
    }

    @Test
    public void offlineShowsTheEmptyText() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screens see no connection, so they show the empty view
        // and never set an adapter.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity standard = open(GameHistory1_golden.class);
        Activity roulette = open(GameHistory3_golden.class);
        idleUntil(() -> true);
        assertEquals(View.VISIBLE, standard.findViewById(IDS_1_2[4]).getVisibility());
        assertEquals(View.VISIBLE, roulette.findViewById(IDS_3_4[4]).getVisibility());
        assertNull(((RecyclerView) standard.findViewById(IDS_1_2[0])).getAdapter());
        assertNull(((RecyclerView) roulette.findViewById(IDS_3_4[0])).getAdapter());
    }

    @Test
    public void backToStarlineHandsBackItsMarket() {
        Intent market = new Intent().putExtra("type_key", "1").putExtra("type_name", "Starline");
        StarlineGame_golden starline = Robolectric.buildActivity(StarlineGame_golden.class, market).setup().get();
        starline.findViewById(R.id.bidHistory).performClick();
        Activity history = Robolectric.buildActivity(GameHistory2_golden.class, nextStarted()).setup().get();
        // Back from the Starline history starts the Starline market screen again with the type_key
        // and type_name it was opened with.
        history.onBackPressed();
        Intent back = nextStarted();
        assertEquals(StarlineGame_golden.class.getName(), back.getComponent().getClassName());
        assertEquals("1", back.getStringExtra("type_key"));
        assertEquals("Starline", back.getStringExtra("type_name"));
    }

    @Test
    public void aDatePickedAndClearedBeforeTheAnswerListsOnlyTheLastLoad() {
        pickAndClear(open(GameHistory1_golden.class), IDS_1_2, 3);
        pickAndClear(open(GameHistory2_golden.class), IDS_1_2, 2);
        pickAndClear(open(GameHistory3_golden.class), IDS_3_4, 2);
        pickAndClear(open(GameHistory4_golden.class), IDS_3_4, 2);
    }

    private static void pickAndClear(Activity screen, int[] ids, int all) {
        rows(screen, ids[0], all);
        // Counts requests finished from here on; two are expected, the date-filtered load and the
        // reload started by clear.
        AtomicInteger done = handledRequests();
        screen.findViewById(ids[1]).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2025, 0, 10);
        // Calling onClick directly runs the OK action at once, so clear is pressed while the
        // filtered request is still pending.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE); // what its OK button does, at once
        screen.findViewById(ids[2]).performClick();
        idleUntil(() -> done.get() == 2);
        // Once both answers are in, the list holds the full count, so the clear load is what the
        // list shows.
        assertEquals(all, ((RecyclerView) screen.findViewById(ids[0])).getAdapter().getItemCount());
    }

    @Test
    public void refusedRequestStopsTheSpinner() {
        for (String path : new String[]{"/api/game.php?type=view", "/api/starline_game.php?type=view",
                "/api/roulette_gaming.php?type=view", "/api/game_gd.php?type=view"}) {
            // Every history endpoint is refused, so each screen's first load fails.
            server.refuse(path);
        }
        for (Class<? extends Activity> type : List.of(GameHistory1_golden.class, GameHistory2_golden.class,
                GameHistory3_golden.class, GameHistory4_golden.class)) {
            AtomicInteger done = handledRequests();
            Activity screen = open(type);
            idleUntil(() -> done.get() == 1);
            // The two layouts give the refresh layout different ids.
            int swipe = type == GameHistory1_golden.class || type == GameHistory2_golden.class
                    ? R.id.swipeRefreshId : R.id.swipeRefresh;
            // A refused request must still turn the refresh spinner off.
            assertFalse(((SwipeRefreshLayout) screen.findViewById(swipe)).isRefreshing());
        }
    }

    @Test
    public void reloadsShareTheAppsOneRequestQueue() {
        Activity screen = open(GameHistory4_golden.class);
        rows(screen, IDS_3_4[0], 2);
        // Counts live Volley dispatcher threads; repeated reloads must not raise it, which they
        // would if each load started its own request queue.
        long dispatchers = dispatchers();
        for (int i = 0; i < 3; i++) {
            screen.findViewById(IDS_3_4[2]).performClick();
            rows(screen, IDS_3_4[0], 2);
        }
        assertEquals(dispatchers, dispatchers());
    }

    private static long dispatchers() {
        // Thread.getAllStackTraces covers all live threads, and NetworkDispatcher is a Thread
        // subclass, so instanceof picks out the queue's network workers.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }
}
