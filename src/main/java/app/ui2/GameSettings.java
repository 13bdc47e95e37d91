package app.ui2;

import android.net.Uri;

import com.zalritra.ixsavex.Models.Region;
import com.zalritra.ixsavex.Models.SeasonalEvent;

import com.badlogic.gdx.graphics.Pixmap;

/**
 * Global settings held in static fields. Fields without an initializer start at false, 0 or null.
 */
public class GameSettings {
    public static String playerName = "", playerTag = null;
    public static boolean soundEnabled = true, namesShown = true, friendHighlight, minimapShown = true, showSkins = true, showChat = true, gridShown = true, cellBordersEnabled = true, friendsOnMinimap = true;
    public static boolean showPets = true, levelUpNotifications = true, lowGraphics, highFps, smoothMovement = true, darkDialogs = true, leftHanded, joystickMode, showEffects = true, showFood = true, showBackground = true;
    public static boolean showPing, showBoosters = true, debugMode, autoRespawn = true, spectatorMode, hideOwnName;
    public static String petSkin = "fox", customSkin = "";
    public static boolean streamerMode, showNotifications;
    public static SeasonalEvent seasonalEvent;
    public static boolean customThemeEnabled, ratedApp, adsRemoved;
    /**
     * Analytics lowercases this value's toString(), so it has to stay non-null.
     */
    public static Region serverRegion;
    public static boolean autoRegion, customBackground;
    public static String backgroundPath;
    public static Uri backgroundUri;
    public static int chatHistorySize, graphicsQuality;
    public static boolean showTouchControls;
    /** The nickname (pref "name"). */
    public static String playerNickname = "";
    /** Label font style (pref "newFont"); not the dialogs' dark theme, which is darkDialogs. */
    public static boolean newLabelFont;
    /**
     * Persisted display and control options; the pref key each one is saved under is in SettingsManager.
     * The leaderboard (leaderboardEnabled, "showLeaders"), the skins (skinsShown, "showSkins") and the chat
     * (chatShown, "showChat") are shown until turned off.
     */
    public static boolean namesOptimized, halloweenEnabled, leaderboardEnabled = true, skinsShown = true, onlyFriendsSkinsEnabled, joystickShown, stopOnReleaseEnabled, fullscreen;
    public static boolean leftHandedControls, splitThrowSwapped, showHud, touchControls, directionLinesEnabled, chatShown = true, macrosEnabled;
    /** Selected skin name (pref "premSkinName") and its category (pref "skinType"). */
    public static String defaultSkinName = "", lastSkinName = "";
    public static SeasonalEvent holidayEvent = SeasonalEvent.NONE;
    /** Replay playback: playingReplay is on while a replay plays, from the file replayFilePath or the content replayUri. */
    public static boolean playingReplay;
    public static String replayFilePath = "";
    public static Uri replayUri;
    /** The manual-address dialog's "keep IP" box. */
    public static boolean keepManualIp;
    /** Client version of the replay being played. */
    public static int replayClientVersion;
    /** Server flag bits of the current game. */
    public static boolean rewardPending, reloading, restartPending;
    /** recordGames: games are recorded for replays. rewardStatus: replay header flag. */
    public static boolean recordGames = true, rewardStatus;
    public static boolean labelsEnabled = true, shadowLabels, showLabels = true, useShaders = true;
    /** Replay snapshots kept before the oldest is recycled. */
    public static int maxPlayersShown = 10;
    /** Guest token (pref "guest-token"). */
    public static String userToken = "";
    /**
     * These are final and assigned once in the static block below.
     */
    public static final Pixmap.Format skinTextureFormat;
    public static final Pixmap.Format foodTextureFormat;
    public static final Pixmap.Format backgroundTextureFormat;
    /** Format of the name label textures: white text on a transparent bitmap. */
    public static final Pixmap.Format alphaBitmapConfig;

    static {
        // Runs once when the class loads, and assignments elsewhere override these defaults.
        seasonalEvent = SeasonalEvent.NONE;
        showNotifications = true;
        customThemeEnabled = false;
        ratedApp = false;
        adsRemoved = false;
        serverRegion = Region.EU;
        autoRegion = true;
        customBackground = false;
        backgroundPath = "";
        backgroundUri = null;
        chatHistorySize = 20;
        graphicsQuality = 0;
        showTouchControls = true;
        skinTextureFormat = Pixmap.Format.RGB565;
        // Food textures share the skin format.
        foodTextureFormat = skinTextureFormat;
        backgroundTextureFormat = Pixmap.Format.LuminanceAlpha;
        alphaBitmapConfig = Pixmap.Format.LuminanceAlpha;
    }

    public static class PlayerFlags {
        public static boolean muted, showIcon = true, invisible;
        public static boolean active, debugLog, enabled, flagSet, showAllUsers, showViruses, hideHighlights;
    }

