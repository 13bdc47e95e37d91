package ixsavex.render;

/**
 * Options of the snake renderer. The saved ones (fruit food, minimap, dark theme, background
 * file) are set by SettingsManager on load; the rest keep these values.
 */
public final class AppSettings {
    public static boolean useSnakeShader = true;
    /** Food drawn as fruit. */
    public static boolean emojiFood;
    /** Body segments pulse and flash. */
    public static boolean pulseCells, flashCells;
    public static boolean minimapEnabled = true;
    /** The dark theme: light HUD text. */
    public static boolean lightTheme = true;

    public static final class Background {
        public static boolean enabled = true, highQuality = true, repeat = true;
        /** Asset path of the background drawn when no custom image is set. */
        public static String path = "snake/bg.png";
    }

    public static final class Debug {
        public static boolean logRenderCalls;
    }

    public static final class Hud {
        public static boolean enabled = true;
    }

    private AppSettings() {
    }
}
