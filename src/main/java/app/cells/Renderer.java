package app.cells;

import boosters.BoosterType;

/**
 * One row of the snake HUD's booster list: a booster with its seconds left, or a counter (coins,
 * experience, kills) with its value.
 */
public class Renderer {
    public final BoosterType type;
    public final int seconds;

    public Renderer(BoosterType type, int seconds) {
        this.type = type;
        this.seconds = seconds;
    }

    private boolean isCounter() {
        return type == BoosterType.COIN_CELL || type == BoosterType.EXP_CELL || type == BoosterType.KILLS;
    }

    /** The row without an icon, e.g. "SPEED: 12s" or "COINS: 5". */
    public String getText() {
        String name = type.toString().split("_")[0];
        return isCounter() ? name + "S: " + seconds : name + ": " + seconds + "s";
    }

    /** The text beside the type's icon, e.g. "12s" or "5". */
    public String getShortText() {
        return isCounter() ? String.valueOf(seconds) : seconds + "s";
    }
}
