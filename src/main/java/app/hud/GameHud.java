/*
 * Drives the in-game HUD on top of a GameHost. The constructor looks up the buttons, score line,
 * quest panel, message banner and back icon once, and layoutControls then sizes and wires them
 * from the screen width and GameSettings. Game-side callbacks (scoreListener, showMessage,
 * postReplayEnded) hand their view work to the UI thread with post. Replay mode and setSplitMode
 * share the buttonsHidden flag, so buttons hidden for a replay stay hidden when the split menu
 * collapses. initJoystick builds the on-screen Joystick and connects it to the GameWorld's game
 * thread.
 */
package app.hud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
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

import com.zalritra.ixsavex.Activities.GameActivity;
import com.zalritra.ixsavex.Activities.QuestsActivity;
import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Drawing.LeaderBoardView;
import com.zalritra.ixsavex.Drawing.TouchView;
import com.zalritra.ixsavex.Models.GameMode;
import com.zalritra.ixsavex.R;

import app.game.input.GameControlListener;

import app.game2.GameWorld;

import app.helpers.AppHelper;

import app.server.PlayerInfo;

import app.evnotec.PlayerBoard;

import app.ui2.GameSettings;

import app.activity.GameHost;

public class GameHud {

    private final GameHost activity;
    private final GameControlListener controller;
    private final View questContainer;
    private final ImageView questMark;
    private final TextView questName;
    private final ProgressBar questProgress;

    private Button splitButton;
    private Button throwButton;
    private Button splitDoubleButton;
    private Button splitMaxButton;
    private Button minionStopButton;
    private LinearLayout messageLayout;
    /**
     * Set to true only by hideActionButtons; once true, collapsing the split menu hides the
     * buttons again instead of restoring their images.
     */
    private boolean buttonsHidden;

    public TextView scoreText;
    /**
     * Prepended to every score line: the localized title plus a space, or "Replay: " once replay
     * mode starts.
     */
    private String scorePrefix;


    public final ImageView menuBack;

    /**
     * Last kills and percent written to the score line, used by scoreListener to skip unchanged
     * reports; percent starts at 0.1, so a first report of 0.1 percent with zero kills changes
     * nothing.
     */
    private int kills;
    private int score;
    private float percent = 0.1f;


    /**
     * Every view is fetched here and used later without null checks, so the host must already show
     * a layout holding all these ids. Replay mode is applied last, after scorePrefix is set, so
     * its "Replay: " prefix wins over the localized one.
     */
    public GameHud(GameHost activity, GameControlListener controller) {
        buttonsHidden = false;

        this.activity = activity;
        this.controller = controller;
        this.splitButton = (Button) activity.findViewById(R.id.btn_split);
        this.throwButton = (Button) activity.findViewById(R.id.btn_throw);
        this.splitDoubleButton = (Button) activity.findViewById(R.id.btn_split_double);
        this.splitMaxButton = (Button) activity.findViewById(R.id.btn_split_max);
        this.minionStopButton = (Button) activity.findViewById(R.id.btn_minion_stop);
        this.scoreText = (TextView) activity.findViewById(R.id.tv_score);
        this.scoreText.setTextColor(GameSettings.darkDialogs ? Color.WHITE : Color.BLACK);

        this.questContainer = activity.findViewById(R.id.ll_qcontainer);
        this.questMark = (ImageView) activity.findViewById(R.id.iv_q_completed_mark);
        this.questName = (TextView) activity.findViewById(R.id.tv_q_name);
        this.questProgress = (ProgressBar) activity.findViewById(R.id.pb_q_progress);

        this.questContainer.setOnClickListener(GameHud::openQuests);

        this.scorePrefix = AppController.getInstance().getResources().getString(R.string.score_title) + " ";
        this.messageLayout = (LinearLayout) activity.findViewById(R.id.ll_screen_message);
        this.menuBack = (ImageView) activity.findViewById(R.id.menu_back);
        if (GameSettings.playingReplay) {
            enterReplayMode();
        }
    }

