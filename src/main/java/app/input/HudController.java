/*
 * Runs the in-game heads-up display. The constructor looks up the host's buttons, score text,
 * quest panel and message strip once. layoutButtons then sizes and styles them from the screen
 * size and GameSettings. Score and kill reports come in through scoreListener and are posted to
 * the score view, and each new score also refreshes the quest panel from the shared
 * AppController.quests list. setupJoystick places a JoystickPad on the world, showMessage shows a
 * timed banner, and setControlsEnabled switches the split and throw buttons between game and menu
 * roles.
 */
package app.input;

import app.game.GameWorld;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ixsavex.render.Config;

import com.zalritra.ixsavex.Activities.QuestsActivity;
import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.GameMode;
import com.zalritra.ixsavex.R;
import com.zalritra.ixsavex.Snake.Drawing.SnakeLeaderBoardView;
import com.zalritra.ixsavex.Snake.SnakeGameActivity;
import com.zalritra.ixsavex.Snake.SnakeTouchView;

import app.helpers.AppHelper;

import app.activity.GameHost;

import app.server.PlayerInfo;

import app.ui2.GameSettings;

import threads.ThreadUtils;

public class HudController {

    /**
     * Supplies the single touch listener that layoutButtons attaches to every control button.
     */
    private final InputHandler touchController;
    private final GameHost screen;

    private Button splitButton;
    private Button throwButton;

    private Button splitDoubleButton;
    private Button splitMaxButton;

    private Button minionStopButton;

    public TextView scoreView;

    private final View questContainer;
    private final ImageView questCompletedMark;
    private final TextView questNameView;
    private final ProgressBar questProgress;

    /**
     * Starts as the localized score title plus a space; enterReplayMode replaces it with "Replay:
     * ", which affects only text written after the change.
     */
    private String scorePrefix;

    private LinearLayout messageContainer;
    public final ImageView menuBack;
    /**
     * kills and percent hold the last values written by onViewChanged, so repeated reports can be
     * skipped. With these defaults, a first report of 0.1 percent and zero kills matches and posts
     * nothing.
     */
    private int kills;
    /**
     * Starts at 0, so a first score of 0 causes no post and leaves the score text untouched.
     */
    private int lastScore;
    private float percent = 0.1f;
    /**
     * Set by hideButtons, and nothing in this class clears it. It makes setControlsEnabled re-hide
     * the buttons instead of restoring them, for example after replay mode.
     */
    private boolean buttonsHidden = false;

    /**
     * Every view is fetched from the host here, and scoreView and questContainer are used at once,
     * so the host's layout must already contain these ids when the controller is built.
     */
    public HudController(GameHost host, InputHandler touchController) {

        this.screen = host;
        this.touchController = touchController;

        splitButton = (Button) host.findViewById(R.id.btn_split);
        throwButton = (Button) host.findViewById(R.id.btn_throw);

        splitDoubleButton = (Button) host.findViewById(R.id.btn_split_double);
        splitMaxButton = (Button) host.findViewById(R.id.btn_split_max);

        minionStopButton = (Button) host.findViewById(R.id.btn_minion_stop);

        scoreView = (TextView) host.findViewById(R.id.tv_score);
        scoreView.setTextColor(GameSettings.darkDialogs ? Color.WHITE : Color.BLACK);

        questContainer = host.findViewById(R.id.ll_qcontainer);
        questCompletedMark = (ImageView) host.findViewById(R.id.iv_q_completed_mark);
        questNameView = (TextView) host.findViewById(R.id.tv_q_name);
        questProgress = (ProgressBar) host.findViewById(R.id.pb_q_progress);

        // Tapping anywhere on the quest panel opens the quest screen.
        questContainer.setOnClickListener(v -> openQuests(v));
        scorePrefix = AppController.getInstance().getResources().getString(R.string.score_title) + " ";

        messageContainer = (LinearLayout) host.findViewById(R.id.ll_screen_message);
        menuBack = (ImageView) host.findViewById(R.id.menu_back);

        // Replay is checked only at construction. A replay that starts later needs an explicit
        // call to enterReplayMode.
        if (GameSettings.playingReplay)
            enterReplayMode();
    }

