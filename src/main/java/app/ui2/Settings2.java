package app.ui2;

import android.net.Uri;

import com.zalritra.ixsavex.Models.Region;
import com.zalritra.ixsavex.Models.SeasonalEvent;

import x1.k_2;

/**
 * Global settings held in static fields. Fields without an initializer start at false, 0 or null.
 */
public class Settings2 {
    public static String playerName = "", playerTag = null;
    public static boolean soundEnabled = true, musicEnabled = true, vibrationEnabled, showNames = true, showSkins = true, showChat = true, showMinimap = true, showLeaderboard = true, showScore = true;
    public static boolean showPets = true, levelUpNotifications = true, lowGraphics, highFps, smoothMovement = true, darkDialogs = true, leftHanded, joystickMode, showEffects = true, showFood = true, showBackground = true;
    public static boolean showPing, showBoosters = true, debugMode, autoRespawn = true, spectatorMode, hideOwnName;
    public static String petSkin = "fox", customSkin = "";
    public static boolean streamerMode, showNotifications;
    public static SeasonalEvent seasonalEvent;
    public static boolean tutorialShown, ratedApp, adsRemoved;
    /**
     * Analytics lowercases this value's toString(), so it has to stay non-null.
     */
    public static Region serverRegion;
    public static boolean autoRegion, customBackground;
    public static String backgroundPath;
    public static Uri backgroundUri;
    public static int chatHistorySize, graphicsQuality;
    public static boolean showTouchControls;
    /**
     * These are final and assigned once in the static block below.
     */
    public static final k_2.c_2 skinTextureFormat;
    public static final k_2.c_2 foodTextureFormat;
    public static final k_2.c_2 backgroundTextureFormat;

    static {
        // Runs once when the class loads, and assignments elsewhere override these defaults.
        seasonalEvent = SeasonalEvent.NONE;
        showNotifications = true;
        tutorialShown = false;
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
        skinTextureFormat = k_2.c_2.RGB565;
        // Food textures share the skin format.
        foodTextureFormat = skinTextureFormat;
        backgroundTextureFormat = k_2.c_2.LuminanceAlpha;
    }

    public static class PlayerFlags {
        public static boolean muted, showIcon = true, invisible;
    }

    public static class CameraFlags {
        public static String targetName = "";
        public static boolean followTarget, smooth = true;
        public static float angle;
    }

    public static class ShopFlags {
        public static String selectedItem = "";
        public static boolean sortByPrice, showOwned;
        public static float priceMultiplier = 1.0f;
        public static boolean saleActive;
    }

    public static class ChatFlags {
        public static boolean showGlobal = true, showTeam = true, showSystem = true, showPrivate = true;
    }

    /**
     * These flags are separate from the top-level showMinimap, showLeaderboard and showScore, and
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
    }

    public static class TouchSettings {
        public static float offsetX, offsetY;
        public static boolean inverted;
    }

    public static class ZoomSettings {
        public static float zoomInStep = 0.03f, zoomOutStep = 0.03f, pinchStep = 0.03f;
        public static boolean fixed;
    }
}
