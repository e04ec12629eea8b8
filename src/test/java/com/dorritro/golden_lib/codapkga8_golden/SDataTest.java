/*
 * Opens SData_golden with the title and type extras that the home menu passes. It checks the
 * action-bar title, the page the WebView loads for type "hplay", and that back press starts
 * DataHome_golden.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.nextScreen;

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

/** How to play: the page under its title, as the home menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class SDataTest {

    @Before
    public void setUp() throws Exception {
        StubServer.fresh();
    }

    @Test
    public void howToPlayLoadsItsPageUnderItsTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SData_golden.class)
                .putExtra("title", "How To Play").putExtra("type", "hplay");
        // setup() creates and resumes the screen, so the page has already been requested when the
        // shadow's last loaded URL is read.
        SData_golden page = Robolectric.buildActivity(SData_golden.class, intent).setup().get();
        assertEquals("How To Play", page.getSupportActionBar().getTitle());
        WebView web = page.findViewById(R.id.webView);
        assertEquals("https://app-server.example/pages.php?id=1", shadowOf(web).getLastLoadedUrl());
        page.onBackPressed();
        // nextScreen waits up to ten seconds for the started intent.
        assertEquals(DataHome_golden.class.getName(), nextScreen());
    }
}
