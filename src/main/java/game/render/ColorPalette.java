/*
 * Holds the packed-colour table that FadingCell.setColorIndex reads by index; there, index 0
 * clears the cell instead of being used as a colour. The entries are written as packed RGBA
 * literals. Once, at class initialisation, each one is reworked in place in HSV space, so every
 * value read at runtime is the toned version, not the literal.
 */
package game.render;

import com.badlogic.gdx.graphics.Color;
import graphics.GameColor;

import com.badlogic.gdx.math.MathUtils;

public class ColorPalette {
    /**
     * Public and mutable, with 51 entries; indices run from 0 to 50, and any index outside that
     * range makes setColorIndex throw ArrayIndexOutOfBoundsException.
     */
    public final static float[] PALETTE = new float[]{
            Color.toFloatBits(255, 255, 255, 255),
            Color.toFloatBits(47, 44, 255, 255),
            Color.toFloatBits(182, 181, 255, 255),
            Color.toFloatBits(242, 49, 44, 255),
            Color.toFloatBits(242, 174, 172, 255),
            Color.toFloatBits(35, 108, 255, 255),
            Color.toFloatBits(178, 203, 255, 255),
            Color.toFloatBits(184, 13, 255, 255),
            Color.toFloatBits(230, 170, 255, 255),
            Color.toFloatBits(242, 199, 44, 255),
            Color.toFloatBits(242, 226, 172, 255),
            Color.toFloatBits(53, 255, 44, 255),
            Color.toFloatBits(184, 255, 181, 255),
            Color.toFloatBits(44, 255, 188, 255),
            Color.toFloatBits(181, 255, 231, 255),
            Color.toFloatBits(44, 255, 248, 255),
            Color.toFloatBits(181, 255, 252, 255),
            Color.toFloatBits(242, 44, 137, 255),
            Color.toFloatBits(242, 172, 205, 255),
            Color.toFloatBits(206, 255, 44, 255),
            Color.toFloatBits(237, 255, 181, 255),
            Color.toFloatBits(242, 104, 40, 255),
            Color.toFloatBits(242, 193, 171, 255),
            Color.toFloatBits(113, 255, 44, 255),
            Color.toFloatBits(205, 255, 181, 255),
            Color.toFloatBits(127, 44, 255, 255),
            Color.toFloatBits(210, 181, 255, 255),
            Color.toFloatBits(44, 186, 255, 255),
            Color.toFloatBits(181, 230, 255, 255),
            Color.toFloatBits(242, 44, 204, 255),
            Color.toFloatBits(242, 172, 228, 255),
            Color.toFloatBits(44, 255, 116, 255),
            Color.toFloatBits(181, 255, 206, 255),
            Color.toFloatBits(239, 13, 255, 255),
            Color.toFloatBits(249, 170, 255, 255),
            Color.toFloatBits(161, 255, 12, 255),
            Color.toFloatBits(222, 255, 169, 255),
            Color.toFloatBits(242, 11, 82, 255),
            Color.toFloatBits(242, 161, 186, 255),
            Color.toFloatBits(242, 155, 14, 255),
            Color.toFloatBits(242, 211, 162, 255),
            Color.toFloatBits(242, 240, 7, 255),
            Color.toFloatBits(242, 241, 159, 255),
            Color.toFloatBits(242, 7, 9, 255),
            Color.toFloatBits(242, 159, 160, 255),
            Color.toFloatBits(11, 255, 9, 255),
            Color.toFloatBits(169, 255, 168, 255),
            Color.toFloatBits(87, 7, 255, 255),
            Color.toFloatBits(196, 168, 255, 255),
            Color.toFloatBits(8, 7, 255, 255),
            Color.toFloatBits(168, 168, 255, 255),
    };

    static {
        // One scratch HSV array is reused for every entry.
        float[] hsv = new float[3];

        for (int i = 0; i < PALETTE.length; i++) {
            GameColor color = new GameColor();
            GameColor.abgr8888ToColor(color, PALETTE[i]);

            color.toHsv(hsv);

            // Saturation is cut to 75 percent and value to 97 percent, each clamped to 0..1, while
            // hue is kept; white has saturation 0, so only its value drops, from 1 to 0.97.
            hsv[1] = MathUtils.clamp(hsv[1] * 0.75f, 0, 1);
            hsv[2] = MathUtils.clamp(hsv[2] * 0.97f, 0, 1);


            // Writes the adjusted colour back over the same slot; since a static initialiser runs
            // once per class, no entry is toned twice.
            PALETTE[i] = color.fromHsv(hsv).toFloatBits();
        }
    }
}
