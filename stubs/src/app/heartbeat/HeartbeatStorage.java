package app.heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stands in for firebase-common's HeartBeatInfoStorage (package-private in the served library):
 * remembers per tag the last heartbeat time in shared preferences; a heartbeat is due once per UTC
 * day.
 */
final class HeartbeatStorage {

    private static final String PREFERENCES_NAME = "FirebaseAppHeartBeat";
    private static final String GLOBAL_TAG = "fire-global";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static HeartbeatStorage instance;

    private final SharedPreferences preferences;

    private HeartbeatStorage(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    static synchronized HeartbeatStorage getInstance(Context context) {
        if (instance == null) {
            instance = new HeartbeatStorage(context);
        }
        return instance;
    }

    synchronized boolean isSdkHeartbeatDue(String tag, long millis) {
        if (preferences.contains(tag)
                && preferences.getLong(tag, -1) / DAY_MILLIS == millis / DAY_MILLIS) {
            return false;
        }
        preferences.edit().putLong(tag, millis).commit();
        return true;
    }

    synchronized boolean isGlobalHeartbeatDue(long millis) {
        return isSdkHeartbeatDue(GLOBAL_TAG, millis);
    }
}
