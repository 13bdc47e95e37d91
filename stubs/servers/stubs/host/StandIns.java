package stubs.host;

import android.content.Context;
import android.content.Intent;

import com.onesignal.FCMBroadcastReceiver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import stubs.api.ApiServer;
import stubs.gameserver.GameServer;

/**
 * Starts the stand-in servers for the host program, all on loopback: the API, server list and
 * version file (ApiServer, on the ports the app names) and eight game servers (ports 9001, 9011,
 * ... with their room lists on the next port), each in the mode of the listed server that runs on
 * it, and delivers pushes as the OneSignal stand-in does.
 * The API keeps its state in target/stand-ins/api-state.json (or -Dstandins.state=FILE).
 */
class StandIns {

    static final int GAME_SERVERS = 8;

    private static ApiServer api;
    private static final List<GameServer> games = new ArrayList<>();

    static void start() throws Exception {
        String[] endpoints = new String[GAME_SERVERS];
        for (int i = 0; i < GAME_SERVERS; i++) {
            int port = 9001 + 10 * i;
            endpoints[i] = "127.0.0.1:" + port + ":" + (port + 2);
        }
        api = ApiServer.start("stubs/data/api.json", System.getProperty("standins.state", "target/stand-ins/api-state.json"), 1288, 281, 280, endpoints);
        JSONArray listed = api.data.getJSONArray("servers");
        for (int i = 0; i < listed.length(); i++) {
            games.add(GameServer.start(9001 + 10 * listed.getJSONObject(i).getInt("server"), listed.getJSONObject(i).getInt("gamemode_api_id")));
            games.get(i).accounts = api::account;
        }
    }

    static void stop() {
        if (api != null) {
            api.stop();
        }
        for (GameServer game : games) {
            game.stop();
        }
    }

    /** Hands a push, {"title":..,"alert":..,"type":..,...}, to the app as a received notification. */
    static void push(Context context, String json) throws Exception {
        JSONObject push = new JSONObject(json);
        JSONObject data = new JSONObject();
        Intent intent = new Intent();
        for (Iterator<String> keys = push.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.equals("title") || key.equals("alert")) {
                intent.putExtra(key, push.getString(key));
            } else {
                data.put(key, push.get(key));
            }
        }
        intent.putExtra("custom", new JSONObject().put("i", String.valueOf(System.nanoTime())).put("a", data).toString());
        new FCMBroadcastReceiver().onReceive(context.getApplicationContext(), intent);
    }
}
