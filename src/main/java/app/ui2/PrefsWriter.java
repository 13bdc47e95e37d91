/*
 * Wraps a SharedPreferences object and its editor so that every value written is also reported as
 * an analytics event under the preferences name. Writes stay in the editor until commit() saves
 * them synchronously. getInt reads straight from the preferences and reports the key only when the
 * stored value differs from the default passed in.
 */
package app.ui2;

import android.content.SharedPreferences;

import app.helpers.AppHelper;

public class PrefsWriter {
    private final SharedPreferences.Editor editor;
    private final String prefsName;
    private final SharedPreferences prefs;

    public PrefsWriter(SharedPreferences preferences, String prefsName) {
        this.editor = preferences.edit();
        this.prefs = preferences;
        this.prefsName = prefsName;
    }

    public void commit() {
        editor.commit();
    }

    public int getInt(String key, int defValue) {
        int stored = prefs.getInt(key, defValue);
        if (stored != defValue) {
            AppHelper.reportTextEvent(prefsName, "item", key);
        }
        return stored;
    }

    public void putBoolean(String key, boolean value) {
        AppHelper.reportTextEvent(prefsName, key, String.valueOf(value));
        editor.putBoolean(key, value);
    }

    public void putFloat(String key, float value) {
        AppHelper.reportEvent(prefsName, key, value);
        editor.putFloat(key, value);
    }

    public void putString(String key, String value) {
        AppHelper.reportTextEvent(prefsName, key, value);
        editor.putString(key, value);
    }
}
