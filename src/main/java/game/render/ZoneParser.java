package game.render;

import com.badlogic.gdx.Gdx;

import java.nio.ByteBuffer;

import app.game2.GameWorld;

/**
 * The hex board of the HEXA mode. The border packet (64) of that mode carries the board size in
 * tiles (u16 width at 37, u16 height at 39); the zones packet (70) colours tiles: u16 count at 1,
 * then count x (u16 column, u16 row, u8 colour index into ColorPalette, u8 border size).
 */
public class ZoneParser {

    /**
     * Builds the board renderer for a board of width x height tiles, on the render thread because
     * it loads the tile texture. A board of the same size is kept.
     */
    public static void applyZone(final GameWorld world, final int width, final int height) {
        BoardRenderer current = world.renderer;
        if (current != null && current.width == width && current.height == height) {
            return;
        }
        Gdx.app.postRunnable(() -> {
            if (world.renderer != null) {
                world.renderer.dispose();
            }
            world.renderer = new BoardRenderer(world, width, height);
        });
    }

    public static void parseZones(ByteBuffer buffer, GameWorld world) {
        BoardRenderer renderer = world.renderer;
        int count = buffer.getShort(1) & 0xFFFF;
        int pos = 3;
        for (int i = 0; i < count; i++) {
            int column = buffer.getShort(pos) & 0xFFFF;
            int row = buffer.getShort(pos + 2) & 0xFFFF;
            int colorIndex = buffer.get(pos + 4) & 0xFF;
            int border = buffer.get(pos + 5) & 0xFF;
            pos += 6;
            // Tiles outside the board (one of another size, still being replaced) are skipped.
            if (renderer != null && column < renderer.width && row < renderer.height) {
                renderer.setCellColor(column, row, colorIndex, border);
            }
        }
    }
}
