package com.zalritra.ixsavex.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.Region;
import com.zalritra.ixsavex.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.helpers.TextUtil;
import app.server.ColorOption;
import app.server.LatencyMonitor;
import app.ui2.GameSettings;
import ixsavex.render.Config;
import testsupport.Servers;

/** Settings saved on the settings screen come back after a restart and reach what the match reads. */
@RunWith(RobolectricTestRunner.class)
public class SettingsKeysTest {

    @Rule
    public Servers servers = Servers.api();

    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** The dialog just opened, after its show listener has run. */
    private static Dialog shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** A restart: the holders lose what they held and the screen loads the saved file again. */
    private static SettingsActivity restart() {
        GameSettings.namesShown = GameSettings.minimapShown = GameSettings.chatShown = true;
        GameSettings.joystickShown = false;
        GameSettings.zoomSettings.joystickSize = 0;
        GameSettings.hudLayout.controlsOpacity = 0;
        GameSettings.serverRegion = Region.EU;
        return open();
    }

    @Test
    public void savedSettingsComeBackAndReachTheMatch() {
        SettingsActivity settings = open();
        settings.cb_showNames.performClick();
        settings.cb_showMass.performClick();
        settings.cb_showMinimap.performClick();
        settings.cb_showChat.performClick();
        settings.cb_showJoystick.performClick();
        Dialog joystick = shown();
        ((SeekBar) joystick.findViewById(R.id.size_seekbar)).setProgress(80);
        joystick.findViewById(R.id.confirm_button).performClick();
        settings.sb_opacity.setProgress(70);
        settings.btnRegion.performClick();
        shown().findViewById(R.id.rb_as).performClick();
        settings.findViewById(R.id.save_button).performClick();

        SharedPreferences saved = AppController.getPreferences();
        assertFalse(saved.getBoolean("showNames", true));
        assertFalse(saved.getBoolean("showMiniMap", true));
        assertEquals(0.03f, saved.getFloat("jsize", 0), 1e-6);
        assertEquals("AS", saved.getString("region", ""));

        SettingsActivity again = restart();
        assertFalse(again.cb_showNames.isChecked());
        assertTrue(again.cb_showMass.isChecked());
        assertFalse(again.cb_showMinimap.isChecked());
        assertFalse(again.cb_showChat.isChecked());
        assertTrue(again.cb_showJoystick.isChecked());
        assertEquals(70, again.sb_opacity.getProgress());
        assertEquals(Region.AS, GameSettings.serverRegion);
        // What the match reads: names, minimap, joystick (and its size), chat.
        assertFalse(GameSettings.namesShown);
        assertFalse(ixsavex.render.AppSettings.minimapEnabled);
        assertTrue(Config.joystickEnabled);
        assertEquals(0.03f, GameSettings.ZoomSettings.width, 1e-6);
        assertFalse(GameSettings.chatShown);
        // The automatic server pick of the menu takes the Asian server.
        Robolectric.buildActivity(MenuActivity.class).setup();
        Servers.waitUntil(() -> "127.0.0.1:9021".equals(AppController.serverAddress), 5000);
    }

    /**
     * Dialogs follow the dark-theme setting; the settings screen keeps its own dialogs dark on its
     * light theme, and their labels are light there.
     */
    @Test
    public void dialogsFollowTheDarkThemeAndTheirTextsRead() {
        SettingsActivity settings = open();
        assertEquals("Region: EU", settings.btnRegion.getText().toString());
        settings.btnRegion.performClick();
        Dialog region = shown();
        assertEquals(settings.getColor(R.color.dialog_text_dark), ((TextView) region.findViewById(R.id.rb_as)).getCurrentTextColor());
        region.dismiss();
        settings.cb_darkTheme.setChecked(false);
        settings.findViewById(R.id.save_button).performClick();

        Robolectric.buildActivity(MenuActivity.class).setup().get().findViewById(R.id.tv_ip).performClick();
        TextView address = shown().findViewById(R.id.title_text);
        GameSettings.darkDialogs = true;
        assertEquals(settings.getColor(R.color.dialog_text_light), address.getCurrentTextColor());
    }

