package ping;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Measures the round trip to a host: the time InetAddress.isReachable takes (an ICMP echo where
 * allowed, else a TCP connection attempt to the echo port, where a refusal also counts as an
 * answer), averaged over the attempts that were answered.
 */
public class PingClient {

    private final InetAddress address;
    private int timeoutMillis = 1000;
    private int count = 1;

    private PingClient(InetAddress address) {
        this.address = address;
    }

    public static PingClient forAddress(String host) throws UnknownHostException {
        return new PingClient(InetAddress.getByName(host));
    }

    public PingClient setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    public PingClient setCount(int count) {
        this.count = count;
        return this;
    }

    /** Blocks for up to count × the timeout. */
    public Result execute() {
        long total = 0;
        int answered = 0;
        for (int i = 0; i < count; i++) {
            long start = System.nanoTime();
            try {
                if (address.isReachable(timeoutMillis)) {
                    total += System.nanoTime() - start;
                    answered++;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // An answer faster than 1 ms still reads as 1 ms: 0 stands for no answer.
        return new Result(answered == 0 ? 0 : Math.max(1f, total / answered / 1e6f));
    }

    public static class Result {
        /** The mean round trip in ms; 0 when no attempt was answered. */
        public final float latencyMs;

        Result(float latencyMs) {
            this.latencyMs = latencyMs;
        }
    }
}
