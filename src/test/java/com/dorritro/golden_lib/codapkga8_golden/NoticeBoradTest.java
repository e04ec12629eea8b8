/*
 * Checks the notice board against the stub's organisation notice. A non-empty notice is shown as
 * styled text, an empty one leaves the view hidden, and a refused request is not sent again.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.idleUntil;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.dorritro.golden_lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import stub.StubServer;

/** The notice board: the organisation's HTML notice, hidden when there is none. */
@RunWith(RobolectricTestRunner.class)
public class NoticeBoradTest {
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.fresh();
    }

    @Test
    public void showsTheHtmlNotice() {
        TextView notice = Robolectric.buildActivity(NoticeBorad_golden.class).setup().get().findViewById(R.id.noticeView);
        idleUntil(() -> notice.getVisibility() == View.VISIBLE);
        Spanned text = (Spanned) notice.getText();
        // The notice is HTML. Its first eight characters are the greeting and carry exactly one
        // StyleSpan, which shows the markup was rendered rather than printed as text.
        assertEquals("Welcome!", text.toString().substring(0, 8));
        assertEquals(1, text.getSpans(0, 8, StyleSpan.class).length);
    }

    @Test
    public void anEmptyNoticeStaysHidden() throws Exception {
        server.state.getJSONObject("org").put("notice", "");
        TextView notice = Robolectric.buildActivity(NoticeBorad_golden.class).setup().get().findViewById(R.id.noticeView);
        // There is nothing becoming visible to wait for here. The loop therefore idles the main
        // looper in 10 ms steps for 1.5 seconds of real time, giving the request time to finish
        // before checking that the view is still gone.
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals(View.GONE, notice.getVisibility());
    }

    @Test
    public void aRefusedRequestIsNotSentAgain() throws Exception {
        AtomicInteger sent = server.refuse("/api/organisation.php");
        Robolectric.buildActivity(NoticeBorad_golden.class).setup();
        idleUntil(() -> sent.get() > 0);
        // Half a second is left for any retry, and the counter must still be one afterwards.
        Thread.sleep(500);
        assertEquals(1, sent.get());
    }
}
