/*
 * Builds a moderator menu for one chat user whose items, from the mod_actions array, send a kick,
 * kill, mute, ban or player-list command through ChatManager. Kick, kill and player list are sent
 * at once. Mute and ban first open a second dialog that asks for minutes and a reason, and an
 * ActionCallback carries those values to sendModCommand. The constructor builds the menu and
 * show() opens it, but not for user id 0.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalritra.ixsavex.R;

import dialogs.AlertDialogBuilder;
import app.helpers.ToastDispatcher;
import app.evnotec.ChatManager;

public class ModerationDialog {
    private final Context context;
    private final int userId;
    private AlertDialog.Builder builder;

    public ModerationDialog(Context context, String user, int userId) {
        this.userId = userId;
        this.context = context;

        // Create the builder.
        builder = new AlertDialog.Builder(context);
        // The tapped index becomes which in performAction, so the order of entries in mod_actions
        // must match cases 0 to 4 there.
        builder.setItems(R.array.mod_actions, (DialogInterface dialog, int which) -> onActionSelected(userId, user, dialog, which));
        builder.setTitle(user);
    }

    private void onActionSelected(int userId, String user, DialogInterface dialog, int which) {
        performAction(which, userId, user);
    }

    private static void muteWithDuration(ChatManager.ModAction kind, int userId, int minutes, String reason) {
        ChatManager.sendModCommand(kind, userId, minutes, reason);
    }

    private static void banWithDuration(ChatManager.ModAction kind, int userId, int minutes, String reason) {
        ChatManager.sendModCommand(kind, userId, minutes, reason);
    }

    /**
     * Runs when Ok is pressed: if either field is empty a toast asks to fill them and the dialog
     * stays open; otherwise the parsed minutes and the reason go to the callback and the dialog is
     * closed.
     */
    private static void submitAction(EditText minutesInput, EditText reasonInput, ActionCallback callback, AlertDialogBuilder alertDialog) {
        String minutesText = minutesInput.getText().toString();
        String reasonText = reasonInput.getText().toString();
        if (minutesText.isEmpty() || reasonText.isEmpty()) {
            ToastDispatcher.showShortOfType("Fill fields!", 2);
            return;
        }
        callback.onAction(Integer.parseInt(minutesText), reasonText);
        alertDialog.close();
    }

    private void performAction(int which, int userId, String user) {
        // Any index other than 0 to 4 matches no case and sends nothing.
        switch (which) {
            case 0:
                ChatManager.sendModAction(ChatManager.ModAction.KICK, userId);
                break;
            case 1:
                ChatManager.sendModAction(ChatManager.ModAction.KILL, userId);
                break;
            case 2:
                ChatManager.ModAction mute = ChatManager.ModAction.MUTE;
                // Nothing is sent here; the mute command goes out only after Ok passes the field
                // check in submitAction.
                showReasonDialog(mute, user, (minutes, reason) -> muteWithDuration(mute, userId, minutes, reason));
                break;
            case 3:
                ChatManager.ModAction ban = ChatManager.ModAction.BAN;
                showReasonDialog(ban, user, (minutes, reason) -> banWithDuration(ban, userId, minutes, reason));
                break;
            case 4:
                ChatManager.sendModAction(ChatManager.ModAction.PLAYER_LIST, userId);
                break;
        }
    }

    private void showReasonDialog(ChatManager.ModAction kind, String user, ActionCallback callback) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        EditText minutesInput = new EditText(context);
        // White text is used only when dark dialogs are on, so the typed text shows against the
        // dark background.
        if (GameSettings.darkDialogs) {
            minutesInput.setTextColor(Color.WHITE);
        }
        minutesInput.setHint("minutes");
        minutesInput.setGravity(Gravity.CENTER);
        minutesInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Nine digits at most, so the minutes always parse as an int.
        minutesInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        minutesInput.setPadding(30, 0, 30, 0);
        minutesInput.setMaxEms(9);
        minutesInput.setMinEms(9);
        EditText reasonInput = new EditText(context);
        if (GameSettings.darkDialogs) {
            reasonInput.setTextColor(Color.WHITE);
        }
        reasonInput.setHint("reason");
        reasonInput.setLines(2);
        reasonInput.setGravity(Gravity.CENTER);
        reasonInput.setPadding(30, 0, 30, 0);
        reasonInput.setMaxEms(9);
        reasonInput.setMinEms(9);
        container.addView(minutesInput);
        container.addView(reasonInput);
        AlertDialogBuilder reasonDialog = new AlertDialogBuilder(context);
        // The title joins the action's string form and the user name, separated by a space.
        reasonDialog.title(kind.toString() + " " + user);
        reasonDialog.customView(container);
        reasonDialog.positiveButton("Ok", dialog -> submitAction(minutesInput, reasonInput, callback, dialog));
        // Cancel has no listener, so it only dismisses the dialog and the callback never runs.
        reasonDialog.negativeButton(context.getString(android.R.string.cancel), null);
        reasonDialog.show();
    }

    /**
     * A user id of 0 opens nothing, so no action can be sent for it.
     */
    public void show() {
        if (this.userId != 0) {
            builder.show();
        }
    }

    /**
     * Gets the checked minutes and reason from submitAction; performAction binds each instance to
     * the chosen action and user id.
     */
    interface ActionCallback {
        void onAction(int minutes, String reason);
    }
}
