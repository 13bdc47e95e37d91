/*
 * A lazily created singleton holds two parallel arrays of 111 colour slots: built-in defaults and
 * the user's custom colours. Custom slots start as copies of each defined default, and then
 * non-zero values stored in preferences replace them. getColor picks the array from
 * GameSettings.customThemeEnabled and, when dark dialogs are on, reads slots 101 and 102 in place
 * of 1 and 2. saveCustomColors stores only the slots that differ from their defaults.
 */
package app.ui2;

import android.content.SharedPreferences;

import com.zalritra.ixsavex.AppController;

import graphics.GameColor;

public class ColorPalette {
    private static ColorPalette instance;

    public static final GameColor TRANSPARENT = new GameColor(0, 0, 0, 0);

    /**
     * Only slots 1 to 8, 101 and 102 get defaults. The rest stay null in both arrays unless a
     * stored colour fills a custom slot.
     */
    private GameColor[] customColors = new GameColor[111];
    private GameColor[] defaultColors = new GameColor[111];

    // with dark dialogs enabled, indices 1 and 2 are shifted by 100
    private static int resolveIndex(int index) {
        if (GameSettings.darkDialogs && (index == 1 || index == 2))
            return index + 100;
        return index;
    }

    public static GameColor getColor(int index) {
        if (GameSettings.customThemeEnabled)
            return getInstance().customColors[resolveIndex(index)];
        else
            return getInstance().defaultColors[resolveIndex(index)];
    }

    public static GameColor getDefaultColor(int index) {
        return getInstance().defaultColors[resolveIndex(index)];
    }

    public static ColorPalette getInstance() {
        if (instance == null)
            synchronized (ColorPalette.class) {
                instance = new ColorPalette();
            }
        return instance;
    }

    public static boolean isCustomized(int index) {
        index = resolveIndex(index);
        // The resolved index is used for both arrays, so under dark dialogs index 1 compares slot
        // 101 in each.
        return !getInstance().defaultColors[index].equals(getInstance().customColors[index]);
    }

    private ColorPalette() {
        defaultColors[1] = new GameColor(0.9490196f, 0.9843137f, 1f, 1f);
        defaultColors[2] = new GameColor(0.8509804f, 0.8862745f, 0.8980392f, 1f);
        defaultColors[101] = new GameColor(0.06666667f, 0.06666667f, 0.06666667f, 1f);
        defaultColors[102] = new GameColor(1f, 1f, 1f, 0.11764706f);

        defaultColors[3] = defaultColors[4] = TRANSPARENT;
        // Built from a packed int, then its alpha is forced to 1 so it is fully opaque.
        defaultColors[5] = new GameColor(-10263602);
        defaultColors[5].a = 1f;
        defaultColors[6] = TRANSPARENT;
        defaultColors[7] = new GameColor(0.53333336f, 0.9882353f, 0.39607844f, 1f);
        defaultColors[8] = new GameColor(1f, 0.27f, 0.27f, 1f);

        for (int i = 0; i < 111; i++) {
            if (defaultColors[i] != null)
                customColors[i] = new GameColor(defaultColors[i]);
        }
        loadCustomColors();
    }

    private void loadCustomColors() {
        PrefsWriter prefs = new PrefsWriter(AppController.getPreferences(), "CustomColors");
        for (int i = 0; i < 111; i++) {
            int color = prefs.getInt("customColor_" + i, 0);
            // A stored value of 0 counts as absent and leaves the copied default in place.
            if (color != 0) {
                customColors[i] = new GameColor(color);
            }
        }
    }

    public void saveCustomColors() {
        SharedPreferences.Editor editor = AppController.getPreferences().edit();
        for (int i = 0; i < 111; i++) {
            // All keys are cleared first, so a slot that was reset to its default loses its old
            // stored override.
            editor.remove("customColor_" + i);
        }
        for (int i = 0; i < 111; i++) {
            if (customColors[i] != null && !customColors[i].equals(defaultColors[i])) {
                editor.putInt("customColor_" + i, GameColor.rgba8888(customColors[i]));
            }
        }
        // commit writes synchronously before it returns.
        editor.commit();
    }
}
