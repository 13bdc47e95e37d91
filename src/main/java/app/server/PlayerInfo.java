package app.server;

import com.zalritra.ixsavex.AppController;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import app.api2.ApiRequests;

public class PlayerInfo implements Comparable<PlayerInfo> {

    public int id;
    String nickname;
    public int rank;
    public int score;
    public int level;
    public String country;
    public boolean inactive = false;
    public boolean champion = false;

    public static int countInactive() {
        int total = 0;

        // Other code that changes this list must lock on the same object.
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
                // Returns true at the first entry that is full and not inactive.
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
            // An unknown id gives null here, so indexing throws. The catch then leaves nickname
            // and country null and requests the names again.
            String[] names = AppController.questNames.get(item.id);

            item.nickname = names[0];
            item.country = names[1];
        } catch (Exception ex) {
            ApiRequests.loadQuestNames(null);
            ex.printStackTrace();
        }
        // The values of "c" and "rt" are read but not kept.
        obj.optInt("c", 0);
        item.score = obj.optInt("p", 0);
        item.level = obj.optInt("l", 0);
        obj.optInt("rt", 0);

        item.rank = obj.optInt("rv", 0);
        item.inactive = obj.optBoolean("ic", false);
        item.champion = obj.optBoolean("ch", false);

        return item;
    }

    public static void loadList(JSONObject obj) {
        try {
            // The map is cleared first, so a bad entry midway leaves it partly filled. A
            // non-numeric key throws and stops the loop.
            AppController.questNames.clear();
            JSONObject config = obj.getJSONObject("result");

            Iterator<String> iterator = config.keys();
            while (iterator.hasNext()) {
                final String key = iterator.next();
                JSONObject item = (JSONObject) config.get(key);
                final Integer id = Integer.valueOf(key);

                final String name = item.optString("n", "");
                final String country = item.optString("d", "");

                AppController.questNames.put(id, new String[]{name, country});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int compareTo(PlayerInfo other) {
        // Arguments are swapped so that a higher percent sorts first.
        return Integer.compare(other.getPercent(), this.getPercent());
    }

    public int getPercent() {
        // For example, score 30 at level 40 gives 75. Level 0 divides by zero in float, giving
        // Integer.MAX_VALUE for a positive score and 0 when the score is also 0.
        return (int) ((float) score / level * 100);
    }

    public String getCountry() {
        return country;
    }

    public String getNickname() {
        return nickname;
    }

    public int getRank() {
        return rank;
    }

    public boolean isFull() {
        return score >= level;
    }
}
