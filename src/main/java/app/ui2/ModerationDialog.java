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
    /**
     * Holds the user id; show2 shows the menu only for a nonzero id.
     */
    private final int enabled;
    private AlertDialog.Builder builder;

    public ModerationDialog(Context context, String user, int userId) {
        this.enabled = userId;
        this.context = context;

        // Create the builder.
        builder = new AlertDialog.Builder(context);
        // The item index picks a case in performAction (0..4), so the order of R.array.mod_actions
        // must match that switch.
        builder.setItems(R.array.mod_actions, (DialogInterface dialog, int which) -> onActionSelected(userId, user, dialog, which));
        builder.setTitle(user);
    }

    private void onActionSelected(int userId, String user, DialogInterface dialog, int which) {
        performAction(which, userId, user);
    }

    /**
     * Mute and ban send the same command; only the action kind differs.
     */
    private static void muteWithDuration(ChatManager.ModAction kind, int userId, int minutes, String reason) {
        ChatManager.sendModCommand(kind, userId, minutes, reason);
    }

    private static void banWithDuration(ChatManager.ModAction kind, int userId, int minutes, String reason) {
        ChatManager.sendModCommand(kind, userId, minutes, reason);
    }

    private static void submitAction(EditText editText, EditText editText2, ActionCallback callback, AlertDialogBuilder alertDialog) {
        String str = editText.getText().toString();
        String str2 = editText2.getText().toString();
        // The reason dialog stays open until both fields are filled. It is closed only after the
        // callback has run.
        if (str.isEmpty() || str2.isEmpty()) {
            ToastDispatcher.showShortOfType("Fill fields!", 2);
            return;
        }
        callback.onAction(Integer.parseInt(str), str2);
        alertDialog.close();
    }

    /**
     * Indexes outside 0..4 do nothing. Mute and ban send nothing until the reason dialog is
     * confirmed.
     */
    private void performAction(int which, int userId, String user) {
        switch (which) {
            case 0:
                ChatManager.sendModAction(ChatManager.ModAction.KICK, userId);
                break;
            case 1:
                ChatManager.sendModAction(ChatManager.ModAction.KILL, userId);
                break;
            case 2:
                ChatManager.ModAction mute = ChatManager.ModAction.MUTE;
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

    /**
     * Builds a two-field form: minutes, which is numeric input, and a two-line reason. Text turns
     * white when dark dialogs are enabled.
     */
    private void showReasonDialog(ChatManager.ModAction kind, String user, ActionCallback callback) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        EditText editText = new EditText(context);
        if (GameSettings.darkDialogs) {
            editText.setTextColor(Color.WHITE);
        }
        editText.setHint("minutes");
        editText.setGravity(Gravity.CENTER);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Nine digits at most, so the minutes always parse as an int.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        editText.setPadding(30, 0, 30, 0);
        // Min and max are both 9 ems, which fixes the field width.
        editText.setMaxEms(9);
        editText.setMinEms(9);
        EditText editText2 = new EditText(context);
        if (GameSettings.darkDialogs) {
            editText2.setTextColor(Color.WHITE);
        }
        editText2.setHint("reason");
        editText2.setLines(2);
        editText2.setGravity(Gravity.CENTER);
        editText2.setPadding(30, 0, 30, 0);
        editText2.setMaxEms(9);
        editText2.setMinEms(9);
        container.addView(editText);
        container.addView(editText2);
        AlertDialogBuilder reasonDialog = new AlertDialogBuilder(context);
        reasonDialog.title(kind.toString() + " " + user);
        reasonDialog.customView(container);
        reasonDialog.positiveButton("Ok", dialog -> submitAction(editText, editText2, callback, dialog));
        reasonDialog.negativeButton(context.getString(android.R.string.cancel), null);
        reasonDialog.show();
    }

    public void show2() {
        if (this.enabled != 0) {
            builder.show();
        }
    }

    interface ActionCallback {
        void onAction(int minutes, String reason);
    }
}
