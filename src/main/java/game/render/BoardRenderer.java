/*
 * Draws a hexagonal board of FadingCell tiles with libGDX, but only the cells in a window of the
 * grid around the camera. The constructor loads one tile texture and picks the shared transparent
 * colour from the dark-dialog setting. It then fills a height-by-width cell array. Each frame,
 * updateFromSnake should run before draw: it maps world.camera to a grid index through
 * FadingCell.drawHex and recomputes the window. Until the first update the window is empty, so
 * draw paints nothing. setCellColor changes a cell's palette index and turns animation off for
 * cells on the window's three outer rows or columns.
 */
package game.render;

import app.game2.GameWorld;

import app.ui2.GameSettings;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.utils.Disposable;

public class BoardRenderer implements Disposable {

    private final GameWorld world;
    /**
     * The cells array is sized from these values in the constructor, and updateVisibleRange clamps
     * to them, so they must keep matching the array's dimensions or draw will index past it.
     */
    public int width, height;
    private final FadingCell[][] cells;
    /**
     * Negated half of the viewport's horizontal span, added to both x and y of every cell
     * position; for left -960 and right 960 it is -1920 / 2 = -960.
     */
    private final int tileOffset;

    private Vector2 visiblePosition;

    /**
     * Window of rows and columns that draw visits; the min bounds are inclusive and the max bounds
     * exclusive.
     */
    private VisibleRange visibleRange;

    private final Texture renderTexture;
    private final Texture tileTexture;

    private class VisibleRange {
        int minRow, maxRow, minCol, maxCol;
    }


    public BoardRenderer(GameWorld world, int width, int height) {
        this.visiblePosition = new Vector2();
        this.visibleRange = new VisibleRange();
        this.world = world;
        this.width = width;
        this.height = height;
        this.tileOffset = -(int) (Math.abs(world.viewport.left) + Math.abs(world.viewport.right)) / 2;

        tileTexture = new Texture(Gdx.files.internal("tile.png"));
        tileTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Both fields name the same texture object, so dispose frees it once through tileTexture.
        renderTexture = tileTexture;

        renderTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        

        // Static and shared by every cell; it is set before initCells because each new cell takes
        // this colour as its current colour.
        FadingCell.TRANSPARENT_COLOR = GameSettings.darkDialogs ? FadingCell.DARK_COLOR : FadingCell.LIGHT_COLOR;

        cells = new FadingCell[height][];
        for (int j = 0; j < cells.length; j++) {
            cells[j] = new FadingCell[width];
        }
        initCells();
    }

    /**
     * True when row j is one of the first or last three rows of the visible window, or column i is
     * one of its first or last three columns; the other coordinate is not checked, so a whole grid
     * row or column matches.
     */
    private boolean isNearSnake(int i, int j) {
        return visibleRange.minRow == j || visibleRange.maxRow == j || visibleRange.minCol == i || visibleRange.maxCol == i
                || visibleRange.minRow + 1 == j || visibleRange.maxRow - 1 == j || visibleRange.minCol + 1 == i || visibleRange.maxCol - 1 == i
                || visibleRange.minRow + 2 == j || visibleRange.maxRow - 2 == j || visibleRange.minCol + 2 == i || visibleRange.maxCol - 2 == i;

    }

    private void updateVisibleRange() {
        // Example: camera index (100, 5) on a 120-by-40 grid gives rows 0 to 19 and columns 72 to
        // 120, with 120 excluded by the draw loop.
        visibleRange.minRow = (int) Math.max(visiblePosition.y - 14, 0);
        visibleRange.maxRow = (int) Math.min(visiblePosition.y + 14, height);

        visibleRange.minCol = (int)Math.max(visiblePosition.x - 28, 0);
        visibleRange.maxCol = (int)Math.min(visiblePosition.x + 28, width);

    }

    @Override
    public void dispose() {
        if (tileTexture != null)
            tileTexture.dispose();
    }

    public void draw(SpriteBatch batch) {
        long time = System.currentTimeMillis();

        for (int j = visibleRange.minRow; j < visibleRange.maxRow; j++) {
            for (int i = visibleRange.minCol; i < visibleRange.maxCol; i++) {
                FadingCell cell = cells[j][i];

                // An animating cell is drawn as two layers: the fromColor tile first, then the
                // toColor tile scaled about its centre by the transition progress.
                if (cell.isAnimating(time)) {
                    float progress = cell.getProgress(time);

                    batch.setPackedColor(cell.fromColor);
                    if (cell.fromColor == FadingCell.TRANSPARENT_COLOR) {
                        // in case of creation fromColor equals transparent color
                        batch.draw(tileTexture, cell.position.x, cell.position.y, FadingCell.HEX_SPACING, FadingCell.HEX_WIDTH);
                    } else {
                        batch.draw(
                                renderTexture,
                                cell.position.x, cell.position.y,
                                FadingCell.HEX_SPACING / 2f, FadingCell.HEX_WIDTH / 2f, // originX, originY
                                FadingCell.HEX_SPACING, FadingCell.HEX_WIDTH, // width, height
                                0.9f, 0.9f,
                                0, // rotation
                                0, 0, // srcX, srcY
                                tileTexture.getWidth(), tileTexture.getHeight(),
                                false, false
                        );
                    }

                    batch.setPackedColor(cell.toColor);
                    batch.draw(
                            renderTexture,
                            cell.position.x, cell.position.y,
                            FadingCell.HEX_SPACING / 2f, FadingCell.HEX_WIDTH / 2f, // originX, originY
                            FadingCell.HEX_SPACING, FadingCell.HEX_WIDTH, // width, height
                            progress, progress,
                            0, // rotation
                            0, 0, // srcX, srcY
                            tileTexture.getWidth(), tileTexture.getHeight(),
                            false, false
                    );

                } else {
                    batch.setPackedColor(cell.currentColor);

                    // Coloured tiles are drawn at 90 percent about the tile centre, while
                    // transparent cells are drawn full size with no scaling.
                    if (cell.currentColor != FadingCell.TRANSPARENT_COLOR) {
                        batch.draw(
                                renderTexture,
                                cell.position.x, cell.position.y,
                                FadingCell.HEX_SPACING / 2f, FadingCell.HEX_WIDTH / 2f, // originX, originY
                                FadingCell.HEX_SPACING, FadingCell.HEX_WIDTH, // width, height
                                0.9f, 0.9f,
                                0, // rotation
                                0, 0, // srcX, srcY
                                tileTexture.getWidth(), tileTexture.getHeight(),
                                false, false
                        );
                    } else {
                        batch.draw(tileTexture, cell.position.x, cell.position.y, FadingCell.HEX_SPACING, FadingCell.HEX_WIDTH);
                    }
                }
            }
        }
    }


    public void initCells() {
        for (int j = 0; j < cells.length; j++) {
            for (int i = 0; i < cells[j].length; i++) {
                cells[j][i] = new FadingCell(i, j, tileOffset);
            }
        }
    }

    public FadingCell getCell(int x, int y) {
        return cells[y][x];
    }

    public void updateFromSnake() {
        FadingCell.drawHex(world.camera.x, world.camera.y, width, height, visiblePosition);

        updateVisibleRange();

    }

    public void setCellColor(int x, int y, int colorIndex, int borderSize) {

        FadingCell cell = cells[y][x];

        // Cells inside the window's outer bands change colour at once; all other cells ask
        // FadingCell to animate the change.
        if (isNearSnake(x, y)) {
            cell.setColorIndex(colorIndex, false);
        } else {
            cell.setColorIndex(colorIndex, true);
        }

    }

}
