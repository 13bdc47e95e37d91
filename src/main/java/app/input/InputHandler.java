/*
 * Turns Android key presses, touches, clicks and long clicks on the game screen into game commands
 * sent through the InputSender singleton, chat panel actions, GameSettings flag changes and
 * result-dialog requests on the GameHost. Press-style inputs come in pairs: keys and split touches
 * send -5 on down and -6 on up, and throw touches switch boost on and off, while the touch
 * listener also tints the pressed view. Every send is guarded by a null check on
 * InputSender.getInstance(). The host supplies screen size, score, chat panel and views for the
 * life of the handler.
 */
package app.input;

import app.game.GameWorld;
import app.game.InputSender;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.R;

import app.activity.GameHost;

import app.ui2.GameSettings;

/**
 * One instance serves as click, long-click and touch listener for many views, telling them apart
 * only by view id.
 */
public class InputHandler implements View.OnLongClickListener, View.OnClickListener {

    private final GameHost activity;

    public InputHandler(GameHost host) {
        activity = host;
    }

    /**
     * Sends -5 when the split button goes down and -6 when it lifts or the gesture is cancelled;
     * moves and other actions send nothing. Because the touch listener does not consume the event,
     * onClick still fires for the same button and sends 1 as well.
     */
    private void onSplitTouch(final int action) {
        InputSender inputSender = InputSender.getInstance();
        if (inputSender == null) {
            return;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_BUTTON_PRESS:
                inputSender.sendCommand(-5);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                inputSender.sendCommand(-6);
                break;
        }
    }