    /**
     * Under the quests list lock, picks the active quest with the highest percent that is not yet
     * full; ties keep the earlier entry because the comparison is strict. If every active quest is
     * full, it falls back to the first active one. It returns null when the list is empty or every
     * quest is inactive. For example, percents 100 (full), 30 and 30 select the second entry.
     */
    private PlayerInfo nextQuest() {
        synchronized (AppController.quests) {
            if (AppController.quests.size() > 0) {

                PlayerInfo quest = null;
                int maxPercent = -1;
                for (int i = 0; i < AppController.quests.size(); ++i) {

                    PlayerInfo test = AppController.quests.get(i);
                    int testPercent = test.getPercent();

                    if ((maxPercent < testPercent) && !test.isFull() && !test.inactive) {
                        maxPercent = testPercent;
                        quest = test;
                    }
                }
                if (quest == null) {
                    for (int i = 0; i < AppController.quests.size(); ++i) {
                        PlayerInfo test = AppController.quests.get(i);
                        if (!test.inactive) {
                            return test;
                        }
                    }
                }
                return quest;
            }
        }

        return null;
    }

    /**
     * Starts the quests screen from the current GameActivity instance rather than the clicked
     * view's context; with no instance it does nothing, not even the analytics event.
     */
    private static void openQuests(View view) {

        Context context = GameActivity.instance;
        if (context != null) {
            AppHelper.reportTextEvent("Quests", "open", "in-game");
            context.startActivity(new Intent(context, QuestsActivity.class));
        }
    }

    private void showReplayEnded() {
        scoreText.setText("REPLAY ENDED");
    }

    /**
     * Clears the labels so only the background images show. When splitThrowSwapped is set, the split
     * and throw drawables are swapped.
     */
    private void updateButtonImages() {
        splitButton.setText("");
        throwButton.setText("");
        if (GameSettings.darkDialogs) {
            splitButton.setBackgroundResource(GameSettings.splitThrowSwapped ? R.drawable.throw_button_dark : R.drawable.split_button_dark);
            throwButton.setBackgroundResource(GameSettings.splitThrowSwapped ? R.drawable.split_button_dark : R.drawable.throw_button_dark);
            minionStopButton.setBackgroundResource(R.drawable.button_bg_dark);
        } else {
            splitButton.setBackgroundResource(GameSettings.splitThrowSwapped ? R.drawable.throw_button : R.drawable.split_button);
            throwButton.setBackgroundResource(GameSettings.splitThrowSwapped ? R.drawable.split_button : R.drawable.throw_button);
            minionStopButton.setBackgroundResource(R.drawable.button_bg);
        }
    }

    /**
     * Goes through hideActionButtons, so buttonsHidden is set and a later collapse keeps the
     * buttons gone; updateQuest returns early during replays, so the quest panel stays invisible.
     */
    public void enterReplayMode() {
        scorePrefix = "Replay: ";
        hideActionButtons();
        questContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Sizes the button from the display width only, without the HUD scale used in layoutControls:
     * a 1920-pixel-wide display gives 146 pixels square, 61-pixel side margins and a 614-pixel
     * bottom margin. When show is false nothing happens; the button is not hidden.
     */
    public void showMinionStopButton(boolean show, String text) {
        if (show) {
            final Point point = new Point();
            ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
            int width = point.x;
            GameHud.this.minionStopButton = (Button) GameHud.this.activity.findViewById(R.id.btn_minion_stop);
            GameHud.this.minionStopButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) GameHud.this.minionStopButton.getLayoutParams();
            layoutParams.width = layoutParams.height = (int) (((double) width) * 0.0764d);
            layoutParams.leftMargin = layoutParams.rightMargin = (int) (0.032d * ((double) width));
            layoutParams.bottomMargin = (int) (0.32d * ((double) width));
            layoutParams.addRule(GameSettings.leftHandedControls ? 11 : 12);
            // Alpha is HudLayout.opacity shifted up by 0.5, so an opacity of -0.5 makes the button
            // fully transparent.
            GameHud.this.minionStopButton.setAlpha(GameSettings.HudLayout.opacity + 0.5f);
            GameHud.this.minionStopButton.setLayoutParams(layoutParams);
            GameHud.this.minionStopButton.setText(text);
            GameHud.this.minionStopButton.setTextSize(AppHelper.dpToPx(15.0f));
        }
    }

