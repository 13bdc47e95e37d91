/*
 * Finds the room on the cached TS2v2 server whose game port matches a host:port address, by asking
 * that server for its room list over HTTP. The constructor picks the cached server once from the
 * servers map. findRoom reports through RoomCallback, with null when no server is cached, the host
 * differs, no room matches or the reply is malformed. When no TS2v2 server is known, it also asks
 * ApiRequests to reload the servers.
 */
package app.ui2;

import com.zalritra.ixsavex.Models.GameMode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.server.ServerInfo;

import app.api2.ApiRequests;
import app.api2.ResponseParser;

public class RoomFinder {
    HashMap<String, ServerInfo> servers;
    private final ServerInfo cachedRoom;

    public RoomFinder(HashMap<String, ServerInfo> servers) {
        this.servers = servers;
        cachedRoom = findV2Room();
    }

    // true if the cached server's host matches the given address
    public boolean isOnCachedServer(String serverAdress) {
        // Only the host part before the colon is compared; the port plays no part here.
        return cachedRoom != null && cachedRoom.host.equals(serverAdress.split(":")[0]);
    }

    public interface RoomCallback {
        void onRoomFound(ServerInfo room);
    }

    public void findRoom(String serverAdress, RoomCallback callback) {
        // The address must contain a colon, since addr[1] is read as the port.
        String[] addr = serverAdress.split(":");
        String ip = addr[0];
        String port = addr[1];

        ServerInfo server = findV2Room();
        if (server != null) {
            if (isOnCachedServer(serverAdress)) {
                queryRoomOnServer(server, port, callback);
            } else {
                // pass null -> the address is not on the cached server
                callback.onRoomFound(null);
            }
        } else {
            callback.onRoomFound(null);
            ApiRequests.loadServers(null);
        }
    }

    // returns the cached server, or the first TS2v2 server if none is cached
    public ServerInfo findV2Room() {
        if (cachedRoom == null) {
            // HashMap order is unspecified, so with several TS2v2 servers any one of them may be
            // picked.
            for (Map.Entry<String, ServerInfo> info : servers.entrySet()) {
                if (info.getValue().gameMode == GameMode.TS2v2) {
                    return info.getValue();
                }
            }
        }
        return cachedRoom;
    }

    private void queryRoomOnServer(ServerInfo server, final String port, final RoomCallback callback) {
        // The room list is served one port below the stats port; for example, stats port 8081
        // gives 8080.
        int roomPort = Integer.parseInt(server.statsPort) - 1;

        ApiRequests.getJson("http://" + server.host + ":" + roomPort + "/", new ApiRequests.ResponseCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray rooms = response.getJSONArray("rooms");
                    for (int j = 0; j < rooms.length(); j++) {
                        JSONObject room = (JSONObject) rooms.get(j);
                        ServerInfo roomInfo = ResponseParser.parseServer(room);
                        // Ports are compared as strings, so the port in the address must be
                        // written exactly as the server reports it.
                        if (roomInfo != null && roomInfo.gamePort.equals(port)) {
                            callback.onRoomFound(roomInfo);
                            return;
                        }
                    }
                    // no matching room found
                    callback.onRoomFound(null);
                } catch (JSONException e) {
                    // A malformed answer counts as no matching room.
                    e.printStackTrace();
                    callback.onRoomFound(null);
                }
            }
        });
    }
}