    /**
     * Locks the shared quest list for the whole scan. It returns the active, not-full quest with
     * the highest getPercent, keeping the earlier one on ties because the comparison is strict.
     * For example, quests at 40 (full), 30 and 30 yield the first 30. If none qualifies, it falls
     * back to the first active quest; an empty list or all-inactive quests give null.
     */
    private PlayerInfo pickActiveQuest() {
        PlayerInfo activeQuest = null;
        synchronized (AppController.quests) {
            if (AppController.quests.size() <= 0) {
                return null;
            }
            // Starting at -1 lets a quest at 0 percent still be chosen.
            int largest = -1;
            for (int qi = 0; qi < AppController.quests.size(); ++qi) {
                PlayerInfo q = AppController.quests.get(qi);
                int p = q.getPercent();
                if(largest < p && !q.isFull() && !q.inactive){
                    largest = p;
                    activeQuest = q;
                }
            }
            if (activeQuest == null){
                for (int qi = 0; qi < AppController.quests.size(); ++qi) {
                    PlayerInfo q = AppController.quests.get(qi);
                    if(!q.inactive) {
                        activeQuest = q;
                        break;
                    }
                }
            }
        }
        return activeQuest;
    }

    /**
     * Starts the activity from the static game activity rather than the clicked view's context,
     * and does nothing when that instance is null. An analytics event is reported before the
     * launch.
     */
    private static void openQuests(View v) {
        Context c = SnakeGameActivity.instance;
        if (c != null) {
            AppHelper.reportTextEvent("Quests", "open", "in-game");
            c.startActivity(new Intent( c, QuestsActivity.class ));
        }
    }

    // Receives score updates and refreshes the score text on the UI thread.
    public app.game2.GameWorld.ViewListener scoreListener = new app.game2.GameWorld.ViewListener() {

        // Runs on the UI thread through post. lastScore is written here rather than in the caller,
        // and every new score also refreshes the quest panel.
        private void updateScoreText(final int score) {
            lastScore = score;
            scoreView.setText(scorePrefix + String.valueOf(score));
            updateQuestPanel();
        }

        @Override
        public void onViewChanged(final float percent, final int kills) {
            // Float.compare compares exact values. The cached fields change only inside the posted
            // runnable, so two identical reports arriving before the first post runs will both
            // post. Given a percent of 12.5 and 3 kills, the text reads prefix + "12.5% Kills: 3".
            if(Float.compare(percent, HudController.this.percent) != 0 || kills != HudController.this.kills) {
                scoreView.post(new Runnable() {
                                   @Override
                                   public void run() {
                                       HudController.this.percent = percent;
                                       HudController.this.kills = kills;
                                       scoreView.setText(scorePrefix + String.valueOf(percent) + "% " + "Kills: " + String.valueOf(kills));
                                   }
                               });
            }
        }

        @Override
        public void onScoreChanged(final int score) {
            // The comparison reads lastScore from the caller's thread, while it is written only
            // when the posted update runs.
            if(lastScore != score) {
                scoreView.post(() -> updateScoreText(score));
            }
        }
    };

