/*
 * Stand-in for the OneSignal Android SDK v4 (com.onesignal:OneSignal), not served here. Only the
 * members the app calls, under their real names. A push reaches the app through
 * FCMBroadcastReceiver, which hands it to the notification service extension named in the
 * manifest (meta-data com.onesignal.NotificationServiceExtension).
 */
package com.onesignal;

import org.json.JSONObject;

public class OSNotification {
    private final String notificationId;
    private final String title;
    private final String body;
    private final JSONObject additionalData;

    OSNotification(String notificationId, String title, String body, JSONObject additionalData) {
        this.notificationId = notificationId;
        this.title = title;
        this.body = body;
        this.additionalData = additionalData;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public JSONObject getAdditionalData() {
        return additionalData;
    }
}
