package app.listeners;

/**
 * Told by app.evnotec.PlayerBoard after the leaderboard, the booster timers or the float values
 * changed. The blob HUD's leaderboard view redraws on it.
 */
public interface PlayerBoardListener {

    void onBoardChanged();
}
