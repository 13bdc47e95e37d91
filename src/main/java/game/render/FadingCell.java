/*
 * Models one hexagonal tile: its fixed screen position, its current packed colour, and a timed
 * scale transition between two colours that BoardRenderer draws. setColorIndex decides whether a
 * colour change starts a CREATION or DESTROYING transition. isAnimating and getProgress then
 * measure a frame's timestamp against the same startTime and delay. drawHex does the reverse
 * mapping, from a world point to a clamped grid index.
 */
package game.render;

import app.helpers.AppHelper;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class FadingCell {

    public static final float LIGHT_COLOR = Color.toFloatBits(252, 252, 252, 255);
    public static final float DARK_COLOR = Color.toFloatBits(90, 90, 90, 255);
    /**
     * Shared by all cells and set by BoardRenderer; cells test for emptiness by packed-float
     * equality with this value.
     */
    public static float TRANSPARENT_COLOR = 0f;


    public static final int TILE_RADIUS = 85;
    /**
     * With radius 85: HALF_SIDE_X is about 42.5, HEX_ROW_HEIGHT about 73.61, HEX_WIDTH about 170
     * and HEX_SPACING about 147.22, so rows sit about 127.5 apart.
     */
    private static final float HALF_SIDE_X = (float) (TILE_RADIUS * Math.sin((float) (Math.PI / 6)));
    private static final float HEX_ROW_HEIGHT = (float) (TILE_RADIUS * Math.cos((float) (Math.PI / 6)));
    public static final float HEX_WIDTH = HALF_SIDE_X * 2 + TILE_RADIUS;
    public static final float HEX_SPACING = HEX_ROW_HEIGHT * 2;

    public float fromColor, toColor;
    public final Vector2 position;
    public TransitionState state;
    public float currentColor;
    public long startTime;
    public int delay;

    private static int ANIMATION_DELAY = 300;

    enum TransitionState {
        CREATION, DESTROYING
    }

    public FadingCell(int i, int j, int tileOffset) {
        // A random delay from 300 to 464 ms, so neighbouring cells finish their transitions at
        // slightly different times.
        this.delay = ANIMATION_DELAY + (int) ((float)ANIMATION_DELAY * 0.55f * Math.random());
        // New cells start in CREATION with startTime set to now, so isAnimating is true for their
        // first delay milliseconds.
        this.startTime = System.currentTimeMillis();
        this.state = TransitionState.CREATION;
        this.currentColor = TRANSPARENT_COLOR;


        // Odd rows shift right by half a column; cell (2, 1) sits at x ≈ 2 × 147.22 + 73.61 =
        // 368.06 and y = 127.5, before tileOffset is added.
        this.position = new Vector2(i * HEX_SPACING + (j % 2) * HEX_ROW_HEIGHT, j * (HALF_SIDE_X + TILE_RADIUS));
        this.position.x += tileOffset;
        this.position.y += tileOffset;
    }



    public static void drawHex(float inX, float inY, int mapCenterIndexX, int mapCenterIndexY, Vector2 output) {
        int row = (int) Math.floor(inY / (HALF_SIDE_X + TILE_RADIUS));
        // Java's remainder is -1 for negative odd rows, so there the half-column shift is added
        // rather than subtracted.
        float shiftedX = inX - (float) (row % 2) * HEX_ROW_HEIGHT;
        int col = (int) Math.floor(shiftedX / HEX_SPACING);

        // Indices are counted from the middle of the grid and clamped to 0..size inclusive; on a
        // 100-wide grid, col 1 gives index 51.
        int indexX = MathUtils.clamp((int)(mapCenterIndexX / 2.0f + col), 0, mapCenterIndexX);
        int indexY = MathUtils.clamp((int)(mapCenterIndexY / 2.0f + row), 0, mapCenterIndexY);

        output.set(indexX, indexY);
    }

    private void startTransition(TransitionState state, float fromColor, float toColor) {
        startTime = System.currentTimeMillis();

        this.state = state;
        this.fromColor = fromColor;
        this.toColor = toColor;
    }

    public float getProgress(long renderTime) {
        float progress = 1f;
        switch (state) {
            case CREATION:
                progress = AppHelper.lerp(0.3f, 0.9f, delay, renderTime - startTime);
                break;
            case DESTROYING:
                progress = AppHelper.lerp(0.9f, 0.3f, delay, renderTime - startTime);
                break;
        }

        return progress;
    }

    public void setColorIndex(int colorIndex, boolean animation) {

        long time = System.currentTimeMillis();

        final float NEW_COLOR = ColorPalette.PALETTE[colorIndex];


        // Index 0 clears the cell and animates a shrink of the old colour only when the cell had
        // one; the palette lookup above still runs, so the index must be in range.
        if (colorIndex == 0) {
            if (currentColor != TRANSPARENT_COLOR && animation) {
                startTransition(TransitionState.DESTROYING, TRANSPARENT_COLOR, currentColor);
            }

            currentColor = TRANSPARENT_COLOR;

        } else {
            if (NEW_COLOR != currentColor) {
                if (currentColor == TRANSPARENT_COLOR && animation) {
                    startTransition(TransitionState.CREATION, currentColor, NEW_COLOR);
                } else if (colorIndex % 2 == 0 && animation) {
                    startTransition(TransitionState.CREATION, currentColor, NEW_COLOR);
                }

                currentColor = NEW_COLOR;
            }
        }
    }

    public boolean isAnimating(long renderTime) {
        return renderTime - startTime < delay;
    }
}
