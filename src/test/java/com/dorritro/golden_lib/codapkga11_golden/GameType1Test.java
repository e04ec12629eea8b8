/*
 * Follows the standard market path: tap a home-screen market row, build the game-type list from
 * the started Intent, filter it through the toolbar search, and tap a filtered type to reach the
 * bid screen with the extras it was handed. The second test nulls the market's from and to times
 * in the server state and shows the type list still loads all twelve types.
 */
package com.dorritro.golden_lib.codapkga11_golden;

import static org.junit.Assert.assertEquals;
import static testing.GameScreens.home;
import static testing.GameScreens.row;
import static testing.Screens.idleUntil;
import static testing.Screens.nextStarted;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga10_golden.GameStarlineNormal_golden;
import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameType1Test {
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.fresh();
    }

    @Test
    public void aMarketRowOpensItsTypesWhichFilterAndOpenTheBidScreen() {
        DataHome_golden home = home();
        // Row 2 of the home list is MAIN BAZAR.
        row(home, home.findViewById(R.id.game_list), 2).performClick(); // MAIN BAZAR, 21:35 to 23:59
        Intent market = nextStarted();
        assertEquals(GameType1_golden.class.getName(), market.getComponent().getClassName());
        GameType1_golden types = Robolectric.buildActivity(GameType1_golden.class, market).setup().get();
        assertEquals("MAIN BAZAR", ((TextView) types.findViewById(R.id.titleText)).getText().toString());
        RecyclerView list = types.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(12, list.getAdapter().getItemCount());

        Toolbar toolbar = types.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.actionSearch).getActionView()).setQuery("pana", false);
        idleUntil(() -> list.getAdapter().getItemCount() == 3);
        row(types, list, 1).performClick();
        Intent bid = nextStarted();
        assertEquals(GameStarlineNormal_golden.class.getName(), bid.getComponent().getClassName());
        // The bid Intent carries the market's game id 7, its open time as gameTime and type id 9;
        // the icon extra is the drawable resource id written as a string.
        assertEquals("7 MAIN BAZAR 21:35:00 9 Double Pana", bid.getStringExtra("gameId") + " " + bid.getStringExtra("gameTitle")
                + " " + bid.getStringExtra("gameTime") + " " + bid.getStringExtra("typeId") + " " + bid.getStringExtra("typeTitle"));
        assertEquals(String.valueOf(R.drawable.double_pana), bid.getStringExtra("typeIcon"));
        GameStarlineNormal_golden screen = Robolectric.buildActivity(GameStarlineNormal_golden.class, bid).setup().get();
        assertEquals("MAIN BAZAR", ((TextView) screen.findViewById(R.id.gameTitle)).getText().toString());
    }

    @Test
    public void aMarketWithoutTimesStillOpensItsTypes() throws Exception {
        // JSONObject.NULL stores a JSON null for both times of market 2, not a missing key.
        server.state.getJSONArray("markets").getJSONObject(2).put("from_time", JSONObject.NULL).put("to_time", JSONObject.NULL);
        DataHome_golden home = home();
        row(home, home.findViewById(R.id.game_list), 2).performClick();
        GameType1_golden types = Robolectric.buildActivity(GameType1_golden.class, nextStarted()).setup().get();
        RecyclerView list = types.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(12, list.getAdapter().getItemCount());
    }
}
