/*
 * Maps numeric notification type ids to constants; fromId returns UNKNOWN for any id without a
 * matching constant, such as 5.
 */
package com.zalritra.ixsavex.Models;

public enum NotificationType {
    UNKNOWN(0), JOIN_SERVER(1), FRIEND_REQUEST(2), FRIEND_ACCEPTED(3), SMART_PUSH(4);
    int id;

    NotificationType(int id) {
        this.id = id;
    }

    public static NotificationType fromId(int id) {

        for (NotificationType g : NotificationType.values()) {
            if (g.id == id) return g;
        }

        return UNKNOWN;
    }
}
