package engine;

/**
 * What a game activity asks between rounds: whether an interstitial ad can be shown after this
 * round, and to show it. The activity reports the round's end to the user itself when there is none.
 */
public interface GameEngine {

    /** True when an ad is ready to be shown after the round that just ended. */
    boolean hasMoreRounds();

    /** Shows the ready ad; the game-over dialog follows once it is closed. */
    void advance();

    void onDestroy();
}
