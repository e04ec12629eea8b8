/*
 * Receives push messages through Firebase and turns each one into a system notification that opens
 * Launcher_golden when tapped. showNotification creates the "PUSH" channel on API 26 and above,
 * then builds either a big-picture notification, downloading the image on the calling thread, or a
 * plain one. Each notification is posted under a random id. notificationManager is assigned inside
 * showNotification before createNotificationChannel uses it, so that order must be kept.
 */
package com.dorritro.golden;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.results.golden.adda.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class NService_golden extends FirebaseMessagingService {

    /**
     * Assigned at the start of each showNotification call; createNotificationChannel depends on it
     * already being set.
     */
    NotificationManager notificationManager;
    /**
     * The same id names the channel and both builders; on API 26+ a notification whose channel id
     * has no channel is not shown.
     */
    String channelId = "PUSH";
    String channelName = "Go Notification_golden";
    String channelDescription = "Notify Me";


    /**
     * Only calls through; this class does not store or send the new token.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    /**
     * Every message that reaches this method produces a notification.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        showNotification(remoteMessage);
    }

    private void showNotification(RemoteMessage remoteMessage){
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // CLEAR_TOP with SINGLE_TOP reuses a Launcher_golden already in the task and removes the
        // screens above it, instead of stacking a new copy.
        Intent notifyIntent = new Intent(getApplicationContext(), Launcher_golden.class);
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with an identical intent means all of these notifications share one
        // PendingIntent.
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notifyIntent, 0);

        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs for every message; creating a channel that already exists keeps the user's settings
        // and only updates its name and description.
        createNotificationChannel();
        // When the notification's image URL is non-null, its text is used as a URL and the image is
        // downloaded before the notification is built.
        NotificationCompat.Builder builder = remoteMessage.getNotification().getImageUrl() != null ?
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.launcher)
                        .setVibrate(new long[]{1000,1000,1000,1000,1000})
                        .setContentTitle(remoteMessage.getNotification().getTitle())
                        .setSound(alarmSound)
                        .setContentText(remoteMessage.getNotification().getBody())
                        .setContentIntent(notifyPendingIntent)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setStyle(new NotificationCompat.BigPictureStyle()
                                .bigPicture( downloadBitmap(remoteMessage.getNotification().getImageUrl().toString()))
                                .bigLargeIcon((Bitmap) null))
                :
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.launcher)
                        .setContentTitle(remoteMessage.getNotification().getTitle())
                        .setVibrate(new long[]{1000,1000,1000,1000,1000})
                        .setSound(alarmSound)
                        .setContentText(remoteMessage.getNotification().getBody())
                        .setContentIntent(notifyPendingIntent)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setLargeIcon((Bitmap) null);


        // On API 26+ the channel decides sound, vibration and importance, so the builders'
        // priority, sound and vibrate pattern (off and on alternating, two one-second buzzes)
        // apply only below that level. With autoCancel false, a tapped notification stays in the
        // shade.
        builder.setAutoCancel(false);
        Random random = new Random();
        // nextInt(1001) gives 0 to 1000 inclusive; an id that is already showing replaces that
        // notification.
        int notificationId = random.nextInt(1001);
        notificationManager.notify(notificationId,builder.build());
    }

    /**
     * Blocks the calling thread while downloading; FirebaseMessagingService calls
     * onMessageReceived off the main thread. Returns null on an IOException or when the bytes do
     * not decode, and the big-picture style is then built with a null picture.
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL newurl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) newurl.openConnection();
            connection.setDoInput(true);
            connection.connect();

            InputStream input =  connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch ( IOException e) {

        }
        return bitmap;
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Default importance plays a sound but gives no heads-up banner, whatever
            // PRIORITY_HIGH is set on the builder.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription(channelDescription);
            // Register the channel with the system
            notificationManager.createNotificationChannel(channel);
        }
    }


}
