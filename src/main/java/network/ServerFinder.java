package network;

import android.os.Handler;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.GameMode;
import com.zalritra.ixsavex.Models.Region;

import java.util.ArrayList;
import java.util.Collection;

import app.api2.ApiRequests;
import app.server.ServerInfo;

/**
 * Picks a server for the next game: of AppController.gameMode, in the chosen region when it has
 * one (else in any region), not full if possible, with the most players. The pick goes into
 * AppController.serverAddress and the handler is told with what == 4.
 */
public class ServerFinder {

    private final Region region;
    private final Handler handler;

    public ServerFinder(Region region, Handler handler) {
        this.region = region;
        this.handler = handler;
    }

    /** Loads the server list and picks from it when it arrives. */
    public void start() {
        ApiRequests.loadServers(msg -> {
            onServersLoaded();
            return false;
        });
    }

    private void onServersLoaded() {
        ServerInfo server;
        synchronized (AppController.servers) {
            server = pick(new ArrayList<>(AppController.servers.values()), AppController.gameMode, region);
        }
        if (server != null) {
            AppController.serverAddress = server.ip;
            handler.sendEmptyMessage(4);
        }
    }

    /** The best server of the mode, or null when there is none. */
    public static ServerInfo pick(Collection<ServerInfo> servers, GameMode mode, Region region) {
        ServerInfo best = null;
        for (ServerInfo server : servers) {
            if (server.gameMode == mode && (best == null || isBetter(server, best, region))) {
                best = server;
            }
        }
        return best;
    }

    private static boolean isBetter(ServerInfo a, ServerInfo b, Region region) {
        boolean aInRegion = isIn(a, region);
        if (aInRegion != isIn(b, region)) {
            return aInRegion;
        }
        boolean aHasRoom = a.currentPlayers < a.maxPlayers;
        if (aHasRoom != b.currentPlayers < b.maxPlayers) {
            return aHasRoom;
        }
        return a.currentPlayers > b.currentPlayers;
    }

    /** UNKNOWN (the "all regions" choice) takes every server. */
    private static boolean isIn(ServerInfo server, Region region) {
        return region == Region.UNKNOWN || server.region.unit == region;
    }
}
