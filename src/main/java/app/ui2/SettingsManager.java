package app.ui2;

import android.content.SharedPreferences;

import com.zalritra.ixsavex.Activities.SettingsActivity;
import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.Region;
import com.zalritra.ixsavex.R;

import java.util.Date;

import app.game2.Cell;
import dialogs.AlertDialogBuilder;
import ixsavex.render.Config;
import ui.AppSettings;

/**
 * Persists user preferences to the app's shared preferences file.
 * Maps to fields in Settings2 and syncs some of them into the render config.
 */
public class SettingsManager {

    /** Loads all saved preferences into Settings2 fields and applies them to the engine. */
    public static void loadSettings() {

        // Most reads below fall back to the value already held in the target field, so a key
        // missing from the file leaves that field unchanged. Only the literal defaults differ.
        SharedPreferences prefs = AppController.getPreferences();
        // Identity
        Settings2.lastVersion  = prefs.getString("name",
                AppController.getInstance().getResources().getString(R.string.default_name));
        // Display
        Settings2.vibrationEnabled   = prefs.getBoolean("highlightFriends", Settings2.vibrationEnabled);
        // Uses a fixed default of true rather than the current field, so a missing key always
        // turns this on.
        Settings2.musicEnabled           = prefs.getBoolean("showNames", true);
        // This value goes straight into the render Config and is not stored in Settings2.
        Config.showMyName  = prefs.getBoolean("showMyName", false);
        Settings2.darkTheme  = prefs.getBoolean("newFont", false);
        Settings2.showFps = prefs.getBoolean("optimizeNames", Settings2.showFps);
        // Only the settings screen reads this choice, so it goes straight to its holder.
        AppSettings.showMass = prefs.getBoolean("showMass", AppSettings.showMass);
        Settings2.showMinimap      = prefs.getBoolean("showGrid", Settings2.showMinimap);
        Settings2.showNames  = prefs.getBoolean("showMiniMap", Settings2.showNames);
        // This is always forced to true on load. It is never read from preferences.
        Settings2.showChat    = true;
        Settings2.showAvatars       = prefs.getBoolean("halloweenStuff", Settings2.showAvatars);
        Settings2.showScore      = prefs.getBoolean("showFriends", Settings2.showScore);
        Settings2.autoRestart    = prefs.getBoolean("showLeaders", Settings2.autoRestart);
        Settings2.showLeaderboard = prefs.getBoolean("showCellBorder", Settings2.showLeaderboard);
        Settings2.levelUpTips    = prefs.getBoolean("showSkins", Settings2.levelUpTips);
        // Skins
        Settings2.ratingPrompted = prefs.getBoolean("onlyFriendsSkins", Settings2.ratingPrompted);
        Settings2.adsLoaded = prefs.getBoolean("showJoystick", Settings2.adsLoaded);
        // Controls
        Settings2.offlineMode = prefs.getBoolean("stopOnRelease", Settings2.offlineMode);
        Settings2.fullscreen = prefs.getBoolean("specMode", Settings2.fullscreen);
        // Theme / tools
        Settings2.darkDialogs = prefs.getBoolean("darkTheme", Settings2.darkDialogs);
        // The inner assignment runs first. tipsShown is loaded from "leftHandControl", and that
        // value then becomes the default for debugOverlay when "swapButtons" is absent.
        Settings2.debugOverlay = prefs.getBoolean("swapButtons", Settings2.tipsShown
                = prefs.getBoolean("leftHandControl", Settings2.tipsShown));
        // Misc
        Settings2.showBoosters = prefs.getBoolean("vibration", Settings2.showBoosters);
        Settings2.showHud    = prefs.getBoolean("showDirectionPointer", Settings2.showHud);
        Settings2.touchControls = prefs.getBoolean("floatingDirectionPointer", Settings2.touchControls);
        Settings2.premiumActive   = prefs.getBoolean("directionLines", Settings2.premiumActive);
        Settings2.defaultSkinName   = prefs.getString("premSkinName", Settings2.defaultSkinName);
        // Defaults to an empty string, not to the current field, so a missing key clears
        // lastSkinName.
        Settings2.lastSkinName  = prefs.getString("skinType", "");
        Settings2.showTrails    = prefs.getBoolean("showChat", Settings2.showTrails);
        Settings2.vibrateOnDeath  = prefs.getBoolean("showMacros", Settings2.vibrateOnDeath);
        // tutorialShown must be loaded before the custom background and pointer checks below,
        // because they read it.
        Settings2.tutorialShown = prefs.getBoolean("customTheme", Settings2.tutorialShown);
        // Joystick / touch
        Settings2.zoomSettings.joystickType  = prefs.getBoolean("joldType", Settings2.zoomSettings.joystickType);
        Settings2.zoomSettings.joystickSideMargin  = prefs.getFloat("jsideMargin", Settings2.zoomSettings.joystickSideMargin);
        Settings2.zoomSettings.joystickBottomMargin  = prefs.getFloat("jbottomMargin", Settings2.zoomSettings.joystickBottomMargin);
        Settings2.zoomSettings.joystickSize   = prefs.getFloat("jsize", Settings2.zoomSettings.joystickSize);
        Settings2.touchSettings.macrosSize   = prefs.getFloat("macros_size", Settings2.touchSettings.macrosSize);
        Settings2.touchSettings.macrosMargins   = prefs.getFloat("macros_margins", Settings2.touchSettings.macrosMargins);
        Settings2.touchSettings.tripleSplit   = prefs.getBoolean("tripleSplit", Settings2.touchSettings.tripleSplit);

        // HUD layout
        Settings2.hudLayout.controlsOpacity   = prefs.getFloat("controlsOpacity", Settings2.hudLayout.controlsOpacity);
        Settings2.hudLayout.buttonsScale   = prefs.getFloat("buttonsScale", Settings2.hudLayout.buttonsScale);
        Settings2.hudLayout.chatTextSize   = prefs.getFloat("chatTextSize", Settings2.hudLayout.chatTextSize);
        Settings2.hudLayout.cameraZoom   = prefs.getFloat("cameraZoom", Settings2.hudLayout.cameraZoom);
        Settings2.hudLayout.sizeAnimationSpeed   = prefs.getFloat("sizeAnimationSpeed", Settings2.hudLayout.sizeAnimationSpeed);
        Settings2.hudLayout.eatAnim   = prefs.getBoolean("eatAnim", Settings2.hudLayout.eatAnim);
        Settings2.hudLayout.liveScore   = prefs.getBoolean("liveScore", Settings2.hudLayout.liveScore);
        Settings2.hudLayout.showFps   = prefs.getBoolean("showFps", Settings2.hudLayout.showFps);
        Settings2.hudLayout.inGameZoom   = prefs.getBoolean("inGameZoom", Settings2.hudLayout.inGameZoom);
        Settings2.hudLayout.showChatSuffix   = prefs.getBoolean("showChatSuffix", Settings2.hudLayout.showChatSuffix);
        Settings2.hudLayout.deathVibro   = prefs.getFloat("deathVibro", Settings2.hudLayout.deathVibro);
        Settings2.hudLayout.killVibro   = prefs.getFloat("killVibro", Settings2.hudLayout.killVibro);
        // Notifications
        Settings2.chatFlags.notificationsEnabled = prefs.getBoolean("notifications.enabled", Settings2.chatFlags.notificationsEnabled);
        Settings2.chatFlags.joinServer = prefs.getBoolean("joinServer", Settings2.chatFlags.joinServer);
        Settings2.chatFlags.friendRequest = prefs.getBoolean("friendRequest", Settings2.chatFlags.friendRequest);
        Settings2.chatFlags.friendAccepted = prefs.getBoolean("friendAccepted", Settings2.chatFlags.friendAccepted);
        // Region (falls back to EU if the saved value can't be read)
        try{
            // The default is the current region's toString, so this only works while fromName
            // accepts that form.
            Settings2.serverRegion = Region.fromName(prefs.getString("region", Settings2.serverRegion.toString()));
        }catch (Exception e){
            // Any exception thrown while reading or parsing the stored name resets the region to
            // EU.
            Settings2.serverRegion = Region.EU;
        }
        // Custom background
        Settings2.shopFlags.enabled    = prefs.getBoolean("customBg.enabled", Settings2.shopFlags.enabled);
        Settings2.shopFlags.file = prefs.getString("customBg.file", Settings2.shopFlags.file);
        Settings2.shopFlags.repeat = prefs.getBoolean("customBg.repeat", Settings2.shopFlags.repeat);
        Settings2.shopFlags.alpha    = prefs.getFloat("customBg.alpha", Settings2.shopFlags.alpha);
        // This is always forced to true on load, even though saveSettings writes
        // "customBg.highQuality".
        Settings2.shopFlags.highQuality = true;
        // Custom direction pointer
        Settings2.cameraFlags.enabled    = prefs.getBoolean("customDirPointer.enabled", Settings2.cameraFlags.enabled);
        Settings2.cameraFlags.file = prefs.getString("customDirPointer.file", Settings2.cameraFlags.file);
        Settings2.cameraFlags.rotate = prefs.getBoolean("customDirPointer.rotate", Settings2.cameraFlags.rotate);
        Settings2.cameraFlags.scale    = prefs.getFloat("customDirPointer.scale", Settings2.cameraFlags.scale);
        // Disable if no file set or custom theme is off
        if(Settings2.shopFlags.file.isEmpty() || !Settings2.tutorialShown) Settings2.shopFlags.enabled = false;
        // A saved enabled=true is overridden to false when the file name is empty or the custom
        // theme is off. The same rule applies to the background above.
        if(Settings2.cameraFlags.file.isEmpty() || !Settings2.tutorialShown) Settings2.cameraFlags.enabled = false;
        // Sync core config with loaded settings
        if (Settings2.shopFlags.enabled) Config.customBackground.file = Settings2.shopFlags.file;
        else Config.customBackground.file = "snake/bg.png";
        Settings2.hudLayout.dlWidth = prefs.getFloat("dl_width", Settings2.hudLayout.dlWidth);
        Settings2.hudLayout.dlAlpha = prefs.getFloat("dl_alpha", Settings2.hudLayout.dlAlpha);
        // Resolve the current seasonal event
        Settings2.currentPlan = new HolidayHelper().currentEvent(new Date(), true);
        // Push flags into core render config
        Config.darkDialogs = Settings2.darkDialogs;
        Config.showNames = Settings2.showNames;
        // This is read straight into Config, using the current Config value as the default.
        Config.fruitFood = prefs.getBoolean("fruitFood", Config.fruitFood);
        shareLoadedSettings();
    }