    /**
     * GONE takes the five buttons out of layout entirely, unlike the INVISIBLE used elsewhere,
     * which keeps their space.
     */
    public void hideActionButtons() {
        buttonsHidden = true;
        splitButton.setVisibility(View.GONE);
        throwButton.setVisibility(View.GONE);
        splitDoubleButton.setVisibility(View.GONE);
        splitMaxButton.setVisibility(View.GONE);
        minionStopButton.setVisibility(View.GONE);
    }

    /**
     * Sizes, positions, labels and wires every HUD control. Every length is a fraction of the
     * display width; the only exception is the message banner's top margin, which uses the height.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void layoutControls() {
        Point point = new Point();
        ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
        final int width = point.x;
        final int height = point.y;
        // HudLayout.scale adds two thirds of its value: a scale of 0.3 gives 1.2, so on a
        // 1920-pixel-wide display the split button is 0.15 × 1920 × 1.2 = 345 pixels square.
        double sizeMagnifier = 1.0f + (GameSettings.HudLayout.scale / 1.5f);

        this.splitButton = (Button) this.activity.findViewById(R.id.btn_split);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.splitButton.getLayoutParams();

        layoutParams.width = layoutParams.height = (int) (0.15d * ((double) width) * sizeMagnifier);
        layoutParams.leftMargin = layoutParams.rightMargin = (int) (0.06d * ((double) width) * sizeMagnifier);
        layoutParams.bottomMargin = (int) (0.03d * ((double) width) * sizeMagnifier);

        layoutParams.addRule(GameSettings.leftHandedControls ? 11 : 12);
        this.splitButton.setAlpha(GameSettings.HudLayout.opacity + 0.5f);
        this.splitButton.setLayoutParams(layoutParams);

        this.throwButton = (Button) this.activity.findViewById(R.id.btn_throw);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.throwButton.getLayoutParams();

        layoutParams2.width = layoutParams2.height = (int) (0.115d * ((double) width) * sizeMagnifier);
        layoutParams2.leftMargin = layoutParams2.rightMargin = (int) (0.035d * ((double) width) * sizeMagnifier);
        // The throw button is smaller and sits higher. Its bottom margin of 0.19 of the width
        // clears the split button, whose top edge is at 0.03 + 0.15 = 0.18 of the width times the
        // same magnifier.
        layoutParams2.bottomMargin = (int) ((width * 0.19d) * sizeMagnifier);
        layoutParams2.addRule(GameSettings.leftHandedControls ? 11 : 12);
        this.throwButton.setAlpha(GameSettings.HudLayout.opacity + 0.5f);
        this.throwButton.setLayoutParams(layoutParams2);

        // A third of the shared TouchSettings offsets, for example 0.1 for 0.3.
        float sizeOffset = GameSettings.TouchSettings.sizeOffset / 3.0f;
        float marginOffset = GameSettings.TouchSettings.marginOffset / 3.0f;

        this.splitDoubleButton = (Button) this.activity.findViewById(R.id.btn_split_double);
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) this.splitDoubleButton.getLayoutParams();

        // Both macro buttons share this size; with no offsets and no scale on a 1920-pixel display
        // they are 155 pixels square.
        layoutParams3.width = (int) (((double) width) * (0.081d + ((double) sizeOffset)) * sizeMagnifier);
        layoutParams3.height = (int) (((double) width) * (0.081d + ((double) sizeOffset)) * sizeMagnifier);

        layoutParams3.leftMargin = (int) (((double) width) * (0.16d + ((double) marginOffset)) * sizeMagnifier);
        layoutParams3.rightMargin = (int) (((double) width) * (0.16d + ((double) marginOffset)) * sizeMagnifier);
        layoutParams3.bottomMargin = (int) (((double) width) * (0.175d + ((double) marginOffset)) * sizeMagnifier);
        layoutParams3.addRule(GameSettings.leftHandedControls ? 11 : 12);

        this.splitDoubleButton.setAlpha(GameSettings.HudLayout.opacity + 0.5f);
        this.splitDoubleButton.setLayoutParams(layoutParams3);

        this.splitMaxButton = (Button) this.activity.findViewById(R.id.btn_split_max);
        RelativeLayout.LayoutParams LayoutParams4 = (RelativeLayout.LayoutParams) this.splitMaxButton.getLayoutParams();

        LayoutParams4.width = (int) (((double) width) * (0.081d + ((double) sizeOffset)) * sizeMagnifier);
        LayoutParams4.height = (int) (((double) width) * (0.081d + ((double) sizeOffset)) * sizeMagnifier);

        // The max-split button sits further out and lower than the double one (22 against 16
        // percent side margin, 1.6 against 17.5 percent bottom margin), each plus the touch margin
        // offset.
        LayoutParams4.leftMargin = (int) (((double) width) * (0.22d + ((double) marginOffset)) * sizeMagnifier);
        LayoutParams4.rightMargin = (int) (((double) width) * (0.22d + ((double) marginOffset)) * sizeMagnifier);
        LayoutParams4.bottomMargin = (int) (((double) width) * (0.016d + ((double) marginOffset)) * sizeMagnifier);
        LayoutParams4.addRule(GameSettings.leftHandedControls ? 11 : 12);
        this.splitMaxButton.setAlpha(GameSettings.HudLayout.opacity + 0.5f);
        this.splitMaxButton.setLayoutParams(LayoutParams4);


        this.minionStopButton = (Button) this.activity.findViewById(R.id.btn_minion_stop);


        // Minion and dual modes show the extra button, and dual mode labels it with an arrow. In
        // every other mode it is removed from layout and the macro buttons get their letter labels
        // instead.
        if ((AppController.gameMode == GameMode.MINION) || (AppController.gameMode == GameMode.DUAL)) {
            this.minionStopButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams LayoutParams5 = (RelativeLayout.LayoutParams) this.minionStopButton.getLayoutParams();


            LayoutParams5.width = LayoutParams5.height = (int) (0.0764d * ((double) width) * sizeMagnifier);
            LayoutParams5.leftMargin = LayoutParams5.rightMargin = (int) (0.032d * ((double) width) * sizeMagnifier);
            LayoutParams5.bottomMargin = (int) (0.32d * ((double) width) * sizeMagnifier);


            LayoutParams5.addRule(GameSettings.leftHandedControls ? 11 : 12);
            this.minionStopButton.setAlpha(GameSettings.HudLayout.opacity + 0.5f);
            this.minionStopButton.setLayoutParams(LayoutParams5);

            if (AppController.gameMode == GameMode.DUAL) {
                this.minionStopButton.setText("↔");
                this.minionStopButton.setTextSize(AppHelper.dpToPx(15.0f));
            }

        } else {

            this.minionStopButton.setVisibility(View.GONE);
            this.splitDoubleButton.setText("D");
            this.splitMaxButton.setText("T");
        }


        // The back icon ignores sizeMagnifier: its width is 3.1 percent of the display width (59
        // pixels at 1920), its height keeps a fixed ratio to that width, and its anchor rule
        // depends on leftHandedControls.
        RelativeLayout.LayoutParams LayoutParams3 = (RelativeLayout.LayoutParams) this.menuBack.getLayoutParams();


        LayoutParams3.width = (int) (((double) width) * 0.031d);
        LayoutParams3.height = (int) (((double) LayoutParams3.width) * 0.7265625d);


        LayoutParams3.leftMargin = LayoutParams3.rightMargin = (int) (0.017d * ((double) width));
        LayoutParams3.bottomMargin = (int) (0.011d * ((double) width));


        LayoutParams3.addRule(GameSettings.leftHandedControls ? 9 : 11);
        this.menuBack.setAlpha(GameSettings.HudLayout.opacity + 0.5f);

        this.menuBack.setLayoutParams(LayoutParams3);
        this.menuBack.setImageResource(GameSettings.darkDialogs ? R.drawable.menu_back_dark : R.drawable.menu_back);

        if (GameSettings.macrosEnabled || (AppController.gameMode == GameMode.MINION)) {
            this.splitDoubleButton.setVisibility(View.VISIBLE);
            this.splitMaxButton.setVisibility(View.VISIBLE);
        } else {
            this.splitDoubleButton.setVisibility(View.INVISIBLE);
            this.splitMaxButton.setVisibility(View.INVISIBLE);
        }

        // Runs after the mode labels are set; it clears only the split and throw labels, so D and
        // T remain.
        this.updateButtonImages();

        // All buttons share the controller's touch listener. Click listeners come from the host's
        // inputHandler and are added only outside beta builds; reading inputHandler needs the host
        // to be a GameActivity for the cast.
        View.OnTouchListener touchListener = this.controller.touchListener;

        this.splitButton.setOnTouchListener(touchListener);
        this.throwButton.setOnTouchListener(touchListener);
        this.minionStopButton.setOnTouchListener(touchListener);
        this.splitDoubleButton.setOnTouchListener(touchListener);
        this.splitMaxButton.setOnTouchListener(touchListener);
        this.minionStopButton.setOnTouchListener(touchListener);

        if (!AppHelper.isBetaBuild()) {
            GameControlListener listener = ((GameActivity) activity).inputHandler;
            this.splitButton.setOnClickListener(listener);
            this.throwButton.setOnClickListener(listener);
            this.minionStopButton.setOnClickListener(listener);
            this.splitDoubleButton.setOnClickListener(listener);
            this.splitMaxButton.setOnClickListener(listener);
        }

        // Applied after updateButtonImages, so these dark backgrounds are the ones that stay.
        if ((GameSettings.macrosEnabled || (AppController.gameMode == GameMode.MINION)) && GameSettings.darkDialogs) {
            this.splitDoubleButton.setBackgroundResource(R.drawable.button_bg_dark);
            this.splitMaxButton.setBackgroundResource(R.drawable.button_bg_dark);
            this.minionStopButton.setBackgroundResource(R.drawable.button_bg_dark);
        }


        // The score text height is a fiftieth of the display width in pixels, for example 38.4 at
        // 1920.
        this.scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 50f);


        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.messageLayout.getLayoutParams();
        // The banner starts 1/3.5 of the way down the screen, 308 pixels on a 1080-pixel-high
        // display.
        lp.setMargins(0, (int) (height / 3.5d), 0, 0);


        // This local scoreText is the banner's text child at index 1, not the score field. It gets
        // width/37 pixels by integer division, for example 51 at 1920.
        final TextView scoreText = (TextView) this.messageLayout.getChildAt(1);
        int messageTextSize = width / 37;
        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextSize);


        scoreText.setTextColor(GameSettings.darkDialogs ? Color.WHITE : Color.BLACK);


        // On television the four touch buttons keep their layout space but are not drawn;
        // Joystick's constructor hides the stick there as well.
        if (AppHelper.isTelevision()) {
            this.splitButton.setVisibility(View.INVISIBLE);
            this.throwButton.setVisibility(View.INVISIBLE);
            this.splitDoubleButton.setVisibility(View.INVISIBLE);
            this.splitMaxButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Places a square stick area of side (ZoomSettings.sizeOffset + 0.19) × width in the
     * bottom-left corner for left-handed controls, otherwise bottom-right. It is inset by 4
     * percent of the width and 6 percent of the height, plus the zoom offsets. At 1920 × 1080 with
     * zero offsets, the side is 364.8 and the right-handed bounds run from (1478.4, 650.4) to
     * (1843.2, 1015.2). The stick is shifted by the bounds' top-left, so its knob starts at their
     * center.
     */
    public void initJoystick(final GameWorld gw, int width, int height, TouchView touchView) {


        float OFFSET_FROM_EDGE_LR = 0.04f + GameSettings.ZoomSettings.horizontalOffset;
        float OFFSET_FROM_EDGE_TB = 0.06f + GameSettings.ZoomSettings.verticalOffset;

        float sizeMagnifier = GameSettings.ZoomSettings.sizeOffset + 0.19f;
        float size = sizeMagnifier * width;
        if (GameSettings.leftHandedControls) {
            gw.viewBounds = new RectF(width * OFFSET_FROM_EDGE_LR, height - size - (height * OFFSET_FROM_EDGE_TB), (width * OFFSET_FROM_EDGE_LR) + size, height - (height * OFFSET_FROM_EDGE_TB));
        } else {
            gw.viewBounds = new RectF(width - size - (width * OFFSET_FROM_EDGE_LR), height - size - (height * OFFSET_FROM_EDGE_TB), width - (width * OFFSET_FROM_EDGE_LR), height - (height * OFFSET_FROM_EDGE_TB));
        }

        gw.joystick = new Joystick(width, height, size, touchView);
        gw.joystick.addListener(gw.gameThread);
        gw.joystick.translate(gw.viewBounds.left, gw.viewBounds.top);
        touchView.postInvalidate();
    }

