/*
 * Stand-in for the OneSignal Android SDK v4 (com.onesignal:OneSignal), not served here. Only the
 * members the app calls, under their real names. A push reaches the app through
 * FCMBroadcastReceiver, which hands it to the notification service extension named in the
 * manifest (meta-data com.onesignal.NotificationServiceExtension).
 */
package com.onesignal;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

public class OneSignal {
    public interface OSRemoteNotificationReceivedHandler {
        void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent);
    }

    public interface ChangeTagsUpdateHandler {
        void onSuccess(JSONObject tags);

        void onFailure(SendTagsError error);
    }

    public static class SendTagsError {
    }

    /** The device's tags; the stand-in keeps them in memory only. */
    private static final JSONObject tags = new JSONObject();

    public static void sendTag(String key, String value) {
        synchronized (tags) {
            try {
                tags.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    public static void deleteTags(Collection<String> keys, ChangeTagsUpdateHandler handler) {
        JSONObject remaining;
        synchronized (tags) {
            for (String key : keys) {
                tags.remove(key);
            }
            try {
                remaining = new JSONObject(tags.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        handler.onSuccess(remaining);
    }
}