    /**
     * Sends -5 for the press and -6 for the release, then requests the result dialog on either
     * call whenever the game world reports empty.
     */
    public void onBackAction(final boolean isDown) {
        InputSender inputSender = InputSender.getInstance();
        if (inputSender != null) {
            inputSender.sendCommand(isDown ? -5 : -6);
        }
        if (GameWorld.getInstance().isEmpty()) {
            activity.showResultDialog(activity.getScore());
        }
    }

    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        // Back-like keys always return true here, so none of them reach the switch below.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BUTTON_MODE || keyCode == KeyEvent.KEYCODE_BUTTON_START || keyCode == KeyEvent.KEYCODE_BUTTON_10) {
            // The mouse's secondary button arrives as a back key
            if (keyEvent.getSource() == InputDevice.SOURCE_MOUSE) {
                onBackAction(true);
            } else if (!activity.isFinishing()) {
                activity.showResultDialog(activity.getScore());
            }
            return true;
        }
        // No return here, so these keys fall through to the switch, match no case and end with
        // true.
        if (keyCode == KeyEvent.KEYCODE_BUTTON_SELECT || keyCode == KeyEvent.KEYCODE_BUTTON_R2 || keyCode == KeyEvent.KEYCODE_BUTTON_16) {
            activity.getChatPanel().showChatMenu(activity.findViewById(R.id.chat_menu_icon));
        }
        final InputSender inputSender = InputSender.getInstance();
        if (inputSender == null) {
            return true;
        }
        // Screen size in pixels, used only by the pointer-aiming cases.
        final float width = activity.getWidth(), height = activity.getHeight();
        // Number keys 1-9 aim the pointer like a numeric keypad
        switch (keyCode) {
            case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_W:
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_BUTTON_C:
            case KeyEvent.KEYCODE_BUTTON_R1:
            case KeyEvent.KEYCODE_BUTTON_2:
            case KeyEvent.KEYCODE_BUTTON_8:
                // Same key set as in onKeyUp, so each press sends -5 and its release sends -6.
                inputSender.sendCommand(-5);
                break;
            case KeyEvent.KEYCODE_D:
                inputSender.sendCommand(2);
                break;
            case KeyEvent.KEYCODE_E:
                inputSender.sendCommand(5);
                break;
            case KeyEvent.KEYCODE_R:
                inputSender.sendCommand(6);
                break;
            case KeyEvent.KEYCODE_TAB:
            case KeyEvent.KEYCODE_S:
                inputSender.sendCommand(7);
                break;
            case KeyEvent.KEYCODE_T:
                // Same choice between 3 and 4 as the split-max button in onClick, so keyboard and
                // touch stay consistent.
                if (GameSettings.TouchSettings.useAlternateSplitMax) {
                    inputSender.sendCommand(3);
                } else {
                    inputSender.sendCommand(4);
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
                // Replays a click on the first message view; what happens depends on whether that
                // view's id matches a case in onClick, and if the chat panel holds no message the
                // child is null.
                onClick(activity.getChatPanel().getMessageContainer().getChildAt(0));
                break;
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_DPAD_UP:
                inputSender.updatePointer(width / 2, 0);
                break;
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                inputSender.updatePointer(width / 2, height);
                break;
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_DPAD_LEFT:
                inputSender.updatePointer(0, height / 2);
                break;
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                inputSender.updatePointer(width, height / 2);
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Returning false reports the key as unhandled, so with every action flag off the
                // volume keys keep their normal system behaviour.
                if (AppController.volumeActionsEnabled || AppController.hardwareActionsEnabled || AppController.extraActionsEnabled) {
                    inputSender.sendCommand(5);
                    break;
                } else {
                    return false;
                }
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (AppController.volumeActionsEnabled || AppController.hardwareActionsEnabled || AppController.extraActionsEnabled) {
                    inputSender.sendCommand(6);
                    break;
                } else {
                    return false;
                }
            case KeyEvent.KEYCODE_1:
                // Corner keys aim at quarter points rather than edges; on a 1080 by 720 screen key
                // 1 gives (270, 180) and key 9 gives (810, 540), while key 2 gives the top-edge
                // midpoint (540, 0).
                inputSender.updatePointer(width * 0.25F, height * 0.25F);
                break;
            case KeyEvent.KEYCODE_7:
                inputSender.updatePointer(width * 0.25F, height * 0.75F);
                break;
            case KeyEvent.KEYCODE_9:
                inputSender.updatePointer(width * 0.75F, height * 0.75F);
                break;
            case KeyEvent.KEYCODE_3:
                inputSender.updatePointer(width * 0.75F, height * 0.25F);
                break;
        }
        return true;
    }

    public boolean onKeyUp(final int keyCode, final KeyEvent keyEvent) {
        // Only the press keys and a mouse back need release handling; every other key is reported
        // handled with no action.
        switch(keyCode) {
            case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_W:
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_BUTTON_C:
            case KeyEvent.KEYCODE_BUTTON_R1:
            case KeyEvent.KEYCODE_BUTTON_2:
            case KeyEvent.KEYCODE_BUTTON_8:
                final InputSender inputSender = InputSender.getInstance();
                if (inputSender == null) {
                    return true;
                }
                inputSender.sendCommand(-6);
                break;
            // Only KEYCODE_BACK from a mouse gets the release call; escape and gamepad back-like
            // keys send no -6 here.
            case KeyEvent.KEYCODE_BACK:
                if (keyEvent.getSource() == InputDevice.SOURCE_MOUSE) {
                    onBackAction(false);
                }
        }
        return true;
    }

    /**
     * Holds boost for as long as the throw button is pressed, ending it on lift or cancel so an
     * interrupted gesture cannot leave boost on.
     */
    public void onThrowTouch(final int action) {
        InputSender inputSender = InputSender.getInstance();
        if (inputSender == null) {
            return;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_BUTTON_PRESS:
                inputSender.setBoost(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                inputSender.setBoost(false);
                break;
        }
    }

    /**
     * Forwards throw and split touches to their handlers and darkens any pressed button until it
     * is released.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final Drawable drawable = v.getBackground();
            final int action = event.getAction();
            if (v.getId() == R.id.btn_throw) {
                onThrowTouch(action);
            }
            if (v.getId() == R.id.btn_split) {
                onSplitTouch(action);
            }
            switch (action) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    drawable.clearColorFilter();
                    v.invalidate();
                    break;
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_BUTTON_PRESS:
                    // SRC_ATOP tints only the drawable's drawn pixels, leaving transparent areas
                    // clear; the colour differs with the darkDialogs setting.
                    drawable.setColorFilter(
                            GameSettings.darkDialogs ? 553648127 : 536870912,
                            PorterDuff.Mode.SRC_ATOP
                    );
                    v.invalidate();
                    break;
            }
            // Not consuming the touch lets the view run its own click and long-click handling,
            // which onClick and onLongClick rely on.
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        // Returning here also skips the chat, menu and checkbox cases, so none of them respond
        // while no InputSender exists.
        InputSender inputSender = InputSender.getInstance();
        if (inputSender == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_score:
            case R.id.chat_menu_icon:
                activity.getChatPanel().showChatMenu(v);
                break;
            case R.id.chat_empty_click_view:
                activity.getChatPanel().hideInput();
                break;
            case R.id.btn_split:
                inputSender.sendCommand(1);
                break;
            case R.id.btn_split_double:
                inputSender.sendCommand(2);
                break;
            case R.id.btn_split_max:
                if (GameSettings.TouchSettings.useAlternateSplitMax) {
                    inputSender.sendCommand(3);
                } else {
                    inputSender.sendCommand(4);
                }
                break;
            // Outside the menu a tap on throw sends nothing, since throwing is driven by the boost
            // calls from the touch listener.
            case R.id.btn_throw:
                if (activity.isInMenu()) {
                    inputSender.sendCommand(-1);
                    break;
                }
                break;
            case R.id.btn_minion_stop:
                inputSender.sendCommand(7);
                break;
            case R.id.btn_info:
                activity.getChatPanel().sendChatCommand("/info");
                break;
            case R.id.btn_kill:
                activity.getChatPanel().sendChatCommand("/kill");
                break;
            case R.id.menu_back:
                activity.showResultDialog(activity.getScore());
                break;
            case R.id.cb_showGrid:
                // A checkbox toggles before its click listener runs, so isChecked already gives
                // the new state stored in the setting.
                GameSettings.gridShown = ((CheckBox) v).isChecked();
                break;
            case R.id.cb_optimizeNames:
                GameSettings.namesOptimized = ((CheckBox) v).isChecked();
                break;
            case R.id.cb_showNames:
                GameSettings.namesShown = ((CheckBox) v).isChecked();
                break;
            case R.id.cb_showSkins:
                GameSettings.skinsShown = ((CheckBox) v).isChecked();
                break;
            case R.id.cb_showViruses:
                GameSettings.PlayerFlags.showViruses = ((CheckBox) v).isChecked();
                break;
            case R.id.cb_showAllUsers:
                GameSettings.PlayerFlags.showAllUsers = ((CheckBox) v).isChecked();
                break;
        }
    }


    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so no click follows it; the kill button's long
        // press hides the debug checkboxes.
        if (v.getId() == R.id.btn_kill) {
            activity.findViewById(R.id.debug_checkers).setVisibility(View.GONE);
        }
        return true;
    }

}