    /**
     * Registers the view's postInvalidate with PlayerBoard; postInvalidate may be called from any
     * thread, so board changes reported off the UI thread still schedule a redraw.
     */
    public void updateLeaderboard(GameWorld gw, Activity activity) {
        LeaderBoardView leaderboard;

        leaderboard = (LeaderBoardView) activity.findViewById(R.id.leaderbroad);
        leaderboard.setData(gw.teamScores, gw.leaderboardEntries);
        PlayerBoard.setListener(leaderboard::postInvalidate);
    }

    public void postReplayEnded() {

        scoreText.post(this::showReplayEnded);
    }

    /**
     * Hides the banner by alpha rather than visibility, so showMessage only has to restore alpha 1
     * to show it again.
     */
    Runnable hideMessageTask = new Runnable() {
        @Override
        public void run() {
            messageLayout.setAlpha(0);
        }
    };

    /**
     * All view work is posted to the banner's UI queue, so callers need not be on the UI thread.
     * An iconId of 0 hides the icon, and a color of 0 reuses the score text colors. Newlines
     * become <br/> because the message is parsed as HTML, where raw newlines collapse into spaces.
     */
    public void showMessage(final int iconId, final String message, final int color, final int delay, final boolean animated) {

        final ImageView icon = (ImageView) messageLayout.getChildAt(0);
        final TextView text = (TextView) messageLayout.getChildAt(1);


        messageLayout.post(new Runnable() {
            @Override
            public void run() {
                if (iconId != 0) {
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(iconId);
                } else {
                    icon.setVisibility(View.GONE);
                }

                if (color == 0) {

                    text.setTextColor(scoreText.getTextColors());
                } else {
                    text.setTextColor(color);
                }

                text.setText(Html.fromHtml(message.replaceAll("\n", "<br/>")));


                int d = delay;
                // animation
                AnimationSet set = new AnimationSet(true);
                set.setFillEnabled(true);
                set.setInterpolator(new LinearInterpolator());
                // Grows from half to double size, pivoting at the horizontal center and at twice
                // the banner's own height vertically; fill-after keeps the final size once the
                // animation ends.
                ScaleAnimation scale = new ScaleAnimation(0.5f, 2.0f, 0.5f, 2.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 2.0f);


                scale.setDuration(animated ? 700 : 0);
                set.addAnimation(scale);
                set.setFillEnabled(true);
                set.setFillAfter(true);


                messageLayout.setVisibility(View.VISIBLE);
                // clearAnimation drops any animation left from an earlier message, and alpha 1
                // undoes an earlier hideMessageTask.
                messageLayout.clearAnimation();
                messageLayout.setAlpha(1);
                if (animated) {
                    messageLayout.startAnimation(set);
                }

                // Cancelling the pending hide gives each new message its full time: it fades 700
                // ms plus delay after being shown (2.7 s for a delay of 2000), whether or not it
                // animates.
                messageLayout.removeCallbacks(hideMessageTask);
                messageLayout.postDelayed(hideMessageTask, 700 + d);
            }
        });
    }