    /**
     * The HUDs, the renderers, the snake game and the settings screen read the loaded settings
     * under names of their own; these get the loaded values.
     */
    private static void shareLoadedSettings() {
        Settings2.HudLayout.opacity = Settings2.HudLayout.alpha = Settings2.hudLayout.controlsOpacity;
        Settings2.HudLayout.scale = Settings2.hudLayout.buttonsScale;
        Settings2.HudLayout.zoomSmoothing = Settings2.hudLayout.cameraZoom;
        Settings2.HudLayout.sizeAnimationFactor = Settings2.hudLayout.sizeAnimationSpeed;
        Settings2.HudLayout.isOn = Settings2.hudLayout.eatAnim;
        Settings2.HudLayout.showCurrentScore = Settings2.hudLayout.liveScore;
        Settings2.HudLayout.visible = Settings2.hudLayout.showFps;
        Settings2.HudLayout.flagEnabled = Settings2.hudLayout.showChatSuffix;
        Settings2.HudLayout.borderWidth = Settings2.hudLayout.dlWidth;
        Settings2.HudLayout.borderAlpha = Settings2.hudLayout.dlAlpha;
        Settings2.TouchSettings.size = Settings2.TouchSettings.sizeOffset = Settings2.touchSettings.macrosSize;
        Settings2.TouchSettings.spacing = Settings2.TouchSettings.marginOffset = Settings2.touchSettings.macrosMargins;
        Settings2.TouchSettings.useAlternateSplitMax = Settings2.touchSettings.tripleSplit;
        Settings2.ZoomSettings.nonLinear = Settings2.zoomSettings.joystickType;
        Settings2.ZoomSettings.marginX = Settings2.ZoomSettings.horizontalOffset = Settings2.zoomSettings.joystickSideMargin;
        Settings2.ZoomSettings.marginY = Settings2.ZoomSettings.verticalOffset = Settings2.zoomSettings.joystickBottomMargin;
        Settings2.ZoomSettings.width = Settings2.ZoomSettings.sizeOffset = Settings2.zoomSettings.joystickSize;
        Settings2.ChatFlags.allEnabled = Settings2.chatFlags.notificationsEnabled;
        Settings2.ShopFlags.imageEnabled = Settings2.BackgroundImage.enabled = Settings2.shopFlags.enabled;
        Settings2.ShopFlags.backgroundLink = Settings2.ShopFlags.imagePath = Settings2.shopFlags.file;
        Settings2.ShopFlags.url = Settings2.BackgroundImage.url = Settings2.shopFlags.file;
        Settings2.ShopFlags.tiled = Settings2.shopFlags.repeat;
        Settings2.CameraFlags.imageEnabled = Settings2.CameraFlags.scaleWithZoom = Settings2.cameraFlags.enabled;
        Settings2.OverlayImage.enabled = Settings2.cameraFlags.enabled;
        Settings2.CameraFlags.imagePath = Settings2.CameraFlags.url = Settings2.OverlayImage.url = Settings2.cameraFlags.file;
        Settings2.CameraFlags.rotatePointer = Settings2.cameraFlags.rotate;
        Settings2.CameraFlags.sizeFactor = Settings2.CameraFlags.zoom = Settings2.cameraFlags.scale;

        Config.joystickEnabled = Settings2.adsLoaded;
        Config.spectateMode = Settings2.fullscreen;
        Config.splitEnabled = Settings2.vibrateOnDeath;
        Config.eatAnimation = Settings2.hudLayout.eatAnim;
        Config.foodSkins = Config.fruitFood;
        Config.Tuning.animationSpeed = Settings2.hudLayout.sizeAnimationSpeed;
        Config.Tuning.zoomSmoothing = Settings2.hudLayout.cameraZoom;
        Config.Tuning.showCurrentScore = Settings2.hudLayout.liveScore;
        // Vibration ("vibration") and its strengths on a kill and on a death, as both games read them.
        Config.eatBonusEnabled = Settings2.showBoosters;
        Config.Tuning.eatBonus = Settings2.HudLayout.attackPointsScale = Settings2.hudLayout.killVibro;
        Config.Tuning.eatenBonus = Settings2.HudLayout.defensePointsScale = Settings2.hudLayout.deathVibro;
        ixsavex.render.AppSettings.emojiFood = Config.fruitFood;
        ixsavex.render.AppSettings.minimapEnabled = Config.showNames;
        ixsavex.render.AppSettings.lightTheme = Config.darkDialogs;
        ixsavex.render.AppSettings.Background.path = Config.customBackground.file;

        AppSettings.showNames = Settings2.musicEnabled;
        AppSettings.optimizeNames = Settings2.showFps;
        AppSettings.showGrid = Settings2.showMinimap;
        AppSettings.showMinimap = Settings2.showNames;
        AppSettings.halloweenStuff = Settings2.showAvatars;
        AppSettings.showLeaders = Settings2.autoRestart;
        AppSettings.showCellBorder = Settings2.showLeaderboard;
        AppSettings.showSkins = Settings2.levelUpTips;
        AppSettings.onlyFriendsSkins = Settings2.ratingPrompted;
        AppSettings.showJoystick = Settings2.adsLoaded;
        AppSettings.stopOnRelease = Settings2.offlineMode;
        AppSettings.darkTheme = Settings2.darkDialogs;
        AlertDialogBuilder.darkStyle = Settings2.darkDialogs;
        AppSettings.leftHandControl = Settings2.tipsShown;
        AppSettings.swapButtons = Settings2.debugOverlay;
        AppSettings.vibration = Settings2.showBoosters;
        AppSettings.showDirectionPointer = Settings2.showHud;
        AppSettings.floatingDirectionPointer = Settings2.touchControls;
        AppSettings.directionLines = Settings2.premiumActive;
        AppSettings.showChat = Settings2.showTrails;
        AppSettings.macros = Settings2.vibrateOnDeath;
        AppSettings.customTheme = Settings2.tutorialShown;
        AppSettings.region = Settings2.serverRegion;
        AppSettings.HudLayout.opacity = Settings2.hudLayout.controlsOpacity;
        AppSettings.HudLayout.buttonsScale = Settings2.hudLayout.buttonsScale;
        AppSettings.HudLayout.chatTextSize = Settings2.hudLayout.chatTextSize;
        AppSettings.HudLayout.cameraZoom = Settings2.hudLayout.cameraZoom;
        AppSettings.HudLayout.sizeAnimSpeed = Settings2.hudLayout.sizeAnimationSpeed;
        AppSettings.HudLayout.eatAnimation = Settings2.hudLayout.eatAnim;
        AppSettings.HudLayout.liveScore = Settings2.hudLayout.liveScore;
        AppSettings.HudLayout.showFps = Settings2.hudLayout.showFps;
        AppSettings.HudLayout.inGameZoom = Settings2.hudLayout.inGameZoom;
        AppSettings.HudLayout.showChatSuffix = Settings2.hudLayout.showChatSuffix;
        AppSettings.HudLayout.lineWidth = Settings2.hudLayout.dlWidth;
        AppSettings.HudLayout.lineAlpha = Settings2.hudLayout.dlAlpha;
        AppSettings.HudLayout.deathVibro = Settings2.hudLayout.deathVibro;
        AppSettings.HudLayout.killVibro = Settings2.hudLayout.killVibro;
        AppSettings.JoystickSettings.size = Settings2.zoomSettings.joystickSize;
        AppSettings.JoystickSettings.marginX = Settings2.zoomSettings.joystickSideMargin;
        AppSettings.JoystickSettings.marginY = Settings2.zoomSettings.joystickBottomMargin;
        AppSettings.JoystickSettings.oldType = Settings2.zoomSettings.joystickType;
        AppSettings.MacroSettings.macroSize = Settings2.touchSettings.macrosSize;
        AppSettings.MacroSettings.macroMargin = Settings2.touchSettings.macrosMargins;
        AppSettings.MacroSettings.tripleSplit = Settings2.touchSettings.tripleSplit;
        AppSettings.NotificationSettings.notifications = Settings2.chatFlags.notificationsEnabled;
        AppSettings.NotificationSettings.joinServer = Settings2.chatFlags.joinServer;
        AppSettings.NotificationSettings.friendRequest = Settings2.chatFlags.friendRequest;
        AppSettings.NotificationSettings.friendAccepted = Settings2.chatFlags.friendAccepted;
    }

