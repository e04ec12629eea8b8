/*
 * Drives the dashboard activity DataHome_golden under Robolectric against a StubServer. Each test
 * edits the stub's state, starts the screen, and waits with idleUntil until the asynchronous loads
 * show up. It then checks visibility, texts and the intents the screen starts. setUp gives every
 * test a fresh stub and stores uId "1" in teraSession, the same user the tests then change through
 * server.user("1"). rows() must lay the window out before result() can find row views, and pull()
 * reaches the refresh listener by reflection.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.idleUntil;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga11_golden.GameType1_golden;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;

import nl.joery.animatedbottombar.AnimatedBottomBar;
import stub.StubServer;

/** The dashboard: markets, wallet badge, slider and tiles, refresh, offline and the guest layout. */
@RunWith(RobolectricTestRunner.class)
public class DataHomeTest {
    StubServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.fresh();
        app = RuntimeEnvironment.getApplication();
        // Written and committed before any activity is built, so the session is in place when the
        // screen starts.
        app.getSharedPreferences("teraSession", 0).edit().putString("uId", "1").commit();
    }

    /** Starts the home screen and waits until the markets and the organisation settings have come. */
    static DataHome_golden start() {
        // setup() runs create, start and resume, but the markets and settings arrive later, so the
        // screen is not ready when this returns.
        DataHome_golden home = Robolectric.buildActivity(DataHome_golden.class).setup().get();
        RecyclerView list = home.findViewById(R.id.game_list);
        SharedPreferences org = home.getSharedPreferences("orgDetails", 0);
        // Waits on two separate signals: a non-empty market list, and a non-empty wotime in
        // orgDetails, which marks that the organisation settings have been stored. Tests that need
        // the wallet or slider wait again, since those can come after this.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && !org.getString("wotime", "").isEmpty());
        return home;
    }

    /**
     * Selects the menu tab with animation, as a tap would; assertGuest calls it before checking
     * the menu layouts.
     */
    static void showMenuTab(DataHome_golden home) {
        ((AnimatedBottomBar) home.findViewById(R.id.bottom_bar)).selectTabById(R.id.menu, true);
    }

    /** Pulls the list down: runs the refresh listener the screen gave its SwipeRefreshLayout. */
    private static void pull(DataHome_golden home) throws Exception {
        // mListener is a private field of SwipeRefreshLayout. Calling the listener directly skips
        // the drag gesture and spinner animation, so the refresh runs at once. If the library
        // renames that field, this lookup throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.findViewById(R.id.swipe_container))).onRefresh();
    }

    private static RecyclerView rows(DataHome_golden home) {
        View root = home.getWindow().getDecorView();
        // Without a measure and layout pass the RecyclerView creates no view holders, so
        // findViewHolderForAdapterPosition would return null. A fixed 480 by 800 window is laid
        // out for that.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return home.findViewById(R.id.game_list);
    }

    private static String result(RecyclerView list, int position) {
        // Throws NullPointerException if the row at that position was not laid out, so rows() must
        // be called first.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.home_game_result)).getText().toString();
    }

    private static int shown(DataHome_golden home, int id) {
        return home.findViewById(id).getVisibility();
    }

    @Test
    public void signedInShowsMarketsWalletSliderAndTilesByFlags() throws Exception {
        // gd_game "0" must hide the Gali Desawar tile. The third market is dated tomorrow, and the
        // all-star result checked at position 2 is what that date produces.
        server.state.getJSONObject("org").put("gd_game", "0");
        server.state.getJSONArray("markets").getJSONObject(2).put("game_date", LocalDate.now().plusDays(1).toString());
        DataHome_golden home = start();
        TextView wallet = home.findViewById(R.id.wallet_text);
        // The wallet badge and slider come after the markets, so they are waited on separately.
        idleUntil(() -> wallet.getVisibility() == View.VISIBLE && shown(home, R.id.slider) == View.VISIBLE);
        assertEquals("500", wallet.getText().toString());
        assertEquals("Results", ((TextView) home.findViewById(R.id.apptitle)).getText().toString());
        // The screen title is drawn in the apptitle view, so the toolbar's own title must stay
        // empty.
        assertTrue(TextUtils.isEmpty(((Toolbar) home.findViewById(R.id.toolbar)).getTitle()));
        assertEquals(View.VISIBLE, shown(home, R.id.kt_starline_game));
        assertEquals(View.VISIBLE, shown(home, R.id.kt_roulette_game));
        assertEquals(View.GONE, shown(home, R.id.kt_gd_game));
        assertEquals(View.GONE, shown(home, R.id.kt_guess));

        RecyclerView list = rows(home);
        assertEquals(4, list.getAdapter().getItemCount());
        // A result row joins open pana, jodi and close pana with dashes. Parts not yet set show as
        // stars, as the half-filled row at position 1 shows.
        assertEquals("128-14-257", result(list, 0));
        assertEquals("370-0*-***", result(list, 1));
        assertEquals("***-**-***", result(list, 2));
        // Clicking the future-dated row must still open GameType1_golden, passing that market's
        // id, title and close time as extras.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals(GameType1_golden.class.getName(), market.getComponent().getClassName());
        assertEquals("7", market.getStringExtra("gameId"));
        assertEquals("MAIN BAZAR", market.getStringExtra("gameTitle"));
        assertEquals("23:59:00", market.getStringExtra("gameClose"));
    }

    @Test
    public void pullToRefreshReloadsBalanceFlagsAndMarkets() throws Exception {
        DataHome_golden home = start();
        TextView wallet = home.findViewById(R.id.wallet_text);
        idleUntil(() -> wallet.getVisibility() == View.VISIBLE);
        // Changes made after the first load: a wallet of "0" must hide the badge, starline_game
        // "0" must hide its tile, and a fifth market with empty results is added.
        server.user("1").put("wallet", "0");
        server.state.getJSONObject("org").put("starline_game", "0");
        server.state.getJSONArray("markets").put(new JSONObject().put("id", "9").put("name1", "NIGHT")
                .put("from_time", "20:00:00").put("to_time", "22:00:00").put("open_pana", "").put("open_digit", "")
                .put("close_digit", "").put("close_pana", "").put("force_close", "0"));
        pull(home);
        RecyclerView list = home.findViewById(R.id.game_list);
        // All three changes must show after a single pull, so one refresh reloads the balance, the
        // flags and the markets. The roulette tile stays visible because its flag is unchanged.
        idleUntil(() -> list.getAdapter().getItemCount() == 5 && wallet.getVisibility() == View.GONE
                && shown(home, R.id.kt_starline_game) == View.GONE);
        assertEquals(View.VISIBLE, shown(home, R.id.kt_roulette_game));
    }

    @Test
    public void offlineShowsNoInternetUntilAPullWithNetwork() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored before the pull.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        DataHome_golden home = Robolectric.buildActivity(DataHome_golden.class).setup().get();
        // One idle is enough here, because nothing is awaited. The null adapter shows that no
        // market list was set while offline.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, shown(home, R.id.no_internet_iag));
        RecyclerView list = home.findViewById(R.id.game_list);
        assertNull(list.getAdapter());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The pull checks the network again: the banner is gone at once, before the markets
        // arrive.
        pull(home);
        assertEquals(View.GONE, shown(home, R.id.no_internet_iag));
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void appActionZeroOrAReviewAccountGetsTheGuestLayoutAndMenu() throws Exception {
        // app_action "0" on its own must give the guest layout.
        server.state.getJSONObject("version").put("app_action", "0");
        DataHome_golden home = start();
        assertGuest(home);
        // The guest layout shows the full name stored for user 1.
        assertEquals("Asha Rao", text(home, R.id.kt_full_name_guess));
        home.findViewById(R.id.kt_guess_share).performClick();
        // The share button starts a chooser, so the actual send intent is carried in the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());

        // a fresh install, signed in with a review account
        app.getSharedPreferences("orgDetails", 0).edit().clear().commit();
        // orgDetails is cleared and lastmenu removed, so the second start cannot reuse the first
        // run's settings or menu choice. With app_action back at "1", only the account's full name
        // can select the guest layout.
        app.getSharedPreferences("teraSession", 0).edit().remove("lastmenu").commit();
        server.state.getJSONObject("version").put("app_action", "1");
        server.user("1").put("fullname", "Playstore Review");
        assertGuest(start());
    }

    @Test
    public void refusedAccountCheckAndMarketsStillLoadTheRestAndSayNoData() {
        // Both the account check and the market list are refused. The test then checks that the
        // rest still loads, shown by wotime being saved.
        server.refuse("/api/customer.php?type=user_details");
        server.refuse("/api/game_name.php");
        DataHome_golden home = Robolectric.buildActivity(DataHome_golden.class).setup().get();
        // The toast signals that the failed market request was handled, after which the spinner
        // and the list must both be hidden.
        idleUntil(() -> "No Data Found.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, shown(home, R.id.progress_bar_games));
        assertEquals(View.GONE, shown(home, R.id.game_list));
        idleUntil(() -> !home.getSharedPreferences("orgDetails", 0).getString("wotime", "").isEmpty());
    }

    /**
     * In the guest layout the games, side navigation and bottom bar are hidden. After switching to
     * the menu tab, the guest menu is shown in place of the navigation menu.
     */
    private void assertGuest(DataHome_golden home) {
        idleUntil(() -> shown(home, R.id.kt_guess) == View.VISIBLE);
        assertEquals(View.GONE, shown(home, R.id.kt_games));
        assertEquals(View.GONE, shown(home, R.id.kt_nav));
        assertEquals(View.GONE, shown(home, R.id.myBottomLayout));
        showMenuTab(home);
        assertEquals(View.VISIBLE, shown(home, R.id.kt_guess_menu));
        assertEquals(View.GONE, shown(home, R.id.kt_nav_menu));
    }

    private static String text(DataHome_golden home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
