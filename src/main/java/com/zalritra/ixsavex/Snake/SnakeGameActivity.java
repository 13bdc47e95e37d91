/*
 * Runs the libGDX game screen as the main play activity and layers a touch view, HUD controls, a
 * chat panel and dialogs over it. A Handler stored in AppController.gameHandler receives numbered
 * messages: round results, connection errors and server text. It turns them into dialogs or
 * delayed round advances. The game-over dialog offers exit and restart, and when revive is enabled
 * it loads and shows a rewarded ad before restarting the world. EventBus subscriptions, live
 * between onStart and onStop, refresh the experience bar, push booster changes to the socket and
 * close the game when the account is busy.
 */
package com.zalritra.ixsavex.Snake;

import app.game.GameWorld;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import ixsavex.render.Config;
import ixsavex.render.GameScreen;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.facebook.FacebookException;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.zalritra.ixsavex.Activities.AuthActivity;
import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.R;
import com.zalritra.ixsavex.Drawing.ExperienceView;

import ads.AdsHelper;

import engine.DefaultGameEngine;
import engine.GameEngine;

import app.hud.ChatPanel;
import dialogs.AlertDialogBuilder;

import app.activity.GameHost;
import app.base.CurrentActivity;

import app.api2.ApiJsonRequest;

import app.ui2.DialogHelper;
import app.ui2.GameSettings;

import app.input.InputHandler;
import app.input.HudController;

import app.helpers.AppHelper;
import app.helpers.ToastDispatcher;
import app.evnotec.ChatManager;

