/*
 * Hosts the libGDX game view with a touch overlay, HUD and chat panel, and turns game events into
 * dialogs. onCreate points AppController.gameHandler at handleGameMessage and builds a
 * GameRenderer that calls attachGame for each new world. A message with what 0 stores level and
 * result, then either advances the engine after a second or shows the game-over dialog, whose
 * buttons restart the world or finish. The static instance and gameHandler are set in onCreate and
 * cleared in onDestroy only while this is still the instance. EventBus delivery runs from onStart
 * to onStop.
 */
package com.zalritra.ixsavex.Activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Drawing.ExperienceView;
import com.zalritra.ixsavex.Drawing.TouchView;
import com.zalritra.ixsavex.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ads.AdsHelper;

import engine.DefaultGameEngine;
import engine.GameEngine;

import app.hud.ChatPanel;
import app.hud.GameHud;

import events.AccountBusyEvent;
import events.BoosterStateEvent;
import events.ExperienceUpdateEvent;

import dialogs.AlertDialogBuilder;

import app.activity.GameHost;
import app.base.CurrentActivity;

import app.game2.GameRenderer;
import app.game2.GameWorld;

import app.game.input.GameControlListener;

import app.api2.ApiJsonRequest;

import app.helpers.AppHelper;
import app.helpers.ToastDispatcher;

import app.evnotec.ChatManager;

import app.ui2.BillingManager;
import app.ui2.DialogHelper;
import app.ui2.PurchaseActivity;
import app.ui2.GameSettings;

public class GameActivity extends AndroidApplication implements View.OnClickListener, GameHost, CurrentActivity {
    @SuppressLint("StaticFieldLeak")
    public static GameActivity instance;
    /**
     * True only between onStart and onStop.
     */
    public static boolean isStarted;
    /**
     * Taken from arg1 of a what-0 message; reported by getScore and shown in the game-over title.
     */
    public int level;
    public GameRenderer gameRenderer;
    public GameHud uiController;
    public GameControlListener inputHandler;
    GameEngine gameEngine;
    private ChatPanel chatPanel;
    private AlertDialogBuilder gameOverDialog;
    private View touchView;
    private ExperienceView expView;
    private CallbackManager callbackManager;
    private LoginButton loginButton;
    private BillingManager pendingPurchase;
    /**
     * When non-null, onSuccess of the Facebook login calls it with a null message.
     */
    private Handler.Callback messageCallback;
    /**
     * Set through setInMenu; updateGameState turns it into the HUD's split mode.
     */
    private boolean inMenu = false;
    private int lastResult;
    /**
     * vipOfferShown, messageCount and actionCount feed the gate in canShowAd.
     */
    private boolean vipOfferShown = false;
    private int messageCount = 0;
    private int actionCount = 0;
    /**
     * Called by the renderer with each new world. The joystick is set up only when
     * GameSettings.joystickShown is true, and the leaderboard only with leaderboardEnabled.
     */
    private void attachGame(final GameWorld game) {
        // The touch overlay and score listener are rebound for every world, since each restart can
        // hand over a new one.
        final TouchView touchView = this.findViewById(R.id.touch_view);
        touchView.setGame(game);
        game.setViewListener(this.uiController.scoreListener);
        if (GameSettings.joystickShown) {
            this.uiController.initJoystick(game, gameRenderer.viewWidth, gameRenderer.viewHeight, touchView);
        }
        if (GameSettings.leaderboardEnabled) {
            this.uiController.updateLeaderboard(game, this);
        }
    }

    /**
     * All four tests must pass, and both counts are strict. For example, messageCount 6 and
     * actionCount 5 pass, while messageCount 5 fails.
     */
    private boolean canShowAd() {
        return !AppController.currentUser.selected && !this.vipOfferShown && this.messageCount > 5 && this.actionCount > 4;
    }

    private void showMessageRes(final int resId) {
        this.showMessageDialog(this.getResources().getString(resId));
    }

    /**
     * A message containing "MOD" also gets a rules button and 12-size text; the confirm button
     * always leads to onLinkClicked, which ends the game screen.
     */
    private void showMessageDialog(final String s) {
        final AlertDialogBuilder dialog = new AlertDialogBuilder(this, AlertDialogBuilder.ERROR_TYPE).setMessage(s);
        if (s.contains("MOD")) {
            dialog.setNeutralButton(this.getString(R.string.rules_title), clicked -> this.showRulesDialog(clicked));
            dialog.setTextSize(12);
        }
        dialog.setConfirmClickListener(clicked -> this.onLinkClicked(s, clicked));
        dialog.show();
    }

