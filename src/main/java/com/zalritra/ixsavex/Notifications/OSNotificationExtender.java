package com.zalritra.ixsavex.Notifications;

import android.content.Context;
import android.os.Message;

import app.api2.ApiRequests;
import app.ui2.GameSettings;

import com.zalritra.ixsavex.Models.NotificationType;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import org.json.JSONObject;

/**
 * Decides whether each received notification is passed on, based on its "type" id and the chat
 * flags in GameSettings.
 */
public class OSNotificationExtender implements OneSignal.OSRemoteNotificationReceivedHandler {

    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent receivedEvent) {
        OSNotification notification = receivedEvent.getNotification();

        JSONObject data = notification.getAdditionalData();

        boolean forward = false;

        // A missing payload or a missing "type" key both give id 0.
        int id = data != null ? data.optInt("type", 0) : 0;

        NotificationType type = NotificationType.fromId(id);

        System.out.println("data = " + data);

        boolean typeEnabled = true;

        switch (type) {
            case JOIN_SERVER:
                typeEnabled = GameSettings.ChatFlags.joinServer;
                break;
            case FRIEND_REQUEST:
                typeEnabled = GameSettings.ChatFlags.friendRequest;
                break;
            case FRIEND_ACCEPTED:
                typeEnabled = GameSettings.ChatFlags.friendAccepted;
                break;
            // A smart push with no data makes no call to receivedEvent.complete at all, because the early
            // return below still applies.
            case SMART_PUSH:
                if (data != null) {

                    // The smart push is passed on only when this callback runs, and then the flags
                    // are not checked.
                    ApiRequests.sendPushToken(data.optString("push_token", ""),
                            msg -> OSNotificationExtender.forwardNotification(
                                    receivedEvent, notification, msg)
                    );
                }

                break;
            default:
                break;
        }

        // unknown types always pass; the others only while notifications are enabled
        if (GameSettings.ChatFlags.allEnabled || type == NotificationType.UNKNOWN) {
            forward = typeEnabled;
        }

        // smart pushes are completed from the push token callback
        if ( type == NotificationType.SMART_PUSH)
            return;

        // When forward is false, null is passed in place of the notification.
        receivedEvent.complete(forward ? notification : null);
    }

    /**
     * The message is ignored. Returning false leaves it unconsumed for the caller.
     */
    private static boolean forwardNotification(OSNotificationReceivedEvent receivedEvent, OSNotification notification, Message msg) {
        receivedEvent.complete(notification);
        return false;
    }

}
