/*
 * Restores the guest token from shared preferences into GameSettings.userToken while its stored
 * expiry lies in the future, and blanks the token otherwise. clear deletes both keys and then
 * reloads, which always leaves the token empty.
 */
package app.server;

import android.content.SharedPreferences;

import app.ui2.GameSettings;

import com.zalritra.ixsavex.AppController;

import java.util.Date;

public class GuestTokenStore {

    private static long expireAt;

    /**
     * Expiry is in epoch milliseconds; 0 means none was stored and counts as expired, while a time
     * equal to now still counts as valid.
     */
    private static boolean isExpired(long time) {
        if (time == 0)
            return true;
        Date currentDate = new Date();
        final long curTime = currentDate.getTime();

        if (curTime > time)
            return true;
        return false;
    }

    public static void load() {
        final SharedPreferences p = AppController.getPreferences();

        expireAt = p.getLong("guest-token-expire-at", 0);
        if (isExpired(expireAt)) {
            GameSettings.userToken = "";
            expireAt = 0;
        } else
            GameSettings.userToken = p.getString("guest-token", GameSettings.userToken);
    }

    public static void clear() {
        final SharedPreferences p = AppController.getPreferences();

        SharedPreferences.Editor editor = p.edit();
        editor.remove("guest-token");
        editor.remove("guest-token-expire-at");
        editor.apply();
        load();
    }
}
