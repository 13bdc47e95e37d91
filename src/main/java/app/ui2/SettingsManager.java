/*
 * Moves user settings between the app's SharedPreferences and static holder fields. loadSettings
 * reads each key into GameSettings (a few go straight into Config or ui.AppSettings), applies
 * rules that depend on other loaded values, resolves the seasonal event, and then calls
 * shareLoadedSettings to copy the results into GameSettings' nested holders, the render Config,
 * ixsavex.render.AppSettings, ui.AppSettings and AlertDialogBuilder. saveSettings runs the other
 * way: takeEditedSettings first pulls edited values back into GameSettings, then the settings
 * screen's widgets and GameSettings values are written and committed, and
 * AppController.loadSettings is called. All shared state is static fields with no locking.
 */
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
 * Maps to fields in GameSettings and syncs some of them into the render config.
 */
public class SettingsManager {

    /** Loads all saved preferences into GameSettings fields and applies them to the engine. */
    public static void loadSettings() {

        // Loading and saving both get this preferences object from AppController.getPreferences(),
        // so a key written in saveSettings is the key read here.
        SharedPreferences prefs = AppController.getPreferences();
        // Identity
        GameSettings.playerNickname  = prefs.getString("name",
                AppController.getInstance().getResources().getString(R.string.default_name));
        // Display
        GameSettings.friendHighlight   = prefs.getBoolean("highlightFriends", GameSettings.friendHighlight);
        // Most reads pass the field's current value as the default, so a missing key leaves the
        // field unchanged; this read and the next few use fixed defaults instead. For example,
        // showNames becomes true on a fresh install whatever GameSettings held before.
        GameSettings.namesShown           = prefs.getBoolean("showNames", true);
        // This value goes straight into the render Config and is not stored in GameSettings.
        Config.showMyName  = prefs.getBoolean("showMyName", false);
        // "newFont" has no checkbox; saveSettings writes back whatever GameSettings.newLabelFont
        // holds.
        GameSettings.newLabelFont  = prefs.getBoolean("newFont", false);
        // The loaded value reaches the settings screen through AppSettings.optimizeNames in
        // shareLoadedSettings.
        GameSettings.namesOptimized = prefs.getBoolean("optimizeNames", GameSettings.namesOptimized);
        // Only the settings screen reads this choice, so it goes straight to its holder.
        AppSettings.showMass = prefs.getBoolean("showMass", AppSettings.showMass);
        // The grid, minimap, leaderboard, cell border and skin flags loaded here are copied one to
        // one into ui.AppSettings in shareLoadedSettings.
        GameSettings.gridShown      = prefs.getBoolean("showGrid", GameSettings.gridShown);
        // minimapShown is also copied into Config.showNames further down, and from there into
        // ixsavex.render.AppSettings.minimapEnabled.
        GameSettings.minimapShown  = prefs.getBoolean("showMiniMap", GameSettings.minimapShown);
        // GameSettings.showChat is set to true on every load and no key is read for it; the
        // "showChat" key is loaded into chatShown below.
        GameSettings.showChat    = true;
        // Besides the settings screen, this flag is read by HolidayHelper.currentEvent when
        // checkPref is true, which happens further down in this method.
        GameSettings.halloweenEnabled       = prefs.getBoolean("halloweenStuff", GameSettings.halloweenEnabled);
        GameSettings.friendsOnMinimap      = prefs.getBoolean("showFriends", GameSettings.friendsOnMinimap);
        GameSettings.leaderboardEnabled    = prefs.getBoolean("showLeaders", GameSettings.leaderboardEnabled);
        GameSettings.cellBordersEnabled = prefs.getBoolean("showCellBorder", GameSettings.cellBordersEnabled);
        // The joystick flag two lines below is copied into Config.joystickEnabled and
        // AppSettings.showJoystick by shareLoadedSettings.
        GameSettings.skinsShown    = prefs.getBoolean("showSkins", GameSettings.skinsShown);
        // Skins
        GameSettings.onlyFriendsSkinsEnabled = prefs.getBoolean("onlyFriendsSkins", GameSettings.onlyFriendsSkinsEnabled);
        // On SharedPreferences, reading a key with the wrong getter (getBoolean on a key stored as
        // a float, for example) throws ClassCastException, so each key must keep the type it is
        // saved with in saveSettings.
        GameSettings.joystickShown = prefs.getBoolean("showJoystick", GameSettings.joystickShown);
        // Controls
        GameSettings.stopOnReleaseEnabled = prefs.getBoolean("stopOnRelease", GameSettings.stopOnReleaseEnabled);
        // The "specMode" key fills GameSettings.fullscreen, which shareLoadedSettings then copies
        // into Config.spectateMode.
        GameSettings.fullscreen = prefs.getBoolean("specMode", GameSettings.fullscreen);
        // Theme / tools
        GameSettings.darkDialogs = prefs.getBoolean("darkTheme", GameSettings.darkDialogs);
        // The inner assignment runs first. leftHandedControls is loaded from "leftHandControl", and that
        // value then becomes the default for splitThrowSwapped when "swapButtons" is absent.
        GameSettings.splitThrowSwapped = prefs.getBoolean("swapButtons", GameSettings.leftHandedControls
                = prefs.getBoolean("leftHandControl", GameSettings.leftHandedControls));
        // Misc
        GameSettings.showBoosters = prefs.getBoolean("vibration", GameSettings.showBoosters);
        // The "showDirectionPointer" key fills showHud and "floatingDirectionPointer" fills
        // touchControls; shareLoadedSettings copies both back under the key names into
        // ui.AppSettings.
        GameSettings.showHud    = prefs.getBoolean("showDirectionPointer", GameSettings.showHud);
        GameSettings.touchControls = prefs.getBoolean("floatingDirectionPointer", GameSettings.touchControls);
        GameSettings.directionLinesEnabled   = prefs.getBoolean("directionLines", GameSettings.directionLinesEnabled);
        // saveSettings does not write "premSkinName" or "skinType", so these two only change if
        // another part of the program writes them.
        GameSettings.defaultSkinName   = prefs.getString("premSkinName", GameSettings.defaultSkinName);
        // Unlike most reads, this one does not fall back to the field's current value, so a
        // missing "skinType" key replaces lastSkinName.
        GameSettings.lastSkinName  = prefs.getString("skinType", "");
        GameSettings.chatShown    = prefs.getBoolean("showChat", GameSettings.chatShown);
        // macrosEnabled also becomes Config.splitEnabled in shareLoadedSettings.
        GameSettings.macrosEnabled  = prefs.getBoolean("showMacros", GameSettings.macrosEnabled);
        // customThemeEnabled must be loaded before the custom background and pointer checks below,
        // because they read it.
        GameSettings.customThemeEnabled = prefs.getBoolean("customTheme", GameSettings.customThemeEnabled);
        // Joystick / touch
        GameSettings.zoomSettings.joystickType  = prefs.getBoolean("joldType", GameSettings.zoomSettings.joystickType);
        // The joystick and macro values go into the zoomSettings and touchSettings instances;
        // shareLoadedSettings later copies them into the GameSettings.ZoomSettings and
        // GameSettings.TouchSettings statics under other names.
        GameSettings.zoomSettings.joystickSideMargin  = prefs.getFloat("jsideMargin", GameSettings.zoomSettings.joystickSideMargin);
        GameSettings.zoomSettings.joystickBottomMargin  = prefs.getFloat("jbottomMargin", GameSettings.zoomSettings.joystickBottomMargin);
        GameSettings.zoomSettings.joystickSize   = prefs.getFloat("jsize", GameSettings.zoomSettings.joystickSize);
        GameSettings.touchSettings.macrosSize   = prefs.getFloat("macros_size", GameSettings.touchSettings.macrosSize);
        GameSettings.touchSettings.macrosMargins   = prefs.getFloat("macros_margins", GameSettings.touchSettings.macrosMargins);
        // tripleSplit becomes GameSettings.TouchSettings.useAlternateSplitMax and
        // AppSettings.MacroSettings.tripleSplit.
        GameSettings.touchSettings.tripleSplit   = prefs.getBoolean("tripleSplit", GameSettings.touchSettings.tripleSplit);

        // HUD layout
        GameSettings.hudLayout.controlsOpacity   = prefs.getFloat("controlsOpacity", GameSettings.hudLayout.controlsOpacity);
        // The HUD floats loaded here are the slider results that saveSettings computes, such as
        // (progress - 50) / 100 for buttonsScale, not raw slider positions.
        GameSettings.hudLayout.buttonsScale   = prefs.getFloat("buttonsScale", GameSettings.hudLayout.buttonsScale);
        GameSettings.hudLayout.chatTextSize   = prefs.getFloat("chatTextSize", GameSettings.hudLayout.chatTextSize);
        GameSettings.hudLayout.cameraZoom   = prefs.getFloat("cameraZoom", GameSettings.hudLayout.cameraZoom);
        GameSettings.hudLayout.sizeAnimationSpeed   = prefs.getFloat("sizeAnimationSpeed", GameSettings.hudLayout.sizeAnimationSpeed);
        // eatAnim feeds three places later: HudLayout.isOn, Config.eatAnimation and
        // AppSettings.HudLayout.eatAnimation.
        GameSettings.hudLayout.eatAnim   = prefs.getBoolean("eatAnim", GameSettings.hudLayout.eatAnim);
        GameSettings.hudLayout.liveScore   = prefs.getBoolean("liveScore", GameSettings.hudLayout.liveScore);
        GameSettings.hudLayout.showFps   = prefs.getBoolean("showFps", GameSettings.hudLayout.showFps);
        GameSettings.hudLayout.inGameZoom   = prefs.getBoolean("inGameZoom", GameSettings.hudLayout.inGameZoom);
        GameSettings.hudLayout.showChatSuffix   = prefs.getBoolean("showChatSuffix", GameSettings.hudLayout.showChatSuffix);
        // The kill and death vibration strengths are copied into Config.Tuning.eatBonus and
        // eatenBonus in shareLoadedSettings.
        GameSettings.hudLayout.deathVibro   = prefs.getFloat("deathVibro", GameSettings.hudLayout.deathVibro);
        GameSettings.hudLayout.killVibro   = prefs.getFloat("killVibro", GameSettings.hudLayout.killVibro);
        // Notifications
        GameSettings.chatFlags.notificationsEnabled = prefs.getBoolean("notifications.enabled", GameSettings.chatFlags.notificationsEnabled);
        // The per-event notification flags only reach ui.AppSettings; the master switch above also
        // becomes GameSettings.ChatFlags.allEnabled.
        GameSettings.chatFlags.joinServer = prefs.getBoolean("joinServer", GameSettings.chatFlags.joinServer);
        GameSettings.chatFlags.friendRequest = prefs.getBoolean("friendRequest", GameSettings.chatFlags.friendRequest);
        GameSettings.chatFlags.friendAccepted = prefs.getBoolean("friendAccepted", GameSettings.chatFlags.friendAccepted);
        // Region (falls back to EU if the saved value can't be read)
        try{
            // The default passed is the current region's toString(), so a missing key keeps the
            // current region as long as Region.fromName accepts that string.
            GameSettings.serverRegion = Region.fromName(prefs.getString("region", GameSettings.serverRegion.toString()));
        }catch (Exception e){
            // Any exception from reading or parsing the stored value lands here, so a stored
            // string that fromName rejects leaves the region at EU rather than failing the whole
            // load.
            GameSettings.serverRegion = Region.EU;
        }
        // Custom background
        GameSettings.backgroundSettings.enabled    = prefs.getBoolean("customBg.enabled", GameSettings.backgroundSettings.enabled);
        // The file value read here decides, a few lines down, whether the background stays
        // enabled.
        GameSettings.backgroundSettings.file = prefs.getString("customBg.file", GameSettings.backgroundSettings.file);
        GameSettings.backgroundSettings.repeat = prefs.getBoolean("customBg.repeat", GameSettings.backgroundSettings.repeat);
        GameSettings.backgroundSettings.alpha    = prefs.getFloat("customBg.alpha", GameSettings.backgroundSettings.alpha);
        // highQuality is set to true on every load even though saveSettings writes a
        // "customBg.highQuality" key; that key is never read.
        GameSettings.backgroundSettings.highQuality = true;
        // Custom direction pointer
        GameSettings.pointerSettings.enabled    = prefs.getBoolean("customDirPointer.enabled", GameSettings.pointerSettings.enabled);
        // The pointer file read here is checked the same way as the background file, so a blank
        // path turns the pointer off.
        GameSettings.pointerSettings.file = prefs.getString("customDirPointer.file", GameSettings.pointerSettings.file);
        GameSettings.pointerSettings.rotate = prefs.getBoolean("customDirPointer.rotate", GameSettings.pointerSettings.rotate);
        // The pointer scale becomes both PointerSettings.sizeFactor and PointerSettings.zoom in
        // shareLoadedSettings.
        GameSettings.pointerSettings.scale    = prefs.getFloat("customDirPointer.scale", GameSettings.pointerSettings.scale);
        // Disable if no file set or custom theme is off
        if(GameSettings.backgroundSettings.file.isEmpty() || !GameSettings.customThemeEnabled) GameSettings.backgroundSettings.enabled = false;
        // Either condition turns the feature off, so a stored "customDirPointer.enabled" of true
        // with customTheme false still loads as disabled, and that disabled state is what
        // shareLoadedSettings copies out.
        if(GameSettings.pointerSettings.file.isEmpty() || !GameSettings.customThemeEnabled) GameSettings.pointerSettings.enabled = false;
        // Sync core config with loaded settings
        if (GameSettings.backgroundSettings.enabled) Config.customBackground.file = GameSettings.backgroundSettings.file;
        else Config.customBackground.file = "snake/bg.png";
        // The direction line width and alpha are read after the theme checks but must be read
        // before shareLoadedSettings, which copies them into HudLayout.borderWidth, borderAlpha
        // and ui.AppSettings.
        GameSettings.hudLayout.dlWidth = prefs.getFloat("dl_width", GameSettings.hudLayout.dlWidth);
        GameSettings.hudLayout.dlAlpha = prefs.getFloat("dl_alpha", GameSettings.hudLayout.dlAlpha);
        // Resolve the current seasonal event
        GameSettings.holidayEvent = new HolidayHelper().currentEvent(new Date(), true);
        // Push flags into core render config
        Config.darkDialogs = GameSettings.darkDialogs;
        // This copy happens before shareLoadedSettings, which passes Config.showNames on to
        // ixsavex.render.AppSettings.minimapEnabled.
        Config.showNames = GameSettings.minimapShown;
        // fruitFood is kept only in Config; its stored value falls back to Config's current value
        // and is later copied into Config.foodSkins and ixsavex.render.AppSettings.emojiFood.
        Config.fruitFood = prefs.getBoolean("fruitFood", Config.fruitFood);
        // Runs last so every copy sees the values loaded and adjusted above, including the forced
        // disables of the background and pointer and the fallback background path.
        shareLoadedSettings();
    }

