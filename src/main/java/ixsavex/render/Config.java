package ixsavex.render;

import com.badlogic.gdx.graphics.Pixmap;

/**
 * Static configuration of the snake game. SettingsManager fills the saved options and copies the
 * ones GameSettings holds; the game socket sets the connection and server-feature flags while a game
 * runs.
 */
public final class Config {
    /** Revive after death (for a rewarded ad), worth revivePercent of the score. */
    public static boolean reviveEnabled;
    public static int revivePercent;
    /** Set when the rewarded ad reports an earned reward. */
    public static boolean rewardGranted;

    /** Own name revealed even where names are hidden. */
    public static boolean showMyName;
    /** Food drawn as fruit. */
    public static boolean fruitFood;
    /** Copies of GameSettings.darkDialogs (dark theme) and GameSettings.minimapShown (minimap). */
    public static boolean darkDialogs = true, showNames = true;

    /** Skin texture format. */
    public static Pixmap.Format textureFormat = Pixmap.Format.RGB565;
    public static boolean altVirusColors, premiumSkins, throwEnabled = true;
    /**
     * Saved options under the names the snake game reads them by (SettingsManager sets them on
     * load): joystick, spectate mode, macro buttons, eat animation, fruit food.
     */
    public static boolean joystickEnabled, spectateMode, splitEnabled, eatAnimation = true, foodSkins;
    /** Minimap: colours, own marker flag, other players' markers. */
    public static boolean altMinimapColors, playerFlag, showMarkers = true;

    /** Game session state. */
    public static boolean connected, connectionOpened, needsNameSync, compactMode, sendRaw, delayedConnect;
    public static boolean effectsEnabled = true, chatEnabled = true;
    /** Server features switched on for the current game. */
    public static boolean extraDataEnabled, overlayEnabled;
    /** Vibration on a kill or a death (the saved "vibration" option). */
    public static boolean eatBonusEnabled;
    public static byte extraData;

    public static final class CustomBackground {
        /** Asset path, or the custom background's file when one is set. */
        public String file = "snake/bg.png";
    }

    public static final CustomBackground customBackground = new CustomBackground();

    public static final class Minimap {
        /** Also players without a hat. */
        public static boolean showAll;
    }

    public static final class DebugFlags {
        public static boolean active, verbose, enabled;
    }

    public static final class ServerConfig {
        public static boolean secure, autoReconnect;
    }

    public static final class Tuning {
        /** Vibration strengths on eating a player and on being eaten (saved "killVibro", "deathVibro"). */
        public static float eatBonus, eatenBonus;
        /** Saved slider options: size animation speed and camera zoom offsets; live score. */
        public static float animationSpeed, zoomSmoothing;
        public static boolean showCurrentScore;
    }

    public static final class Options {
        public static boolean hideNames, dynamicZoom;
    }

    private Config() {
    }
}
