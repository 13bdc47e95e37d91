/*
 * Settings screen that copies the static fields of AppSettings, Config and their nested groups
 * into checkboxes and seek bars, and lets the user edit them. onCreate binds the views, attaches
 * value labels to the main seek bars, then calls loadSettings to fill the controls from the
 * current settings. In onClick, checking some boxes opens a sub-dialog for joystick, macros,
 * vibration, direction lines or notifications. Each dialog uses the same three handlers: on show
 * it reads the settings into its controls, reset writes defaults, and save writes the control
 * values back and closes it. The save button passes the activity to SettingsManager.saveSettings
 * and then finishes it.
 */
package com.zalritra.ixsavex.Activities;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.SeasonalEvent;
import com.zalritra.ixsavex.Models.UserRole;
import com.zalritra.ixsavex.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import dialogs.AlertDialogBuilder;

import app.ui2.SettingsManager;
import app.ui2.DialogHelper;
import app.ui2.HolidayHelper;
import ui.AppSettings;
import app.ui2.GameSettings;

import ixsavex.render.Config;

/**
 * Click events reach onClick, which branches on the view id; the checkbox cases open their dialog
 * only when the click leaves the box checked, so unchecking a box never opens one.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.btn_region)
    public Button btnRegion;
    @BindView(R.id.cb_showNames)
    public CheckBox cb_showNames;
    @BindView(R.id.cb_showMyName)
    public CheckBox cb_showMyName;
    @BindView(R.id.cb_optimizeNames)
    public CheckBox cb_optimizeNames;
    @BindView(R.id.cb_showGrid)
    public CheckBox cb_showGrid;
    @BindView(R.id.cb_showMinimap)
    public CheckBox cb_showMinimap;
    @BindView(R.id.cb_halloweenStuff)
    public CheckBox cb_halloweenStuff;
    @BindView(R.id.cb_showLeaders)
    public CheckBox cb_showLeaders;
    @BindView(R.id.cb_showCellBorder)
    public CheckBox cb_showCellBorder;
    @BindView(R.id.cb_showSkins)
    public CheckBox cb_showSkins;
    @BindView(R.id.cb_onlyFriendsSkins)
    public CheckBox cb_onlyFriendsSkins;
    @BindView(R.id.cb_showJoystick)
    public CheckBox cb_showJoystick;
    @BindView(R.id.cb_stopOnRelease)
    public CheckBox cb_stopOnRelease;
    @BindView(R.id.cb_darkTheme)
    public CheckBox cb_darkTheme;
    @BindView(R.id.cb_left_hand_control)
    public CheckBox cb_left_hand_control;
    @BindView(R.id.cb_swap_buttons)
    public CheckBox cb_swap_buttons;
    @BindView(R.id.cb_vibration)
    public CheckBox cb_vibration;
    @BindView(R.id.cb_showDirectionPointer)
    public CheckBox cb_showDirectionPointer;
    @BindView(R.id.cb_floatingDirectionPointer)
    public CheckBox cb_floatingDirectionPointer;
    @BindView(R.id.cb_directionLines)
    public CheckBox cb_directionLines;
    @BindView(R.id.cb_showChat)
    public CheckBox cb_showChat;
    @BindView(R.id.cb_macros)
    public CheckBox cb_macros;
    @BindView(R.id.cb_custom_theme)
    public CheckBox cb_custom_theme;
    @BindView(R.id.cb_advancedMinimap)
    public CheckBox cb_advancedMinimap;
    @BindView(R.id.cb_fruit_food)
    public CheckBox cb_fruit_food;
    @BindView(R.id.cb_chat_suffix)
    public CheckBox cb_showChatSuffix;
    @BindView(R.id.cb_showMass)
    public CheckBox cb_showMass;
    /**
     * The five main seek bars store a float setting as progress = value * 100 + 50 (chat text size
     * uses - 50 instead), while their labels show (progress - 50) / 10; for example, opacity 0.2
     * gives progress 70 and the label reads +2.0.
     */
    @BindView(R.id.sb_opacity)
    public SeekBar sb_opacity;
    @BindView(R.id.sb_btns_scale)
    public SeekBar sb_btns_scale;
    @BindView(R.id.sb_chat_text_size)
    public SeekBar sb_chat_text_size;
    @BindView(R.id.sb_camera_zoom)
    public SeekBar sb_camera_zoom;
    @BindView(R.id.sb_size_anim_speed)
    public SeekBar sb_size_anim_speed;
    @BindView(R.id.cb_eat_anim)
    public CheckBox cb_eat_anim;
    @BindView(R.id.cb_liveScore)
    public CheckBox cb_liveScore;
    @BindView(R.id.cb_showFps)
    public CheckBox cb_showFps;
    @BindView(R.id.cb_inGameZoom)
    public CheckBox cb_inGameZoom;
    @BindView(R.id.cb_notifications)
    public CheckBox cb_notifications;
    @BindView(R.id.ll_checkers)
    public LinearLayout ll_checkers;
    @BindView(R.id.ll_more_settings)
    public LinearLayout ll_more_settings;
    /**
     * US symbols keep the decimal separator a '.' whatever the device locale is.
     */
    final DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    /**
     * Positive numbers get a leading '+', at least one integer digit and one or two fraction
     * digits; the negative subpattern only supplies the '-' prefix and reuses the positive digit
     * rules, so 2.0 gives "+2.0", 0.25 gives "+0.25" and -1.5 gives "-1.5".
     */
    final DecimalFormat decimalFormat = new DecimalFormat("+#0.0#;-#", symbols);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView, or the inflated views would not pick it
        // up.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setTheme(android.R.style.Theme_Holo);
        }
        setContentView(R.layout.activity_settings);

        // Binding must follow setContentView, because the annotated views only exist once the
        // layout is inflated.
        ButterKnife.bind(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getActionBar();

        if (actionBar != null) {
            actionBar.hide();
        }

        PreferenceManager.getDefaultSharedPreferences(this);

        //set input action for opacity change
        TextView opacity_tv = (TextView) findViewById(R.id.opacity_value);
        // The label listeners are attached before loadSettings, so the setProgress calls there
        // refresh each label whenever they change the progress.
        bindProgressLabel(sb_opacity, opacity_tv);

        TextView btns_scale_tv = (TextView) findViewById(R.id.sb_btns_scale_value);
        bindProgressLabel(sb_btns_scale, btns_scale_tv);

        TextView chat_text_size_tv = (TextView) findViewById(R.id.chat_text_size_value);
        bindProgressLabel(sb_chat_text_size, chat_text_size_tv);

        TextView camera_zoom_tv = (TextView) findViewById(R.id.camera_zoom_value);
        bindProgressLabel(sb_camera_zoom, camera_zoom_tv);

        TextView size_anim_speed_tv = (TextView) findViewById(R.id.size_anim_speed_value);
        bindProgressLabel(sb_size_anim_speed, size_anim_speed_tv);

        loadSettings();
        // This static flag styles the dialogs built here, and onResume sets it again each time
        // this screen returns to the front.
        AlertDialogBuilder.darkStyle = true;


        cb_showSkins = (CheckBox) findViewById(R.id.cb_showSkins);
    }

    @Override
    public void onResume() {
        super.onResume();
        AlertDialogBuilder.darkStyle = true;
        // The button text is rebuilt on every resume, so it shows AppSettings.region as it stands
        // when the activity comes back.
        btnRegion.setText(getString(R.string.region) + AppSettings.region.toString());
    }

    /**
     * Shorthand for a label-only binding with no extra progress callback.
     */
    private void bindProgressLabel(SeekBar seekBar, final TextView label) {
        bindSeekBarLabel(seekBar, label, null);
    }

    /**
     * The label shows (progress - 50) / 10 through decimalFormat, so progress 35 reads "-1.5" and
     * 50 reads "+0.0". An optional callback then runs after the label is updated.
     */
    private void bindSeekBarLabel(SeekBar seekBar, final TextView label, final Handler.Callback onProgress) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float target = (float) (progress - 50) / 10;
                label.setText(decimalFormat.format(target));
                if (onProgress != null) {
                    // The callback always receives a null Message, so callbacks passed here must
                    // not read it.
                    onProgress.handleMessage(null);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    // fill the controls with the current settings
    private void loadSettings() {
        // The static settings are refreshed first, so the controls below copy current values and
        // not stale ones.
        AppController.loadSettings();

        cb_showNames.setChecked(AppSettings.showNames);
        cb_showMyName.setChecked(Config.showMyName);
        cb_optimizeNames.setChecked(AppSettings.optimizeNames);
        cb_showMass.setChecked(AppSettings.showMass);
        cb_showGrid.setChecked(AppSettings.showGrid);
        cb_showMinimap.setChecked(AppSettings.showMinimap);

        cb_halloweenStuff.setChecked(AppSettings.halloweenStuff);

        // the halloween option is only offered during halloween
        Date now = new Date();
        // The checkbox state is loaded above in every case, but the box is visible only when
        // HolidayHelper reports HALLOWEEN for the current date; otherwise it is GONE.
        SeasonalEvent event = new HolidayHelper().currentEvent(now, false);
        if (event == SeasonalEvent.HALLOWEEN) {
            cb_halloweenStuff.setVisibility(View.VISIBLE);
        } else {
            cb_halloweenStuff.setVisibility(View.GONE);
        }

        cb_showLeaders.setChecked(AppSettings.showLeaders);
        cb_showCellBorder.setChecked(AppSettings.showCellBorder);
        cb_showSkins.setChecked(AppSettings.showSkins);
        cb_onlyFriendsSkins.setChecked(AppSettings.onlyFriendsSkins);
        cb_showJoystick.setChecked(AppSettings.showJoystick);
        cb_stopOnRelease.setChecked(AppSettings.stopOnRelease);
        cb_darkTheme.setChecked(AppSettings.darkTheme);
        cb_left_hand_control.setChecked(AppSettings.leftHandControl);
        cb_swap_buttons.setChecked(AppSettings.swapButtons);
        cb_vibration.setChecked(AppSettings.vibration);
        cb_showDirectionPointer.setChecked(AppSettings.showDirectionPointer);
        cb_floatingDirectionPointer.setChecked(AppSettings.floatingDirectionPointer);
        cb_directionLines.setChecked(AppSettings.directionLines);
        cb_showChat.setChecked(AppSettings.showChat);
        cb_macros.setChecked(AppSettings.macros);
        cb_custom_theme.setChecked(AppSettings.customTheme);
        cb_fruit_food.setChecked(Config.fruitFood);

        // The cast truncates, so opacity 0.333 gives 83.3 and becomes progress 83.
        sb_opacity.setProgress((int) (AppSettings.HudLayout.opacity * 100.0f + 50.0f));
        sb_btns_scale.setProgress((int) (AppSettings.HudLayout.buttonsScale * 100.0f + 50.0f));
        // The encoding is shifted down here instead of up: chatTextSize 1.0 gives progress 50,
        // which the label shows as +0.0.
        sb_chat_text_size.setProgress((int) (AppSettings.HudLayout.chatTextSize * 100.0f - 50.0f));
        sb_camera_zoom.setProgress((int) (AppSettings.HudLayout.cameraZoom * 100.0f + 50.0f));
        sb_size_anim_speed.setProgress((int) (AppSettings.HudLayout.sizeAnimSpeed * 100.0f + 50.0f));
        cb_eat_anim.setChecked(AppSettings.HudLayout.eatAnimation);
        cb_liveScore.setChecked(AppSettings.HudLayout.liveScore);
        cb_showFps.setChecked(AppSettings.HudLayout.showFps);
        cb_inGameZoom.setChecked(AppSettings.HudLayout.inGameZoom);
        cb_notifications.setChecked(AppSettings.NotificationSettings.notifications);

        // This runs last because it depends on the profile and user state, not on a plain setting.
        updateChatSuffixVisibility();
    }

    /**
     * The checkbox starts hidden and is only revealed once all of the checks below pass.
     */
    private void updateChatSuffixVisibility() {
        cb_showChatSuffix.setVisibility(View.GONE);

        // With no loaded profile or no current user, the box stays hidden and keeps whatever
        // checked state it had.
        if (!AppController.profileReady || AppController.currentUser == null) return;

        // Roles whose id is at or below USER's id keep the box hidden; only higher ids reach the
        // lines below.
        if (AppController.currentUser.role.getId() <= UserRole.USER.getId()) //Only roles above USER
            return;

        cb_showChatSuffix.setChecked(AppSettings.HudLayout.showChatSuffix);
        cb_showChatSuffix.setVisibility(View.VISIBLE);
    }

    /**
     * Reset writes 1f to both fields immediately and moves both bars to 100, so the fields stay
     * changed even if the dialog is then closed without Save.
     */
    private static void resetScaleBars(SeekBar line_width, SeekBar alpha_seekbar, AlertDialogBuilder d) {
        AppSettings.HudLayout.lineWidth = 1f;
        AppSettings.HudLayout.lineAlpha = 1f;

        line_width.setProgress((int) (AppSettings.HudLayout.lineWidth * 100f));
        alpha_seekbar.setProgress((int) (AppSettings.HudLayout.lineAlpha * 100f));
    }

    /**
     * Runs each time the dialog is shown and maps the stored values back to progress as value *
     * 100, so lineWidth 1.5 becomes 150.
     */
    private static void syncScaleBars(SeekBar line_width, SeekBar alpha_seekbar, DialogInterface d) {
        line_width.setProgress((int) (AppSettings.HudLayout.lineWidth * 100f));
        alpha_seekbar.setProgress((int) (AppSettings.HudLayout.lineAlpha * 100f));
    }

    /**
     * This is the inverse of the sync: progress 150 saves 1.5 and 40 saves 0.4. The dialog is
     * dismissed only after both fields are written.
     */
    private static void saveScaleBars(SeekBar line_width, SeekBar alpha_seekbar, AlertDialogBuilder d) {
        AppSettings.HudLayout.lineWidth = line_width.getProgress() / 100f;
        AppSettings.HudLayout.lineAlpha = alpha_seekbar.getProgress() / 100f;
        d.dismiss();
    }

    /**
     * Builds the direction-line dialog: the width label shows progress / 100 through
     * decimalFormat, while the alpha label shows the plain String.valueOf and also fades its block
     * as a live preview.
     */
    private void showDirectionLinesDialog() {
        View contentView = getLayoutInflater().inflate(R.layout.direction_lines_prefs, null);

        // line width
        final TextView line_width_change_tv = (TextView) contentView.findViewById(R.id.width_value);
        SeekBar line_width_seekbar = (SeekBar) contentView.findViewById(R.id.width_seekbar);
        line_width_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This reads the captured bar rather than the progress argument; both refer to the
                // same bar, so the value is the same.
                float value = (float)line_width_seekbar.getProgress() / 100;
                line_width_change_tv.setText(decimalFormat.format(value));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        // transparent
        final TextView alpha_change_tv = (TextView) contentView.findViewById(R.id.alpha_value);
        final View alpha_change = contentView.findViewById(R.id.ll_alpha_block);
        final SeekBar alpha_seekbar = (SeekBar) contentView.findViewById(R.id.alpha_seekbar);
        alpha_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float alpha = (float)alpha_seekbar.getProgress() / 100;
                // Applying the value to the block gives a visual preview, so progress 50 draws it
                // at half opacity.
                alpha_change.setAlpha(alpha);
                alpha_change_tv.setText(String.valueOf(alpha));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        // The show listener syncs the bars from the settings on every show, so reopening the
        // dialog reflects the saved values and not leftover slider positions.
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setView(contentView);
        dialog.setResetButton(R.string.reset, (d) -> resetScaleBars(line_width_seekbar, alpha_seekbar, d));
        dialog.setOnShowListener((d) -> syncScaleBars(line_width_seekbar, alpha_seekbar, d));
        dialog.setSaveButton((d) -> saveScaleBars(line_width_seekbar, alpha_seekbar, d));
        dialog.show();
    }


    /**
     * Progress 50 stands for 0 in the joystick encoding progress = value * 1000 + 50. The fields
     * are written immediately here, not only on Save.
     */
    private static void resetJoystickBars(SeekBar size_seekbar, SeekBar margiX_seekbar, SeekBar margiY_seekbar, CheckBox oldType_cb, AlertDialogBuilder d) {
        // set ui
        size_seekbar.setProgress(50);
        margiX_seekbar.setProgress(50);
        margiY_seekbar.setProgress(50);
        oldType_cb.setChecked(true);

        // set vars
        AppSettings.JoystickSettings.size = 0;
        AppSettings.JoystickSettings.marginX = 0;
        AppSettings.JoystickSettings.marginY = 0;
        AppSettings.JoystickSettings.oldType = true;
    }

    private static void syncJoystickBars(SeekBar size_seekbar, SeekBar margiX_seekbar, SeekBar margiY_seekbar, CheckBox oldType_cb, DialogInterface d) {
        // The stored float is multiplied by 1000, truncated to int and offset by 50, which
        // reverses saveJoystickBars.
        size_seekbar.setProgress((int) (AppSettings.JoystickSettings.size * 1000) + 50);

        margiX_seekbar.setProgress((int)(AppSettings.JoystickSettings.marginX * 1000) + 50);
        margiY_seekbar.setProgress((int)(AppSettings.JoystickSettings.marginY * 1000) + 50);
        oldType_cb.setChecked(AppSettings.JoystickSettings.oldType);
    }

    private static void saveJoystickBars(SeekBar size_seekbar, SeekBar margiX_seekbar, SeekBar margiY_seekbar, CheckBox oldType_cb, AlertDialogBuilder d) {
        // Progress 70 saves (70 - 50) / 1000 = 0.02, and progress 30 saves -0.02.
        AppSettings.JoystickSettings.size = (size_seekbar.getProgress() - 50) / 1000f;

        AppSettings.JoystickSettings.marginX = (margiX_seekbar.getProgress() - 50) / 1000f;
        AppSettings.JoystickSettings.marginY = (margiY_seekbar.getProgress() - 50) / 1000f;
        AppSettings.JoystickSettings.oldType = oldType_cb.isChecked();
        d.dismiss();
    }

    private void showJoystickDialog() {
        View contentView = getLayoutInflater().inflate(R.layout.joystick_prefs, null);

        // size
        final TextView size_change_tv = (TextView) contentView.findViewById(R.id.size_value);
        SeekBar size_seekbar = (SeekBar) contentView.findViewById(R.id.size_seekbar);
        // This label uses the shared (progress - 50) / 10 scale, so progress 70 reads +2.0 while
        // the saved size is 0.02.
        bindProgressLabel(size_seekbar, size_change_tv);

        // margins
        final TextView margins_change_tv1 = (TextView) contentView.findViewById(R.id.margins_value1);
        final TextView margins_change_tv2 = (TextView) contentView.findViewById(R.id.margins_value2);

        // margin x
        SeekBar margins_seekbar1 = (SeekBar) contentView.findViewById(R.id.margins_seekbar1);

        // margin y
        SeekBar margins_seekbar2 = (SeekBar) contentView.findViewById(R.id.margins_seekbar2);
        bindProgressLabel(margins_seekbar1, margins_change_tv1);
        bindProgressLabel(margins_seekbar2, margins_change_tv2);

        // old analog type
        CheckBox oldType_cb = (CheckBox) contentView.findViewById(R.id.joystick_old_type);

        // dialog
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        // Reset, show and save each receive the bars and the checkbox, and the dialog calls them
        // from its own buttons and show event.
        dialog.setView(contentView);
        dialog.setResetButton(R.string.reset, (d) -> resetJoystickBars(size_seekbar, margins_seekbar2, margins_seekbar1, oldType_cb, d));
        dialog.setOnShowListener((d) -> syncJoystickBars(size_seekbar, margins_seekbar1, margins_seekbar2, oldType_cb, d));
        dialog.setSaveButton((d) -> saveJoystickBars(size_seekbar, margins_seekbar1, margins_seekbar2, oldType_cb, d));
        dialog.show();
    }

    /**
     * Mirrors the joystick reset: progress 50 stands for 0, triple split is turned off, and the
     * fields change at once without waiting for Save.
     */
    private static void resetMacroBars(SeekBar macroSize, SeekBar macroMargin, CheckBox tripleSplit, AlertDialogBuilder d) {
        // set ui

        macroSize.setProgress(50);
        macroMargin.setProgress(50);
        tripleSplit.setChecked(false);

        // set vars
        AppSettings.MacroSettings.macroSize = 0;
        AppSettings.MacroSettings.macroMargin = 0;
        AppSettings.MacroSettings.tripleSplit = false;
    }

    private static void syncMacroBars(SeekBar macroSize, SeekBar macroMargin, CheckBox tripleSplit, DialogInterface d) {
        // Uses the same value * 1000 + 50 encoding as the joystick bars, truncated to int.
        macroSize.setProgress((int) (AppSettings.MacroSettings.macroSize * 1000) + 50);
        macroMargin.setProgress((int)(AppSettings.MacroSettings.macroMargin * 1000) + 50);
        tripleSplit.setChecked(AppSettings.MacroSettings.tripleSplit);
    }

    private static void saveMacroBars(SeekBar macroSize, SeekBar macroMargin, CheckBox tripleSplit, AlertDialogBuilder d) {
        // Progress 30 saves (30 - 50) / 1000 = -0.02; the dialog closes after all three fields are
        // written.
        AppSettings.MacroSettings.macroSize = (macroSize.getProgress() - 50) / 1000f;
        AppSettings.MacroSettings.macroMargin = (macroMargin.getProgress() - 50) / 1000f;
        AppSettings.MacroSettings.tripleSplit = tripleSplit.isChecked();
        d.dismiss();
    }

    private void showMacroDialog() {
        View contentView = getLayoutInflater().inflate(R.layout.macro_prefs, null);

        // size
        TextView size_change_tv = (TextView) contentView.findViewById(R.id.size_value);
        SeekBar size_seekbar = (SeekBar) contentView.findViewById(R.id.size_seekbar);
        bindProgressLabel(size_seekbar, size_change_tv);

        // margins
        TextView margins_change_tv1 = (TextView) contentView.findViewById(R.id.margins_value);

        // margin x
        SeekBar margins_seekbar = (SeekBar) contentView.findViewById(R.id.margins_seekbar);
        bindProgressLabel(margins_seekbar, margins_change_tv1);

        // triple split
        CheckBox tripleSplit_cb = (CheckBox) contentView.findViewById(R.id.macro_triple_split);
        // The triple-split box is set visible here regardless of its state in the layout.
        tripleSplit_cb.setVisibility(View.VISIBLE);

        // dialog
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setView(contentView);
        dialog.setResetButton(R.string.reset, (d) -> resetMacroBars(size_seekbar, margins_seekbar, tripleSplit_cb, d));
        dialog.setOnShowListener((d) -> syncMacroBars(size_seekbar, margins_seekbar, tripleSplit_cb, d));
        dialog.setSaveButton((d) -> saveMacroBars(size_seekbar, margins_seekbar, tripleSplit_cb, d));
        dialog.show();
    }

    /**
     * Checks one box per label but writes no setting, so a reset only takes effect once Save is
     * pressed, unlike the other resets here.
     */
    private static void checkAllBoxes(String[] notificationLabels, CheckBox[] checkers, AlertDialogBuilder d) {
        for (int i = 0; i < notificationLabels.length; i++) {
            checkers[i].setChecked(true);
        }
    }

    /**
     * Indexes 0 to 2 follow the order of notificationLabels in showNotificationDialog: join server, friend
     * request, friend accepted. A new entry there needs matching lines here and in
     * saveNotificationBoxes.
     */
    private static void syncNotificationBoxes(CheckBox[] checkers, DialogInterface d) {
        checkers[0].setChecked(AppSettings.NotificationSettings.joinServer);
        checkers[1].setChecked(AppSettings.NotificationSettings.friendRequest);
        checkers[2].setChecked(AppSettings.NotificationSettings.friendAccepted);
    }

    /**
     * Copies the three checkbox states into the notification flags by index, then closes the
     * dialog.
     */
    private static void saveNotificationBoxes(CheckBox[] checkers, AlertDialogBuilder d) {
        AppSettings.NotificationSettings.joinServer = checkers[0].isChecked();
        AppSettings.NotificationSettings.friendRequest = checkers[1].isChecked();
        AppSettings.NotificationSettings.friendAccepted = checkers[2].isChecked();
        d.close();
    }

    /**
     * Builds the dialog content in code: a centered container holds a vertical column with one
     * CheckBox per label, added in label order, which is the index order that the sync and save
     * helpers rely on.
     */
    private void showNotificationDialog() {
        final LinearLayout container = new LinearLayout(this);
        container.setGravity(Gravity.CENTER);

        final LinearLayout checkboxColumn = new LinearLayout(this);
        checkboxColumn.setOrientation(LinearLayout.VERTICAL);
        container.addView(checkboxColumn);

        final String[] notificationLabels = {
                getString(R.string.join_server),
                getString(R.string.friend_request),
                getString(R.string.friend_accepted)
        };

        // The array length comes from the label list, so each label gets exactly one checkbox at
        // the same index.
        final CheckBox[] checkers = new CheckBox[notificationLabels.length];
        for (int i = 0; i < checkers.length; i++) {
            checkers[i] = new CheckBox(this);
            checkers[i].setText(notificationLabels[i]);
            checkboxColumn.addView(checkers[i]);
        }

        AlertDialogBuilder dialog = new AlertDialogBuilder(SettingsActivity.this);
        dialog.setView(container);
        dialog.setResetButton(R.string.reset, (d) -> checkAllBoxes(notificationLabels, checkers, d));
        dialog.setOnShowListener((d) -> syncNotificationBoxes(checkers, d));
        dialog.setSaveButton((d) -> saveNotificationBoxes(checkers, d));
        dialog.show();
    }

    //store the vibration strength and highlight the edited block when the seekbar changes
    private static boolean setBackgroundPreview(SeekBar seekBar, float[] value, View bg, int normalColor, View bg2, Message msg) {
        // Maps progress linearly so that 0 gives 0, 50 gives 35 and 100 gives 70. The result goes
        // into the shared value[0] that the vibration timer reads.
        value[0] = (((float) seekBar.getProgress() - 50) / 50.0f) * 35 + 35.0f;
        // Highlights the first view and clears the second; in the dialog the kill bar passes its
        // own block first, so moving that bar highlights it.
        bg.setBackgroundResource(normalColor);
        bg2.setBackground(null);
        return true;
    }

    /**
     * The same strength formula as above, but it clears the first view and highlights the second;
     * the death bar passes the kill block first and its own block second, so its block is
     * highlighted.
     */
    private static boolean setSecondBackgroundPreview(SeekBar seekBar, float[] value, View bg, View bg2, int normalColor, Message msg) {
        value[0] = (((float) seekBar.getProgress() - 50) / 50.0f) * 35 + 35.0f;
        bg.setBackground(null);
        bg2.setBackgroundResource(normalColor);
        return true;
    }

    private static void resetVibroBars(SeekBar deathVibroBar, SeekBar killVibroBar, AlertDialogBuilder d) {
        // Progress 0 encodes strength 0 under (progress - 50) / 50 * 35 + 35.
        AppSettings.HudLayout.deathVibro = 0;
        deathVibroBar.setProgress(0);

        // The two values agree: (25 - 50) / 50 * 35 + 35 = 17.5. As with the other resets, the
        // fields change immediately.
        AppSettings.HudLayout.killVibro = 17.5f;
        killVibroBar.setProgress(25);
    }

    private static void syncVibroBars(SeekBar deathVibroBar, SeekBar killVibroBar, DialogInterface d) {
        // Inverse of the strength formula, progress = 50 + (v - 35) / 35 * 50: killVibro 17.5
        // gives 25, and deathVibro 70 gives 100.
        deathVibroBar.setProgress((int) (50f + ((AppSettings.HudLayout.deathVibro - 35.0f) / 35.0f) * 50f));
        killVibroBar.setProgress((int) (50f + ((AppSettings.HudLayout.killVibro - 35.0f) / 35.0f) * 50f));
    }

    private static void saveVibroBars(SeekBar deathVibroBar, SeekBar killVibroBar, AlertDialogBuilder d) {
        // Both strengths are written back with the forward formula before the dialog is dismissed,
        // so progress 75 saves 52.5.
        AppSettings.HudLayout.deathVibro = ((float) deathVibroBar.getProgress() - 50.0f) / 50.0f * 35.0f + 35.0f;
        AppSettings.HudLayout.killVibro = ((float) killVibroBar.getProgress() - 50.0f) / 50.0f * 35.0f + 35.0f;
        d.dismiss();
    }

    private static void cancelTimer(Timer timer, DialogInterface d) {
        // Stops the preview vibrations as soon as the dialog goes away.
        timer.cancel();
    }

    private void showVibrationDialog() {
        // The vibrator is fetched through the application instance returned by
        // AppController.getInstance.
        final Vibrator vibrator = (Vibrator) AppController.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        View contentView = getLayoutInflater().inflate(R.layout.vibro_prefs, null);

        final TextView deathChange = (TextView) contentView.findViewById(R.id.tv_death_vibro_value);
        final SeekBar deathVibroBar = (SeekBar) contentView.findViewById(R.id.sb_death_vibro_value);
        final TextView killChange = (TextView) contentView.findViewById(R.id.tv_kill_vibro_value);
        final SeekBar killVibroBar = (SeekBar) contentView.findViewById(R.id.sb_kill_vibro_value);

        final View ll_death_container = contentView.findViewById(R.id.ll_death_container);
        final View ll_kill_container = contentView.findViewById(R.id.ll_kill_container);

        // A one-element array lets the listener lambdas and the timer task share and change one
        // strength. It holds the value of whichever bar moved last and starts at 0, so nothing is
        // felt until a bar moves.
        final float[] value = new float[1];

        // Moving the kill bar updates its label, stores its strength and highlights the kill
        // block; the death bar below does the same for its own block.
        bindSeekBarLabel(killVibroBar, killChange, (msg) -> {
            return setBackgroundPreview(killVibroBar, value, ll_kill_container, R.drawable.menu_textview_bg, ll_death_container, msg);
        });
        bindSeekBarLabel(deathVibroBar, deathChange, (msg) -> {
            return setSecondBackgroundPreview(deathVibroBar, value, ll_kill_container, ll_death_container, R.drawable.menu_textview_bg, msg);
        });

        //start Vibration timer
        Timer timer = new Timer();
        // Fires at once and then every 700 ms on the Timer's own thread, vibrating for half the
        // current strength in milliseconds; strength 35 gives 17 ms after the int cast, and
        // strength 0 gives 0.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                vibrator.vibrate((int) (value[0] * 0.5));
            }
        }, 0, 700);

        AlertDialogBuilder dialog = new AlertDialogBuilder(SettingsActivity.this);
        dialog.setView(contentView);
        dialog.setResetButton(R.string.reset, (d) -> resetVibroBars(deathVibroBar, killVibroBar, d));
        dialog.setOnShowListener((d) -> syncVibroBars(deathVibroBar, killVibroBar, d));
        dialog.setSaveButton((d) -> saveVibroBars(deathVibroBar, killVibroBar, d));
        // Without this dismiss hook, the timer would keep vibrating after the dialog is gone.
        dialog.setOnDismissListener((d) -> cancelTimer(timer, d));
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_notifications:
                if (cb_notifications.isChecked() == true) {
                    showNotificationDialog();
                }
                break;
            case R.id.cb_showJoystick:
                if (cb_showJoystick.isChecked() == true) {
                    showJoystickDialog();
                }
                break;
            case R.id.cb_macros:
                if (cb_macros.isChecked() == true) {
                    showMacroDialog();
                }
                break;
            case R.id.cb_vibration:
                if (cb_vibration.isChecked() == true) {
                    showVibrationDialog();
                }
                break;
            case R.id.cb_directionLines:
                if (cb_directionLines.isChecked() == true) {
                    showDirectionLinesDialog();
                }
                break;
            case R.id.cb_custom_theme:
                if (cb_custom_theme.isChecked() == true) {
                    // The flag is set before CustomThemeActivity starts, so that screen opens with
                    // custom themes already enabled.
                    GameSettings.customThemeEnabled = true;
                    startActivity(new Intent(SettingsActivity.this, CustomThemeActivity.class));
                }
                break;
            case R.id.save_button:
                // The settings are persisted before finish closes the screen; the other controls
                // in this switch only change the in-memory state or open dialogs.
                SettingsManager.saveSettings(SettingsActivity.this);
                finish();
                break;
            case R.id.btn_region:
                DialogHelper.showRegionDialog(SettingsActivity.this);
                break;
            case R.id.cb_chat_suffix:
                if (cb_showChatSuffix.isChecked()) {
                    // The current user's role tag is formatted into the description. This box is
                    // only shown after updateChatSuffixVisibility found a current user, whose role
                    // this line reads.
                    new AlertDialogBuilder(this).setMessage(String.format(getString(R.string.chat_suffix_desc), AppController.currentUser.role.getTag())).show();
                }
                break;
            case R.id.cb_showMinimap:
                cb_showMinimap.isChecked();
                break;
            case R.id.cb_showSkins:
                // Unchecking skins hides the friends-only option and clears it, so it cannot stay
                // on while skins are off.
                if (cb_showSkins.isChecked()) {
                    cb_onlyFriendsSkins.setVisibility(View.VISIBLE);
                } else {
                    cb_onlyFriendsSkins.setVisibility(View.GONE);
                    cb_onlyFriendsSkins.setChecked(false);
                }
                break;
            case R.id.switch_to_addition_settings_button:
                // Switches between the two panels, leaving exactly one of them visible after each
                // click.
                if (ll_checkers.getVisibility() == View.VISIBLE) {
                    ll_checkers.setVisibility(View.GONE);
                    ll_more_settings.setVisibility(View.VISIBLE);
                } else {
                    ll_checkers.setVisibility(View.VISIBLE);
                    ll_more_settings.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}
