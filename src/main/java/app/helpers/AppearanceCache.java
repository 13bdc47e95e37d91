package app.helpers;

import com.badlogic.gdx.graphics.Color;

import graphics.Color2;

/**
 * Cell colours of the short world update, which sends a colour as a 16-bit RGB565 id. One Color2
 * is made per id and shared by every cell of that colour.
 */
public final class AppearanceCache {
    private static final Color2[] colors = new Color2[65536];

    public static Color2 lookup(int colourId) {
        Color2 color = colors[colourId];
        if (color == null) {
            color = new Color2();
            Color.rgb565ToColor(color, colourId);
            colors[colourId] = color;
        }
        return color;
    }

    private AppearanceCache() {
    }
}
