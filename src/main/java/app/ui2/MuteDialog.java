/*
 * Shows a one-item menu for a chat user whose only entry, mute, adds the user's id through
 * ChatManager.addIgnored and confirms with a toast naming the user. show() opens the menu only for
 * a non-zero user id.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalritra.ixsavex.R;

import app.helpers.ToastDispatcher;
import app.evnotec.ChatManager;

public class MuteDialog {
    private final Context context;
    private final int userId;
    private AlertDialog.Builder builder;

    public MuteDialog(Context context, String user, int userId) {
        this.userId = userId;
        this.context = context;

        // single menu item: mute
        CharSequence[] cs = new CharSequence[1];
        cs[0] = context.getString(R.string.mute);

        builder = new AlertDialog.Builder(context);
        builder.setItems(cs, (DialogInterface dialog, int which) -> onMuteSelected(userId, user, dialog, which));
        builder.setTitle(user);
    }

    private void onMuteSelected(int userId, String user, DialogInterface dialog, int which) {
        mutePlayer(which, userId, user);
    }

    private void mutePlayer(int which, int userId, String user) {
        switch (which) {
            case 0:
                // Index 0 is the only item in the menu; this mute goes through addIgnored, not
                // through a moderator command.
                ChatManager.addIgnored(0, userId);
                ToastDispatcher.showShort(context.getString(R.string.locally_muted, user));
                break;
        }
    }

    public void show() {
        if (this.userId != 0) {
            builder.show();
        }
    }
}