    /**
     * The settings screen's option dialogs keep their values in AppSettings, and the custom theme
     * screen keeps the background and pointer choices under its own names; saveSettings writes them
     * from Settings2.
     */
    private static void takeEditedSettings() {
        Settings2.zoomSettings.joystickSize = AppSettings.JoystickSettings.size;
        Settings2.zoomSettings.joystickSideMargin = AppSettings.JoystickSettings.marginX;
        Settings2.zoomSettings.joystickBottomMargin = AppSettings.JoystickSettings.marginY;
        Settings2.zoomSettings.joystickType = AppSettings.JoystickSettings.oldType;
        Settings2.touchSettings.macrosSize = AppSettings.MacroSettings.macroSize;
        Settings2.touchSettings.macrosMargins = AppSettings.MacroSettings.macroMargin;
        Settings2.touchSettings.tripleSplit = AppSettings.MacroSettings.tripleSplit;
        Settings2.hudLayout.deathVibro = AppSettings.HudLayout.deathVibro;
        Settings2.hudLayout.killVibro = AppSettings.HudLayout.killVibro;
        Settings2.hudLayout.dlWidth = AppSettings.HudLayout.lineWidth;
        Settings2.hudLayout.dlAlpha = AppSettings.HudLayout.lineAlpha;
        Settings2.chatFlags.joinServer = AppSettings.NotificationSettings.joinServer;
        Settings2.chatFlags.friendRequest = AppSettings.NotificationSettings.friendRequest;
        Settings2.chatFlags.friendAccepted = AppSettings.NotificationSettings.friendAccepted;
        Settings2.shopFlags.enabled = Settings2.ShopFlags.imageEnabled;
        Settings2.shopFlags.file = Settings2.ShopFlags.backgroundLink;
        Settings2.cameraFlags.enabled = Settings2.CameraFlags.imageEnabled;
        Settings2.cameraFlags.file = Settings2.CameraFlags.imagePath;
    }

