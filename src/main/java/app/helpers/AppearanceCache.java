package app.helpers;

import com.badlogic.gdx.graphics.Color;

import graphics.GameColor;

/**
 * Cell colours of the short world update, which sends a colour as a 16-bit RGB565 id. One GameColor
 * is made per id and shared by every cell of that colour.
 */
public final class AppearanceCache {
    private static final GameColor[] colors = new GameColor[65536];

    public static GameColor lookup(int colourId) {
        GameColor color = colors[colourId];
        if (color == null) {
            color = new GameColor();
            Color.rgb565ToColor(color, colourId);
            colors[colourId] = color;
        }
        return color;
    }

    private AppearanceCache() {
    }
}
