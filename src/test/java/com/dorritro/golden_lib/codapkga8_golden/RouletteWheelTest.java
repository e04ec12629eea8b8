/*
 * Tests RouletteWheel_golden against a StubServer whose "roulette_slots" times are set relative to
 * the current clock. open() seeds the slots, builds the screen and wraps the app's wheel listener
 * so stoppedAt records each stop. It then waits for the loading dialog to close. Tests then
 * advance the paused main looper with idleFor or fastUntil. Some tests change a slot object after
 * open() to move the schedule on, which works because the server state holds those same objects.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.idleUntil;

import android.os.Looper;
import android.widget.TextView;

import com.dorritro.golden_lib.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.function.BooleanSupplier;

import stub.StubServer;
import wheel.LuckyWheelView;

@RunWith(RobolectricTestRunner.class)
public class RouletteWheelTest {
    StubServer server;
    ActivityController<RouletteWheel_golden> screen;
    RouletteWheel_golden wheel;
    /** The segment the wheel last stopped at, or -1. */
    int stoppedAt = -1;

    @Before
    public void setUp() throws Exception {
        server = StubServer.fresh();
    }

    /** A slot from/to so many seconds from now, as the server's schedule holds it. */
    static JSONObject slot(String id, int from, int to, String close) throws Exception {
        return new JSONObject().put("id", id).put("from_time", at(from)).put("to_time", at(to)).put("close", close);
    }

    static String at(int seconds) {
        // Gives only a time of day, so offsets wrap at midnight: at(-1500) is 25 minutes back,
        // which shortly after 00:10 falls late on the previous evening.
        return LocalTime.now().plusSeconds(seconds).format(DateTimeFormatter.ofPattern("HH:mm:ss"));
    }

    /** Opens the wheel with these slots and waits for the first one to load; notes where spins stop. */
    private void open(JSONObject... slots) throws Exception {
        server.state.put("roulette_slots", new JSONArray(slots));
        screen = Robolectric.buildActivity(RouletteWheel_golden.class).setup();
        wheel = screen.get();
        // The app's listener is private with no getter, so it is read reflectively and kept,
        // letting the wrapper call it after recording the index.
        Field field = LuckyWheelView.class.getDeclaredField("listener");
        field.setAccessible(true);
        LuckyWheelView.OnRoundItemSelectedListener app = (LuckyWheelView.OnRoundItemSelectedListener) field.get(wheel.luckyWheel);
        wheel.luckyWheel.setLuckyRoundItemSelectedListener(index -> {
            stoppedAt = index;
            app.onRoundItemSelected(index);
        });
        // Relies on the screen having shown a dialog; open() returns once the latest one is
        // hidden, within idleUntil's ten seconds.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private boolean coinOn() {
        return wheel.findViewById(R.id.changeCoinButton).isEnabled();
    }

    /** Runs the main looper with its clock moving 100 ms a step, faster than real time, until the condition holds. */
    private static void fastUntil(BooleanSupplier condition) throws InterruptedException {
        // The limit is 20 real seconds. Each step moves looper time 100 ms and sleeps 2 ms so
        // background answers can post, so looper time runs far ahead of real time.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(2);
        }
    }

    @Test
    public void roundCountsDownPollsSpinsToDeclaredDigitAndLoadsNextSlot() throws Exception {
        // Slot 5 began 1500 s ago and ends 300 s ahead; its result "7" is the segment the spin
        // must reach.
        JSONObject current = slot("5", -1500, 300, "0").put("result", "7");
        open(current, slot("6", 300, 2100, "0"));
        assertEquals("5", wheel.gameId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(coinOn());

        // four minutes on, the round is in its last minute: change coin is off
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(240));
        assertFalse(coinOn());
        // the server reaches the slot's last 30 seconds and declares it; the polling picks that up
        current.put("to_time", at(20));
        fastUntil(() -> "7".equals(wheel.declaredValue));
        assertEquals(-1, stoppedAt);

        // the slot is over: at the end the wheel turns to 7, then the next slot loads
        current.put("to_time", at(-1));
        fastUntil(() -> "6".equals(wheel.gameId));
        assertEquals(7, stoppedAt);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(coinOn());
    }

    @Test
    public void aDeclarationThatComesAfterTheCountdownStillSpins() throws Exception {
        // A one-element array lets the handler see the flag flip later; while it is false, slot
        // 5's declare is null.
        boolean[] declared = {false};
        server.on("/api/roulette_declare.php", request -> new JSONArray().put(new JSONObject().put("id", "5")
                .put("declare", declared[0] ? "4" : JSONObject.NULL)));
        open(slot("5", -1500, 40, "0"));
        // After 50 s the 40 s countdown is over with nothing declared, so stoppedAt is still -1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertEquals(-1, stoppedAt);
        declared[0] = true;
        fastUntil(() -> stoppedAt == 4);
    }

    @Test
    public void refusedRequestOrSlotWithoutEndLeavesTheWheelStill() throws Exception {
        server.refuse("/api/roulette_game.php");
        open(); // the loading dialog goes
        assertEquals("", wheel.gameId);

        // A slot with null to_time still becomes the game, but with no end no countdown runs.
        server.on("/api/roulette_game.php", request -> new JSONArray().put(slot("5", -1500, 0, "0")
                .put("to_time", JSONObject.NULL).put("declare", JSONObject.NULL)));
        open();
        assertEquals("5", wheel.gameId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(coinOn());
    }

    @Test
    public void closedSlotStopsTheRound() throws Exception {
        // With close "1", gameId stays empty even though slot 6 follows 20 s later.
        open(slot("5", -1500, 20, "1").put("result", "3"), slot("6", 20, 1800, "0"));
        assertEquals("", wheel.gameId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        // no countdown ran: change coin never went off and the wheel never turned
        assertTrue(coinOn());
        assertEquals(-1, stoppedAt);
    }

    @Test
    public void slotAnHourAwayKeepsChangeCoinOn() throws Exception {
        open(slot("5", 0, 3630, "0"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(coinOn());
    }

    @Test
    public void clockTicks() throws Exception {
        open(slot("5", -1500, 300, "0"));
        TextView clock = wheel.findViewById(R.id.timeText);
        String first = clock.getText().toString();
        assertTrue(first, first.matches("\\d\\d:\\d\\d:\\d\\d [AP]M"));
        idleUntil(() -> !clock.getText().toString().equals(first));

        // a destroyed screen's clock stops
        screen.pause().stop().destroy();
        String last = clock.getText().toString();
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertEquals(last, clock.getText().toString());
    }
}