    /** Saves all UI elements from SettingsActivity to the preferences file. */
    public static void saveSettings(SettingsActivity source) {
        takeEditedSettings();

        // Nothing reaches preferences until commit() at the end, so the writes below land
        // together.
        PrefsWriter w = new PrefsWriter(AppController.getPreferences(), "Settings");

        // Display toggles
        w.putBoolean("showNames", source.cb_showNames.isChecked());
        w.putBoolean("showMyName", source.cb_showMyName.isChecked());
        // Saved from the in-memory field rather than from a checkbox, so it round-trips whatever
        // was loaded.
        w.putBoolean("newFont", Settings2.darkTheme);
        w.putBoolean("optimizeNames", source.cb_optimizeNames.isChecked());
        w.putBoolean("showMass", source.cb_showMass.isChecked());
        w.putBoolean("showGrid", source.cb_showGrid.isChecked());
        w.putBoolean("showMiniMap", source.cb_showMinimap.isChecked());
        w.putBoolean("halloweenStuff", source.cb_halloweenStuff.isChecked());
        w.putBoolean("showLeaders", source.cb_showLeaders.isChecked());
        w.putBoolean("showCellBorder", source.cb_showCellBorder.isChecked());
        w.putBoolean("showSkins", source.cb_showSkins.isChecked());
        w.putBoolean("onlyFriendsSkins", source.cb_onlyFriendsSkins.isChecked());
        w.putBoolean("showJoystick", source.cb_showJoystick.isChecked());
        w.putBoolean("stopOnRelease", source.cb_stopOnRelease.isChecked());
        w.putBoolean("darkTheme", source.cb_darkTheme.isChecked());
        w.putBoolean("leftHandControl", source.cb_left_hand_control.isChecked());
        w.putBoolean("swapButtons", source.cb_swap_buttons.isChecked());
        w.putBoolean("vibration", source.cb_vibration.isChecked());
        w.putBoolean("showDirectionPointer", source.cb_showDirectionPointer.isChecked());
        w.putBoolean("floatingDirectionPointer", source.cb_floatingDirectionPointer.isChecked());
        w.putBoolean("directionLines", source.cb_directionLines.isChecked());
        w.putBoolean("showChat", source.cb_showChat.isChecked());
        w.putBoolean("showMacros", source.cb_macros.isChecked());
        w.putBoolean("customTheme", source.cb_custom_theme.isChecked());

        // Joystick / touch
        w.putBoolean("joldType", Settings2.zoomSettings.joystickType);
        // Joystick and touch values come from Settings2, not from the screen's widgets, so they
        // must already be updated there.
        w.putFloat("jsideMargin", Settings2.zoomSettings.joystickSideMargin);
        w.putFloat("jbottomMargin", Settings2.zoomSettings.joystickBottomMargin);
        w.putFloat("jsize", Settings2.zoomSettings.joystickSize);
        w.putFloat("macros_size", Settings2.touchSettings.macrosSize);
        w.putFloat("macros_margins", Settings2.touchSettings.macrosMargins);
        w.putBoolean("tripleSplit", Settings2.touchSettings.tripleSplit);

        // HUD sliders: SeekBar progress shifted by 50 and scaled to a float
        Settings2.hudLayout.controlsOpacity     = (source.sb_opacity.getProgress() - 50) / 100.0F;
        // Progress 50 maps to 0.0, 100 to 0.5, and 0 to -0.5. opacity, btns_scale and camera_zoom
        // use this same -50 shift.
        Settings2.hudLayout.buttonsScale        = (source.sb_btns_scale.getProgress() - 50) / 100.0F;
        // This slider shifts by +50 instead: progress 50 gives 1.0 and 0 gives 0.5.
        Settings2.hudLayout.chatTextSize        = (source.sb_chat_text_size.getProgress() + 50) / 100.0F;
        Settings2.hudLayout.cameraZoom          = (source.sb_camera_zoom.getProgress() - 50) / 100.0F;

        // Reset cell base size only when animation speed actually changes
        float newSizeAnim = (source.sb_size_anim_speed.getProgress() - 50) / 100.0F;
        // The comparison is exact, so Cell.resetBaseSize runs only when the slider yields a
        // different float. The new value is stored first so it is in place when the reset runs.
        if (newSizeAnim != Settings2.hudLayout.sizeAnimationSpeed) {
            Settings2.hudLayout.sizeAnimationSpeed  = newSizeAnim;
            Cell.resetBaseSize();
        }

        // These write the values just computed from the sliders, so the file matches Settings2.
        w.putFloat("controlsOpacity", Settings2.hudLayout.controlsOpacity);
        w.putFloat("buttonsScale",    Settings2.hudLayout.buttonsScale);
        w.putFloat("chatTextSize",    Settings2.hudLayout.chatTextSize);
        w.putFloat("cameraZoom",      Settings2.hudLayout.cameraZoom);
        // moveAnimationSpeed is not changed in this method. The current field value is written as
        // is.
        w.putFloat("moveAnimationSpeed", Settings2.hudLayout.moveAnimationSpeed);
        w.putFloat("sizeAnimationSpeed", Settings2.hudLayout.sizeAnimationSpeed);
        w.putBoolean("eatAnim",       source.cb_eat_anim.isChecked());
        w.putFloat("deathVibro",      Settings2.hudLayout.deathVibro);
        w.putFloat("killVibro",       Settings2.hudLayout.killVibro);
        w.putBoolean("liveScore",     source.cb_liveScore.isChecked());
        w.putBoolean("showFps",       source.cb_showFps.isChecked());
        w.putBoolean("inGameZoom",    source.cb_inGameZoom.isChecked());
        w.putBoolean("showChatSuffix", source.cb_showChatSuffix.isChecked());

        // Notification flags
        w.putBoolean("notifications.enabled", source.cb_notifications.isChecked());
        // Only the master notification switch comes from a checkbox. The individual flags are
        // taken from Settings2.
        w.putBoolean("joinServer",       Settings2.chatFlags.joinServer);
        w.putBoolean("friendRequest",    Settings2.chatFlags.friendRequest);
        w.putBoolean("friendAccepted",   Settings2.chatFlags.friendAccepted);

        // Custom background
        w.putBoolean("customBg.enabled", Settings2.shopFlags.enabled);
        w.putString("customBg.file",    Settings2.shopFlags.file);
        w.putBoolean("customBg.repeat",    Settings2.shopFlags.repeat);
        w.putFloat("customBg.alpha", Settings2.shopFlags.alpha);
        // loadSettings ignores this key and forces highQuality to true.
        w.putBoolean("customBg.highQuality", Settings2.shopFlags.highQuality);

        // Custom direction pointer
        w.putBoolean("customDirPointer.enabled", Settings2.cameraFlags.enabled);
        w.putString("customDirPointer.file", Settings2.cameraFlags.file);
        w.putBoolean("customDirPointer.rotate", Settings2.cameraFlags.rotate);
        w.putFloat("customDirPointer.scale", Settings2.cameraFlags.scale);

        w.putFloat("dl_width",    Settings2.hudLayout.dlWidth);
        w.putFloat("dl_alpha",    Settings2.hudLayout.dlAlpha);
        w.putBoolean("fruitFood",  source.cb_fruit_food.isChecked());
        // All queued values are persisted here in one step.
        w.commit();

        // This runs only after the commit.
        AppController.loadSettings();
    }

}
