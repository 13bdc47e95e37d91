package app.hud;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.format.DateUtils;
import android.view.View;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Drawing.BigMapCanvas;
import com.zalritra.ixsavex.R;

import java.util.List;

import app.server.MiniMapUser;

/**
 * The "big map": every player of the minimap list on the whole world, with the own position. The
 * title tells how many players there are and how long this game has been running. Shown at once.
 */
public class StatsDialog {

    public StatsDialog(Activity activity, int mapWidth, List<MiniMapUser> users, AppController.Session session) {
        View layout = activity.getLayoutInflater().inflate(R.layout.dialog_stats, null);
        BigMapCanvas map = layout.findViewById(R.id.big_map);
        map.setData(users);
        map.setGameMapSize(mapWidth);

        long seconds = (System.currentTimeMillis() - session.startTime) / 1000;
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.big_map_title, users.size(), DateUtils.formatElapsedTime(seconds)))
                .setView(layout)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