    public static final PlayerFlags playerFlags = new PlayerFlags();

    /** The custom background under the names the snake renderer reads. */
    public static class BackgroundImage {
        public static boolean enabled;
        public static String url = "";
    }

    /** The custom direction pointer under the names the snake renderer reads. */
    public static class OverlayImage {
        public static boolean enabled;
        public static String url = "";
    }

    public static class PointerSettings {
        public static String targetName = "";
        public static boolean followTarget, smooth = true;
        public static float angle;
        /** Custom direction pointer (prefs "customDirPointer.*"). */
        public static boolean enabled, rotate;
        public static String file = "";
        public static float scale;
        /** The same pointer settings under the names the theme screen and the renderers use. */
        public static boolean imageEnabled, scaleWithZoom, rotatePointer;
        public static String imagePath = "", url = "";
        public static float sizeFactor, zoom;
    }

    public static final PointerSettings pointerSettings = new PointerSettings();

    public static class BackgroundSettings {
        public static String selectedItem = "";
        public static boolean sortByPrice, showOwned;
        public static float priceMultiplier = 1.0f;
        public static boolean saleActive;
        /** Custom background (prefs "customBg.*"). */
        public static boolean enabled, repeat, highQuality = true;
        public static String file = "";
        public static float alpha;
        /** The same background settings under the names the theme screen, the picker and the renderer use. */
        public static boolean imageEnabled, tiled;
        public static String imagePath = "", url = "", backgroundLink = "";
    }

    public static final BackgroundSettings backgroundSettings = new BackgroundSettings();

    public static class ChatFlags {
        public static boolean showGlobal = true, showTeam = true, showSystem = true, showPrivate = true;
        /** Push notifications: all of them (allEnabled is the same switch), and each kind. */
        public static boolean notificationsEnabled = true, allEnabled = true, joinServer = true, friendRequest = true, friendAccepted = true;
    }

    public static final ChatFlags chatFlags = new ChatFlags();

    /**
     * These flags are separate from the top-level settings, and
     * do not follow them.
     */
    public static class HudLayout {
        public static float minimapX = -0.1f, minimapY, minimapScale = 1.0f;
        public static float leaderboardX = -0.1f;
        public static boolean showMinimap = true, showLeaderboard = true, showChatButton = true;
        public static boolean showBoostButton = true, showScore = true;
        public static float leaderboardY, boostButtonX = -0.1f;
        public static boolean locked;
        public static float boostButtonY, textSize = 17.5f, boostButtonScale = 1.0f, leaderboardScale = 1.0f;
        /** Slider settings: the opacity, scale, zoom and speed offsets lie around 0, chatTextSize around 1. */
        public static float controlsOpacity, buttonsScale, chatTextSize = 1.0f, cameraZoom, sizeAnimationSpeed, moveAnimationSpeed;
        public static boolean eatAnim = true, liveScore, showFps, inGameZoom, showChatSuffix;
        /** Vibration strengths on death and on a kill. */
        public static float deathVibro, killVibro = 17.5f;
        /** Direction lines. */
        public static float dlWidth = 1.0f, dlAlpha = 1.0f;
        /** The same settings under the names the HUDs and the renderers read (SettingsManager sets them on load). */
        public static float opacity, alpha, scale, zoomSmoothing, sizeAnimationFactor, borderWidth = 1.0f, borderAlpha = 1.0f;
        public static boolean isOn = true, showCurrentScore, visible, flagEnabled;
        public static boolean showPing, markLargestCells, reconnectEnabled;
        public static float sizeX, sizeY, attackPointsScale, defensePointsScale;
    }

    public static final HudLayout hudLayout = new HudLayout();

    public static class TouchSettings {
        public static float offsetX, offsetY;
        public static boolean inverted;
        /** Macro buttons: size and spacing offsets, and the triple split button. */
        public static float macrosSize, macrosMargins;
        public static boolean tripleSplit;
        /** The same settings under the names the HUDs read. */
        public static float size, sizeOffset, spacing, marginOffset;
        public static boolean useAlternateSplitMax;
    }

    public static final TouchSettings touchSettings = new TouchSettings();

    public static class ZoomSettings {
        public static float zoomInStep = 0.03f, zoomOutStep = 0.03f, pinchStep = 0.03f;
        public static boolean fixed;
        /** Joystick: size and margin offsets, and the old (non-linear) type. */
        public static float joystickSize, joystickSideMargin, joystickBottomMargin;
        public static boolean joystickType = true;
        /** The same settings under the names the HUDs and the joystick read. */
        public static float width, sizeOffset, marginX, horizontalOffset, marginY, verticalOffset;
        public static boolean nonLinear = true, active, enabled;
    }

    public static final ZoomSettings zoomSettings = new ZoomSettings();
}
