package reconnect;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.IntConsumer;

/**
 * Watches the game server's latency while connected: every 2 s a TCP connect to its "host:port"
 * is timed on a background timer, and the milliseconds (-1 when the server can't be reached) go
 * to the callback, which shows them as the HUD ping. Runs until stop().
 */
public class Reconnector {
    private static final long PERIOD_MS = 2000;
    private static final int TIMEOUT_MS = 1000;

    /** Last result reported by a client. */
    private static volatile int status = -1;

    private final Timer timer = new Timer("Reconnector", true);

    public Reconnector(String server, final IntConsumer callback) {
        int colon = server.lastIndexOf(':');
        final String host = colon < 0 ? server : server.substring(0, colon);
        final int port = colon < 0 ? 80 : Integer.parseInt(server.substring(colon + 1));
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                callback.accept(measure(host, port));
            }
        }, 0, PERIOD_MS);
    }

    public static void setStatus(int value) {
        status = value;
    }

    public void stop() {
        timer.cancel();
    }

    private static int measure(String host, int port) {
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
            return (int) ((System.nanoTime() - start) / 1000000L);
        } catch (IOException e) {
            return -1;
        }
    }
}
