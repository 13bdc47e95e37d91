package ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Runs a registered action (e.g. the share prompt) once the app has been in use for a while: when
 * a number of days has passed since counting began and the app has been launched a number of
 * times. After the action the counting starts again, so it comes back after the same wait.
 */
public class LaunchPrompt {

    static final String PREFS = "launch_prompts";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static Runnable action;
    private static Backoff backoff = new Backoff(4, 12);

    /** The wait before the action: days since counting began, and launches counted. */
    public static class Backoff {
        final int days;
        final int launches;

        public Backoff(int days, int launches) {
            this.days = days;
            this.launches = launches;
        }
    }

    public static void setAction(Runnable runnable) {
        action = runnable;
    }

    public static void setBackoff(Backoff value) {
        backoff = value;
    }

    /** Counts one launch of the app and runs the action when it is due. */
    public static void onLaunch(Context context) {
        if (action != null && isDue(context, "share", backoff.days, backoff.launches)) {
            action.run();
        }
    }

    /**
     * Counts a launch under the key; true (and the count starts again) when both the days and the
     * launches are reached.
     */
    static boolean isDue(Context context, String key, int days, int launches) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long since = prefs.getLong(key + ".since", now);
        int count = prefs.getInt(key + ".launches", 0) + 1;
        boolean due = count >= launches && now - since >= days * DAY_MS;
        if (due) {
            since = now;
            count = 0;
        }
        prefs.edit().putLong(key + ".since", since).putInt(key + ".launches", count).apply();
        return due;
    }
}
