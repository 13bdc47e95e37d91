/*
 * Turns hardware keys, touches and taps on the game's on-screen buttons into game actions,
 * movement targets, speed boost changes and dialog or chat calls on the host. Most paths look up
 * the InputSendThread singleton for each event and stop when it is null, although handleKeyDown
 * deals with back-style and chat keys before that lookup. GameSettings.splitThrowSwapped is static
 * state read by the key handlers, the touch listener and onClick, so the hold and split roles swap
 * together everywhere. A hold key press turns speed boost on, and only the matching release in
 * handleKeyUp, or the end of a touch, turns it off again.
 */
package app.game.input;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.R;

import app.helpers.AppHelper;

import app.activity.GameHost;

import app.game2.GameWorld;
import app.game2.InputSendThread;

import app.ui2.GameSettings;

public class GameControlListener implements View.OnLongClickListener, View.OnClickListener {

	private final GameHost activity;
	/**
	 * Read once, when the listener is built. It controls whether touchListener also sends actions
	 * when a button is released.
	 */
	private boolean debugEnabled = AppHelper.isBetaBuild();

	public GameControlListener(GameHost activity) {
		this.activity = activity;
	}

	/**
	 * Speed boost follows the focus flag. The result dialog opens whenever the world has no
	 * visible cells, even if there is no input thread. Right mouse press and release reuse this
	 * method to switch the boost.
	 */
	public void onFocusChanged(boolean hasFocus) {
		InputSendThread inputThread = InputSendThread.getInstance();
		if (inputThread != null) {
			inputThread.setSpeedBoost(hasFocus);
		}
		if (GameWorld.getInstance().hasNoVisibleCells()) {
			activity.showResultDialog(activity.getScore());
		}
	}

