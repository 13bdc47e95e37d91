package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Handler;
import android.os.Looper;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.GameMode;
import com.zalritra.ixsavex.Models.Region;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collection;

import app.api2.ResponseParser;
import app.server.ServerInfo;
import testsupport.Servers;

/** The automatic server pick of the menu. */
@RunWith(RobolectricTestRunner.class)
public class ServerFinderTest {

    @Rule
    public Servers servers = Servers.api();

    private int told;

    /** Runs the pick on the stand-in's server list as the menu does; returns the address it set. */
    private String find(GameMode mode, Region region) {
        told = 0;
        AppController.gameMode = mode;
        AppController.serverAddress = "";
        new ServerFinder(region, new Handler(Looper.getMainLooper(), msg -> {
            told = msg.what;
            return true;
        })).start();
        Servers.waitUntil(() -> told == 4, 5000);
        return AppController.serverAddress;
    }

    @Test
    public void picksTheModesServerInTheRegionElseAnyRegion() {
        assertEquals("127.0.0.1:9011", find(GameMode.FFA, Region.NA));
        assertEquals("127.0.0.1:9041", find(GameMode.TS2v2, Region.AS));
    }

    private static String server(int id, int cont, int players, int max) {
        return "{\"host\":\"10.0.0." + id + "\",\"gamePort\":1,\"cont\":" + cont + ",\"gamemode_api_id\":1,"
                + "\"current_players\":" + players + ",\"max_players\":" + max + "}";
    }

    private static String ip(ServerInfo server) {
        return server == null ? null : server.ip;
    }

    @Test
    public void prefersRegionThenRoomThenMostPlayers() throws Exception {
        Collection<ServerInfo> list = ResponseParser.parseServerGroups(new JSONObject("{\"1\":["
                + server(1, 4, 50, 50) + "," + server(2, 4, 10, 50) + "," + server(3, 4, 20, 50) + ","
                + server(4, 5, 40, 50) + "]}")).values();
        assertEquals("10.0.0.3:1", ip(ServerFinder.pick(list, GameMode.FFA, Region.EU)));
        assertEquals("10.0.0.4:1", ip(ServerFinder.pick(list, GameMode.FFA, Region.UNKNOWN)));
        assertNull(ServerFinder.pick(list, GameMode.REVIVE, Region.EU));
    }
}
