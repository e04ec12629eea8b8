/*
 * Builds push messages whose data carries the title, body and optional image keys, then hands them
 * straight to NService_golden.onMessageReceived. Each test checks that exactly one notification
 * was posted, then reads that notification's channel, text, tap target or picture. The stub server
 * is reset first, as in the other screen tests.
 */
package com.dorritro.golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NServiceTest {
    NotificationManager manager;

    @Before
    public void setUp() throws Exception {
        StubServer.fresh();
        manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification receive(RemoteMessage.Builder message) {
        // The title and body added here are the values the first test expects on the notification.
        message.addData("gcm.n.e", "1").addData("gcm.n.title", "Result out").addData("gcm.n.body", "Kalyan 123-45-678");
        Robolectric.buildService(NService_golden.class).create().get().onMessageReceived(message.build());
        // One message must post exactly one notification; the size check also guards the get(0)
        // that follows.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void messagePostsNotificationThatOpensTheApp() {
        Notification n = receive(new RemoteMessage.Builder("x@fcm.googleapis.com"));
        // Notifications are posted on the "PUSH" channel.
        assertEquals("PUSH", n.getChannelId());
        assertEquals("Result out", shadowOf(n).getContentTitle().toString());
        assertEquals("Kalyan 123-45-678", shadowOf(n).getContentText().toString());
        // Tapping the notification opens Launcher_golden, which then routes by session like a
        // normal start.
        assertEquals(Launcher_golden.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void imageUrlBecomesBigPicture() {
        Notification n = receive(new RemoteMessage.Builder("x@fcm.googleapis.com")
                .addData("gcm.n.image", "https://push.example/push/result.png"));
        // Only the presence of a big picture is checked here, not what the picture shows.
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
    }
}
