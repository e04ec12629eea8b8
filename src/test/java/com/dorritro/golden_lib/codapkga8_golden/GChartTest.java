/*
 * Opens the chart the way a user would: it builds GaliDesawarGame_golden, clicks its chart button,
 * and builds GChart_golden from the intent that click started. It then checks the action bar title
 * and the page given to the WebView, and that back starts the Gali Desawar screen again.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.nextScreen;
import static testing.Screens.nextStarted;

import android.content.Intent;
import android.webkit.WebView;

import com.dorritro.golden_lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** A result chart, opened from the Gali Desawar screen. */
@RunWith(RobolectricTestRunner.class)
public class GChartTest {

    @Before
    public void setUp() throws Exception {
        StubServer.fresh();
        // Stores uId "1" before the game screen is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("teraSession", 0).edit().putString("uId", "1").commit();
    }

    @Test
    public void chartLoadsItsPageUnderItsTitleAndBackReturns() {
        GaliDesawarGame_golden games = Robolectric.buildActivity(GaliDesawarGame_golden.class).setup().get();
        games.findViewById(R.id.gameChartButton).performClick();
        Intent intent = nextStarted();
        // Building the chart from the started intent, rather than from a fresh one, checks that
        // the intent carries what the chart needs.
        GChart_golden chart = Robolectric.buildActivity(GChart_golden.class, intent).setup().get();
        assertEquals("GaliDesawar Result Chart", chart.getSupportActionBar().getTitle());
        WebView web = chart.findViewById(R.id.webView);
        assertEquals("https://portal.example/back_end/gd_chart.php", shadowOf(web).getLastLoadedUrl());
        // Back must start GaliDesawarGame_golden, which nextScreen reads as the next started
        // activity.
        chart.onBackPressed();
        assertEquals(GaliDesawarGame_golden.class.getName(), nextScreen());
    }
}
