/*
 * Turns numeric server error codes into constants and, for some of them, into localized messages
 * read through the application instance's resources.
 */
package com.zalritra.ixsavex.Models;

import android.content.res.Resources;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.R;

public enum ErrorCode {
    UNKNOWN_ERROR(0),
    NO_PARAMETER_ERROR(1),
    USER_NOT_FOUND(2),
    ACCOUNT_BUSY_ERROR(6),
    DEVICE_BLOCKED_ERROR(7),
    REQUEST_ALREADY_SENT_ERROR(8),
    ALREADY_FRIEND_ERROR(9),
    TOKEN_EXPIRED_ERROR(11),
    NOT_ENOUGH_COINS(12),
    ALREADY_OWN_ITEM(13),
    ALREADY_PROCESSED_PURCHASED(15);

    private int code;

    private ErrorCode(int code) {
        this.code = code;
    }

    /**
     * Codes that have no constant, such as 3 or 14, fall back to UNKNOWN_ERROR.
     */
    public static ErrorCode fromCode(int code) {
        for (ErrorCode g : ErrorCode.values()) {
            if (g.getCode() == code) return g;
        }
        return UNKNOWN_ERROR;
    }

    public int getCode() {
        return code;
    }

    /**
     * Only five constants have a message. Every other constant, including UNKNOWN_ERROR, returns
     * an empty string, so an empty result means no localized text exists for that error.
     */
    public String getDescription() {
        Resources res = AppController.getInstance().getResources();
        switch (this) {
            case USER_NOT_FOUND:
                return res.getString(R.string.user_not_found);
            case NOT_ENOUGH_COINS:
                return res.getString(R.string.not_enough_coins);
            case ALREADY_OWN_ITEM:
                return res.getString(R.string.already_own_item);
            case REQUEST_ALREADY_SENT_ERROR:
                return res.getString(R.string.request_already_sent_error);
            case ALREADY_FRIEND_ERROR:
                return res.getString(R.string.already_friend_error);
        }
        return "";
    }
}