	/**
	 * Consumes every key by returning true. The only exception is the volume keys, which return
	 * false while all three AppController flags are off, so the system still changes the volume.
	 */
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_ESCAPE:
			case KeyEvent.KEYCODE_BUTTON_MODE:
			case KeyEvent.KEYCODE_BUTTON_START:
			case KeyEvent.KEYCODE_BUTTON_10:
				// The right mouse button arrives as BACK from the mouse
				if (event.getSource() == InputDevice.SOURCE_MOUSE) {
					// Press of the right mouse button turns boost on through onFocusChanged, so it
					// can also open the dialog if no cells are visible.
					onFocusChanged(true);
					return true;
				}
				// Skips the dialog while the host activity is finishing.
				if (!activity.isFinishing()) {
					activity.showResultDialog(activity.getScore());
				}
				return true;
			// These keys break instead of returning, so they go on to the thread lookup. No case
			// in the second switch matches them, so they end up consumed.
			case KeyEvent.KEYCODE_BUTTON_SELECT:
			case KeyEvent.KEYCODE_BUTTON_R2:
			case KeyEvent.KEYCODE_BUTTON_16:
				activity.getChatPanel().showChatMenu(activity.findViewById(R.id.chat_menu_icon));
				break;
		}
		InputSendThread inputThread = InputSendThread.getInstance();
		// With no input thread, every remaining key is consumed and does nothing.
		if (inputThread == null) {
			return true;
		}

		// These are the screen size values that movement keys point at. On a 1080 by 1920 screen,
		// key 1 targets (270, 480) and DPAD_RIGHT targets (1080, 960).
		float width = activity.getWidth();
		float halfWidth = width / 2;
		float height = activity.getHeight();
		float halfHeight = height / 2;

		switch (keyCode) {
			// Hold action, swapped with split when the overlay setting is on
			case KeyEvent.KEYCODE_W:
			case KeyEvent.KEYCODE_0:
			case KeyEvent.KEYCODE_BUTTON_C:
			case KeyEvent.KEYCODE_BUTTON_R1:
			case KeyEvent.KEYCODE_BUTTON_2:
			case KeyEvent.KEYCODE_BUTTON_8:
				// The hold and split keys swap roles on GameSettings.splitThrowSwapped. The same swap
				// applies to the on-screen throw and split buttons.
				if (!GameSettings.splitThrowSwapped) {
					inputThread.setSpeedBoost(true);
					return true;
				}
				// With the swap on, these keys send action 1, the code the split keys send when
				// the swap is off.
				inputThread.sendAction(1);
				return true;
			// Split, swapped with the hold action when the overlay setting is on
			case KeyEvent.KEYCODE_SPACE:
			case KeyEvent.KEYCODE_5:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_BUTTON_A:
			case KeyEvent.KEYCODE_BUTTON_L2:
			case KeyEvent.KEYCODE_BUTTON_4:
			case KeyEvent.KEYCODE_BUTTON_7:
				if (!GameSettings.splitThrowSwapped) {
					inputThread.sendAction(1);
					return true;
				}
				inputThread.setSpeedBoost(true);
				return true;
			// Max split
			case KeyEvent.KEYCODE_T:
			case KeyEvent.KEYCODE_BUTTON_X:
			case KeyEvent.KEYCODE_BUTTON_1:
				// The tripleSplit touch setting picks code 3 in place of code 4, the same choice
				// onClick makes for btn_split_max.
				if (GameSettings.touchSettings.tripleSplit) {
					inputThread.sendAction(3);
				} else {
					inputThread.sendAction(4);
				}
				return true;
			// Double split
			case KeyEvent.KEYCODE_D:
			case KeyEvent.KEYCODE_BUTTON_B:
			case KeyEvent.KEYCODE_BUTTON_3:
				inputThread.sendAction(2);
				return true;
			case KeyEvent.KEYCODE_E:
				inputThread.sendAction(5);
				return true;
			case KeyEvent.KEYCODE_R:
			case KeyEvent.KEYCODE_BUTTON_L1:
				inputThread.sendAction(6);
				return true;
			case KeyEvent.KEYCODE_TAB:
			case KeyEvent.KEYCODE_S:
			case KeyEvent.KEYCODE_BUTTON_Y:
			case KeyEvent.KEYCODE_BUTTON_5:
			case KeyEvent.KEYCODE_BUTTON_6:
				inputThread.sendAction(7);
				return true;
			// Volume keys are only taken over when the app allows it
			case KeyEvent.KEYCODE_VOLUME_UP:
				// The key is taken over if any one of the three flags is set.
				if (!AppController.volumeActionsEnabled && !AppController.hardwareActionsEnabled && !AppController.extraActionsEnabled) {
					return false;
				}
				inputThread.sendAction(5);
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (!AppController.volumeActionsEnabled && !AppController.hardwareActionsEnabled && !AppController.extraActionsEnabled) {
					return false;
				}
				inputThread.sendAction(6);
				return true;
			case KeyEvent.KEYCODE_ENTER:
				// Runs onClick with the first child of the chat message container as the view, so
				// the outcome depends on that child's id.
				onClick(activity.getChatPanel().getMessageContainer().getChildAt(0));
				return true;
			// Directions: number keys laid out like a phone keypad
			case KeyEvent.KEYCODE_1:
				inputThread.moveTo(width * 0.25f, height * 0.25f);
				return true;
			case KeyEvent.KEYCODE_2:
			case KeyEvent.KEYCODE_DPAD_UP:
				inputThread.moveTo(halfWidth, 0);
				return true;
			case KeyEvent.KEYCODE_3:
				inputThread.moveTo(width * 0.75f, height * 0.25f);
				return true;
			case KeyEvent.KEYCODE_4:
			case KeyEvent.KEYCODE_DPAD_LEFT:
				inputThread.moveTo(0, halfHeight);
				return true;
			case KeyEvent.KEYCODE_6:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				inputThread.moveTo(width, halfHeight);
				return true;
			case KeyEvent.KEYCODE_7:
				inputThread.moveTo(width * 0.25f, height * 0.75f);
				return true;
			case KeyEvent.KEYCODE_8:
			case KeyEvent.KEYCODE_DPAD_DOWN:
				inputThread.moveTo(halfWidth, height);
				return true;
			case KeyEvent.KEYCODE_9:
				inputThread.moveTo(width * 0.75f, height * 0.75f);
				return true;
		}

		// Keys without a case are still consumed.
		return true;
	}

	/**
	 * The release list must match the hold keys in handleKeyDown, or the speed boost stays on
	 * after the key is let go. The split keys hold while the overlay setting swaps them.
	 */
	public boolean handleKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Release of the split keys, which hold when the overlay setting is on
			case KeyEvent.KEYCODE_SPACE:
			case KeyEvent.KEYCODE_5:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_BUTTON_A:
			case KeyEvent.KEYCODE_BUTTON_L2:
			case KeyEvent.KEYCODE_BUTTON_4:
			case KeyEvent.KEYCODE_BUTTON_7:
				// With the swap off, a split key release has nothing to undo. With the swap on, it
				// falls through to the hold release below and turns boost off.
				if (!GameSettings.splitThrowSwapped) {
					return true;
				}
			// Release of the hold action keys
			case KeyEvent.KEYCODE_0:
			case KeyEvent.KEYCODE_W:
			case KeyEvent.KEYCODE_BUTTON_C:
			case KeyEvent.KEYCODE_BUTTON_R1:
			case KeyEvent.KEYCODE_BUTTON_2:
			case KeyEvent.KEYCODE_BUTTON_8:
				InputSendThread inputThread = InputSendThread.getInstance();
				if (inputThread == null) {
					return true;
				}
				inputThread.setSpeedBoost(false);
				return true;
			// Only a BACK release that comes from the mouse ends the boost. Other sources are
			// ignored and still consumed.
			case KeyEvent.KEYCODE_BACK:
				// Right mouse button released
				if (event.getSource() == InputDevice.SOURCE_MOUSE) {
					onFocusChanged(false);
				}
		}
		return true;
	}

	/**
	 * A press or button press starts the boost, and an up or cancel stops it. Other actions, such
	 * as moves, change nothing.
	 */
	public void handleTouchAction(int action) {
		InputSendThread inputThread = InputSendThread.getInstance();
		if (inputThread == null) {
			return;
		}
		switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_BUTTON_PRESS:
				inputThread.setSpeedBoost(true);
				return;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				inputThread.setSpeedBoost(false);
				return;
		}

	}

	/**
	 * Returns false on every path, so the view's own click handling still runs and onClick still
	 * gets the tap.
	 */
	public View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Drawable bkg = v.getBackground();
			int action = event.getAction();

			// The hold button is throw normally and split when splitThrowSwapped is on. This runs
			// before the input-thread check below.
			if ((!GameSettings.splitThrowSwapped && v.getId() == R.id.btn_throw)
					|| (GameSettings.splitThrowSwapped && v.getId() == R.id.btn_split)) {
				// Runs before the thread check. This is safe because handleTouchAction does its
				// own null check.
				handleTouchAction(action);
			}

			InputSendThread inputThread = InputSendThread.getInstance();
			if (inputThread == null) {
				return true;
			}
			switch (action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_BUTTON_PRESS:
					// Tint the pressed button
					int color = GameSettings.darkDialogs ? 0x20FFFFFF : 0x20000000;
					bkg.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
					v.invalidate();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Removes the press tint on both release and cancel.
					bkg.clearColorFilter();
					v.invalidate();
					// In beta builds a release also sends an action right here. It uses the same
					// codes onClick uses for btn_throw, btn_split, btn_minion_stop and
					// btn_split_double, and always code 4 for btn_split_max.
					if (debugEnabled) {
						switch (v.getId()) {
							case R.id.btn_throw:
								if (GameSettings.splitThrowSwapped) {
									inputThread.sendAction(1);
								}
								break;
							case R.id.btn_split:
								if (!GameSettings.splitThrowSwapped) {
									inputThread.sendAction(1);
								}
								break;
							case R.id.btn_minion_stop:
								inputThread.sendAction(7);
								break;
							case R.id.btn_split_max:
								inputThread.sendAction(4);
								break;
							case R.id.btn_split_double:
								inputThread.sendAction(2);
								break;
						}
					}
				// The release cases fall into this empty default, which does nothing.
				default:
			}
			return false;
		}
	};

	@Override
	public void onClick(View view) {
		InputSendThread inputThread = InputSendThread.getInstance();
		if (inputThread == null) {
			return;
		}
		switch (view.getId()) {
			case R.id.tv_score:
			case R.id.chat_menu_icon:
				activity.getChatPanel().showChatMenu(view);
				break;
			case R.id.menu_back:
				activity.showResultDialog(activity.getScore());
				break;
			case R.id.chat_empty_click_view:
				activity.getChatPanel().hideInput();
				break;
			case R.id.btn_minion_stop:
				inputThread.sendAction(7);
				break;
			case R.id.btn_split:
				// When the swap is on, the split button is the hold button. Its effect comes from
				// touchListener, so a tap sends nothing here.
				if (!GameSettings.splitThrowSwapped) {
					inputThread.sendAction(1);
				}
				break;
			case R.id.btn_split_double:
				inputThread.sendAction(2);
				break;
			case R.id.btn_split_max:
				if (GameSettings.touchSettings.tripleSplit) {
					inputThread.sendAction(3);
				} else {
					inputThread.sendAction(4);
				}
				break;
			case R.id.btn_throw:
				// While the host is in its menu, the throw button sends -1 instead of a game
				// action.
				if (activity.isInMenu()) {
					inputThread.sendAction(-1);
				} else if (GameSettings.splitThrowSwapped) {
					inputThread.sendAction(1);
				}
				break;
			case R.id.btn_kill:
				// Kill and info go out as chat commands through the chat panel, not as action
				// codes.
				activity.getChatPanel().sendChatCommand("/kill");
				break;
			case R.id.btn_info:
				activity.getChatPanel().sendChatCommand("/info");
				break;
			// Debug checkboxes
			case R.id.cb_optimizeNames:
				// Each checkbox copies its checked state into a static GameSettings field, which
				// other code reads.
				GameSettings.namesOptimized = ((CheckBox) view).isChecked();
				break;
			case R.id.cb_showAllUsers:
				GameSettings.playerFlags.showAllUsers = ((CheckBox) view).isChecked();
				break;
			case R.id.cb_showGrid:
				GameSettings.gridShown = ((CheckBox) view).isChecked();
				break;
			case R.id.cb_showNames:
				GameSettings.namesShown = ((CheckBox) view).isChecked();
				break;
			case R.id.cb_showSkins:
				GameSettings.skinsShown = ((CheckBox) view).isChecked();
				break;
			case R.id.cb_showViruses:
				GameSettings.playerFlags.showViruses = ((CheckBox) view).isChecked();
				break;
		}
	}

	@Override
	public boolean onLongClick(View view) {
		// A long press on btn_kill hides the debug checkbox panel. Returning true consumes the
		// long press, so Android does not also deliver a click for it.
		switch (view.getId()) {
			case R.id.btn_kill:
				activity.findViewById(R.id.debug_checkers).setVisibility(View.GONE);
				break;
		}
		return true;
	}
}
