/*
 * Binds the SettingsActivity's view fields to the views in its layout and releases them again. The
 * constructor looks up each view by resource id inside source, checks its class and stores it on
 * the target. unbind clears the same fields. The constructor must run before the activity reads
 * any of these fields. unbind works once; a second call finds the target already cleared and
 * throws. Each field set in the constructor is cleared in unbind, so both lists must change
 * together when a view is added or removed.
 */
package com.zalritra.ixsavex.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;

import com.zalritra.ixsavex.R;

import butterknife.internal.Utils;

/**
 * Implements Unbinder so that whoever created the binding can later drop the view references
 * through unbind.
 */
public class SettingsActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled. unbind sets it to null, and that null is also the sign
     * that the bindings were already cleared.
     */
    private SettingsActivity target;

    /**
     * source is the root searched for every id, so the layout must already be inflated into it
     * before this runs.
     */
    public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
        this.target = target;
        // Each lookup throws an exception if the id is absent from source or the view is not of
        // the requested class. The message includes the quoted field description. A layout that
        // lacks one of these views therefore fails here at bind time, not later with a null field.
        target.cb_showNames = Utils.findRequiredViewAsType(source, R.id.cb_showNames, "field 'cb_showNames'", CheckBox.class);
        target.cb_showMyName = Utils.findRequiredViewAsType(source, R.id.cb_showMyName, "field 'cb_showMyName'", CheckBox.class);
        target.cb_optimizeNames = Utils.findRequiredViewAsType(source, R.id.cb_optimizeNames, "field 'cb_optimizeNames'", CheckBox.class);
        target.cb_showMass = Utils.findRequiredViewAsType(source, R.id.cb_showMass, "field 'cb_showMass'", CheckBox.class);
        target.cb_showGrid = Utils.findRequiredViewAsType(source, R.id.cb_showGrid, "field 'cb_showGrid'", CheckBox.class);
        target.cb_showMinimap = Utils.findRequiredViewAsType(source, R.id.cb_showMinimap, "field 'cb_showMinimap'", CheckBox.class);
        target.cb_advancedMinimap = Utils.findRequiredViewAsType(source, R.id.cb_advancedMinimap, "field 'cb_advancedMinimap'", CheckBox.class);
        target.cb_halloweenStuff = Utils.findRequiredViewAsType(source, R.id.cb_halloweenStuff, "field 'cb_halloweenStuff'", CheckBox.class);
        target.cb_showLeaders = Utils.findRequiredViewAsType(source, R.id.cb_showLeaders, "field 'cb_showLeaders'", CheckBox.class);
        target.cb_showCellBorder = Utils.findRequiredViewAsType(source, R.id.cb_showCellBorder, "field 'cb_showCellBorder'", CheckBox.class);
        target.cb_showSkins = Utils.findRequiredViewAsType(source, R.id.cb_showSkins, "field 'cb_showSkins'", CheckBox.class);
        target.cb_onlyFriendsSkins = Utils.findRequiredViewAsType(source, R.id.cb_onlyFriendsSkins, "field 'cb_onlyFriendsSkins'", CheckBox.class);
        target.cb_showJoystick = Utils.findRequiredViewAsType(source, R.id.cb_showJoystick, "field 'cb_showJoystick'", CheckBox.class);
        target.cb_stopOnRelease = Utils.findRequiredViewAsType(source, R.id.cb_stopOnRelease, "field 'cb_stopOnRelease'", CheckBox.class);
        target.cb_darkTheme = Utils.findRequiredViewAsType(source, R.id.cb_darkTheme, "field 'cb_darkTheme'", CheckBox.class);
        target.cb_left_hand_control = Utils.findRequiredViewAsType(source, R.id.cb_left_hand_control, "field 'cb_left_hand_control'", CheckBox.class);
        target.cb_swap_buttons = Utils.findRequiredViewAsType(source, R.id.cb_swap_buttons, "field 'cb_swap_buttons'", CheckBox.class);
        target.cb_vibration = Utils.findRequiredViewAsType(source, R.id.cb_vibration, "field 'cb_vibration'", CheckBox.class);
        target.cb_showDirectionPointer = Utils.findRequiredViewAsType(source, R.id.cb_showDirectionPointer, "field 'cb_showDirectionPointer'", CheckBox.class);
        target.cb_floatingDirectionPointer = Utils.findRequiredViewAsType(source, R.id.cb_floatingDirectionPointer, "field 'cb_floatingDirectionPointer'", CheckBox.class);
        target.cb_directionLines = Utils.findRequiredViewAsType(source, R.id.cb_directionLines, "field 'cb_directionLines'", CheckBox.class);
        target.cb_showChat = Utils.findRequiredViewAsType(source, R.id.cb_showChat, "field 'cb_showChat'", CheckBox.class);
        target.cb_macros = Utils.findRequiredViewAsType(source, R.id.cb_macros, "field 'cb_macros'", CheckBox.class);
        target.cb_custom_theme = Utils.findRequiredViewAsType(source, R.id.cb_custom_theme, "field 'cb_custom_theme'", CheckBox.class);
        target.cb_fruit_food = Utils.findRequiredViewAsType(source, R.id.cb_fruit_food, "field 'cb_fruit_food'", CheckBox.class);
        // The two containers are bound as LinearLayout, so the layout must declare them as
        // LinearLayout or a subclass.
        target.ll_checkers = Utils.findRequiredViewAsType(source, R.id.ll_checkers, "field 'll_checkers'", LinearLayout.class);
        target.ll_more_settings = Utils.findRequiredViewAsType(source, R.id.ll_more_settings, "field 'll_more_settings'", LinearLayout.class);
        // The sliders are requested as SeekBar.class, so each of these ids must be a SeekBar or a
        // subclass in the layout.
        target.sb_opacity = Utils.findRequiredViewAsType(source, R.id.sb_opacity, "field 'sb_opacity'", SeekBar.class);
        target.sb_btns_scale = Utils.findRequiredViewAsType(source, R.id.sb_btns_scale, "field 'sb_btns_scale'", SeekBar.class);
        target.sb_chat_text_size = Utils.findRequiredViewAsType(source, R.id.sb_chat_text_size, "field 'sb_chat_text_size'", SeekBar.class);
        target.sb_camera_zoom = Utils.findRequiredViewAsType(source, R.id.sb_camera_zoom, "field 'sb_camera_zoom'", SeekBar.class);
        target.cb_inGameZoom = Utils.findRequiredViewAsType(source, R.id.cb_inGameZoom, "field 'cb_inGameZoom'", CheckBox.class);
        target.sb_size_anim_speed = Utils.findRequiredViewAsType(source, R.id.sb_size_anim_speed, "field 'sb_size_anim_speed'", SeekBar.class);
        target.cb_liveScore = Utils.findRequiredViewAsType(source, R.id.cb_liveScore, "field 'cb_liveScore'", CheckBox.class);
        target.cb_showFps = Utils.findRequiredViewAsType(source, R.id.cb_showFps, "field 'cb_showFps'", CheckBox.class);
        target.cb_notifications = Utils.findRequiredViewAsType(source, R.id.cb_notifications, "field 'cb_notifications'", CheckBox.class);
        // The field and id names differ here: cb_showChatSuffix is filled from
        // R.id.cb_chat_suffix. Renaming either side must keep this pairing.
        target.cb_showChatSuffix = Utils.findRequiredViewAsType(source, R.id.cb_chat_suffix, "field 'cb_showChatSuffix'", CheckBox.class);
        // The only Button in the set. If the layout changes this view's class, the class given
        // here must change with it, or the type check throws.
        target.btnRegion = Utils.findRequiredViewAsType(source, R.id.btn_region, "field 'btnRegion'", Button.class);
        target.cb_eat_anim = Utils.findRequiredViewAsType(source, R.id.cb_eat_anim, "field 'cb_eat_anim'", CheckBox.class);
    }

    @Override
    public void unbind() {
        // Keeps the activity in a local before the field is nulled, so its view fields can still
        // be cleared through it.
        SettingsActivity target = this.target;
        // Guards against a second call. After the first unbind the field is null, so this throws
        // rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference stops this binding from keeping the activity reachable and marks
        // the binding as used up.
        this.target = null;
        // Nulling each view field lets the views be freed while the activity object lives on. Any
        // code in the activity that runs after unbind reads null from these fields and must not
        // use them.
        target.cb_showNames = null;
        target.cb_showMyName = null;
        target.cb_optimizeNames = null;
        target.cb_showMass = null;
        target.cb_showGrid = null;
        target.cb_showMinimap = null;
        target.cb_advancedMinimap = null;
        target.cb_halloweenStuff = null;
        target.cb_showLeaders = null;
        target.cb_showCellBorder = null;
        target.cb_showSkins = null;
        target.cb_onlyFriendsSkins = null;
        target.cb_showJoystick = null;
        target.cb_stopOnRelease = null;
        target.cb_darkTheme = null;
        target.cb_left_hand_control = null;
        target.cb_swap_buttons = null;
        target.cb_vibration = null;
        target.cb_showDirectionPointer = null;
        target.cb_floatingDirectionPointer = null;
        target.cb_directionLines = null;
        target.cb_showChat = null;
        target.cb_macros = null;
        target.cb_custom_theme = null;
        target.cb_fruit_food = null;
        target.ll_checkers = null;
        target.ll_more_settings = null;
        target.sb_opacity = null;
        target.sb_btns_scale = null;
        target.sb_chat_text_size = null;
        target.sb_camera_zoom = null;
        target.cb_inGameZoom = null;
        target.sb_size_anim_speed = null;
        target.cb_liveScore = null;
        target.cb_showFps = null;
        target.cb_notifications = null;
        target.cb_showChatSuffix = null;
        target.btnRegion = null;
        target.cb_eat_anim = null;
    }
}
