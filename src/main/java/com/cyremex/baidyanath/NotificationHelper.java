/*
 * Registers one high-importance notification channel on API 26 and later when constructed, then
 * posts big-text notifications to it that open a given activity when tapped. Constructing the
 * helper first is what makes the channel exist before sendHighPriorityNotification uses
 * CHANNEL_ID. Each notification gets a random id, so a new one is added beside earlier ones
 * instead of replacing them, unless two ids happen to match.
 */
package com.cyremex.baidyanath;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Random;

public class NotificationHelper extends ContextWrapper {
    private static final String TAG = "NotificationHelper";

    private String CHANNEL_NAME = "SOS";
    /**
     * This gives the channel ID "com.cyremex.baidyanathSOS".
     */
    private String CHANNEL_ID = "com.cyremex.baidyanath"+CHANNEL_NAME;

    public NotificationHelper(Context base) {
        super(base);
        // Below API 26 no channel is made, and the builder's priority setting governs instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createChannels();
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannels() {
        NotificationChannel littleDubChannel;
        // Create the NotificationChannel, only called on API 26+ because
        // the NotificationChannel class is not available before that
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannelFactory.prepare();
        littleDubChannel = NotificationChannelFactory.create(
                CHANNEL_ID, CHANNEL_NAME, importance);
        littleDubChannel.enableLights(true);
        littleDubChannel.enableVibration(true);
        String description = "this is the description of the channel.";
        littleDubChannel.setDescription(description);
        littleDubChannel.setLightColor(Color.RED);
        littleDubChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Registering the same id again on a later construction does not add a second channel.
        notificationManager.createNotificationChannel(littleDubChannel);
    }
    public void sendHighPriorityNotification(String title, String body, Class activityName) {
        Intent intent = new Intent(this, activityName);
        // Every call uses the same request code, so for the same activity class the system reuses
        // one PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras with this intent's.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                267, intent ,PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = null;
        // setPriority applies only below API 26; from 26 on, the channel's high importance decides
        // how the notification is shown.
        notification = new NotificationCompat.Builder(this,CHANNEL_ID)
                .setSmallIcon(R.drawable.flag_yellow)
                .setPriority(Notification.PRIORITY_HIGH)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .setSummaryText("summary")
                        .setBigContentTitle(title)
                        .bigText(body))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        notificationManager.notify(
                new Random().nextInt(), //randomly uses the int
                notification);
    }
}
