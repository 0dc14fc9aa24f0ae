/*
 * Turns a fired alarm into a visible notification. onReceive takes the NotificationInfo stored
 * under the "extra-info" extra and passes it to showNotification. That method builds the channel,
 * the tap intent and the notification, all keyed by the info's id.
 */
package com.raldarel.aggregate.api.impl;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * Receives the alarm set for a local notification and shows it.
 */
public class NotificationAlarmReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "local-notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The alarm's intent must carry a NotificationInfo under "extra-info"; showNotification
        // reads its id first.
        showNotification(context, (NotificationInfo) intent.getSerializableExtra("extra-info"));
    }

    /**
     * Posts the notification; a tap opens the info's activity with the notification's id. The
     * worker shows its notifications through here too.
     */
    static void showNotification(Context context, NotificationInfo info) {
        // Channels exist only from Android O on; creating a channel id that already exists does
        // not reset the user's settings for it, so repeating this on each notification is
        // harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }

        // The string id's hashCode serves both as the notification id and as the PendingIntent
        // request code, so showing the same id again replaces the earlier notification.
        int id = info.getNotificationId().hashCode();
        // The action and explicit class name send the tap to the info's activity class, and the id
        // extra tells that activity which notification was tapped.
        Intent clickIntent = new Intent("notification-click-action");
        clickIntent.setClassName(context, info.getActivityClass());
        clickIntent.putExtra("notification-id", info.getNotificationId());
        clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT refreshes the extras of a pending intent already held for this
        // request code; FLAG_IMMUTABLE satisfies the mutability flag required from Android 12 on.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, clickIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(info.getTitle())
                .setContentText(info.getContent())
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }
}