    /**
     * Acts only in fullscreen off television, and the host's menu flag follows the expanded state.
     * Expanded turns split and throw into plain text buttons for next and fly. Collapsed restores
     * their icons unless buttonsHidden is set, in which case every action button is hidden again.
     * Macro buttons are toggled only when macros are enabled.
     */
    public void setSplitMode(boolean collapsed) {
        if (GameSettings.fullscreen && (!AppHelper.isTelevision())) {
            boolean expanded = !collapsed;
            activity.setInMenu(expanded);

            if (expanded) {
                splitButton.setVisibility(View.VISIBLE);
                splitButton.setBackgroundResource(GameSettings.darkDialogs ? R.drawable.button_bg_dark : R.drawable.button_bg);
                splitButton.setText(R.string.button_next_title);
                splitButton.setTextColor(GameSettings.darkDialogs ? Color.WHITE : Color.BLACK);

                throwButton.setVisibility(View.VISIBLE);
                throwButton.setBackgroundResource(GameSettings.darkDialogs ? R.drawable.button_bg_dark : R.drawable.button_bg);
                throwButton.setText(R.string.button_fly_title);
                throwButton.setTextColor(GameSettings.darkDialogs ? Color.WHITE : Color.BLACK);

                if (GameSettings.macrosEnabled) {
                    splitDoubleButton.setVisibility(View.INVISIBLE);
                    splitMaxButton.setVisibility(View.INVISIBLE);
                }

            } else {
                if (buttonsHidden) {
                    hideActionButtons();
                    return;
                }

                updateButtonImages();

                if (GameSettings.macrosEnabled) {
                    splitDoubleButton.setVisibility(View.VISIBLE);
                    splitMaxButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Does nothing during replays or before a GameWorld exists. With no quest the panel is GONE;
     * otherwise it shows the chosen quest's name and percent. The pulse is attached only when the
     * mark has no animation yet, so the repeated calls from score updates do not restart it.
     */
    public void updateQuest() {
        if (GameSettings.playingReplay) {
            return;
        }
        if (GameWorld.getInstance() != null) {
            PlayerInfo info = nextQuest();
            if (info != null) {
                if (info.inactive) {
                    questContainer.setVisibility(View.INVISIBLE);
                    return;
                }
                questContainer.setVisibility(View.VISIBLE);
                questName.setText(info.getName());
                questProgress.setProgress(info.getPercent());
                questMark.setVisibility(PlayerInfo.anyAvailable() ? View.VISIBLE : View.INVISIBLE);
                if (questMark.getVisibility() == View.VISIBLE && questMark.getAnimation() == null) {
                    Animation pulse = AnimationUtils.loadAnimation(AppController.getInstance(), R.anim.pulse);
                    pulse.setDuration(800);
                    pulse.setRepeatCount(Animation.INFINITE);
                    questMark.setAnimation(pulse);
                    questMark.animate();
                }
                return;
            }
            questContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Both callbacks write the same score line, so whichever posted update runs last decides what
     * it shows.
     */
    public GameWorld.ViewListener scoreListener = new GameWorld.ViewListener() {
        // Runs on the UI thread; stores the score so onScoreChanged can skip repeats, then
        // refreshes the quest panel on each change.
        private void updateScore(int newScore) {
            score = newScore;
            scoreText.setText(scorePrefix + String.valueOf(newScore));
            updateQuest();
        }

        @Override
        public void onViewChanged(final float percent, final int kills) {
            // Compared against the values last applied, which change only inside the posted task.
            // Percent 12.5 with 3 kills shows the prefix followed by "12.5% Kills: 3".
            if (Float.compare(percent, GameHud.this.percent) != 0 || kills != GameHud.this.kills) {
                scoreText.post(new Runnable() {
                                   @Override
                                   public void run() {
                                       GameHud.this.percent = percent;
                                       GameHud.this.kills = kills;
                                       scoreText.setText(scorePrefix + String.valueOf(percent) + "% Kills: " + String.valueOf(kills));
                                   }
                               }
                );
            }
        }

        @Override
        public void onScoreChanged(final int newScore) {
            if (score != newScore) {
                scoreText.post(() -> updateScore(newScore));
            }
        }
    };

    public void release() {

    }
}
