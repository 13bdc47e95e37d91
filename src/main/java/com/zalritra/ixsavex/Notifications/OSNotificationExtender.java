package com.zalritra.ixsavex.Notifications;

import android.content.Context;
import android.os.Message;

import app.api2.ApiRequests2;
import app.ui2.Settings2;

import com.zalritra.ixsavex.Models.NotificationType;
import com.onesignal.h1_2;
import com.onesignal.j2_2;
import com.onesignal.x0_2;

import org.json.JSONObject;

/**
 * Decides whether each received notification is passed on, based on its "type" id and the chat
 * flags in Settings2.
 */
public class OSNotificationExtender implements j2_2.d0_2 {

    @Override
    public void remoteNotificationReceived(Context context, h1_2 notification) {
        x0_2 action = notification.c();

        JSONObject data = action.b();

        boolean forward = false;

        // A missing payload or a missing "type" key both give id 0.
        int id = data != null ? data.optInt("type", 0) : 0;

        NotificationType type = NotificationType.fromId(id);

        System.out.println("data = " + data);

        boolean typeEnabled = true;

        switch (type) {
            case JOIN_SERVER:
                typeEnabled = Settings2.ChatFlags.joinServer;
                break;
            case FRIEND_REQUEST:
                typeEnabled = Settings2.ChatFlags.friendRequest;
                break;
            case FRIEND_ACCEPTED:
                typeEnabled = Settings2.ChatFlags.friendAccepted;
                break;
            // A smart push with no data makes no call to notification.b at all, because the early
            // return below still applies.
            case SMART_PUSH:
                if (data != null) {

                    x0_2 action0 = action;
                    // The smart push is passed on only when this callback runs, and then the flags
                    // are not checked.
                    ApiRequests2.sendPushToken(data.optString("push_token", ""),
                            msg -> OSNotificationExtender.forwardNotification(
                                    notification, action0, msg)
                    );
                }

                break;
            default:
                break;
        }

        // unknown types always pass; the others only while notifications are enabled
        if (Settings2.ChatFlags.allEnabled || type == NotificationType.UNKNOWN) {
            forward = typeEnabled;
        }

        // smart pushes are completed from the push token callback
        if ( type == NotificationType.SMART_PUSH)
            return;

        // When forward is false, null is passed in place of the action.
        notification.b(forward ? action : null);
    }

    /**
     * The message is ignored. Returning false leaves it unconsumed for the caller.
     */
    private static boolean forwardNotification(h1_2 notification, x0_2 action, Message msg) {
        notification.b(action);
        return false;
    }

}
