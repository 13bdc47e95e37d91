/*
 * Stand-in for the OneSignal Android SDK v4 (com.onesignal:OneSignal), not served here. Only the
 * members the app calls, under their real names.
 *
 * Receives a push as FCM delivers OneSignal's payload: string extras "title", "alert" (the body)
 * and "custom", a JSON object {"i": notification id, "a": {additional data}}. The notification is
 * handed to the OSRemoteNotificationReceivedHandler named by the application's meta-data
 * com.onesignal.NotificationServiceExtension, which completes it (displayed) or drops it (null);
 * without such a handler it is displayed.
 */
package com.onesignal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class FCMBroadcastReceiver extends BroadcastReceiver {
    private static final String EXTENSION_META_DATA = "com.onesignal.NotificationServiceExtension";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null || extras.getString("custom") == null) {
            return;
        }
        OSNotification notification;
        try {
            JSONObject custom = new JSONObject(extras.getString("custom"));
            notification = new OSNotification(custom.optString("i", UUID.randomUUID().toString()),
                    extras.getString("title"), extras.getString("alert"), custom.optJSONObject("a"));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        OSNotificationReceivedEvent event = new OSNotificationReceivedEvent(context, notification);
        OneSignal.OSRemoteNotificationReceivedHandler handler = extension(context);
        if (handler == null) {
            event.complete(notification);
        } else {
            handler.remoteNotificationReceived(context, event);
        }
    }

    private static OneSignal.OSRemoteNotificationReceivedHandler extension(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String className = info.metaData == null ? null : info.metaData.getString(EXTENSION_META_DATA);
            if (className == null) {
                return null;
            }
            return (OneSignal.OSRemoteNotificationReceivedHandler) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