    private void showVipOffer() {
        final PurchaseActivity purchaseActivity = new PurchaseActivity(this);
        DialogHelper.showVipDescriptionDialog(this, true, null, dialog -> this.onVipDialogResult(purchaseActivity, dialog));

        // The offer is blocked for later deaths only on about half of the showings; otherwise
        // canShowAd can allow it again.
        if (Math.random() > 0.5) {
            this.vipOfferShown = true;
        }
    }

    /**
     * Login results reach the registered callback only through callbackManager, which
     * onActivityResult feeds; cancel and error are ignored.
     */
    private void initAuth() {
        this.callbackManager = CallbackManager.Factory.create();
        this.loginButton = new LoginButton(this);
        this.loginButton.registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                if (messageCallback != null) {
                    messageCallback.handleMessage(null);
                }
            }

            @Override
            public void onError(final FacebookException ex) {
            }
        });
    }

    private void continueGame() {
        // Each continue also counts as an action for canShowAd.
        gameEngine.advance();
        ++this.actionCount;
    }

    // Handles the messages posted to AppController's game handler
    private boolean handleGameMessage(final android.os.Message message) {
        // A garbage collection is requested for every message, before the finishing check.
        System.gc();
        // Once the activity is finishing, messages are dropped unhandled.
        if (this.isFinishing()) {
            return false;
        } else {
            // 8 and 1 show fixed error strings, 9 shows the bundle text under "message", 0 carries
            // a game result, and anything else is left unhandled.
            switch (message.what) {
                case 8: {
                    this.showMessageRes(R.string.cant_connect);
                    return true;
                }
                case 1: {
                    this.showMessageRes(R.string.connection_closed);
                    return true;
                }
                case 0: {
                    // arg1 holds the level and arg2 the result code; messageCount rises for every
                    // result.
                    this.level = message.arg1;
                    this.lastResult = message.arg2;
                    ++this.messageCount;
                    AdsHelper.onResult(this.lastResult);
                    // The current stats are stashed, and the game-over dismiss or cancel listeners
                    // clear them again.
                    ExperienceView.stashExperience(AppController.currentUser.stats);
                    // A result above 12 continues after 1000 ms while the engine has rounds left,
                    // otherwise it shows game over, and either way it returns false. A result of
                    // 12 or below always shows game over and returns true. For example, 13 with
                    // rounds left continues, and 12 ends the game.
                    if (this.lastResult > 12) {
                        if (gameEngine.hasMoreRounds()) {
                            // Checked again because the activity may have begun finishing while
                            // this message was handled.
                            if (!this.isFinishing()) {
                                this.getWindow().getDecorView().postDelayed(this::continueGame, 1000L);
                            }
                        } else {
                            this.showGameOverDialog(true);
                        }
                        updateGameState();
                        return false;
                    } else {
                        this.updateGameState();
                        this.showGameOverDialog(true);
                        return true;
                    }
                }
                case 9: {
                    this.showMessageDialog(message.getData().getString("message"));
                    return true;
                }
                default: {
                    return false;
                }
            }
        }
    }

    private void showRulesDialog(final AlertDialogBuilder alertDialogBuilder) {
        // The first dialog is closed quietly before the plain rules dialog opens over the game.
        alertDialogBuilder.dismissQuietly();
        new AlertDialog.Builder(this).setTitle(R.string.rules_title).setMessage(R.string.rules_description).setPositiveButton("OK", null).show();
    }

    /**
     * Always closes the renderer and finishes. For a message holding "http", the piece after the
     * first '|' is opened with ACTION_VIEW, so "text|X" opens X.
     */
    private void onLinkClicked(final String s, final AlertDialogBuilder alertDialogBuilder) {
        this.gameRenderer.onClosed();
        this.finish();
        if (s.contains("http")) {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(s.split("\\|")[1]));
            this.startActivity(intent);
        }
    }

    /**
     * Handles the result dialog's exit button, dismissing the dialog captured when it was built
     * before closing the game.
     */
    private void onExitConfirmed(final AlertDialogBuilder alertDialogBuilder, final AlertDialogBuilder clickedDialog) {
        alertDialogBuilder.dismiss();
        this.gameRenderer.onClosed();
        this.finish();
    }

    private void onRestartConfirmed(final AlertDialogBuilder alertDialogBuilder, final AlertDialogBuilder clickedDialog) {
        // In the menu, the split mode is applied again before the world restarts.
        if (this.inMenu) {
            this.updateGameState();
        }
        alertDialogBuilder.dismiss();
        this.gameRenderer.updateWorld();
    }

    /**
     * onExitClicked and onRestartClicked serve the game-over dialog and mirror the result-dialog
     * handlers above.
     */
    private void onExitClicked(final AlertDialogBuilder alertDialogBuilder) {
        this.gameRenderer.onClosed();
        this.finish();
    }

    private void onRestartClicked(final AlertDialogBuilder alertDialogBuilder) {
        if (this.inMenu) {
            this.updateGameState();
        }
        alertDialogBuilder.dismiss();
        this.gameRenderer.updateWorld();
    }

    private void onGameOverShown(final DialogInterface dialogInterface) {
        // Clearing the dim flag keeps the game visible behind the dialog.
        this.gameOverDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        final View confirmButton = this.gameOverDialog.findViewById(R.id.confirm_button);
        if (confirmButton != null) {
            confirmButton.requestFocus();
            // The sticky event posted in onCreate is used once here and then removed, so only the
            // first game-over shown with a confirm button triggers this refresh.
            if (EventBus.getDefault().getStickyEvent(ExperienceUpdateEvent.class) != null) {
                this.updateExpView(null);
                EventBus.getDefault().removeStickyEvent(ExperienceUpdateEvent.class);
            }
        }
    }

    /**
     * Dismissing or cancelling the game-over dialog drops the experience stashed in
     * handleGameMessage.
     */
    private static void onGameOverDismissed(final DialogInterface dialogInterface) {
        ExperienceView.clearPendingExperience();
    }

    private static void onGameOverCancelled(final DialogInterface dialogInterface) {
        ExperienceView.clearPendingExperience();
    }

    private void showGameOverNow() {
        // Runs 1000 ms after being posted, so the finishing state is checked again here.
        if (!this.isFinishing()) {
            this.gameOverDialog.show();
        }
    }

    /**
     * Runs once the BillingManager created in onVipDialogResult posts its message, so
     * pendingPurchase is set by then.
     */
    private boolean onVipMessage(final Message message) {
        this.pendingPurchase.subscribeVip(this);
        return false;
    }

    private void onVipDialogResult(final PurchaseActivity purchaseActivity, final AlertDialogBuilder alertDialogBuilder) {
        // Only a logged-in user with rank above 0 gets a purchase started and the dialog
        // dismissed; anyone else gets a toast and the login screen, with the dialog left open. The
        // event is reported in both cases.
        if (AppController.isLoggedIn && AppController.currentUser.getRank() > 0) {
            this.pendingPurchase = new BillingManager(purchaseActivity, message -> this.onVipMessage(message));
            alertDialogBuilder.dismiss();
        } else {
            ToastDispatcher.showLongOfType(this.getString(R.string.you_must_log_in), 2);
            this.startActivity(new Intent(this, AuthActivity.class));
        }
        AppHelper.reportTextEvent("VIPDescriptionDialogInGame", "action", "get_it");
    }

    /**
     * Runs 1000 ms after updateExpView; the title is refreshed only while the game-over dialog is
     * showing.
     */
    private void refreshExpView() {
        if (this.expView != null) {
            this.uiController.updateQuest();
            if (this.gameOverDialog != null && this.gameOverDialog.isShowing()) {
                this.gameOverDialog.setTitle(DialogHelper.getScoreResultText(this, this.level));
            }
            this.expView.setExperience(AppController.currentUser.stats, true);
        }
    }

    @Override
    public ChatPanel getChatPanel() {
        return this.chatPanel;
    }

    /**
     * The game-over dialog is built first; the VIP offer can then open over it if canShowAd
     * allows.
     */
    public void onPlayerDied(final boolean delayed) {
        this.showGameOverDialog(delayed);
        if (this.canShowAd()) {
            this.showVipOffer();
        }
    }

    @Override
    public void onReady() {
    }
    public void showGameOverDialog(final boolean delayed) {
        (this.gameOverDialog = new AlertDialogBuilder(this, AlertDialogBuilder.NORMAL_TYPE)).setTitle(DialogHelper.getScoreResultText(this, this.level));
        this.gameOverDialog.setNegativeButton(R.string.exit, clicked -> this.onExitClicked(clicked));
        this.gameOverDialog.setPositiveButton(R.string.restart, clicked -> this.onRestartClicked(clicked));
        if (AppController.isLoggedIn) {
            final View inflate = this.getLayoutInflater().inflate(R.layout.game_over_dialog_progress, null);
            this.gameOverDialog.setCustomView(inflate);
            this.expView = inflate.findViewById(R.id.exp_progress);
        }
        this.gameOverDialog.setNeutralText(this.getString(R.string.spectate_title));
        // The spectate button gets a label but a null click listener.
        this.gameOverDialog.setNeutralClickListener(null);
        this.gameOverDialog.setOnShowListener(dialogInterface -> this.onGameOverShown(dialogInterface));
        this.gameOverDialog.setOnDismissListener(dialogInterface -> GameActivity.onGameOverDismissed(dialogInterface));
        this.gameOverDialog.setOnCancelListener(dialogInterface -> GameActivity.onGameOverCancelled(dialogInterface));
        if (!this.isFinishing()) {
            // Delayed requests show after 1000 ms through showGameOverNow, which checks finishing
            // again.
            if (delayed) {
                this.getWindow().getDecorView().postDelayed(this::showGameOverNow, 1000L);
            } else {
                this.gameOverDialog.show();
            }
        }
    }

    @Override
    public <T extends View> T findViewById(final int n) {
        // Only delegates to the superclass; the generic signature lets callers skip casts.
        return super.findViewById(n);
    }

    @Override
    public int getHeight() {
        return this.gameRenderer.viewHeight;
    }
    @Override
    public boolean isInMenu() {
        return this.inMenu;
    }
    @Override
    public void setInMenu(final boolean inMenu) {
        this.inMenu = inMenu;
    }

    @Override
    public int getScore() {
        return this.level;
    }

    @Override
    public int getWidth() {
        return this.gameRenderer.viewWidth;
    }
    public void updateGameState() {
        // The HUD's split mode follows inMenu.
        this.uiController.setSplitMode(this.inMenu);
    }
    /** The login has expired: the user is logged out and the login screen opens over the game. */
    @Override
    public void onTokenExpired() {
        AppController.isLoggedIn = false;
        ApiJsonRequest.authToken = null;
        this.startActivity(new Intent(this, AuthActivity.class));
    }
    @Subscribe
    public void accountBusyError(final AccountBusyEvent accountBusyEvent) {
        this.gameRenderer.onClosed();
        this.finish();
    }
    /**
     * Forwarded to the touch overlay when it exists and always reported as consumed, so the
     * default handling never runs.
     */
    public boolean dispatchGenericMotionEvent(final MotionEvent motionEvent) {
        if (this.touchView != null) {
            this.touchView.dispatchGenericMotionEvent(motionEvent);
        }
        return true;
    }
    @Override
    public void exitApp() {
        this.finish();
        // The process is ended right after finish is requested.
        System.exit(0);
    }
    @Override
    @SuppressLint("StringFormatMatches")
    public void showResultDialog(final int score) {
        final AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this, AlertDialogBuilder.NORMAL_TYPE);
        // A positive score gets the formatted score title; zero or less gets the plain exit text.
        if (score > 0) {
            alertDialogBuilder.setTitle(String.format(this.getResources().getString(R.string.score_result), score));
        } else {
            alertDialogBuilder.setTitle(this.getString(R.string.exit_dialog));
        }
        alertDialogBuilder.setNeutralButton(this.getString(R.string.exit), clicked -> this.onExitConfirmed(alertDialogBuilder, clicked));
        alertDialogBuilder.setConfirmButton(this.getString(R.string.restart), clicked -> this.onRestartConfirmed(alertDialogBuilder, clicked));
        alertDialogBuilder.setOnShowListener(dialogInterface -> GameActivity.focusConfirmButton(alertDialogBuilder, dialogInterface));
        alertDialogBuilder.show();
    }
    // Activity stuff follow
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // The Facebook manager sees the result before the superclass.
        this.callbackManager.onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }
    public void onClick(final View view) {
        this.inputHandler.onClick(view);
    }
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Set first, so code reaching GameActivity.instance during the rest of setup finds this
        // activity.
        GameActivity.instance = this;
        AppController.resetGame();
        AppController.session.start();
        // The theme is set before any content view is inflated.
        if (GameSettings.darkDialogs) {
            this.setTheme(android.R.style.Theme_Holo_NoActionBar_Fullscreen);
        }
        AppHelper.enableImmersiveMode(this);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.gameEngine = new DefaultGameEngine(this);

        // Created on the UI thread, so messages posted to AppController.gameHandler are handled on
        // that thread.
        AppController.gameHandler = new Handler(message -> this.handleGameMessage(message));
        final AndroidApplicationConfiguration gameViewConfig = new AndroidApplicationConfiguration();
        // attachGame runs each time the renderer has a new world.
        this.gameRenderer = new GameRenderer(game -> this.attachGame(game));
        final RelativeLayout relativeLayout = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.activity_game_gdx, null);


        // Added at index 0, so the game surface sits beneath the overlay views of the inflated
        // layout.
        relativeLayout.addView(this.initializeForView(this.gameRenderer, gameViewConfig), 0);
        this.setContentView(relativeLayout);
        // Kept for dispatchGenericMotionEvent.
        this.touchView = relativeLayout.findViewById(R.id.touch_view);
        this.inputHandler = new GameControlListener(this);
        this.uiController = new GameHud(this, this.inputHandler);
        this.uiController.layoutControls();
        this.uiController.release();
        if (GameSettings.playingReplay) {
            this.uiController.enterReplayMode();
        }
        this.chatPanel = new ChatPanel(this, this.gameRenderer);
        AppHelper.disableFocusRecursively((ViewGroup) this.getWindow().getDecorView(), false);
        // Stays on the bus until onGameOverShown finds and removes it.
        EventBus.getDefault().postSticky(new ExperienceUpdateEvent());
        this.initAuth();
    }
    protected void onDestroy() {
        // Cleanup runs only while this is still the registered instance.
        if (instance == this) {
            GameActivity.instance = null;
            ChatManager.setListener(null);
            AppController.gameHandler = null;
            this.gameEngine.onDestroy();
            AppController.resetGame();
        }
        super.onDestroy();
    }
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        return this.inputHandler.handleKeyDown(keyCode, keyEvent);
    }
    public boolean onKeyUp(final int keyCode, final KeyEvent keyEvent) {
        return this.inputHandler.handleKeyUp(keyCode, keyEvent);
    }
    protected void onPause() {
        // Visibility is reported to AppController on pause and again on resume.
        AppController.setActivityVisible(false, this);
        super.onPause();
    }
    protected void onResume() {
        AppController.setActivityVisible(true, this);
        super.onResume();
        // The window flags are applied again on every resume on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().getDecorView().setSystemUiVisibility(4102);
        }
    }
    protected void onStart() {
        super.onStart();
        GameActivity.isStarted = true;
        // Registered after start and unregistered before stop, so every @Subscribe method here
        // runs only while started.
        EventBus.getDefault().register(this);
    }
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        GameActivity.isStarted = false;
        super.onStop();
    }
    @Subscribe
    public void updateBoostersState(final BoosterStateEvent boosterStateEvent) {
        // Dropped when no world or no socket exists.
        final GameWorld game = this.gameRenderer.world;
        if (game != null && game.socket != null) {
            game.socket.sendClientInfo();
        }
    }
    /**
     * Non-sticky, so registering in onStart does not deliver the event posted in onCreate;
     * onGameOverShown calls this by hand instead.
     */
    @Subscribe(sticky = false)
    public void updateExpView(final ExperienceUpdateEvent experienceUpdateEvent) {
        if (AppController.isLoggedIn && this.expView != null) {
            // The refresh is posted on expView with a 1000 ms delay and only for logged-in users.
            this.expView.postDelayed(this::refreshExpView, 1000L);
        }
    }
    /**
     * Assumes the dialog layout has a confirm button.
     */
    private static void focusConfirmButton(final AlertDialogBuilder alertDialogBuilder, final DialogInterface dialogInterface) {
        alertDialogBuilder.findViewById(R.id.confirm_button).requestFocus();
    }
}
