/*
 * Checks that the roulette result history lists the stub server's declared digits newest first,
 * and that the first row shows its date and its time range. The screen is built, the test waits
 * for three rows, then forces a layout so every row has a view holder to read.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import static org.junit.Assert.assertEquals;
import static testing.Screens.idleUntil;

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

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ResultHistory2Test {
    @Before
    public void setUp() throws Exception {
        // no slots: the server declares nothing more today and holds just the seed's three results
        StubServer.fresh().state.put("roulette_slots", new JSONArray());
    }

    @Test
    public void listsTheDeclaredDigitsNewestFirst() {
        ResultHistory2_golden history = Robolectric.buildActivity(ResultHistory2_golden.class).setup().get();
        RecyclerView list = history.findViewById(R.id.recyclerView);
        // Waits on the exact count, as the rows arrive asynchronously from the server.
        idleUntil(() -> list.getAdapter().getItemCount() == 3);
        View root = history.getWindow().getDecorView();
        // An exact 480x800 layout makes the RecyclerView bind holders for all three rows; without
        // it findViewHolderForAdapterPosition gives no holder.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // The seed's digits in newest-first order, matched to positions 0, 1 and 2.
        String[] digits = {"0", "7", "4"};
        for (int i = 0; i < 3; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(digits[i], ((TextView) row.findViewById(R.id.resultDigit)).getText().toString());
        }
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // The date is shown as day-month-year and the time as a start and end joined by " - ".
        assertEquals("10-01-2025", ((TextView) first.findViewById(R.id.resultDate)).getText().toString());
        assertEquals("11:00 AM - 11:30 AM", ((TextView) first.findViewById(R.id.resultTime)).getText().toString());
    }
}