    /**
     * Clears both labels and sets the throw button's visibility from Config.throwEnabled. It
     * labels with words on API 22 and below and with emoji above. In each theme branch both
     * buttons get the same drawable, and splitThrowSwapped chooses which one.
     */
    private void styleButtons() {
        splitButton.setText("");
        throwButton.setText("");

        throwButton.setVisibility(Config.throwEnabled ? View.VISIBLE : View.INVISIBLE);

        if (Build.VERSION.SDK_INT <= 22) {
            throwButton.setText("Feed");
            splitButton.setText("Speed");
        }
        else {
            throwButton.setText("🍓");
            splitButton.setText("🚀");
        }

        if (GameSettings.darkDialogs) {
            splitButton.setBackgroundResource(GameSettings.splitThrowSwapped ? R.drawable.throw_button_dark : R.drawable.button_bg_dark);
            throwButton.setBackgroundResource(!GameSettings.splitThrowSwapped ? R.drawable.button_bg_dark : R.drawable.throw_button_dark);
            minionStopButton.setBackgroundResource(R.drawable.button_bg_dark);
        } else {
            splitButton.setBackgroundResource(GameSettings.splitThrowSwapped ? R.drawable.throw_button : R.drawable.split_button);
            throwButton.setBackgroundResource(!GameSettings.splitThrowSwapped ? R.drawable.split_button : R.drawable.throw_button);
            minionStopButton.setBackgroundResource(R.drawable.button_bg);
        }
    }

