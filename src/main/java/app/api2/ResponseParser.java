/*
 * Turns backend JSON into the app's model objects and, for profile answers, writes them into
 * AppController state. parseUser is the core: it builds a PlayerProfile and, as side effects,
 * replaces the shared booster and quest lists when those arrays are present. updateAppData wraps
 * parseUser to swap the current user and run the level and booster checks. The list parsers return
 * whatever they parsed before a JSONException, so a malformed entry cuts the list short instead of
 * failing it. Every date is read through one shared format in a fixed GMT+03:00 zone.
 */
package app.api2;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.GameMode;
import com.zalritra.ixsavex.Models.GameState;
import com.zalritra.ixsavex.Models.Gender;
import com.zalritra.ixsavex.Models.LoginType;
import com.zalritra.ixsavex.Models.Platform;
import com.zalritra.ixsavex.Models.Region;
import com.zalritra.ixsavex.Models.SkinItem;
import com.zalritra.ixsavex.Models.SkinType;
import com.zalritra.ixsavex.Models.UserRole;

import app.server.Credit;
import app.server.DateRange;
import app.server.NamedUnit;
import app.server.PlayerInfo;
import app.server.PlayerProfile;
import app.server.ServerInfo;

import app.ui2.UserBadges;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
    /**
     * The instance initializer fixes the zone so server times are read as GMT+03:00 whatever the
     * device zone is, and Locale.ROOT keeps parsing independent of the device locale.
     */
    static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT) {
        {
            setTimeZone(TimeZone.getTimeZone("GMT+03:00"));
        }
    };

    public static synchronized Date parseDate(String dateTime) throws ParseException {
        // A missing field comes from optString as "" and fails here with ParseException. The
        // shared format is not thread-safe, so parses take turns.
        return DATE_FORMAT.parse(dateTime);
    }

    /**
     * Returns null when there is no info object or when any field fails, a missing date included,
     * because every exception is caught.
     */
    public static DateRange parseInfo(JSONObject jsonObj) {
        if (jsonObj.has("info"))
            try {
                JSONObject info = jsonObj.getJSONObject("info");
                int id = info.optInt("id", -1);
                Date curDate = parseDate(info.optString("cur_date"));
                Date endDate = parseDate(info.optString("end_date"));
                return new DateRange(id, curDate, endDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return null;
    }

    /**
     * Items are keyed by id, so a repeated id keeps the last one. A JSONException stops the loop
     * and returns the items read so far, and an answer without "result" gives an empty map.
     */
    public static Map<Integer, SkinItem> parseItems(JSONObject jsonObj) {
        Map<Integer, SkinItem> items = new HashMap<>();
        try {
            JSONArray result = jsonObj.getJSONArray("result");
            for (int i = 0; i < result.length(); i++) {
                JSONObject obj = result.getJSONObject(i);
                SkinItem item = parseItem(obj);
                items.put(item.id, item);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * The old level and a copy of the active boosters are taken before parseUser for two reasons:
     * parseUser replaces AppController.activeBoosters when the answer has "bstrs", and the
     * level-up check compares against the old level. AppController.currentUser must already exist.
     */
    public static void updateAppData(JSONObject jsonObj) {
        try {
            int level = AppController.currentUser.stats.getLevel();
            ArrayList<SkinItem> activeItems = new ArrayList<>(AppController.activeBoosters);
            PlayerProfile user = parseUser(jsonObj);
            // A rank of -1 leaves the current user in place, but by then parseUser has already
            // replaced the booster and quest lists.
            if (user.getRank() == -1) return;
            AppController.currentUser = user;
            AppController.profileReady = true;
            //update expired items
            UserBadges.checkExpiredBoosters(activeItems);
            UserBadges.rewardLevelCoins(jsonObj);
            UserBadges.announceLevelUp(level);
            // Server time and quest reset date are overwritten only when present. If cur_date
            // fails to parse, the qrdate step is skipped.
            if (jsonObj.has("cur_date"))
                AppController.serverTime = parseDate(jsonObj.optString("cur_date"));
            if (jsonObj.has("qrdate"))
                AppController.questsResetDate = parseDate(jsonObj.optString("qrdate"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * id is required and throws when missing; the other fields have defaults, such as a price of
     * -1. For the three timed types, end_date sets addedDate and marks the item active, and dur
     * goes into rank.
     */
    public static SkinItem parseItem(JSONObject jsonObj) throws JSONException {
        int id = jsonObj.getInt("id");
        SkinType type = SkinType.fromId(jsonObj.optInt("type_id", 0));
        String title = jsonObj.optString("name", "");
        String desc = jsonObj.optString("desc", "");
        int cost = jsonObj.optInt("price", -1);
        SkinItem item = new SkinItem(id, type, title, desc, cost);
        if (type == SkinType.BOOSTER || type == SkinType.FREECOINS
        || type == SkinType.SKIN) {
            try {
                if (jsonObj.has("end_date")) {
                    item.addedDate = parseDate(jsonObj.optString("end_date"));
                    item.active = true;

                }
                item.rank = jsonObj.optInt("dur", 0);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    public static ServerInfo parseServer(JSONObject jsonObj) throws JSONException {
        // Any entry with total_players returns null, and parseServerGroups drops it.
        if (jsonObj.has("total_players")) return null;
        ServerInfo server = new ServerInfo();
        server.name = jsonObj.optString("name", "");
        server.host = jsonObj.optString("host", "");
        server.gamePort = String.valueOf(jsonObj.optInt("gamePort", 0));
        server.statsPort = String.valueOf(jsonObj.optInt("statsPort", 0));
        jsonObj.optBoolean("public",
                false);
        server.gameMode = GameMode.fromId(jsonObj.optInt("gamemode_api_id", GameMode.UNKNOWN.getId()));
        server.gameModeName = jsonObj.optString("gamemode", "");
        // This ip is the map key used elsewhere. For example, host "h" with gamePort 7000 gives
        // "h:7000", and a missing port gives "h:0".
        server.ip = server.host + ":" + server.gamePort;
        server.coinsBattle = jsonObj.optBoolean("coins_battle", false);

        server.gamePhase = GameState.fromCode(jsonObj.optInt("game_phase", -1));
        server.betValue = jsonObj.optInt("bet_value", 0);
        server.currentPlayers = jsonObj.optInt("current_players", 0);
        server.spectators = jsonObj.optInt("spectators", 0);
        server.maxPlayers = jsonObj.optInt("max_players", 0);
        // An unknown mode with hoster data becomes UNOFFICIAL and records the hoster's id and
        // name. A known mode ignores hoster.
        if (jsonObj.has("hoster") && server.gameMode == GameMode.UNKNOWN) {
            server.gameMode = GameMode.UNOFFICIAL;
            JSONObject root = jsonObj.getJSONObject("hoster");
            server.hoster = new Credit(root.optInt("user_id"), root.optString("name"));
        }
        server.displayName = jsonObj.optString("server_note", null);
        server.setRegion(new NamedUnit(Region.fromId(jsonObj.optInt("cont")), jsonObj.optString("cntry")));
        return server;
    }

    /**
     * Rank comes from "id" and the string id from "sid". Most fields default when absent, but
     * records, pos, bstrs and qsts must be an object or array when present, otherwise a
     * JSONException is thrown.
     */
    public static PlayerProfile parseUser(JSONObject jsonObj) throws JSONException {
        PlayerProfile user = new PlayerProfile();
        if (jsonObj.has("id")) {
            user.setRank(jsonObj.optInt("id", -1));
        }
        user.setId(jsonObj.optString("sid"));
        user.name = jsonObj.optString("name");
        user.surname = jsonObj.optString("surname");
        Gender gender = Gender.fromString(jsonObj.optString("sex"));
        String email = jsonObj.optString("email");
        user.setPictureUrl(jsonObj.optString("photo_url"));
        user.lastSeen = jsonObj.optString("last_seen", "");
        user.regTime = jsonObj.optString("reg_time", "");

        user.gameTime = jsonObj.optInt("game_time", 0);

        user.stats.setLevel(jsonObj.optInt("lvl"));
        user.stats.currentExp = jsonObj.optInt("cur_exp");
        user.stats.expAdded = jsonObj.optInt("exp_added", 0);
        user.stats.nextLevelExp = jsonObj.optInt("next_lvl_exp", -1);
        user.stats.setWithFbBoost(jsonObj.optInt("with_fb_boost", 1));

        // The in-game fields are read only when s_ip is present.
        if (jsonObj.has("s_ip")) {
            user.serverAddress = jsonObj.optString("s_ip", "");
            user.nick = jsonObj.optString("nick", "");
            user.gameMode = GameMode.fromId(jsonObj.optInt("gm"));
            user.accountType = Platform.fromId(jsonObj.optInt("pl"));
            user.betValue = jsonObj.optInt("bv");

        }
        int acum = jsonObj.optInt("acum_exp");

        // Every GameMode gets an entry, "0" when the records lack its id. CUR_WEEK_EXP uses
        // acum_exp instead whenever that value is nonzero.
        if (jsonObj.has("records")) {
            user.scoresByMode.clear();
            JSONObject records = jsonObj.getJSONObject("records");
            for (GameMode mode : GameMode.values()) {
                if (mode == GameMode.CUR_WEEK_EXP && acum != 0) {
                    user.scoresByMode.put(mode, String.valueOf(acum));
                }
                else{
                    int key = mode.getId();
                    user.scoresByMode.put(mode, records.optString(String.valueOf(key), "0"));
                }
            }
        }
        // Keys are mode ids written as strings, and unknown modes are skipped. A non-numeric key
        // throws NumberFormatException, which is not a JSONException.
        if (jsonObj.has("pos")) {
            user.ratingsByMode.clear();
            JSONObject pos = jsonObj.getJSONObject("pos");
            for (Iterator<String> it = pos.keys(); it.hasNext(); ) {
                String key = it.next();
                int modeId = Integer.parseInt(key);
                GameMode mode = GameMode.fromId(modeId);
                if (mode != GameMode.UNKNOWN) {
                    user.ratingsByMode.put(mode, pos.optInt(key, 0));
                }
            }
        }
        // The global booster list is replaced for any parsed profile that has bstrs, including
        // entries parsed from user lists.
        if (jsonObj.has("bstrs")) {
            AppController.activeBoosters.clear();
            JSONArray arr = jsonObj.getJSONArray("bstrs");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                SkinItem item = parseItem(obj);
                AppController.activeBoosters.add(item);
            }
        }

        // In the same way, the shared quest list is replaced through parseQuests.
        if (jsonObj.has("qsts")) {
            parseQuests(jsonObj.getJSONArray("qsts"));
        }
        user.weekResult = jsonObj.optInt("week_result", 0);
        user.rankText = jsonObj.optString("value", "-1");
        user.initScore(jsonObj.optInt("coins", 0));
        user.role = UserRole.fromId(jsonObj.optInt("role", 0));
        user.selected = jsonObj.optInt("vip", 0) == 1;
        user.hasDiscount = jsonObj.optInt("discount", 0) == 1;
        user.dailyRewardLevel = jsonObj.optInt("daily_reward", 0);
        user.platform = LoginType.fromId(jsonObj.optInt("prv", 1));
        user.rewardValue = jsonObj.optInt("reward_value", 0);


        return user;
    }

    /**
     * Holds the quests lock for the whole rebuild. If no quest names are loaded, it requests them
     * and returns with the list empty, dropping this array, so the list fills only on a later
     * call. Otherwise the list is rebuilt and sorted.
     */
    public static void parseQuests(JSONArray array) throws JSONException {
        synchronized (AppController.quests) {
            AppController.quests.clear();
            if (AppController.questNames.size() == 0) {
                ApiRequests.loadQuestNames(null);
            } else {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    PlayerInfo quest = PlayerInfo.fromJson(obj);
                    AppController.quests.add(quest);
                }
                Collections.sort(AppController.quests);
            }
        }
    }

    /**
     * Each top-level key holds an array of servers, and key "0" is skipped. Servers from all
     * groups go into one map keyed by ip, so the same ip in two groups keeps the last one. A
     * JSONException drops only the rest of that group.
     */
    public static HashMap<String, ServerInfo> parseServerGroups(JSONObject root) {
        Iterator<String> it = root.keys();
        HashMap<String, ServerInfo> servers = new HashMap<>();
        while (it.hasNext()) {
            String key = it.next();
            if (key.equals("0"))
                continue;

            try {
                JSONArray arr = (JSONArray) root.get(key);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = (JSONObject) arr.get(i);
                    ServerInfo server = parseServer(obj);
                    if (server != null)
                        servers.put(server.ip, server);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return servers;
    }

    /**
     * Returns the users parsed before any JSONException. Each entry goes through parseUser, with
     * all its side effects.
     */
    public static ArrayList<PlayerProfile> parseUserList(JSONObject jsonObj) {
        ArrayList<PlayerProfile> users = new ArrayList<>();
        try {
            JSONArray result = jsonObj.getJSONArray("result");
            for (int i = 0; i < result.length(); i++) {
                JSONObject obj = (JSONObject) result.get(i);
                PlayerProfile user = parseUser(obj);
                users.add(user);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return users;
    }

    /**
     * id and image_url are required per entry, and getString turns a numeric id into its text. A
     * missing u_id gives -1.
     */
    public static ArrayList<app.server.SkinItem> parseImages(JSONObject jsonObj) {
        ArrayList<app.server.SkinItem> skins = new ArrayList<>();
        try {
            JSONArray result = jsonObj.getJSONArray("result");
            for (int i = 0; i < result.length(); i++) {
                app.server.SkinItem skin = new app.server.SkinItem();
                JSONObject obj = result.getJSONObject(i);
                skin.channelId = obj.getString("id");
                skin.imageUrl = obj.getString("image_url");
                skin.name = obj.optString("name", "");
                skin.userId = obj.optInt("u_id", -1);
                skins.add(skin);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return skins;
    }
}
