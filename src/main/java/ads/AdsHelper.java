package ads;

/**
 * Play-time bookkeeping for the ads: the seconds played in this run (sent to the game server in
 * the "g_time" header) and the ads-free time the version file grants.
 */
public class AdsHelper {

    private static int playTime;
    private static int adsFreeTime;

    /** A round ended after the given number of seconds alive. */
    public static synchronized void onResult(int seconds) {
        playTime += Math.max(0, seconds);
    }

    public static synchronized int getPlayTime() {
        return playTime;
    }

    /** Seconds of play before ads may be shown (version file "config.adsFreeTime"). */
    public static synchronized void setAdsFreeTime(int seconds) {
        adsFreeTime = seconds;
    }

    /** True once the play time is past the ads-free time. */
    public static synchronized boolean isAdsTime() {
        return playTime >= adsFreeTime;
    }
}
