/*
 * Shows the players from a player-list message in a dialog. The constructor parses the records,
 * sorts them by score from highest to lowest, builds "nick score" labels and posts the dialog to
 * the game activity's UI thread. Tapping an entry opens that user's profile, a moderation dialog
 * for staff, or a toast. Nothing is shown when no game activity exists.
 */
package app.evnotec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalritra.ixsavex.Activities.GameActivity;
import com.zalritra.ixsavex.Activities.UserInfoActivity;
import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.UserRole;
import com.zalritra.ixsavex.R;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;

import app.helpers.ToastDispatcher;
import app.ui2.ModerationDialog;
import app.ui2.NumberFormatter;

public class PlayerListDialog {
    public PlayerListDialog(ByteBuffer byteBuffer) {
        final ArrayList<PlayerEntry> playerEntries = parsePlayers(byteBuffer);
        // reverseOrder flips compareTo, so the highest score comes first; Collections.sort is
        // stable, so equal scores keep their parse order.
        Collections.sort(playerEntries, Collections.<PlayerEntry>reverseOrder());
        final Activity activity = GameActivity.instance;
        if (activity != null) {
            final CharSequence[] playerLabels = new CharSequence[playerEntries.size()];
            for (int i = 0; i < playerEntries.size(); i++) {
                playerLabels[i] = playerEntries.get(i).nick + " " + NumberFormatter.getFormat().format(playerEntries.get(i).score);
            }

            activity.runOnUiThread(() -> showList(activity, playerLabels, playerEntries));
        }
    }

    private void showList(Activity activity, CharSequence[] playerLabels, ArrayList playerEntries) {
        buildDialog(activity, playerLabels, playerEntries);
    }

    private void onItemClick(Activity activity, ArrayList playerEntries, AdapterView<?> adapterView, View view, int i, long l) {
        openPlayer(activity, (PlayerEntry) playerEntries.get(i));
    }

    private void openPlayer(Activity activity, PlayerEntry playerEntry) {
        // A non-zero user id opens the profile. Otherwise only roles whose id is at least MODER's
        // get the moderation dialog, and everyone else gets a toast.
        if (playerEntry.userId != 0) {
            Intent startUserIntent = new Intent(activity, UserInfoActivity.class);
            startUserIntent.putExtra("id", playerEntry.userId);
            startUserIntent.putExtra("playerID", playerEntry.playerId);
            startUserIntent.putExtra("nick", playerEntry.nick);
            activity.startActivity(startUserIntent);
            return;
        }

        if (AppController.currentUser.role.getId() >= UserRole.MODER.getId()) {
            new ModerationDialog(activity, playerEntry.nick, playerEntry.playerId).show();
            return;
        }

        ToastDispatcher.showShort(activity.getString(R.string.unknown_user));
    }

    private void buildDialog(Activity activity, CharSequence[] playerLabels, ArrayList<PlayerEntry> playerEntries) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setTitle("Players List");
        // Items are set without a click listener; one is attached to the list view after create.
        // Its position indexes the sorted entries, which match the labels one to one.
        builder.setItems(playerLabels, null);
        final AlertDialog listDialog = builder.create();
        listDialog.getListView().setOnItemClickListener((adapterView, view, i, j) -> {
            onItemClick(activity, playerEntries, adapterView, view, i, j);
        });
        listDialog.show();
    }

    /**
     * Layout: a short count at index 1, then for each player a player id int, a user id (int, or
     * 8-byte double before protocol 4), a zero-ended UTF-16 nick and a score int.
     */
    public ArrayList<PlayerEntry> parsePlayers(ByteBuffer byteBuffer) {
        int pos = 1;
        int count = byteBuffer.getShort(pos);
        ArrayList<PlayerEntry> players = new ArrayList<>(count);
        pos += 2;
        StringBuilder nameBuffer = new StringBuilder(30);

        for (int i = 0; i < count; i++) {
            int playerId = byteBuffer.getInt(pos);
            pos += 4;

            int userId;
            if(AppController.protocolVersion >= 4) {
                userId = byteBuffer.getInt(pos);
                pos += 4;
            } else {
                userId = (int)byteBuffer.getDouble(pos);
                pos += 8;
            }

            char ch = byteBuffer.getChar(pos);
            while (ch != 0) {
                nameBuffer.append(ch);
                pos += 2;
                ch = byteBuffer.getChar(pos);
            }
            pos += 2;

            // The score is read before pos moves past it, and the buffer is cleared so the next
            // nick starts empty.
            players.add(new PlayerEntry(playerId, userId, nameBuffer.toString(), byteBuffer.getInt(pos)));
            nameBuffer.setLength(0);
            pos += 4;
        }

        return players;
    }


     static class PlayerEntry implements Comparable<PlayerEntry> {
        int playerId;
        int userId;
        String nick;
        int score;

        public PlayerEntry(int playerID, int userID, String nick, int score) {
            this.playerId = playerID;
            this.userId = userID;
            this.nick = nick;
            this.score = score;
        }



        @Override
        public int compareTo(PlayerEntry entry) {
            // Scores are the only sort key and are compared as floats.
            return Float.compare(this.score, entry.score);
        }
    }
}