    /**
     * The HUDs, the renderers, the snake game and the settings screen read the loaded settings
     * under names of their own; these get the loaded values.
     */
    private static void shareLoadedSettings() {
        // Chained assignments run right to left, so both HudLayout.opacity and HudLayout.alpha
        // receive controlsOpacity. GameSettings.HudLayout is the static holder and
        // GameSettings.hudLayout the loaded instance.
        GameSettings.HudLayout.opacity = GameSettings.HudLayout.alpha = GameSettings.hudLayout.controlsOpacity;
        GameSettings.HudLayout.scale = GameSettings.hudLayout.buttonsScale;
        GameSettings.HudLayout.zoomSmoothing = GameSettings.hudLayout.cameraZoom;
        GameSettings.HudLayout.sizeAnimationFactor = GameSettings.hudLayout.sizeAnimationSpeed;
        GameSettings.HudLayout.isOn = GameSettings.hudLayout.eatAnim;
        GameSettings.HudLayout.showCurrentScore = GameSettings.hudLayout.liveScore;
        GameSettings.HudLayout.visible = GameSettings.hudLayout.showFps;
        GameSettings.HudLayout.flagEnabled = GameSettings.hudLayout.showChatSuffix;
        GameSettings.HudLayout.borderWidth = GameSettings.hudLayout.dlWidth;
        GameSettings.HudLayout.borderAlpha = GameSettings.hudLayout.dlAlpha;
        // Each chain here gives two statics the same loaded value; for example size and sizeOffset
        // both hold macrosSize.
        GameSettings.TouchSettings.size = GameSettings.TouchSettings.sizeOffset = GameSettings.touchSettings.macrosSize;
        GameSettings.TouchSettings.spacing = GameSettings.TouchSettings.marginOffset = GameSettings.touchSettings.macrosMargins;
        GameSettings.TouchSettings.useAlternateSplitMax = GameSettings.touchSettings.tripleSplit;
        GameSettings.ZoomSettings.nonLinear = GameSettings.zoomSettings.joystickType;
        // The joystick margins and size each fill a pair of ZoomSettings statics, while
        // joystickType becomes ZoomSettings.nonLinear.
        GameSettings.ZoomSettings.marginX = GameSettings.ZoomSettings.horizontalOffset = GameSettings.zoomSettings.joystickSideMargin;
        GameSettings.ZoomSettings.marginY = GameSettings.ZoomSettings.verticalOffset = GameSettings.zoomSettings.joystickBottomMargin;
        GameSettings.ZoomSettings.width = GameSettings.ZoomSettings.sizeOffset = GameSettings.zoomSettings.joystickSize;
        GameSettings.ChatFlags.allEnabled = GameSettings.chatFlags.notificationsEnabled;
        // The background enabled state copied here is the value after the empty-file and
        // custom-theme checks in loadSettings.
        GameSettings.BackgroundSettings.imageEnabled = GameSettings.BackgroundImage.enabled = GameSettings.backgroundSettings.enabled;
        // BackgroundSettings.backgroundLink is what takeEditedSettings reads back as the
        // background file, so the edit screen starts from the loaded path.
        GameSettings.BackgroundSettings.backgroundLink = GameSettings.BackgroundSettings.imagePath = GameSettings.backgroundSettings.file;
        GameSettings.BackgroundSettings.url = GameSettings.BackgroundImage.url = GameSettings.backgroundSettings.file;
        GameSettings.BackgroundSettings.tiled = GameSettings.backgroundSettings.repeat;
        // The pointer enabled state fills imageEnabled and scaleWithZoom alike, and
        // OverlayImage.enabled on the next line.
        GameSettings.PointerSettings.imageEnabled = GameSettings.PointerSettings.scaleWithZoom = GameSettings.pointerSettings.enabled;
        GameSettings.OverlayImage.enabled = GameSettings.pointerSettings.enabled;
        // PointerSettings.imagePath is what takeEditedSettings later reads back as the pointer
        // file.
        GameSettings.PointerSettings.imagePath = GameSettings.PointerSettings.url = GameSettings.OverlayImage.url = GameSettings.pointerSettings.file;
        GameSettings.PointerSettings.rotatePointer = GameSettings.pointerSettings.rotate;
        GameSettings.PointerSettings.sizeFactor = GameSettings.PointerSettings.zoom = GameSettings.pointerSettings.scale;

        // From here the loaded values are pushed into the render Config and its Tuning group,
        // which the renderers read.
        Config.joystickEnabled = GameSettings.joystickShown;
        Config.spectateMode = GameSettings.fullscreen;
        Config.splitEnabled = GameSettings.macrosEnabled;
        Config.eatAnimation = GameSettings.hudLayout.eatAnim;
        Config.foodSkins = Config.fruitFood;
        // sizeAnimationSpeed and cameraZoom are copied both into the HudLayout statics above and
        // into Config.Tuning.
        Config.Tuning.animationSpeed = GameSettings.hudLayout.sizeAnimationSpeed;
        Config.Tuning.zoomSmoothing = GameSettings.hudLayout.cameraZoom;
        Config.Tuning.showCurrentScore = GameSettings.hudLayout.liveScore;
        // Vibration ("vibration") and its strengths on a kill and on a death, as both games read them.
        Config.eatBonusEnabled = GameSettings.showBoosters;
        // Chained, so Config.Tuning.eatBonus and HudLayout.attackPointsScale both get killVibro;
        // deathVibro goes the same way on the next line.
        Config.Tuning.eatBonus = GameSettings.HudLayout.attackPointsScale = GameSettings.hudLayout.killVibro;
        Config.Tuning.eatenBonus = GameSettings.HudLayout.defensePointsScale = GameSettings.hudLayout.deathVibro;
        // This AppSettings is the one in ixsavex.render, a different class from the imported
        // ui.AppSettings used below.
        ixsavex.render.AppSettings.emojiFood = Config.fruitFood;
        ixsavex.render.AppSettings.minimapEnabled = Config.showNames;
        ixsavex.render.AppSettings.lightTheme = Config.darkDialogs;
        // The path is either the user's background file or the "snake/bg.png" fallback chosen in
        // loadSettings.
        ixsavex.render.AppSettings.Background.path = Config.customBackground.file;

        // ui.AppSettings holds the values the settings screen starts from, so each field here
        // mirrors a loaded GameSettings field.
        AppSettings.showNames = GameSettings.namesShown;
        AppSettings.optimizeNames = GameSettings.namesOptimized;
        AppSettings.showGrid = GameSettings.gridShown;
        AppSettings.showMinimap = GameSettings.minimapShown;
        AppSettings.halloweenStuff = GameSettings.halloweenEnabled;
        AppSettings.showLeaders = GameSettings.leaderboardEnabled;
        AppSettings.showCellBorder = GameSettings.cellBordersEnabled;
        AppSettings.showSkins = GameSettings.skinsShown;
        AppSettings.onlyFriendsSkins = GameSettings.onlyFriendsSkinsEnabled;
        AppSettings.showJoystick = GameSettings.joystickShown;
        AppSettings.stopOnRelease = GameSettings.stopOnReleaseEnabled;
        AppSettings.darkTheme = GameSettings.darkDialogs;
        // Dialogs built through AlertDialogBuilder follow the same dark setting as the settings
        // screen.
        AlertDialogBuilder.darkStyle = GameSettings.darkDialogs;
        AppSettings.leftHandControl = GameSettings.leftHandedControls;
        AppSettings.swapButtons = GameSettings.splitThrowSwapped;
        AppSettings.vibration = GameSettings.showBoosters;
        AppSettings.showDirectionPointer = GameSettings.showHud;
        AppSettings.floatingDirectionPointer = GameSettings.touchControls;
        AppSettings.directionLines = GameSettings.directionLinesEnabled;
        AppSettings.showChat = GameSettings.chatShown;
        AppSettings.macros = GameSettings.macrosEnabled;
        AppSettings.customTheme = GameSettings.customThemeEnabled;
        // The region copied here is the one resolved in loadSettings, EU after a failed parse.
        AppSettings.region = GameSettings.serverRegion;
        AppSettings.HudLayout.opacity = GameSettings.hudLayout.controlsOpacity;
        AppSettings.HudLayout.buttonsScale = GameSettings.hudLayout.buttonsScale;
        AppSettings.HudLayout.chatTextSize = GameSettings.hudLayout.chatTextSize;
        AppSettings.HudLayout.cameraZoom = GameSettings.hudLayout.cameraZoom;
        AppSettings.HudLayout.sizeAnimSpeed = GameSettings.hudLayout.sizeAnimationSpeed;
        AppSettings.HudLayout.eatAnimation = GameSettings.hudLayout.eatAnim;
        AppSettings.HudLayout.liveScore = GameSettings.hudLayout.liveScore;
        AppSettings.HudLayout.showFps = GameSettings.hudLayout.showFps;
        AppSettings.HudLayout.inGameZoom = GameSettings.hudLayout.inGameZoom;
        AppSettings.HudLayout.showChatSuffix = GameSettings.hudLayout.showChatSuffix;
        AppSettings.HudLayout.lineWidth = GameSettings.hudLayout.dlWidth;
        AppSettings.HudLayout.lineAlpha = GameSettings.hudLayout.dlAlpha;
        AppSettings.HudLayout.deathVibro = GameSettings.hudLayout.deathVibro;
        AppSettings.HudLayout.killVibro = GameSettings.hudLayout.killVibro;
        // The joystick, macro and notification groups copied here are the ones takeEditedSettings
        // reads back before a save.
        AppSettings.JoystickSettings.size = GameSettings.zoomSettings.joystickSize;
        AppSettings.JoystickSettings.marginX = GameSettings.zoomSettings.joystickSideMargin;
        AppSettings.JoystickSettings.marginY = GameSettings.zoomSettings.joystickBottomMargin;
        AppSettings.JoystickSettings.oldType = GameSettings.zoomSettings.joystickType;
        AppSettings.MacroSettings.macroSize = GameSettings.touchSettings.macrosSize;
        AppSettings.MacroSettings.macroMargin = GameSettings.touchSettings.macrosMargins;
        AppSettings.MacroSettings.tripleSplit = GameSettings.touchSettings.tripleSplit;
        AppSettings.NotificationSettings.notifications = GameSettings.chatFlags.notificationsEnabled;
        AppSettings.NotificationSettings.joinServer = GameSettings.chatFlags.joinServer;
        AppSettings.NotificationSettings.friendRequest = GameSettings.chatFlags.friendRequest;
        // Only the three notification flags with keys of their own are copied; the master switch
        // was set above in AppSettings.NotificationSettings.notifications.
        AppSettings.NotificationSettings.friendAccepted = GameSettings.chatFlags.friendAccepted;
    }

