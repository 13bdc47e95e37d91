/*
 * Runs the in-game chat overlay: it binds the activity's chat views, shows incoming messages,
 * sends typed text and menu commands, and expands or collapses the message list. init runs from
 * the constructor, so it binds views, applies the visibility and width settings, and registers a
 * ChatManager listener that builds one message row per message on the UI thread. Taps on a message
 * text read the shared pendingCopy flag, which the copy menu item sets, to decide between copying
 * that message and opening the input bar. Commands reach a socket through the host, which must be
 * a GameRenderer or a GameScreen; with any other host they are dropped.
 */
package app.hud;

import app.listeners.ChatListener;
import app.game2.AbstractSocketClient;
import app.game2.GameRenderer;
import app.game2.GameWorld;
import app.evnotec.ChatManager;
import app.helpers.AppHelper;
import app.helpers.KeyboardUtil;
import app.helpers.TextUtil;
import app.helpers.ToastDispatcher;
import app.ui2.DialogHelper;
import app.ui2.MuteDialog;
import app.ui2.ModerationDialog;
import app.ui2.GameSettings;
import widgets.TouchEffects;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.zalritra.ixsavex.Activities.GameActivity;
import com.zalritra.ixsavex.Activities.UserInfoActivity;
import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.UserRole;
import com.zalritra.ixsavex.R;
import com.zalritra.ixsavex.Snake.SnakeGameActivity;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.math.MathUtils;

import replay.ReplayManager;

public class ChatPanel {

    private final Activity activity;
    /**
     * Either a GameRenderer or a GameScreen; sendChatCommand and the big map item check which one
     * it is, and any other object makes them do nothing.
     */
    private final Object host;
    private ScrollView scrollView;
    private LayoutInflater inflater;
    private LinearLayout messageContainer;
    private EditText inputField;
    private RelativeLayout inputContainer;
    private ImageView menuIcon;
    /**
     * Set by the copy menu item and consumed by the next tap on a message text, which then copies
     * that text instead of opening the input bar.
     */
    private boolean pendingCopy;

    /**
     * The activity's layout with the chat views must already be set, and the activity must
     * implement View.OnClickListener, because bindViews casts it to one.
     */
    public ChatPanel(Activity activity, Object host) {
        this.pendingCopy = false;
        this.activity = activity;
        this.host = host;
        init();
    }

    private void scrollToBottom() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    private void trackAction(String action) {
        AppHelper.reportTextEvent("chat", "action", action);
    }

