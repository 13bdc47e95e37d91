package ui;

import com.zalritra.ixsavex.Models.Region;

/**
 * What the settings screen shows and its option dialogs change, under the screen's names.
 * SettingsManager fills it from GameSettings when the settings load and takes the dialogs' values back
 * when they are saved.
 */
public final class AppSettings {
    public static boolean showNames, optimizeNames, showMass, showGrid, showMinimap, halloweenStuff, showLeaders, showCellBorder;
    public static boolean showSkins, onlyFriendsSkins, showJoystick, stopOnRelease, darkTheme, leftHandControl;
    public static boolean swapButtons, vibration, showDirectionPointer, floatingDirectionPointer, directionLines;
    public static boolean showChat, macros, customTheme;
    public static Region region = Region.EU;

    public static final class HudLayout {
        public static float opacity, buttonsScale, chatTextSize = 1.0f, cameraZoom, sizeAnimSpeed;
        public static boolean eatAnimation = true, liveScore, showFps, inGameZoom, showChatSuffix;
        public static float lineWidth = 1.0f, lineAlpha = 1.0f, deathVibro, killVibro = 17.5f;
    }

    public static final class JoystickSettings {
        public static float size, marginX, marginY;
        public static boolean oldType = true;
    }

    public static final class MacroSettings {
        public static float macroSize, macroMargin;
        public static boolean tripleSplit;
    }

    public static final class NotificationSettings {
        public static boolean notifications = true, joinServer = true, friendRequest = true, friendAccepted = true;
    }

    private AppSettings() {
    }
}
