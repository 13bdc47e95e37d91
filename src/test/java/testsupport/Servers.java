package testsupport;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubs.api.ApiServer;
import stubs.gameserver.GameServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in servers for one test: the API (fresh state from stubs/data/api.json) on the ports
 * the app names, listing the eight game servers the host program runs (127.0.0.1:9001, 9011, ...),
 * and with {@link #withGame()} the first of them (FFA), on 127.0.0.1:9001.
 */
public class Servers extends ExternalResource {

    public ApiServer api;
    public GameServer game;
    private final boolean withGame;
    private File state;

    private Servers(boolean withGame) {
        this.withGame = withGame;
    }

    public static Servers api() {
        return new Servers(false);
    }

    public static Servers withGame() {
        return new Servers(true);
    }

    @Override
    protected void before() throws Throwable {
        state = File.createTempFile("api-state", ".json");
        state.delete();
        api = ApiServer.start("stubs/data/api.json", state.getPath(), 1288, 281, 280,
                "127.0.0.1:9001:9003", "127.0.0.1:9011:9013", "127.0.0.1:9021:9023", "127.0.0.1:9031:9033", "127.0.0.1:9041:9043",
                "127.0.0.1:9051:9053", "127.0.0.1:9061:9063", "127.0.0.1:9071:9073");
        if (withGame) {
            game = GameServer.start(9001, 1);
            game.accounts = api::account;
        }
    }

    @Override
    protected void after() {
        api.stop();
        if (game != null) {
            game.stop();
        }
        state.delete();
    }

    /** Runs the main looper until the condition holds, as the app's network answers arrive. */
    public static void waitUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
    }
}
