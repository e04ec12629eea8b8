/*
 * Checks the Starline and Gali Desawar result histories against the stub server's seeded results.
 * results waits until rows arrive or the empty text shows, so the same helper serves full and
 * empty lists. shown joins a row's date, title and result with spaces, using GameScreens.row to
 * reach a laid-out row. TODAY lets rows the seed dates today be compared on any day the tests run.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import static org.junit.Assert.assertEquals;
import static testing.GameScreens.row;
import static testing.Screens.idleUntil;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ResultHistoryTest {
    /**
     * Formatted dd-MM-yyyy, the form the rows show their dates in.
     */
    static final String TODAY = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.fresh();
    }

    /** The list once the server's answer has come, laid out. */
    private RecyclerView results(Activity screen) {
        View empty = screen.findViewById(R.id.emptyText);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Either a filled adapter or a visible empty text ends the wait, so a screen with no
        // results does not wait forever.
        idleUntil(() -> list.getAdapter().getItemCount() > 0 || empty.getVisibility() == View.VISIBLE);
        return list;
    }

    private String shown(Activity screen, RecyclerView list, int position) {
        View row = row(screen, list, position);
        return ((TextView) row.findViewById(R.id.resultRowDate)).getText() + " " + ((TextView) row.findViewById(R.id.resultRowTitle)).getText()
                + " " + ((TextView) row.findViewById(R.id.resultRowResult)).getText();
    }

    @Test
    public void starlineListsTheDeclaredResultsOfItsMarketNewestFirst() {
        // The type_key and type_name extras pick the Starline market whose results are listed, as
        // a caller passes them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultHistory1_golden.class)
                .putExtra("type_key", "1").putExtra("type_name", "Starline");
        ResultHistory1_golden screen = Robolectric.buildActivity(ResultHistory1_golden.class, intent).setup().get();
        RecyclerView list = results(screen);
        assertEquals(5, list.getAdapter().getItemCount()); // market 2's result is not listed
        assertEquals(TODAY + " 10:00 AM 139-3", shown(screen, list, 0));
        assertEquals("11-01-2025 11:00 AM 589-2", shown(screen, list, 1));
    }

    @Test
    public void galiDesawarListsTheDeclaredJodisNewestFirst() {
        ResultHistory3_golden screen = Robolectric.buildActivity(ResultHistory3_golden.class).setup().get();
        RecyclerView list = results(screen);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(TODAY + " DESAWAR 74", shown(screen, list, 0));
        assertEquals("11-01-2025 GALI 40", shown(screen, list, 1));
    }

    @Test
    public void noResultsSaySo() throws Exception {
        // An empty Gali Desawar result list must make the screen show its empty text instead of
        // rows.
        server.state.put("gd_results", new JSONArray());
        ResultHistory3_golden screen = Robolectric.buildActivity(ResultHistory3_golden.class).setup().get();
        results(screen);
        assertEquals("No results declared yet", ((TextView) screen.findViewById(R.id.emptyText)).getText().toString());
    }
}