    /**
     * The gallery's loading indicator stays hidden once its images are in, also on returning to it;
     * a background from the gallery, with the custom theme on, is what the match draws after a restart.
     */
    @Test
    public void galleryBackgroundIsSavedForTheMatch() {
        ActivityController<DiscordGalleryActivity> gallery = Robolectric.buildActivity(DiscordGalleryActivity.class, new Intent().putExtra("type", 1)).setup();
        View indicator = gallery.get().findViewById(R.id.update_indicator);
        Servers.waitUntil(() -> indicator.getVisibility() == View.GONE, 5000);
        gallery.pause().resume();
        assertEquals(View.GONE, indicator.getVisibility());

        String url = "http://backend.example:1288/img/bg-2.png";
        SettingsActivity settings = open();
        settings.cb_custom_theme.performClick();
        CustomThemeActivity theme = Robolectric.buildActivity(CustomThemeActivity.class).setup().get();
        ListView rows = theme.findViewById(R.id.listView);
        ((ColorOption) rows.getAdapter().getItem(0)).select();
        theme.onActivityResult(114, Activity.RESULT_OK, new Intent().setData(Uri.parse(url)));
        settings.findViewById(R.id.save_button).performClick();

        GameSettings.backgroundSettings.enabled = GameSettings.customThemeEnabled = false;
        GameSettings.backgroundSettings.file = "";
        assertTrue(restart().cb_custom_theme.isChecked());
        assertTrue(GameSettings.BackgroundImage.enabled);
        assertEquals(url, GameSettings.BackgroundImage.url);
    }

    /** The vibration dialog: a saved strength comes back in it, Reset restores the defaults, and both games get them. */
    @Test
    public void vibrationDialogResetIsSavedForTheGames() {
        SettingsActivity settings = open();
        settings.cb_vibration.performClick();
        settings.cb_vibration.performClick();
        Dialog vibration = shown();
        ((SeekBar) vibration.findViewById(R.id.sb_kill_vibro_value)).setProgress(100);
        vibration.findViewById(R.id.confirm_button).performClick();
        settings.cb_vibration.performClick();
        settings.cb_vibration.performClick();
        vibration = shown();
        assertEquals(100, ((SeekBar) vibration.findViewById(R.id.sb_kill_vibro_value)).getProgress());
        vibration.findViewById(R.id.cancel_button).performClick();
        vibration.findViewById(R.id.confirm_button).performClick();
        settings.findViewById(R.id.save_button).performClick();

        assertEquals(17.5f, AppController.getPreferences().getFloat("killVibro", -1), 0);
        GameSettings.hudLayout.killVibro = 70;
        assertTrue(restart().cb_vibration.isChecked());
        assertTrue(Config.eatBonusEnabled);
        assertEquals(17.5f, Config.Tuning.eatBonus, 0);
        assertEquals(17.5f, GameSettings.HudLayout.attackPointsScale, 0);
        assertEquals(0f, Config.Tuning.eatenBonus, 0);
    }

    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /** The region dialog's latency monitor stopped before the server list answers starts no polling after the answer. */
    @Test
    public void latencyMonitorStoppedBeforeServerListStartsNoPolling() {
        SettingsActivity settings = open();
        long timers = timerThreads();
        AppController.servers.clear();
        new LatencyMonitor(new LinearLayout(settings), new Region[]{Region.EU}).stop();
        Servers.waitUntil(() -> !AppController.servers.isEmpty(), 5000);
        assertEquals(timers, timerThreads());
    }

    /** Paste in the background link dialog with a URI (no text) on the clipboard gives an empty link. */
    @Test
    public void pasteOfAClipWithoutTextGivesEmptyLink() {
        SettingsActivity settings = open();
        settings.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newRawUri("image", Uri.parse("content://media/external/images/1")));
        assertEquals("", TextUtil.getClipboardText(settings));
    }
}
