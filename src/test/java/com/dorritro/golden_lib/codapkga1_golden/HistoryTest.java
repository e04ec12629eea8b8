/*
 * Checks the history hub: its cards follow the "orgDetails" game flags, and each card starts its
 * own history screen, which shows its title and returns to the hub on back. setUp gives the
 * session a user id and the flags through plain SharedPreferences, then builds the hub. open
 * clicks a card, takes the intent the hub started, builds that screen from it and presses back.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import static org.junit.Assert.assertEquals;
import static testing.Screens.nextScreen;
import static testing.Screens.nextStarted;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dorritro.golden_lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    History hub;

    @Before
    public void setUp() throws Exception {
        StubServer.fresh();
        // The session user id the history screens read.
        RuntimeEnvironment.getApplication().getSharedPreferences("teraSession", 0).edit().putString("uId", "1").commit();
        // the org flags DataHome writes: standard, Starline and roulette on, Gali Desawar off
        RuntimeEnvironment.getApplication().getSharedPreferences("orgDetails", 0).edit().putString("mtkgame", "1")
                .putString("strgame", "1").putString("gdgame", "0").putString("rougame", "1").commit();
        hub = Robolectric.buildActivity(History.class).setup().get();
    }

    @Test
    public void cardsFollowTheOrgFlags() {
        assertEquals(View.VISIBLE, hub.findViewById(R.id.standardHistoryCard).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.starlineHistoryCard).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.galidesawarHistoryCard).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.rouletteHistoryCard).getVisibility());
    }

    @Test
    public void eachCardOpensItsHistoryWithItsTitleAndBackReturnsHere() {
        open(R.id.standardHistoryCard, GameHistory1_golden.class, "Standard Bid History");
        open(R.id.starlineHistoryCard, GameHistory2_golden.class, "Starline Bid History");
        // performClick does not check visibility, so the hidden Gali Desawar card is still clicked
        // and its navigation tested.
        open(R.id.galidesawarHistoryCard, GameHistory4_golden.class, "GaliDesawar Bid History");
        open(R.id.rouletteHistoryCard, GameHistory3_golden.class, "Roulette Bid History");
    }

    /**
     * nextStarted gives the intent the hub just started, and nextScreen the class name of the
     * screen started after back.
     */
    private void open(int card, Class<? extends AppCompatActivity> screen, String title) {
        hub.findViewById(card).performClick();
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the captured intent passes on whatever extras the hub put in, which decide
        // the title.
        AppCompatActivity history = Robolectric.buildActivity(screen, intent).setup().get();
        assertEquals(title, history.getSupportActionBar().getTitle().toString());
        history.onBackPressed();
        assertEquals(History.class.getName(), nextScreen());
    }
}