    /**
     * The settings screen's option dialogs keep their values in AppSettings, and the custom theme
     * screen keeps the background and pointer choices under its own names; saveSettings writes them
     * from GameSettings.
     */
    private static void takeEditedSettings() {
        // Copies the opposite way to shareLoadedSettings, but only for these fields; all other
        // edited values reach the file through the settings screen's widgets in saveSettings.
        GameSettings.zoomSettings.joystickSize = AppSettings.JoystickSettings.size;
        GameSettings.zoomSettings.joystickSideMargin = AppSettings.JoystickSettings.marginX;
        GameSettings.zoomSettings.joystickBottomMargin = AppSettings.JoystickSettings.marginY;
        GameSettings.zoomSettings.joystickType = AppSettings.JoystickSettings.oldType;
        GameSettings.touchSettings.macrosSize = AppSettings.MacroSettings.macroSize;
        GameSettings.touchSettings.macrosMargins = AppSettings.MacroSettings.macroMargin;
        GameSettings.touchSettings.tripleSplit = AppSettings.MacroSettings.tripleSplit;
        // The vibration strengths and direction line values taken here are what saveSettings
        // writes under "deathVibro", "killVibro", "dl_width" and "dl_alpha".
        GameSettings.hudLayout.deathVibro = AppSettings.HudLayout.deathVibro;
        GameSettings.hudLayout.killVibro = AppSettings.HudLayout.killVibro;
        GameSettings.hudLayout.dlWidth = AppSettings.HudLayout.lineWidth;
        GameSettings.hudLayout.dlAlpha = AppSettings.HudLayout.lineAlpha;
        // The notification master switch is not copied back here; saveSettings writes it from its
        // checkbox instead.
        GameSettings.chatFlags.joinServer = AppSettings.NotificationSettings.joinServer;
        GameSettings.chatFlags.friendRequest = AppSettings.NotificationSettings.friendRequest;
        GameSettings.chatFlags.friendAccepted = AppSettings.NotificationSettings.friendAccepted;
        // Only the background and pointer enabled flags and file paths are taken back; repeat,
        // alpha, rotate and scale keep their GameSettings values.
        GameSettings.backgroundSettings.enabled = GameSettings.BackgroundSettings.imageEnabled;
        GameSettings.backgroundSettings.file = GameSettings.BackgroundSettings.backgroundLink;
        GameSettings.pointerSettings.enabled = GameSettings.PointerSettings.imageEnabled;
        // The enabled flags taken here may be re-forced off on the next load if the file is empty
        // or the custom theme is off.
        GameSettings.pointerSettings.file = GameSettings.PointerSettings.imagePath;
    }

