/*
 * Opens the notification list against the stub and checks its two rows, after a fixed 480 by 800
 * layout pass so that the row views exist. It also checks that a refused request hides the spinner
 * and the list.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import static org.junit.Assert.assertEquals;
import static testing.Screens.idleUntil;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** The notification list. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.fresh();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTitleContentImageTimeAndDate() {
        Notification_golden screen = Robolectric.buildActivity(Notification_golden.class).setup().get();
        assertEquals("Notification", screen.getSupportActionBar().getTitle());
        RecyclerView list = screen.findViewById(R.id.nRecycler);
        // Both rows must be in the adapter before the layout pass, or the later lookups find
        // nothing.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        View root = screen.getWindow().getDecorView();
        // Laying out the window creates the row views that findViewHolderForAdapterPosition
        // returns; without this pass those calls return null.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);

        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Withdrawals", text(first, R.id.home_notification_title));
        assertEquals("Withdrawal requests are paid within 24 hours.", text(first, R.id.home_notification_content));
        // The date is shown as day, short month and year, followed by the time on a 12-hour clock.
        assertEquals("11 Jan 2025, 06:30 PM", text(first, R.id.home_notification_date));
        // The first notification has no image, so its image view is gone.
        assertEquals(View.GONE, first.findViewById(R.id.home_notification_image).getVisibility());

        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Welcome", text(second, R.id.home_notification_title));
        ImageView image = second.findViewById(R.id.home_notification_image);
        // The second row's image is set after the row is bound, so the test waits for a drawable.
        idleUntil(() -> image.getDrawable() != null);
    }

    @Test
    public void aRefusedRequestStopsTheSpinner() {
        // With the notifications request refused, the spinner must still end up hidden and the
        // list gone.
        server.refuse("/api/notifications.php");
        Notification_golden screen = Robolectric.buildActivity(Notification_golden.class).setup().get();
        idleUntil(() -> screen.findViewById(R.id.pbar).getVisibility() == View.GONE);
        assertEquals(View.GONE, screen.findViewById(R.id.nRecycler).getVisibility());
    }
}
