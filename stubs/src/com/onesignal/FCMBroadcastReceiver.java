/*
 * Stand-in for the OneSignal Android SDK v4 (com.onesignal:OneSignal), not served here. Only the
 * members the app calls, under their real names.
 *
 * Receives a push as FCM delivers OneSignal's payload: string extras "title", "alert" (the body)
 * and "custom", a JSON object {"i": notification id, "a": {additional data}}. The notification is
 * handed to the OSRemoteNotificationReceivedHandler named by the application's meta-data
 * com.onesignal.NotificationServiceExtension, which completes it (displayed) or drops it (null).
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

public class FCMBroadcastReceiver extends BroadcastReceiver {
    private static final String EXTENSION_META_DATA = "com.onesignal.NotificationServiceExtension";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        try {
            JSONObject custom = new JSONObject(extras.getString("custom"));
            OSNotification notification = new OSNotification(custom.optString("i"),
                    extras.getString("title"), extras.getString("alert"), custom.optJSONObject("a"));
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            OneSignal.OSRemoteNotificationReceivedHandler handler = (OneSignal.OSRemoteNotificationReceivedHandler)
                    Class.forName(info.metaData.getString(EXTENSION_META_DATA)).getDeclaredConstructor().newInstance();
            handler.remoteNotificationReceived(context, new OSNotificationReceivedEvent(context, notification));
        } catch (JSONException | ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
