package threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs short jobs off the calling thread, one after another on a single shared daemon thread.
 */
public class ThreadUtils {

    private static final ExecutorService background = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "background");
        thread.setDaemon(true);
        return thread;
    });

    public static void runInBackground(Runnable job) {
        background.execute(job);
    }
}