import events.AccountBusyEvent;
import events.BoosterStateEvent;
import events.ExperienceUpdateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SnakeGameActivity extends AndroidApplication implements View.OnClickListener, GameHost, CurrentActivity {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the activity being
     * destroyed, so a newer instance is not wiped by an older one.
     */
    public static SnakeGameActivity instance;

    public GameScreen gameController;
    /**
     * Taken from arg1 of a what 0 handler message; it titles the game-over dialog and is returned
     * by getScore.
     */
    public int score;

    public InputHandler inputHandler;
    public HudController gameHelper;
    private Handler.Callback handlerCallback;
    private Handler handler;
    private AlertDialogBuilder gameOverDialog;
    private ExperienceView expProgress;
    /**
     * Taken from arg2 of a what 0 message; values above 12 take the round-advance path in the
     * handler.
     */
    private int level;
    private View touchView;
    /**
     * Written by setInMenu, returned by isInMenu and passed to setControlsEnabled by applyAdState.
     */
    private boolean adPending = false;
    private RewardedAd rewardedAd;
    private ProgressDialog loadingDialog;
    /**
     * Counts result messages (what 0).
     */
    private int roundCount = 0;
    /**
     * Incremented each time the handler's delayed advanceRound runs.
     */
    private int reviveCount = 0;
    private ChatPanel chatPanel;

    GameEngine engine;
    private View gameRenderView;

    private LoginButton facebookLogin;

    private CallbackManager facebookCallbacks;


    /**
     * Reward callback passed to RewardedAd.show; its lasting effect is setting
     * Config.rewardGranted to true.
     */
    private static void onRewardEarned(RewardItem rewardItem)
    {
        Log.d("ADS", "The user earned the reward.");
        rewardItem.getType();
        rewardItem.getAmount();

        Config.rewardGranted = true;
    }

    private void refreshExpView() {
        // expProgress exists only after a game-over dialog was built while logged in, so before
        // then this refresh does nothing.
        if (expProgress != null) {
            gameHelper.updateQuestPanel();

            // Retitles an open game-over dialog with the current score, so a changed score shows
            // without rebuilding it.
            if (gameOverDialog != null && gameOverDialog.isShowing()) {
                gameOverDialog.setTitle(DialogHelper.getScoreResultText(this, score));
            }

            expProgress.setExperience(AppController.currentUser.stats, true);
        }
    }

    private void loadRewardedAd() {
        // The loading dialog cannot be cancelled, and it is dismissed by whichever load callback
        // fires.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.processing));
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        RewardedAd.load(
                /*activity*/ this, "ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("ADS", loadAdError.getMessage());

                        ToastDispatcher.showShortOfType(loadAdError.getMessage(), 2);

                        // The game-over dialog was dismissed when revive was chosen, so after a
                        // failed load showDeferredDialog brings the same dialog back.
                        loadingDialog.dismiss();

                        rewardedAd = null;

                        showDeferredDialog();
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                        Log.d("ADS", "Ad was loaded.");

                        loadingDialog.dismiss();

                        // A loaded ad is shown at once; closing it restarts the world.
                        showRewardedAd();
                    }
                });
    }

    private void setupGameView(GameWorld game)
    {
        // The layout must contain touch_view as a SnakeTouchView, or this cast fails.
        SnakeTouchView touchView = (SnakeTouchView) findViewById(R.id.touch_view);
        touchView.setGame(game);

        game.setListener(gameHelper.scoreListener);

        if (Config.joystickEnabled) {
            // The joystick is sized from the game screen's width and height at the time the world
            // becomes ready.
            gameHelper.setupJoystick(game, gameController.width, gameController.height, touchView);
        }

        if (GameSettings.leaderboardEnabled) {
            gameHelper.updateLeaderBoard(game, this);
        }
    }

    private void showErrorResource(int resourceId) {
        showMessageDialog(getResources().getString(resourceId));
    }

    private void showMessageDialog(final String message) {
        AlertDialogBuilder dlg = new AlertDialogBuilder(this, AlertDialogBuilder.ERROR_TYPE)
                .setMessage(message);

        // Messages containing "MOD" get a Rules button that opens the rules dialog, and their text
        // is shrunk to 12.
        if (message.contains("MOD")) {
            dlg.setNeutralButton("Rules", new AlertDialogBuilder.ButtonListener() {
                @Override
                public void onClick(AlertDialogBuilder dialog) {
                    dialog.dismissQuietly();
                    new AlertDialog.Builder(SnakeGameActivity.this)
                            .setTitle(R.string.rules_title)
                            .setMessage(R.string.rules_description)
                            .setPositiveButton("OK", null).show();
                }
            });
            dlg.setTextSize(12);
        }

        dlg.setConfirmClickListener(new AlertDialogBuilder.ButtonListener() {
            @Override
            public void onClick(AlertDialogBuilder dialog) {
                // The game is closed and the activity finished before any link opens; starting the
                // browser from a finishing activity still works.
                gameController.onClose();

                finish();

                // The URL must follow a '|', as in "text|url"; a link without one opens nothing.
                if (message.contains("http") && message.contains("|")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    // split keeps only the piece between the first and second '|', so any text
                    // after a second '|' is dropped from the URL.
                    browserIntent.setData(Uri.parse(message.split("\\|")[1]));
                    startActivity(browserIntent);
                }
            }
        });

        dlg.show();
    }

    private void showRewardedAd() {
        if (rewardedAd != null) {
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d("ADS", "Ad was dismissed.");

                    // Don't forget to set the ad reference to null so you
                    // don't show the ad a second time.
                    rewardedAd = null;

                    // Restores the HUD controls when a menu state is pending before the world
                    // restarts.
                    if (adPending) applyAdState();

                    // The world restarts only after the ad is dismissed. If the ad fails to show,
                    // the game-over dialog comes back instead and rewardedAd stays set.
                    gameController.restartWorld();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when the ad failed to show full screen content.
                    Log.d("ADS", "Ad failed to show.");

                    ToastDispatcher.showShortOfType("Ad failed to show.", 2);

                    showDeferredDialog();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad showed the full screen content.
                    Log.d("ADS", "Ad was shown.");
                }
            });

            // The reward callback is separate from dismissal, so Config.rewardGranted is set only
            // when the ad reports an earned reward.
            rewardedAd.show(SnakeGameActivity.this, (rewardItem ) -> onRewardEarned(rewardItem) );
        }
        else {
            Log.d("ADS", "The rewarded ad wasn't ready yet.");
        }
    }

    private void initFacebook()
    {
        facebookCallbacks = CallbackManager.Factory.create();
        // The login button is created in code and never added to a layout. On a successful login
        // it invokes handlerCallback with a null Message, but only once that callback has been
        // assigned.
        facebookLogin = new LoginButton(this);

        facebookLogin.registerCallback(facebookCallbacks, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (handlerCallback != null) {
                    handlerCallback.handleMessage(null);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {

            }
        });
    }

    private void onExitConfirmed(AlertDialogBuilder builder, AlertDialogBuilder d) {
        // Closes the dialog first, then the game, then finishes the activity.
        builder.dismiss();

        gameController.onClose();
        finish();
    }

    private void onRestartConfirmed(AlertDialogBuilder builder, AlertDialogBuilder d) {
        // Restores the controls if a menu state is pending, then dismisses the dialog and restarts
        // the world.
        if (adPending) applyAdState();

        builder.dismiss();

        gameController.restartWorld();
    }

    private static void focusConfirmButton(AlertDialogBuilder builder, DialogInterface d) {
        builder.findViewById(R.id.confirm_button).requestFocus();
    }



    @Override
    @SuppressLint("StringFormatMatches")
    public void showResultDialog(final int score) {
        final AlertDialogBuilder builder = new AlertDialogBuilder(this, AlertDialogBuilder.NORMAL_TYPE);
        // Example: a score of 0 or less shows the exit prompt as the title, while a score of 150
        // shows it formatted into score_result.
        if (score > 0) {
            builder.setTitle(String.format(getResources().getString(R.string.score_result), score));
        } else {
            builder.setTitle(getString(R.string.exit_dialog));
        }
        builder.setNeutralButton(getString(R.string.exit), new AlertDialogBuilder.ButtonListener() {
            @Override
            public void onClick(AlertDialogBuilder dialog) {
                onExitConfirmed(builder, dialog);
            }
        });
        builder.setConfirmButton(getString(R.string.restart), new AlertDialogBuilder.ButtonListener() {
            @Override
            public void onClick(AlertDialogBuilder dialog) {
                onRestartConfirmed(builder, dialog);
            }
        });
        // Focusing the confirm button on show lets key and d-pad users restart with one press.
        builder.setOnShowListener( d-> focusConfirmButton(builder, d) );
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        inputHandler.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before anything else so code reaching the activity through the static field during
        // setup finds it.
        instance = this;


        // The game state is reset both here and in onDestroy, so each session starts from a clean
        // AppController.
        AppController.resetGame();

        GameSettings.darkDialogs = true;

        AppController.session.start();


        // darkDialogs was just set to true, so the fullscreen Holo theme is applied here before
        // any view is inflated.
        if (GameSettings.darkDialogs) {
            setTheme(android.R.style.Theme_Holo_NoActionBar_Fullscreen);
        }

        AppHelper.enableImmersiveMode(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        engine = new DefaultGameEngine(this);

        // will receive all postMessages and handle event
        AppController.gameHandler = handler = new Handler(new Handler.Callback() {
            // Runs 2000 ms after a high-level result. It moves the engine to its next round and
            // counts the advance.
            private void advanceRound() {
                engine.advance();
                reviveCount++;
            }

            @Override
            public boolean handleMessage(Message msg) {
                System.gc();

                // Once the activity is finishing, every message is ignored and reported as
                // unhandled.
                if (isFinishing()) return false;

                // Codes: 0 is a round result, 1 a closed connection, 8 a failed connect and 9 a
                // server text from the "message" bundle key; any other code returns false.
                switch (msg.what) {
                    case 0:
                        SnakeGameActivity.this.score = msg.arg1;
                        level = msg.arg2;
                        roundCount++;
                        AdsHelper.onResult(level);

                        ExperienceView.stashExperience(AppController.currentUser.stats);

                        // Example: at level 13 with rounds left, the next round starts in 2 s and
                        // no dialog shows; at level 13 with none left, the dialog shows after the
                        // delay; at level 12, controls are updated and the dialog shows after 2 s.
                        if (SnakeGameActivity.this.level > 12) {
                            if (SnakeGameActivity.this.engine.hasMoreRounds()) {
                                if (!isFinishing()) {
                                    getWindow().getDecorView().postDelayed(
                                            this::advanceRound
                                            , 2000);
                                }
                            } else {
                                showGameOverDialog(true);
                            }

                            applyAdState();

                            // This branch returns false even though it acted on the message.
                            return false;
                        } else {
                            applyAdState();
                            showGameOverDialog(true);
                        }
                        break;

                    case 1:
                        showErrorResource(R.string.connection_closed);
                        break;

                    case 8:
                        showErrorResource(R.string.cant_connect);
                        break;

                    case 9:
                        showMessageDialog(msg.getData().getString("message"));
                        break;

                    default: return false;
                }

                return true;
            }
        });


        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

        gameController = new GameScreen(new GameScreen.WorldListener() {
            @Override
            public void onWorldReady(GameWorld game) {
                setupGameView(game);

                // ChatPanel is built through runOnUiThread, so it is created on the UI thread
                // whichever thread calls onWorldReady; until then getChatPanel returns null.
                runOnUiThread(this::createOverlay);
            }

            private void createOverlay() {
                chatPanel = new ChatPanel(SnakeGameActivity.this, gameController);
            }
        });

        // The inflated layout supplies touch_view and the HUD buttons that the code below looks
        // up.
        RelativeLayout gameLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_snake_game_gdx, null);

        // create before hud
        gameLayout.addView(gameRenderView = initializeForView(gameController, config), 0);

        setContentView(gameLayout);

        touchView = gameLayout.findViewById(R.id.touch_view);


        // The input handler must exist before HudController, which takes it as a constructor
        // argument.
        inputHandler = new InputHandler(this);

        gameHelper = new HudController(this, inputHandler);
        gameHelper.layoutButtons();

        AppHelper.disableFocusRecursively((ViewGroup) getWindow().getDecorView(), false);

        // This sticky event is consumed by the first game-over dialog's onShow, which refreshes
        // the bar and then removes it. updateExpView is marked non-sticky, so registering in
        // onStart does not deliver it.
        EventBus.getDefault().postSticky(new ExperienceUpdateEvent());

        initFacebook();
    }

    @Override
    protected void onDestroy() {
        // The cleanup runs only for the activity the static field still points to, so an older
        // instance destroyed late leaves the newer one's handler and engine alone.
        if (instance == this) {
            instance = null;
            ChatManager.setListener(null);
            AppController.gameHandler = null;
            engine.onDestroy();
            AppController.resetGame();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return inputHandler.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return inputHandler.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {

        AppController.setActivityVisible(false, this);

        super.onPause();
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Generic motion events such as joystick input are forwarded to the touch view. The method
        // always returns true, so each one counts as handled even before the view exists.
        if ( touchView != null )
        touchView.dispatchGenericMotionEvent(event);

        return true;
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public int getHeight() {
        return gameController.height;
    }

    @Override
    public int getWidth() {
        return gameController.width;
    }

    @Override
    protected void onResume() {

        AppController.setActivityVisible(true, this);

        super.onResume();

        // The immersive sticky flags are reapplied on every resume, because the system can clear
        // them while the activity is paused.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registered here and unregistered in onStop, so events posted while the activity is
        // stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    @Override
    public void exitApp() {
        finish();
        // Finishing alone would leave the process running; System.exit ends it outright.
        System.exit(0);
    }

    /** The login has expired: the user is logged out and the login screen opens over the game. */
    @Override
    public void onTokenExpired() {
        AppController.isLoggedIn = false;
        ApiJsonRequest.authToken = null;
        startActivity(new Intent(this, AuthActivity.class));
    }

    @Subscribe
    public void accountBusyError(AccountBusyEvent event) {
        // A busy account closes the game the same way the exit button does.
        gameController.onClose();
        finish();
    }

    @Subscribe
    public void updateBoostersState(BoosterStateEvent event) {
        // Booster changes are sent only when both a world and its socket exist; otherwise the
        // event is dropped.
        if (gameController.world != null
         && gameController.world.socket != null) {
            gameController.world.socket.sendStatus();
        }
    }

    @Subscribe(sticky = false)
    public void updateExpView(ExperienceUpdateEvent event) {
        // Also called with null from the dialog's onShow. The refresh waits 1000 ms and runs only
        // while logged in and after a bar exists.
        if (AppController.isLoggedIn && expProgress != null)
            expProgress.postDelayed(this::refreshExpView, 1000);

    }

    @Override
    public void setInMenu(boolean value) {
        adPending = value;
    }

    @Override
    public int getScore() {
        return score;
    }

    @Override
    public boolean isInMenu() {
        return adPending;
    }

    private void showDeferredDialog() {
        // The dialog is shown 2000 ms after being built, or again when the revive ad fails, so the
        // activity may have started finishing in the meantime.
        if (isFinishing()) return;

        // Shows whichever dialog was built last, because every showGameOverDialog replaces this
        // field.
        gameOverDialog.show();
    }


    @Override
    public ChatPanel getChatPanel() {
        return chatPanel;
    }

    public void onPlayerDied(boolean isDead)
    {
        // Shows the game-over dialog at once; the isDead flag is not consulted.
        showGameOverDialog(false);
    }

    public void showGameOverDialog(boolean showDelayed) {
        // A new dialog replaces the field on every call; one built earlier is not dismissed here.
        gameOverDialog = new AlertDialogBuilder(this, AlertDialogBuilder.NORMAL_TYPE);

        gameOverDialog.setTitle(DialogHelper.getScoreResultText(this, score));

        gameOverDialog.setNegativeButton(R.string.exit
                , (d) -> onExitSelected(d)
        );

        gameOverDialog.setPositiveButton(R.string.restart
                , (d) -> onRestartSelected(d)
        );

        // top exp bar
        if (AppController.isLoggedIn) {
            // A logged-in user's dialog carries an experience bar, and expProgress is moved to
            // this newest bar.
            View view = getLayoutInflater().inflate(R.layout.game_over_dialog_progress, null);

            gameOverDialog.setCustomView(view);

            expProgress = (ExperienceView) view.findViewById(R.id.exp_progress);
        }

        // With revive enabled, the neutral button loads a rewarded ad. Otherwise it reads as
        // spectate and has no listener.
        if (Config.reviveEnabled) {
            gameOverDialog.setNeutralText("\uD83C\uDFAC " + getString(R.string.revive));
            gameOverDialog.setNeutralClickListener(
                d-> onReviveSelected(d));
        }
        else {
            gameOverDialog.setNeutralText(getString(R.string.spectate_title));

            gameOverDialog.setNeutralClickListener(null);
        }

        gameOverDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // request focus on button
                gameOverDialog.findViewById(R.id.confirm_button).requestFocus();

                // The sticky update is consumed on the first show after it was posted, so later
                // dialogs skip this refresh.
                if (EventBus.getDefault().getStickyEvent(ExperienceUpdateEvent.class) != null) {
                    updateExpView(null);

                    EventBus.getDefault().removeStickyEvent(ExperienceUpdateEvent.class);
                }

                if (Config.reviveEnabled) {
                    Button neutralButton = (Button) gameOverDialog.findViewById(R.id.neutral_button);
                    neutralButton.setBackground(
                            ContextCompat.getDrawable(SnakeGameActivity.this, R.drawable.violet_button_background));
                }
            }
        });

        // Dismissing or cancelling the dialog drops any experience stashed when the round ended.
        gameOverDialog.setOnDismissListener( (d)-> {
            ExperienceView.clearPendingExperience();
        } );

        gameOverDialog.setOnCancelListener( (d)-> {
            ExperienceView.clearPendingExperience();
        } );

        // A finishing activity gets no dialog, though the field has already been replaced.
        if ( isFinishing() ) return;

        if (showDelayed) {
            // Delayed dialogs show 2000 ms later through showDeferredDialog, which checks again
            // whether the activity is finishing.
            getWindow().getDecorView().postDelayed(this::showDeferredDialog, 2000);
        } else {
            gameOverDialog.show();
        }
    }

    public void applyAdState()
    {
        // Passes the current adPending flag straight to the HUD as the controls' enabled state.
        gameHelper.setControlsEnabled(adPending);
    }

    private void onReviveSelected(AlertDialogBuilder d) {
        // The loading dialog opens before the game-over dialog closes. A failed load or show later
        // brings back this same dialog object, while a dismissed ad restarts the world.
        loadRewardedAd();

        gameOverDialog.dismiss();
    }

    private void onExitSelected(AlertDialogBuilder d) {
        gameController.onClose();
        finish();
    }

    private void onRestartSelected(AlertDialogBuilder d) {
        // Same order as the result dialog's restart: controls first, then dismiss, then restart
        // the world.
        if (adPending) applyAdState();

        d.dismiss();
        gameController.restartWorld();
    }

    @Override
    public void onReady() {}
}