    /** Saves all UI elements from SettingsActivity to the preferences file. */
    public static void saveSettings(SettingsActivity source) {
        // Has to run before any put, because the joystick, macro, vibration, notification, line
        // and custom image values below are written from GameSettings.
        takeEditedSettings();

        // Every put below goes through this writer to the same preferences object that
        // loadSettings reads.
        PrefsWriter w = new PrefsWriter(AppController.getPreferences(), "Settings");

        // Display toggles
        w.putBoolean("showNames", source.cb_showNames.isChecked());
        // Checkbox states are written straight to the file; this method does not set the matching
        // GameSettings fields.
        w.putBoolean("showMyName", source.cb_showMyName.isChecked());
        // The only display value taken from GameSettings rather than a checkbox, since "newFont"
        // has no widget on this screen.
        w.putBoolean("newFont", GameSettings.newLabelFont);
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
        // Both keys are written on every save, so the next load reads "swapButtons" itself and the
        // left-hand value is no longer used as its fallback.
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
        w.putBoolean("joldType", GameSettings.zoomSettings.joystickType);
        // Joystick and touch values come from GameSettings, not from the screen's widgets, so they
        // must already be updated there.
        w.putFloat("jsideMargin", GameSettings.zoomSettings.joystickSideMargin);
        // These GameSettings values were refreshed from AppSettings.JoystickSettings and
        // MacroSettings by takeEditedSettings at the top.
        w.putFloat("jbottomMargin", GameSettings.zoomSettings.joystickBottomMargin);
        w.putFloat("jsize", GameSettings.zoomSettings.joystickSize);
        w.putFloat("macros_size", GameSettings.touchSettings.macrosSize);
        w.putFloat("macros_margins", GameSettings.touchSettings.macrosMargins);
        // Stored as a boolean, matching the getBoolean read in loadSettings.
        w.putBoolean("tripleSplit", GameSettings.touchSettings.tripleSplit);

        // HUD sliders: SeekBar progress shifted by 50 and scaled to a float
        GameSettings.hudLayout.controlsOpacity     = (source.sb_opacity.getProgress() - 50) / 100.0F;
        // Seek bar progress p becomes (p - 50) / 100, so p = 75 gives 0.25 and p = 0 gives -0.5.
        GameSettings.hudLayout.buttonsScale        = (source.sb_btns_scale.getProgress() - 50) / 100.0F;
        // This slider adds 50 instead, so p = 50 gives 1.0 and p = 0 gives 0.5.
        GameSettings.hudLayout.chatTextSize        = (source.sb_chat_text_size.getProgress() + 50) / 100.0F;
        // Unlike the checkboxes, these slider results are stored in GameSettings right away as
        // well as written below.
        GameSettings.hudLayout.cameraZoom          = (source.sb_camera_zoom.getProgress() - 50) / 100.0F;

        // Reset cell base size only when animation speed actually changes
        float newSizeAnim = (source.sb_size_anim_speed.getProgress() - 50) / 100.0F;
        // Exact float comparison; the same progress always yields the same float, so leaving the
        // slider alone skips the reset.
        if (newSizeAnim != GameSettings.hudLayout.sizeAnimationSpeed) {
            GameSettings.hudLayout.sizeAnimationSpeed  = newSizeAnim;
            // Runs only after the new speed is stored, so the reset sees the updated value.
            Cell.resetBaseSize();
        }

        // These write the values just computed from the sliders, so the file matches GameSettings.
        w.putFloat("controlsOpacity", GameSettings.hudLayout.controlsOpacity);
        // Each value written here is the one computed from the sliders above, not a fresh read of
        // the widget.
        w.putFloat("buttonsScale",    GameSettings.hudLayout.buttonsScale);
        w.putFloat("chatTextSize",    GameSettings.hudLayout.chatTextSize);
        w.putFloat("cameraZoom",      GameSettings.hudLayout.cameraZoom);
        // This method does not compute moveAnimationSpeed; the value already held in GameSettings
        // is written.
        w.putFloat("moveAnimationSpeed", GameSettings.hudLayout.moveAnimationSpeed);
        w.putFloat("sizeAnimationSpeed", GameSettings.hudLayout.sizeAnimationSpeed);
        // The eat animation, score, FPS, zoom and suffix toggles come from checkboxes and only
        // change in GameSettings after the reload at the end.
        w.putBoolean("eatAnim",       source.cb_eat_anim.isChecked());
        // Written from GameSettings, which takeEditedSettings filled from AppSettings.HudLayout.
        w.putFloat("deathVibro",      GameSettings.hudLayout.deathVibro);
        w.putFloat("killVibro",       GameSettings.hudLayout.killVibro);
        w.putBoolean("liveScore",     source.cb_liveScore.isChecked());
        w.putBoolean("showFps",       source.cb_showFps.isChecked());
        w.putBoolean("inGameZoom",    source.cb_inGameZoom.isChecked());
        w.putBoolean("showChatSuffix", source.cb_showChatSuffix.isChecked());

        // Notification flags
        w.putBoolean("notifications.enabled", source.cb_notifications.isChecked());
        // Only the master notification switch comes from a checkbox. The individual flags are
        // taken from GameSettings.
        w.putBoolean("joinServer",       GameSettings.chatFlags.joinServer);
        // These per-event flags were copied from AppSettings.NotificationSettings by
        // takeEditedSettings.
        w.putBoolean("friendRequest",    GameSettings.chatFlags.friendRequest);
        w.putBoolean("friendAccepted",   GameSettings.chatFlags.friendAccepted);

        // Custom background
        w.putBoolean("customBg.enabled", GameSettings.backgroundSettings.enabled);
        // The background enabled flag and file come from the custom theme screen's holders via
        // takeEditedSettings; repeat and alpha are the values last loaded or set elsewhere.
        w.putString("customBg.file",    GameSettings.backgroundSettings.file);
        w.putBoolean("customBg.repeat",    GameSettings.backgroundSettings.repeat);
        w.putFloat("customBg.alpha", GameSettings.backgroundSettings.alpha);
        // Written from the value that loadSettings always sets to true.
        w.putBoolean("customBg.highQuality", GameSettings.backgroundSettings.highQuality);

        // Custom direction pointer
        w.putBoolean("customDirPointer.enabled", GameSettings.pointerSettings.enabled);
        // An empty file path saved here makes the next load turn the pointer off even if
        // "customDirPointer.enabled" is true.
        w.putString("customDirPointer.file", GameSettings.pointerSettings.file);
        w.putBoolean("customDirPointer.rotate", GameSettings.pointerSettings.rotate);
        w.putFloat("customDirPointer.scale", GameSettings.pointerSettings.scale);

        // The line width and alpha come from AppSettings.HudLayout through takeEditedSettings.
        w.putFloat("dl_width",    GameSettings.hudLayout.dlWidth);
        w.putFloat("dl_alpha",    GameSettings.hudLayout.dlAlpha);
        // The last key written; like the other checkboxes, it reaches Config only through the
        // reload below.
        w.putBoolean("fruitFood",  source.cb_fruit_food.isChecked());
        // commit is called only after every put above.
        w.commit();

        // Called after commit, so the reload reads the values just written, including the checkbox
        // states that were not put into GameSettings here.
        AppController.loadSettings();
    }

}
