package app.activity;

import android.view.View;

import app.hud.ChatPanel;

/**
 * What the HUD and input classes need from the game activity that hosts them (GameActivity for
 * replays, SnakeGameActivity for online play).
 */
public interface GameHost {

    <T extends View> T findViewById(int id);

    Object getSystemService(String name);

    boolean isFinishing();

    /** Width of the game view in pixels. */
    int getWidth();

    /** Height of the game view in pixels. */
    int getHeight();

    ChatPanel getChatPanel();

    /** The score of the last finished round, shown by showResultDialog. */
    int getScore();

    /** The exit/restart dialog; a positive score puts it in the title. */
    void showResultDialog(int score);

    /** True while the HUD shows the spectator controls ("Next" / "Fly"). */
    boolean isInMenu();

    void setInMenu(boolean inMenu);

    /** Finishes the activity and ends the process. */
    void exitApp();

    void onReady();

    /** The round is over (after an ad between rounds): shows the game-over dialog. */
    void onPlayerDied(boolean delayed);
}