    private void registerChatListener() {
        ChatManager.setListener(new ChatListener() {
            @Override
            public void onClear() {
                // Removes every row after index 0; the container's first child is kept.
                messageContainer.removeViews(1, messageContainer.getChildCount() - 1);
            }

            @Override
            public void onMessage(final int uid, final int leaderID, final int nameLength, final Spannable message) {
                //post in UI thread
                activity.runOnUiThread(() -> addMessage(uid, leaderID, nameLength, message));
            }

            private void addMessage(int uid, int leaderID, int nameLength, Spannable message) {
                if (messageContainer == null) {
                    return;
                }

                // Once the container holds more than maxLength children, the oldest message row is
                // dropped. It sits at index 1, after the kept first child, so the count never
                // exceeds maxLength + 1.
                if (messageContainer.getChildCount() > ChatManager.maxLength) {
                    messageContainer.removeViewAt(1);
                }
                View msgContainer = inflater.inflate(R.layout.chat_message_layout, null);

                // getDimension returns pixels, which is why COMPLEX_UNIT_PX is used below; the
                // user scale multiplies it, for example 14 px × 1.2 = 16.8 px.
                float textSize = activity.getResources().getDimension(R.dimen.chat_text_size) * GameSettings.HudLayout.chatTextSize;
                TextView nick = (TextView) msgContainer.findViewById(R.id.nick_click_view);
                nick.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                // These tags carry the ids and the nickname length for nickClickListener, which
                // reads them back as ints.
                nick.setTag(R.id.CHAT_USER_ID, uid);
                nick.setTag(R.id.CHAT_PLAYER_ID, leaderID);
                nick.setTag(R.id.CHAT_NICKNAME_LENGTH_ID, nameLength);
                // The nickname is the first nameLength characters of the message, and the message
                // view below shows the whole text with the nickname included.
                nick.setText(message.subSequence(0, nameLength));
                nick.setOnClickListener(nickClickListener);

                TextView messageText = (TextView) msgContainer.findViewById(R.id.message);
                messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                messageText.setText(message);
                // A plain tap on the message goes to onMenuIconClick, which copies the message
                // when pendingCopy is set and otherwise opens the input bar; a long tap on either
                // view expands the chat.
                messageText.setOnClickListener(clickListener);
                messageText.setOnLongClickListener(longClickListener);
                nick.setOnLongClickListener(longClickListener);

                if (GameSettings.darkDialogs) {
                    messageText.setTextColor(ContextCompat.getColor(activity, R.color.chat_message_color_dark));
                } else {
                    messageText.setTextColor(ContextCompat.getColor(activity, R.color.chat_message_color));
                }
                msgContainer.setFocusable(false);
                messageContainer.addView(msgContainer);

                //try to scroll
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                }, 500);
            }
        });
    }

    private void toggleChat() {
        // Hiding the chat moves the menu icon right by chat_height pixels when the minimap is
        // shown; showing the chat resets the margin to 0.
        int chatOffset = 0;
        if (scrollView.getVisibility() == View.VISIBLE) {
            if (GameSettings.minimapShown) {
                chatOffset = AppController.getInstance().getResources().getDimensionPixelOffset(R.dimen.chat_height);
            }
            scrollView.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            scrollView.postDelayed(() -> scrollToBottom(), 500);
        }
        ((RelativeLayout.LayoutParams) menuIcon.getLayoutParams()).leftMargin = chatOffset;
    }

    private void expandChat() {
        // Toggles between half the display height and the chat_height dimension. On a display 1080
        // px tall the target is 540 px, unless the height is already exactly 540, in which case it
        // shrinks back to chat_height; any other current height, including a height left
        // mid-animation, grows to 540.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y / 2;
        int initHeight = scrollView.getLayoutParams().height;
        int toHeight = scrollView.getLayoutParams().height == height ? activity.getResources().getDimensionPixelOffset(R.dimen.chat_height) : height;

        final ValueAnimator animator = ValueAnimator.ofObject(new IntEvaluator(), initHeight, toHeight);
        animator.setDuration((long) 500);
        animator.addUpdateListener(animation -> onExpandUpdate(initHeight, toHeight, animation));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Scrolls to the newest message 300 ms after the animation, once the final height
                // is in place.
                scrollView.postDelayed(() -> scrollDown(), 300);
                super.onAnimationEnd(animation);
            }

            private void scrollDown() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
        animator.start();
    }

    private void bindViews() {
        // The message container is the scroll view's first child, read through getChildAt(0).
        // Clicks on it, on the menu icon, on the score and back views and on the empty-chat area
        // go to the activity, so the activity must implement View.OnClickListener.
        scrollView = (ScrollView) activity.findViewById(R.id.chat_container);
        messageContainer = (LinearLayout) scrollView.getChildAt(0);
        messageContainer.setOnClickListener((View.OnClickListener) activity);

        inputField = (EditText) activity.findViewById(R.id.chat_input_et);
        inputContainer = (RelativeLayout) activity.findViewById(R.id.chat_input_container);

        menuIcon = (ImageView) activity.findViewById(R.id.chat_menu_icon);
        menuIcon.bringToFront();
        if (!GameSettings.darkDialogs) {
            menuIcon.setColorFilter(Color.BLACK);
        }
        menuIcon.setOnClickListener((View.OnClickListener) activity);
        // Only these two activity types expose score and back views, and for any other activity
        // those views are not wired here.
        if (activity instanceof GameActivity) {
            ((GameActivity) activity).uiController.scoreText.setOnClickListener((View.OnClickListener) activity);
            ((GameActivity) activity).uiController.menuBack.setOnClickListener((View.OnClickListener) activity);
        } else if (activity instanceof SnakeGameActivity) {
            ((SnakeGameActivity) activity).gameHelper.scoreView.setOnClickListener((View.OnClickListener) activity);
            ((SnakeGameActivity) activity).gameHelper.menuBack.setOnClickListener((View.OnClickListener) activity);
        }
        ImageView clearInputBtn = (ImageView) activity.findViewById(R.id.chat_clear_btn);
        clearInputBtn.setOnTouchListener(TouchEffects.PRESS_EFFECT);
        clearInputBtn.bringToFront();
        clearInputBtn.setOnClickListener(this::clearInput);

        View emptyChatClickBtn = activity.findViewById(R.id.chat_empty_click_view);
        emptyChatClickBtn.setOnClickListener((View.OnClickListener) activity);
        emptyChatClickBtn.setOnLongClickListener(longClickListener);
    }

    private void init() {
        inflater = activity.getLayoutInflater();
        bindViews();

        // When chatShown is off, the chat starts hidden.
        if (!GameSettings.chatShown) {
            toggleChat();
        }

        int chatWidth = activity.getResources().getDimensionPixelOffset(R.dimen.chat_width);
        // Width follows the text scale, clamped to the 0.8–1.1 range: a 300 px chat_width with
        // scale 1.5 becomes 330 px, and with scale 0.5 it becomes 240 px.
        scrollView.getLayoutParams().width = (int) ((double) chatWidth * MathUtils.clamp(GameSettings.HudLayout.chatTextSize, 0.80d, 1.10d));
        // Without the minimap the chat sits at the left edge, but only when its layout params
        // support margins.
        if (!GameSettings.minimapShown) {
            ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = 0;
            }
        }
        // The listener is registered after the views are bound, because addMessage uses
        // messageContainer, inflater and scrollView.
        registerChatListener();
        inputField.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        inputField.setOnKeyListener((v, keyCode, event) -> onKey(v, keyCode, event));
    }

    /**
     * Applies each animated height and lays the view out again; while shrinking, it keeps the list
     * scrolled to the newest message on every frame.
     */
    private void onExpandUpdate(int initHeight, int toHeight, ValueAnimator animation) {
        scrollView.getLayoutParams().height = (int) animation.getAnimatedValue();
        scrollView.forceLayout();
        scrollView.requestLayout();
        if (initHeight > toHeight) {
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }

    private void clearInput(View v) {
        inputField.setText("");
    }

    //receive user actions in editor
    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Sends on a hardware Enter key or on the Done, Go or Next IME action, then hides the bar
        // with GONE and clears it. Returning false leaves the event to the field's default
        // handling.
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_NEXT)) {
            if (inputField != null) {
                sendChatCommand(inputField.getText().toString());
                KeyboardUtil.hideKeyboard(activity);
            }
            inputContainer.setVisibility(View.GONE);
            inputField.setText("");
        }
        return false;
    }

    private boolean onKey(View v, int keyCode, KeyEvent event) {
        try {
            // Only Ctrl combinations on key down are handled: A selects all, V appends plain
            // clipboard text at the end rather than at the cursor, C copies the selection, and X
            // copies the selection and deletes it.
            if (event.isCtrlPressed() && event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_A:
                        inputField.setSelection(0, inputField.getText().toString().length());
                        break;
                    case KeyEvent.KEYCODE_V:
                        inputField.append(TextUtil.getPlainClipboardText(v.getContext()));
                        break;
                    case KeyEvent.KEYCODE_C:
                        int selectionStart = inputField.getSelectionStart();
                        int selectionEnd = inputField.getSelectionEnd();
                        String selection = inputField.getText().toString().substring(selectionStart, selectionEnd);
                        TextUtil.copyToClipboard(v.getContext(), selection, true);
                        break;
                    case KeyEvent.KEYCODE_X:
                        selectionStart = inputField.getSelectionStart();
                        selectionEnd = inputField.getSelectionEnd();
                        selection = inputField.getText().toString().substring(selectionStart, selectionEnd);
                        TextUtil.copyToClipboard(v.getContext(), selection, true);
                        inputField.getText().delete(selectionStart, selectionEnd);
                        break;
                }
            }
        } catch (Exception e) {
            ToastDispatcher.showLong(e.getMessage());
        }
        return false;
    }

    /**
     * Returning true consumes the long press, so no click follows it.
     */
    private boolean onLongClick(View v) {
        expandChat();
        return true;
    }

    private void onMenuIconClick(View v) {
        // When pendingCopy is set, the tapped view must be a TextView. The flag clears after one
        // copy, so each menu choice copies exactly one message.
        if (pendingCopy) {
            pendingCopy = false;
            TextUtil.copyToClipboard(v.getContext(), ((TextView) v).getText().toString(), true);
        } else {
            showInput();
        }
    }

    private boolean onMenuItemClick(MenuItem item) {
        // Every recognised item records its action name, and the method always returns false.
        switch (item.getItemId()) {

            case R.id.btn_hide_chat: {
                toggleChat();
                trackAction("btn_hide_chat");
            }
            break;
            case R.id.btn_info: {
                // Replay info needs a live world and recorder; without them nothing is shown, but
                // the action is still tracked.
                GameWorld world = GameWorld.getInstance();
                if (world != null) {
                    ReplayManager replayManager = world.socket.replayRecorder;
                    if (replayManager != null) {
                        DialogHelper.showReplayInfo(activity, replayManager.getHeader());
                    }
                }
                trackAction("btn_replay_info");
            }
            break;
            case R.id.btn_expand: {
                expandChat();
                trackAction("btn_expand");
            }
            break;
            case R.id.btn_copy_message: {
                pendingCopy = true;
                ToastDispatcher.showShort(activity.getString(R.string.chat_m_select_message));
                trackAction("btn_copy_message");
            }
            break;
            case R.id.btn_help: {
                if (GameSettings.playingReplay) {
                    // In replay mode the help text is injected locally through the chat listener
                    // with zero ids and nameLength 0, so its nickname view is empty; otherwise
                    // /help goes through sendChatCommand.
                    ChatManager.getListener().onMessage(0, 0, 0, new SpannableString("Replay mode:\n- Touch screen to pause\n- Press back button > restart to play from start"));
                } else {
                    sendChatCommand("/help");
                }
                trackAction("btn_help");
            }
            break;
            case R.id.btn_invite_friend: {
                sendChatCommand("/invite");
                trackAction("btn_invite_friend");
            }
            break;
            case R.id.btn_suicide: {
                sendChatCommand("/kill");
                trackAction("btn_suicide");
            }
            break;
            case R.id.btn_share_ip: {
                sendChatCommand("/share");
                trackAction("btn_share_ip");
            }
            break;
            case R.id.btn_big_map: {
                // A GameRenderer host shows stats and a GameScreen host shows the result dialog;
                // the events are tracked for any host.
                if (host instanceof GameRenderer) {
                    ((GameRenderer) host).world.showStats();
                } else if (host instanceof ixsavex.render.GameScreen) {
                    ((ixsavex.render.GameScreen) host).world.showResultDialog();
                }
                trackAction("btn_big_map");
                AppHelper.reportTextEvent("bigmap", "action", "show_from_chat");
            }
            break;
            case R.id.btn_save_replay: {
                GameWorld world = GameWorld.getInstance();
                // Saving needs both a world and its recorder, and the same toast appears whichever
                // of the two is missing.
                if (world != null && world.socket.replayRecorder != null) {
                    world.socket.replayRecorder.saveIfSnapshots();
                } else {
                    ToastDispatcher.showLongOfType("REPLAY RECORDING DISABLED", 2);
                }
                trackAction("btn_replay_save");
            }
            break;
            default:
                break;
        }
        return false;
    }

    /**
     * A registered user (userID > 0) opens the profile screen. Otherwise, a current user whose
     * role id exceeds the YT role's gets the moderation dialog, and anyone else gets the mute
     * dialog plus an unknown-user toast for a non-zero playerID. With userID 0 and playerID 0, a
     * lower-role user gets nothing.
     */
    private final View.OnClickListener nickClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int userID = (int) v.getTag(R.id.CHAT_USER_ID);
            int playerID = (int) v.getTag(R.id.CHAT_PLAYER_ID);
            int nameLength = (int) v.getTag(R.id.CHAT_NICKNAME_LENGTH_ID);

            TextView textView = (TextView) v;
            // The nick view's text is already the nickname prefix, so taking nameLength characters
            // again yields the same string.
            String nick = textView.getText().subSequence(0, nameLength).toString();
            if (userID > 0) {
                Intent intent = new Intent(activity, UserInfoActivity.class);
                intent.putExtra("id", userID);
                intent.putExtra("playerID", playerID);
                intent.putExtra("nick", nick);
                activity.startActivity(intent);
            } else if (AppController.currentUser.role.getId() > UserRole.YT.getId()) {
                new ModerationDialog(activity, nick, playerID)
                        .show();
            } else if (playerID != 0) {
                new MuteDialog(activity, nick, playerID).show();
                ToastDispatcher.showShort(R.string.unknown_user);
            }
        }
    };

    private final View.OnLongClickListener longClickListener = v -> ChatPanel.this.onLongClick(v);
    private final View.OnClickListener clickListener = v -> onMenuIconClick(v);

    public void sendChatCommand(String command) {
        // The socket comes from the host's world; when the host is neither type, or the world or
        // socket is missing, the command is dropped without notice.
        AbstractSocketClient socket = null;
        if (host instanceof GameRenderer) {
            socket = ((GameRenderer) host).world != null ? ((GameRenderer) host).world.socket : null;
        } else if (host instanceof ixsavex.render.GameScreen) {
            socket = ((ixsavex.render.GameScreen) host).world != null ? ((ixsavex.render.GameScreen) host).world.socket : null;
        }
        if (socket != null) {
            ChatManager.handleCommand(socket, command);
        }
    }

    public void showChatMenu(View v) {
        PopupMenu p = new PopupMenu(new ContextThemeWrapper(activity, R.style.MyPopupMenu), v);
        p.inflate(R.menu.chat_menu);
        Menu menu = p.getMenu();
        MenuItem copyMessageItem = menu.findItem(R.id.btn_copy_message);
        // The copy item's title is rebuilt as the localized copy word plus "msg". In replay mode
        // the five live-game items are hidden and replay info is made visible.
        copyMessageItem.setTitle(activity.getString(R.string.copy) + " msg");

        if (GameSettings.playingReplay) {
            menu.findItem(R.id.btn_save_replay).setVisible(false);
            menu.findItem(R.id.btn_copy_message).setVisible(false);
            menu.findItem(R.id.btn_share_ip).setVisible(false);
            menu.findItem(R.id.btn_suicide).setVisible(false);
            menu.findItem(R.id.btn_invite_friend).setVisible(false);
            menu.findItem(R.id.btn_info).setVisible(true);
        }
        p.setOnMenuItemClickListener(item -> ChatPanel.this.onMenuItemClick(item));
        p.show();
    }

    public void showInput() {
        // Makes the input bar visible again, whether it was hidden with GONE or INVISIBLE, and
        // brings up the keyboard.
        if (inputField != null) {
            inputContainer.setVisibility(View.VISIBLE);
            KeyboardUtil.showKeyboard(inputField, activity);
        }
    }

    public void hideInput() {
        // Unlike onEditorAction, this hides the bar with INVISIBLE, so it keeps its space. On API
        // 19 and later it also sets the immersive sticky, fullscreen and hide-navigation flags on
        // the window.
        if (inputContainer.getVisibility() == View.VISIBLE) {
            inputContainer.setVisibility(View.INVISIBLE);
            KeyboardUtil.hideKeyboard(activity, inputField);
            if (Build.VERSION.SDK_INT >= 19) {
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }

    public LinearLayout getMessageContainer() {
        return messageContainer;
    }
}
