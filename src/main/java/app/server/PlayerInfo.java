/*
 * Quest entries parsed from JSON, with names and descriptions looked up in
 * AppController.questNames, which loadList fills from a separate response. The static helpers scan
 * AppController.quests while locked on that list, and compareTo sorts entries by completion
 * percent, highest first. loadList has to run before fromJson for names to resolve.
 */
package app.server;

import com.zalritra.ixsavex.AppController;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import app.api2.ApiRequests;

public class PlayerInfo implements Comparable<PlayerInfo> {

    public int id;
    /**
     * Package-private and set only by fromJson; read it through getName().
     */
    String name;
    public int reward;
    public int progress;
    public int goal;
    public String description;
    public boolean inactive = false;
    public boolean champion = false;

    public static int countInactive() {
        int total = 0;

        // Locks the shared list itself, so other code changing it must synchronize on the same
        // object for the count to be consistent.
        synchronized (AppController.quests) {
            ArrayList<PlayerInfo> list = AppController.quests;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).inactive)
                    total++;
            }

            return total;
        }
    }

    public static boolean anyAvailable() {
        synchronized (AppController.quests) {

            for (PlayerInfo offer : AppController.quests) {
                // Returns true at the first entry that is full and not inactive; for example
                // progress 5 at goal 5 counts, and goal 0 counts at any non-negative progress.
                if (!offer.isFull() || offer.inactive)
                    continue;
                return true;
            }
            return false;
        }
    }

    public static PlayerInfo fromJson(JSONObject obj) {
        PlayerInfo item = new PlayerInfo();

        item.id = obj.optInt("id", 0);
        try {
            // An unknown id gives null here, so indexing throws. The catch then leaves name
            // and description null and requests the names again.
            String[] names = AppController.questNames.get(item.id);

            item.name = names[0];
            item.description = names[1];
        } catch (Exception ex) {
            ApiRequests.loadQuestNames(null);
            ex.printStackTrace();
        }
        obj.optInt("c", 0);
        item.progress = obj.optInt("p", 0);
        item.goal = obj.optInt("l", 0);
        obj.optInt("rt", 0);

        item.reward = obj.optInt("rv", 0);
        item.inactive = obj.optBoolean("ic", false);
        item.champion = obj.optBoolean("ch", false);

        return item;
    }

    public static void loadList(JSONObject obj) {
        try {
            // The map is cleared before parsing, so a response without "result" leaves it empty,
            // and a failure mid-loop keeps only the entries read so far.
            AppController.questNames.clear();
            JSONObject config = obj.getJSONObject("result");

            Iterator<String> iterator = config.keys();
            while (iterator.hasNext()) {
                final String key = iterator.next();
                // A value that isn't a JSON object, or a key that isn't an integer, throws and
                // ends the loop.
                JSONObject item = (JSONObject) config.get(key);
                final Integer id = Integer.valueOf(key);

                final String name = item.optString("n", "");
                final String description = item.optString("d", "");

                AppController.questNames.put(id, new String[]{name, description});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int compareTo(PlayerInfo other) {
        // Arguments are swapped for descending order: 75 percent sorts before 40.
        return Integer.compare(other.getPercent(), this.getPercent());
    }

    public int getPercent() {
        // For example, progress 30 at goal 40 gives 75. Goal 0 divides by zero in float, giving
        // Integer.MAX_VALUE for a positive progress and 0 when the progress is also 0.
        return (int) ((float) progress / goal * 100);
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public int getReward() {
        return reward;
    }

    public boolean isFull() {
        return progress >= goal;
    }
}
