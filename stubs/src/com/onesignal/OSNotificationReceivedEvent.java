/*
 * Stand-in for the OneSignal Android SDK v4 (com.onesignal:OneSignal), not served here. Only the
 * members the app calls, under their real names. A push reaches the app through
 * FCMBroadcastReceiver, which hands it to the notification service extension named in the
 * manifest (meta-data com.onesignal.NotificationServiceExtension).
 */
package com.onesignal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public class OSNotificationReceivedEvent {
    static final String CHANNEL_ID = "fcm_fallback_notification_channel";

    private final Context context;
    private final OSNotification notification;
    private boolean completed;

    OSNotificationReceivedEvent(Context context, OSNotification notification) {
        this.context = context;
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }

    /**
     * Ends the handling: the given notification is displayed; null displays nothing. Only the first
     * call counts.
     */
    public synchronized void complete(OSNotification notification) {
        if (completed) {
            return;
        }
        completed = true;
        if (notification == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Miscellaneous", NotificationManager.IMPORTANCE_DEFAULT));
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.ic_dialog_info;
        Notification shown = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setAutoCancel(true)
                .build();
        manager.notify(notification.getNotificationId().hashCode(), shown);
    }
}
