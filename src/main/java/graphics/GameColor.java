package graphics;

import com.badlogic.gdx.graphics.Color;

/**
 * A libGDX Color with the game's own named colours. Everything else (components r, g, b, a, the
 * packing helpers rgba8888/argb8888/toFloatBits) is libGDX's.
 */
public class GameColor extends Color {

    public static final GameColor WHITE = new GameColor(1f, 1f, 1f, 1f);
    public static final GameColor BLANK = new GameColor(0f, 0f, 0f, 0f);
    /** Colour of a cell or ring that got no colour of its own. */
    public static final GameColor DEFAULT = new GameColor(0.6f, 0.6f, 0.6f, 1f);
    /** The last two entries of the food palettes. */
    public static final GameColor ACCENT = new GameColor(0.8392157f, 0.1764706f, 0.5529412f, 1f);
    public static final GameColor HIGHLIGHT = new GameColor(0.1764706f, 0.5529412f, 0.8392157f, 1f);
    /** HUD text on a dark theme. */
    public static final GameColor SECONDARY = new GameColor(0.25f, 0.25f, 0.25f, 1f);
    /** Minimap dots: the player's own cells and everyone else's. */
    public static final GameColor SELF_DOT = new GameColor(0.2f, 1f, 0.2f, 1f);
    public static final GameColor OTHER_DOT = new GameColor(1f, 0.3f, 0.3f, 1f);
    /** Minimap highlight on the dark minimap background. */
    public static final GameColor HIGHLIGHT_DARK = new GameColor(0f, 0.6f, 0.1f, 1f);

    public GameColor() {
        super();
    }

    public GameColor(float r, float g, float b, float a) {
        super(r, g, b, a);
    }

    public GameColor(int rgba8888) {
        super(rgba8888);
    }

    public GameColor(Color color) {
        super(color);
    }
}
