/*
 * Lists friendship states with numeric ids and gives each state a localized confirmation message.
 */
package com.zalritra.ixsavex.Models;

import android.content.Context;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.R;

public enum FriendStatus {

    REQUEST(0), FRIEND(1), FOLLOWER(2);
    int id;

    private FriendStatus(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Reads the string through the application instance, which must already exist when this method
     * is called.
     */
    public String getMessage() {
        Context context = AppController.getInstance();

        String message = "";
        switch (this) {
            case REQUEST:
                message = context.getString(R.string.friend_request_successful);
                break;

            case FRIEND:
                message = context.getString(R.string.added_new_friend);
                break;

            case FOLLOWER:
                message = context.getString(R.string.moved_to_declined);
                break;
        }

        return message;
    }

    /**
     * Returns the numeric id rather than the name, so concatenating FRIEND into a string yields
     * "1".
     */
    @Override
    public String toString() {
        return String.valueOf(this.id);
    }
}