    /**
     * hideButtons sets buttonsHidden, which keeps later setControlsEnabled(true) calls from
     * showing the controls again during the replay.
     */
    public void enterReplayMode() {
        scorePrefix = "Replay: ";
        hideButtons();
        questContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * When shown, the button is sized from screen width alone, without the HudLayout scale that
     * layoutButtons applies. At 1920 px wide the side is 146 px, the side margins are 61 and the
     * bottom margin is 614.
     */
    public void setMinionStop(boolean b, String buttonText) {
        if(b) {
            Point point = new Point();
            ((WindowManager) screen.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);

            final int screenWidth = point.x;

            minionStopButton = (Button) screen.findViewById(R.id.btn_minion_stop);
            minionStopButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) minionStopButton.getLayoutParams();
            params.width = params.height = (int)((double)screenWidth * 0.0764);
            params.leftMargin = params.rightMargin = (int)((double)screenWidth * 0.032);
            params.bottomMargin = (int)((double)screenWidth * 0.32);

            // addRule modifies the existing layout params, so rules added by earlier calls stay in
            // place.
            params.addRule(GameSettings.leftHandedControls ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The user alpha is offset by 0.5, so a setting of 0 gives half opacity.
            minionStopButton.setAlpha(GameSettings.HudLayout.alpha + (float)0.5);

            minionStopButton.setLayoutParams(params);

            // Older Android versions get a plain letter instead of the ghost emoji
            if (Build.VERSION.SDK_INT <= 22 && buttonText.equals("👻"))
                buttonText = "G";

            minionStopButton.setText(buttonText);

            minionStopButton.setTextSize(AppHelper.dpToPx(15));
        }
        else{
            minionStopButton.setVisibility(View.INVISIBLE);
        }
    }

    public void showThrowButton() {
        throwButton.setVisibility(View.VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE removes the buttons from layout, and the flag records this for
     * setControlsEnabled.
     */
    public void hideButtons() {
        buttonsHidden = true;

        splitButton.setVisibility(View.GONE);
        throwButton.setVisibility(View.GONE);

        splitDoubleButton.setVisibility(View.GONE);
        splitMaxButton.setVisibility(View.GONE);

        minionStopButton.setVisibility(View.GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void layoutButtons() {
        Point point = new Point();
        ((WindowManager) screen.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);

        final int screenWidth = point.x;
        final int screenHeight = point.y;

        // A HudLayout.scale of 0 gives 1.0, and 0.75 gives 1.5.
        float buttonScale = (1 + GameSettings.HudLayout.scale / (float) 1.5);

        // SPLIT
        splitButton = (Button) screen.findViewById(R.id.btn_split);
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) splitButton.getLayoutParams();
        // At 1920 px wide with scale 1, the split button is 288 px square, with side margins of
        // 115 and a bottom margin of 57.
        params.width = params.height = (int)((double)screenWidth * 0.15 * buttonScale);
        params.leftMargin = params.rightMargin = (int)((double)screenWidth * 0.06 * buttonScale);
        params.bottomMargin = (int)((double)screenWidth * 0.03 * buttonScale);

        params.addRule( GameSettings.leftHandedControls ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_BOTTOM);
        splitButton.setAlpha(GameSettings.HudLayout.alpha + (float)0.5);

        splitButton.setLayoutParams(params);

        // THROW
        throwButton = (Button) screen.findViewById(R.id.btn_throw);
        params =
                (RelativeLayout.LayoutParams) throwButton.getLayoutParams();
        // At 1920 px wide with scale 1, the throw button is 220 px square, with side margins of 67
        // and a bottom margin of 364, which places it above the split button.
        params.width = params.height = (int)((double)screenWidth * 0.115 * buttonScale);
        params.leftMargin = params.rightMargin = (int)((double)screenWidth * 0.035 * buttonScale);
        params.bottomMargin = (int)((double)screenWidth * 0.19 * buttonScale);

        params.addRule(GameSettings.leftHandedControls ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_BOTTOM);
        throwButton.setAlpha(GameSettings.HudLayout.alpha + (float)0.5);

        throwButton.setLayoutParams(params);

        // SPLIT DOUBLE
        float size = GameSettings.TouchSettings.size / 3;
        float spacing = GameSettings.TouchSettings.spacing / 3;

        splitDoubleButton = (Button) screen.findViewById(R.id.btn_split_double);
        params = (RelativeLayout.LayoutParams) splitDoubleButton.getLayoutParams();
        // A third of TouchSettings.size and spacing is added to the base width fractions before
        // scaling.
        params.width = (int) ((double)screenWidth * (0.081 + size) * buttonScale);
        params.height = (int) ((double)screenWidth * (0.081 + size) * buttonScale);
        params.leftMargin = params.rightMargin = (int) ((double)screenWidth * (0.160 + spacing) * buttonScale);
        params.bottomMargin = (int) ((double)screenWidth * (0.175 + spacing) * buttonScale);

        params.addRule( GameSettings.leftHandedControls ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_BOTTOM);
        splitDoubleButton.setAlpha(GameSettings.HudLayout.alpha + (float)0.5);
        splitDoubleButton.setLayoutParams(params);

        // SPLIT MAX
        splitMaxButton = (Button) screen.findViewById(R.id.btn_split_max);
        params = (RelativeLayout.LayoutParams) splitMaxButton.getLayoutParams();
        params.width = (int) ((double)screenWidth * (0.081 + size) * buttonScale);
        params.height = (int) ((double)screenWidth * (0.081 + size) * buttonScale);
        params.leftMargin = params.rightMargin = (int) ((double)screenWidth * (0.220 + spacing) * buttonScale);
        params.bottomMargin = (int) ((double)screenWidth * (0.016 + spacing) * buttonScale);
        params.addRule( GameSettings.leftHandedControls ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_BOTTOM);
        splitMaxButton.setAlpha(GameSettings.HudLayout.alpha + (float)0.5);
        splitMaxButton.setLayoutParams(params);

        // MINION STOP
        minionStopButton = (Button) screen.findViewById(R.id.btn_minion_stop);

        // The minion-stop button appears only in MINION and DUAL modes. Otherwise it is removed
        // and the macro buttons get their D and T labels.
        if(AppController.gameMode == GameMode.MINION || AppController.gameMode == GameMode.DUAL) {
            minionStopButton.setVisibility(View.VISIBLE);

            params = (RelativeLayout.LayoutParams) minionStopButton.getLayoutParams();
            params.width = params.height = (int)((double)screenWidth * 0.0764 * buttonScale);
            params.leftMargin = params.rightMargin = (int)((double)screenWidth * 0.032 * buttonScale);
            params.bottomMargin = (int)((double)screenWidth * 0.32 * buttonScale);

            params.addRule(GameSettings.leftHandedControls ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_BOTTOM);
            minionStopButton.setAlpha(GameSettings.HudLayout.alpha + (float)0.5);

            minionStopButton.setLayoutParams(params);

            if(AppController.gameMode == GameMode.DUAL) {
                minionStopButton.setText("↔");
                minionStopButton.setTextSize(AppHelper.dpToPx(15));
            }
        }
        else {
            minionStopButton.setVisibility(View.GONE);
            splitDoubleButton.setText("D");
            splitMaxButton.setText("T");
        }

        // INVISIBLE keeps the macro buttons' space in the layout while they are unavailable.
        if(Config.splitEnabled || AppController.gameMode == GameMode.MINION) {
            splitDoubleButton.setVisibility(View.VISIBLE);
            splitMaxButton.setVisibility(View.VISIBLE);
        }
        else {
            splitDoubleButton.setVisibility(View.INVISIBLE);
            splitMaxButton.setVisibility(View.INVISIBLE);
        }

        params = (RelativeLayout.LayoutParams) menuBack.getLayoutParams();
        params.width = (int)((double)screenWidth * 0.05);
        // The height follows the width. At 1920 px wide the width is 96 and the height is 69.
        params.height = (int)((double)params.width * 0.7265625);
        params.leftMargin = params.rightMargin =
                (int)((double)screenWidth * 0.02);
        params.bottomMargin = (int)((double)screenWidth * 0.02);

        // The menu button takes the side opposite the control buttons.
        params.addRule( GameSettings.leftHandedControls ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        menuBack.setAlpha(GameSettings.HudLayout.alpha + (float)0.5);

        menuBack.setLayoutParams(params);

        menuBack.setImageResource(GameSettings.darkDialogs ? R.drawable.menu_back_dark : R.drawable.menu_back);

        // This call resets labels and backgrounds after sizing, so the macro and minion
        // backgrounds set just below must come after it, or they would be overwritten.
        styleButtons();

        // Every button shares the InputHandler's listener, which tells the buttons apart by their
        // views.
        View.OnTouchListener touchListener = touchController.touchListener;

        splitButton.setOnTouchListener(touchListener);
        throwButton.setOnTouchListener(touchListener);
      
        minionStopButton.setOnTouchListener(touchListener);

        splitDoubleButton.setOnTouchListener(touchListener);
        splitMaxButton.setOnTouchListener(touchListener);

        minionStopButton.setOnTouchListener(touchListener);

        // Click listeners are added only outside beta builds, and the cast requires the host to be
        // a SnakeGameActivity.
        if (!AppHelper.isBetaBuild()) {

            InputHandler controller = ((SnakeGameActivity)screen).inputHandler;

            splitButton.setOnClickListener(controller);
            throwButton.setOnClickListener(controller);

            minionStopButton.setOnClickListener(controller);

            splitDoubleButton.setOnClickListener(controller);
            splitMaxButton.setOnClickListener(controller);
        }
        if((GameSettings.macrosEnabled || AppController.gameMode == GameMode.MINION) && GameSettings.darkDialogs) {
            splitDoubleButton.setBackgroundResource(R.drawable.button_bg_dark);
            splitMaxButton.setBackgroundResource(R.drawable.button_bg_dark);
            minionStopButton.setBackgroundResource(R.drawable.button_bg_dark);
        }
        // Text size is in pixels: 1920 / 50 = 38.4 px.
        scoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 50.0f);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) messageContainer.getLayoutParams();
        // The message strip sits at 1080 / 3.5, or 308 px, below the top on a 1080 px tall screen.
        layoutParams.setMargins(0, (int) (screenHeight / 3.5), 0, 0);

        // Integer division: 1920 / 37 gives 51 px.
        int fontSize = screenWidth / 37;
        // Child 1 is the message text and child 0 the icon, the same layout that showMessage
        // relies on.
        TextView textView = (TextView)messageContainer.getChildAt(1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        textView.setTextColor(GameSettings.darkDialogs ? Color.WHITE : Color.BLACK);

        // On a television the touch buttons are hidden, but the minion-stop button keeps its
        // state.
        if (AppHelper.isTelevision()) {
            splitButton.setVisibility(View.INVISIBLE);
            throwButton.setVisibility(View.INVISIBLE);

            splitDoubleButton.setVisibility(View.INVISIBLE);
            splitMaxButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The joystick area is a square of side (ZoomSettings.width + 0.19) × screen width, inset from
     * the bottom-left when leftHandedControls and from the bottom-right otherwise, opposite the buttons.
     * The vertical margin scales with height. For 1920×1080 with zero settings and leftHandedControls, the
     * bounds are (76.8, 650.4, 441.6, 1015.2).
     */
    public void setupJoystick(GameWorld world, int screenWidth, int screenHeight, SnakeTouchView snakeTouchView) {
        float spaceWidth = GameSettings.ZoomSettings.width + (float) 0.19;

        float originWidth = spaceWidth * screenWidth;
        float originMarginW = (GameSettings.ZoomSettings.marginX + (float) 0.04) * screenWidth;
        float originMarginH = (GameSettings.ZoomSettings.marginY + (float) 0.06) * screenHeight;

        if (GameSettings.leftHandedControls) {
            world.viewBounds = new RectF(
                    originMarginW,
                    screenHeight - originWidth - originMarginH,
                    originWidth + originMarginW,
                    screenHeight - originMarginH);
        } else {
            world.viewBounds = new RectF(
                    screenWidth - originWidth - originMarginW,
                    screenHeight - originWidth - originMarginH,
                    screenWidth - originMarginW,
                    screenHeight - originMarginH);
        }

        // The pad receives the full screen size and the square's side. The world's network thread
        // listens for its pointer positions, and shift moves it to the square's top-left corner.
        world.joystickPad = new JoystickPad(screenWidth, screenHeight, originWidth);
        world.joystickPad.addListener(world.networkThread);
        world.joystickPad.shift(world.viewBounds.left, world.viewBounds.top);
        // Redraws the touch view so the new joystick area appears.
        snakeTouchView.postInvalidate();
    }

    /**
     * Passes the world's leaderboard rows and booster timers to the view. postInvalidate may be
     * called off the UI thread, which is why the redraw is requested from a background task.
     */
    public void updateLeaderBoard(GameWorld world, Activity activity) {
        final SnakeLeaderBoardView leaderboard = activity.findViewById(R.id.leaderbroad);
        leaderboard.update(world.leaderboardRows, world.boosterTimers);

        ThreadUtils.runInBackground(() -> leaderboard.postInvalidate());
    }

    /**
     * Hides the banner by setting its alpha to 0, leaving it VISIBLE and laid out.
     */
    Runnable hideMessageTask = new Runnable() {
        @Override
        public void run() {
            messageContainer.setAlpha(0);
        }
    };

    /**
     * All view work is posted to the container's thread, so callers on any thread may use this. An
     * iconRes of 0 hides the icon, and a color of 0 reuses the score text's colors.
     */
    public void showMessage(final int iconRes,final String message, final int color, int delay, final boolean animate) {

        final ImageView icon = (ImageView) messageContainer.getChildAt(0);
        final TextView text = (TextView) messageContainer.getChildAt(1);

        messageContainer.post(new Runnable() {
            @Override
            public void run() {

                if (iconRes != 0) {
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(iconRes);
                } else {
                    icon.setVisibility(View.GONE);
                }

                if (color == 0)
                    text.setTextColor(scoreView.getTextColors());
                else
                    text.setTextColor(color);

                // Raw newlines collapse in HTML, so they become <br/> before parsing.
                text.setText(Html.fromHtml(message.replaceAll("\n", "<br/>")));

                AnimationSet animationSet = new AnimationSet(true);
                animationSet.setFillEnabled(true);
                animationSet.setInterpolator(new LinearInterpolator());

                // Scales from half size to double size, pivoting at the horizontal middle and
                // twice the height. fillAfter keeps the final scale once the animation ends.
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 2.f, 0.5f, 2.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 2.0f);
                scaleAnimation.setDuration(animate ? 700 : 0);
                animationSet.addAnimation(scaleAnimation);
                animationSet.setFillEnabled(true);
                animationSet.setFillAfter(true);
                messageContainer.setVisibility(View.VISIBLE);
                // Clearing the old animation first means a non-animated message shows at normal
                // scale, even after an animated one.
                messageContainer.clearAnimation();
                messageContainer.setAlpha(1);
                if (animate)
                    messageContainer.startAnimation(animationSet);
                // Dropping the pending hide restarts the timer for each message. With a delay of
                // 2000 the banner fades out 2.7 s after it is shown.
                messageContainer.removeCallbacks(hideMessageTask);
                messageContainer.postDelayed(hideMessageTask, 700 + delay);
            }
        });
    }

    /**
     * Acts only in fullscreen on non-television devices. A false state puts the host in menu mode
     * and turns split and throw into "next" and "fly" text buttons. A true state restores the game
     * styling through styleButtons, unless the buttons were hidden.
     */
    public void setControlsEnabled(boolean state){
        if(GameSettings.fullscreen && !AppHelper.isTelevision()) {
            boolean showSeparateButtons = !state;
            screen.setInMenu(showSeparateButtons);

            if(showSeparateButtons) {

                splitButton.setVisibility(View.VISIBLE);
                splitButton.setBackgroundResource(GameSettings.darkDialogs ? R.drawable.button_bg_dark : R.drawable.button_bg);
                splitButton.setText(R.string.button_next_title);
                splitButton.setTextColor(GameSettings.darkDialogs ? Color.WHITE : Color.BLACK);

                throwButton.setVisibility(View.VISIBLE);
                throwButton.setBackgroundResource(!GameSettings.darkDialogs ?  R.drawable.button_bg : R.drawable.button_bg_dark);
                throwButton.setText(R.string.button_fly_title);
                throwButton.setTextColor(!GameSettings.darkDialogs ?  Color.BLACK : Color.WHITE);

                if (Config.splitEnabled) {
                    splitDoubleButton.setVisibility(View.INVISIBLE);
                    splitMaxButton.setVisibility(View.INVISIBLE);
                }
            } else {
                if (buttonsHidden) {
                    hideButtons();
                    return;
                }

                styleButtons();

                if (Config.splitEnabled) {
                    splitDoubleButton.setVisibility(View.VISIBLE);
                    splitMaxButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Skipped during replays and before a GameWorld exists. It shows the quest chosen by
     * pickActiveQuest, or removes the panel when none is found.
     */
    public void updateQuestPanel() {
        if (GameSettings.playingReplay)
            return;
        if (GameWorld.getInstance() != null) {
            PlayerInfo q = pickActiveQuest();
            if (q != null) {
                if(q.inactive){
                    questContainer.setVisibility(View.INVISIBLE);
                }
                else {
                    questContainer.setVisibility(View.VISIBLE);
                    questNameView.setText(q.getName());
                    questProgress.setProgress(q.getPercent());
                    // The mark shows whenever PlayerInfo.anyAvailable() reports true, whichever
                    // quest is displayed.
                    questCompletedMark.setVisibility(PlayerInfo.anyAvailable() ? View.VISIBLE : View.INVISIBLE);
                    // Animate the mark
                    if (questCompletedMark.getVisibility() == View.VISIBLE) {
                        // The null check attaches the endlessly repeating 800 ms pulse only once,
                        // so calls on every score change do not restart it.
                        if (questCompletedMark.getAnimation() == null) {
                            Animation animation = AnimationUtils.loadAnimation(AppController.getInstance(), R.anim.pulse);
                            animation.setDuration(800);
                            animation.setRepeatCount(Animation.INFINITE);
                            questCompletedMark.setAnimation(animation);
                            questCompletedMark.animate();
                        }
                    }
                }
            }
            else{
                questContainer.setVisibility(View.GONE);
            }
        }
    }
}
