/*
 * Draws the game world each frame as a libGDX ApplicationListener. create() loads the background
 * and overlay textures, the HUD, the shared cell texture and the sprite batch, then builds the
 * GameWorld and notifies the listener. render() takes the lock on world.allCells, reads the camera
 * centre and zoom from the world, and draws inside one batch begin/end: background, food and
 * boosters, ejected and feed cells, player highlights, player cells, then the optional pulse
 * circle. The pointer, minimap and HUD are drawn after the batch ends. resize() rebuilds the batch
 * and camera, and dispose() frees resources under the same lock.
 */
package ixsavex.render;

import android.graphics.Bitmap;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.zalritra.ixsavex.AppController;
import com.squareup.picasso.Picasso;

import java.net.URISyntaxException;

import app.cells.CellType;
import app.game.BlankRegionFactory;
import app.game.DirPointerRenderer;
import app.game.GameObject;
import app.game.GameWorld;
import app.game.HudRenderer;
import app.game.WorldRenderer;
import app.game.SkinCache;
import graphics.GameColor;
import app.game2.TextureLoader;
import app.server.CircleRenderer;
import app.server.Rect2;
import app.server.Vec3;
import app.ui2.ColorPalette;
import app.ui2.Pulse;
import app.ui2.GameSettings;
import app.helpers.ToastDispatcher;

public class GameScreen implements ApplicationListener {
    private HudRenderer hudRenderer;
    /**
     * Created only when AppSettings.minimapEnabled is set, so it stays null otherwise and is
     * null-checked before each use.
     */
    public WorldRenderer minimap;

    private DirPointerRenderer pointerRenderer;
    /**
     * A copy of the batch's default projection, taken in createBatch(); render() rebuilds
     * combinedMatrix from it each frame, scaled by the zoom.
     */
    private Matrix4 viewMatrix;
    private Matrix4 combinedMatrix;
    /**
     * Set in create() from palette entry 1; render() clears with its rgb and always uses alpha 1.
     */
    public GameColor clearColor;
    private Texture backgroundTexture;
    private Texture overlayTexture;
    private ShapeRenderer shapeRenderer;
    private OrthographicCamera camera;
    public int width, height;
    /**
     * Loaded only when AppSettings.useSnakeShader is set; ShaderLoader.load() throws if compiling
     * fails.
     */
    private ShaderProgram snakeShader;
    /**
     * Palette entry 7 with alpha forced to 0.8, used to tint the own player's name label.
     */
    private GameColor accentColor;
    /**
     * Atlas region "bl" from SkinCache, used for plain food, booster glows and player highlights.
     */
    private TextureAtlas.AtlasRegion bodyRegion;

    /**
     * Null until initWorld() succeeds; render() and dispose() return at once while it is null.
     */
    public GameWorld world;
    /**
     * Its scale is set by updateBorder() to the spawn area's width, and it is drawn only while
     * keepTexture is true.
     */
    public CircleRenderer pulseEffect;

    private WorldListener listener;

    /**
     * Stores the listener and creates the pulse effect; everything that needs a GL context waits
     * for create().
     */
    public GameScreen(WorldListener listener) {
        new GlyphLayout();

        pulseEffect = new CircleRenderer();

        new GameColor(1f, 222 / 255f, 79 / 255f, 0.85f);
        new GameColor(1f, 75 / 255f, 75 / 255f, 0.85f);
        this.listener = listener;
    }

    /**
     * Replaced by createBatch() on every resize.
     */
    public SpriteBatch batch;

    /**
     * Disposes any previous batch first, so each call from resize() frees the old one before
     * building a new one.
     */
    private void createBatch() {
        if (batch != null) batch.dispose();
        batch = new SpriteBatch();
        if (AppSettings.useSnakeShader) {
            snakeShader = ShaderLoader.load();
            batch.setShader(snakeShader);
        }
        // cpy() keeps these matrices apart from the batch's own, so scaling combinedMatrix later
        // does not change the batch projection.
        viewMatrix = batch.getProjectionMatrix().cpy();
        combinedMatrix = viewMatrix.cpy();
    }

    /**
     * Covers the spawn area starting at its (left, top) corner, with a size of twice right by
     * twice bottom. For left -7000 and right 7000, w is 14000. flipY is true because the camera's
     * y axis points down.
     */
    private void drawBackground() {
        if (AppSettings.Background.enabled && backgroundTexture != null) {
            batch.setColor(1, 1, 1, 1f);
            Rect2 rect2 = world.spawnArea;
            float x = rect2.left * 1f;
            float y = rect2.top * 1f;
            int w = (int) (rect2.right * 2 * 1f);
            int h = (int) (rect2.bottom * 2 * 1f);
            // With repeat, the source rectangle is w by h texels, so the texture is tiled across
            // it (this needs the Repeat wrap set in create() or setBackgroundTexture()), and the
            // quad is then scaled by 6 from the corner.
            if (AppSettings.Background.repeat) {
                batch.draw(backgroundTexture,
                        x, y, 0, 0,
                        w, h,
                        6, 6,
                        0, 0, 0, w, h, false, true
                );
            } else {
                // Without repeat, the whole texture is stretched once over the w by h area.
                batch.draw(backgroundTexture,
                        x, y, 0, 0,
                        w, h,
                        1, 1,
                        0, 0, 0, backgroundTexture.getWidth(), backgroundTexture.getHeight(), false, true
                );
            }
        }
    }

    /**
     * Depth of the cell pulse in drawPlayerCells(): a size of 100 swings between 96 and 104.
     */
    float shrinkFactor = 0.04f;
    float rotationPeriod = 004.000f;
    float wobbleDivisor = 8f;
    /**
     * Together with wobbleDivisor, this sets the pulse phase speed to 30 / 8 = 3.75 radians per
     * second.
     */
    float wobbleAmplitude = 30f;
    float ghostAlpha = 0.15f;

    /**
     * orbitPeriod, pulsePeriod, pulseAmplitude, specialCellScale and alphaDivisor tune
     * drawPlayerHighlight(). The phase speed there is 49.02 / 8.972, about 5.46 radians per
     * second.
     */
    float orbitPeriod = 4.474f;
    float pulsePeriod = 8.972f;
    float pulseAmplitude = 49.02f;
    float specialCellScale = 1.2536f;
    float alphaDivisor = 4f;
    /**
     * Seconds summed from frame deltas in render(); every animation phase in this class is
     * computed from it.
     */
    float elapsedTime = 0;

    /**
     * Draws only EJECT and FEED cells from allCells, with a non-default blend that is set at the
     * start and reset at the end.
     */
    private void drawEjectedMass() {
        // blend GL_ONE / GL_ONE_MINUS_SRC_COLOR while drawing ejected mass
        batch.setBlendFunction(1, 769);
        for (int i = 0; i < world.allCells.size(); i++) {
            GameObject drawnCell = world.allCells.get(i);
            // Any null entry, or one without colour or sprite, ends the whole pass, so later items
            // are not drawn this frame; the blend is still restored below.
            if (batch == null || drawnCell == null || drawnCell.skinColor == null || drawnCell.type == null) break;

            // Ejected pieces are drawn at 1.5 times size. When moving, they circle their newX/newY
            // point.
            if (drawnCell.cellType == CellType.EJECT.id) {
                drawnCell.update();

                batch.setColor(drawnCell.skinColor.r, drawnCell.skinColor.g, drawnCell.skinColor.b, 0.85f);

                // The circle radius is 6 * s, so a piece of size 30 gives s = 1 and a radius of 6
                // units.
                float s = drawnCell.size / 30f;

                // The wobble value multiplies the angular speed, so pieces with a larger wobble
                // circle faster.
                float f = drawnCell.wobble * 355f;

                // moving pieces circle around their start position
                if (drawnCell.moved) {
                    // Even and odd ids swap sin and cos, so neighbouring pieces circle in
                    // opposite directions. The int casts snap positions to whole units.
                    if (drawnCell.id % 2 == 0) {
                        // phase = elapsedTime * 35 / targetSize * 1.5 * f. A larger targetSize
                        // slows the circling.
                        drawnCell.x = ((int) (drawnCell.newX + 6 * Math.sin(elapsedTime * 35f / drawnCell.targetSize * 1.5f * f) * s));
                        drawnCell.y = ((int) (drawnCell.newY + 6 * Math.cos(elapsedTime * 35f / drawnCell.targetSize * 1.5f * f) * s));
                    } else {
                        drawnCell.x = ((int) (drawnCell.newX + 6 * Math.cos(elapsedTime * 35f / drawnCell.targetSize * 1.5f * f) * s));
                        drawnCell.y = ((int) (drawnCell.newY + 6 * Math.sin(elapsedTime * 35f / drawnCell.targetSize * 1.5f * f) * s));
                    }
                }

                batch.draw(
                        GameObject.cellTexture,
                        drawnCell.x - drawnCell.size * 1.5f,
                        drawnCell.y - drawnCell.size * 1.5f,
                        drawnCell.drawSize * 1.5f,
                        drawnCell.drawSize * 1.5f
                );

            } else if (drawnCell.cellType == CellType.FEED.id) {
                drawnCell.update();

                batch.setColor(drawnCell.skinColor.r, drawnCell.skinColor.g, drawnCell.skinColor.b, 0.85f);

                batch.draw(
                        GameObject.cellTexture,
                        drawnCell.x - drawnCell.size,
                        drawnCell.y - drawnCell.size,
                        drawnCell.drawSize,
                        drawnCell.drawSize
                );

            }

        }

        // GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA are the ordinary alpha blend,
        // restored so that later passes are not drawn additively.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Draws food, booster types from SPEED_BOOSTER up to id 15, and UNKNOWN cells. Food uses scale
     * 1 and every other type uses 2.5.
     */
    private void drawFood() {
        for (int i = 0; i < world.allCells.size(); i++) {
            GameObject drawnCell = world.allCells.get(i);
            if (batch == null || drawnCell == null || drawnCell.skinColor == null || drawnCell.type == null) break;

            // && binds tighter than ||, so the two range checks form a single clause between the
            // FOOD and UNKNOWN tests.
            if (drawnCell.cellType == CellType.FOOD.id || drawnCell.cellType >= CellType.SPEED_BOOSTER.id && drawnCell.cellType <= 15 || drawnCell.cellType == CellType.UNKNOWN.id) {
                drawnCell.update();

                batch.setColor(drawnCell.skinColor.r, drawnCell.skinColor.g, drawnCell.skinColor.b, 0.75f);

                float scale = 1f;

                if (drawnCell.cellType == CellType.FOOD.id) {
                    scale = 1f;
                } else {
                    scale = 2.5f;
                }

                if (drawnCell.moved) {
                    // The wobble radius scales with the target size: 14 gives s = 2, so the item
                    // drifts up to 12 units from its target position.
                    float s = drawnCell.targetSize / 7f;

                    // Here the wobble is multiplied by 35, not 355 as in drawEjectedMass(), so
                    // food circles more slowly.
                    float f = drawnCell.wobble * 35f;

                    if (drawnCell.id % 2 == 0) {
                        drawnCell.x = ((int) (drawnCell.newX + 6 * Math.sin((elapsedTime * 35f) / drawnCell.targetSize * scale * f) * s));
                        drawnCell.y = ((int) (drawnCell.newY + 6 * Math.cos((elapsedTime * 35f) / drawnCell.targetSize * scale * f) * s));
                    } else {
                        drawnCell.x = ((int) (drawnCell.newX + 6 * Math.cos((elapsedTime * 35f) / drawnCell.targetSize * scale * f) * s));
                        drawnCell.y = ((int) (drawnCell.newY + 6 * Math.sin((elapsedTime * 35f) / drawnCell.targetSize * scale * f) * s));
                    }

                    // This overrides the 0.75 alpha set above. |sin| is clamped to 0.2 to 0.75, so
                    // moving items flicker but never vanish completely.
                    float alpha = (float) Math.abs(Math.sin((elapsedTime * 65f) * f / drawnCell.targetSize));
                    batch.setColor(drawnCell.skinColor.r, drawnCell.skinColor.g, drawnCell.skinColor.b, MathUtils.clamp(alpha, 0.2f, 0.75f));
                }

                if (drawnCell.cellType == CellType.FOOD.id) {
                    // Emoji food is tinted white so its texture keeps its own colours, and is
                    // drawn at 3.5 times size.
                    if (AppSettings.emojiFood) {
                        batch.setColor(1f, 1f, 1f, 1f);

                        batch.draw(
                                drawnCell.texture,
                                drawnCell.x - drawnCell.size * 3.5f,
                                drawnCell.y - drawnCell.size * 3.5f,
                                drawnCell.drawSize * 3.5f,
                                drawnCell.drawSize * 3.5f
                        );

                    } else {

                        // Plain food is the shared "bl" region tinted with the skin colour.
                        batch.draw(
                                bodyRegion,
                                drawnCell.x - drawnCell.size * scale,
                                drawnCell.y - drawnCell.size * scale,
                                drawnCell.drawSize * scale,
                                drawnCell.drawSize * scale
                        );

                    }
                } else if (drawnCell.cellType == CellType.UNKNOWN.id) {

                    // UNKNOWN cells reset alpha to 0.85, which replaces any flicker alpha set
                    // above.
                    batch.setColor(drawnCell.skinColor.r, drawnCell.skinColor.g, drawnCell.skinColor.b, 0.85f);

                    batch.draw(
                            GameObject.cellTexture,
                            drawnCell.x - drawnCell.size * scale,
                            drawnCell.y - drawnCell.size * scale,
                            drawnCell.drawSize * scale,
                            drawnCell.drawSize * scale
                    );

                } else {
                    // Boosters get a halo under the icon at 1.5 * 2.5 = 3.75 times size, faded by
                    // a third of the global pulse.
                    float alpha = Pulse.getPulse() / 3f;

                    batch.setColor(1, 1, 1, alpha);
                    batch.draw(
                            bodyRegion,
                            drawnCell.x - drawnCell.size * (1.5f * scale),
                            drawnCell.y - drawnCell.size * (1.5f * scale),
                            drawnCell.drawSize * (1.5f * scale),
                            drawnCell.drawSize * (1.5f * scale)
                    );
                    // The tint goes back to white so the icon texture is drawn in its own colours.
                    batch.setColor(GameColor.WHITE);
                    // A booster without an icon still keeps its halo; continue skips only this
                    // item, unlike the break used for bad entries.
                    if (drawnCell.texture == null) {
                        System.out.println();
                        continue;
                    }
                    batch.draw(
                            drawnCell.texture,
                            drawnCell.x - drawnCell.size * scale,
                            drawnCell.y - drawnCell.size * scale,
                            drawnCell.drawSize * scale,
                            drawnCell.drawSize * scale
                    );
                }
            }
        }
    }

    /**
     * Loops over playerCells and draws a glow under moving PLAYER_CELL entries. r is the same
     * object as batch.
     */
    private void drawPlayerHighlight() {
        SpriteBatch r = batch;
        // Only moving player cells get a highlight. It is drawn before drawPlayerCells() so
        // that the glow sits underneath the body.
        for (int i = 0; i < world.playerCells.size(); i++) {
            GameObject drawnCell = world.playerCells.get(i);
            if (r == null || drawnCell == null || drawnCell.skinColor == null || drawnCell.type == null) break;
            float size = drawnCell.size;
            if (drawnCell.cellType == CellType.PLAYER_CELL.id) {
                if (drawnCell.isMoving) {
                    if (drawnCell.highlighted) {
                        // With these field values the alpha is |cos(...)| / 4, so it stays between
                        // 0 and 0.25. playerId and skinIndex shift the phase, so cells do not
                        // pulse in step.
                        float alpha = (float) Math.abs(
                                Math.cos(drawnCell.playerId - (drawnCell.skinIndex / orbitPeriod) + (elapsedTime * pulseAmplitude / pulsePeriod))
                        ) / alphaDivisor;

                        // Own cells glow lime (0.6, 1, 0) and other cells glow white.
                        if (drawnCell.isOwn) {
                            batch.setColor(0.6f, 1f, 0f, Math.min(alpha, 0.75f));
                            // The corner sits at size * specialCellScale from the centre and the
                            // edge is twice that, so the glow is centred. Size 100 gives a corner
                            // at x - 125.36 and a width of 250.72.
                            batch.draw(
                                    bodyRegion,
                                    drawnCell.x - size * specialCellScale * 1,
                                    drawnCell.y - size * specialCellScale * 1,
                                    size * 2 * specialCellScale * 1,
                                    size * 2 * specialCellScale * 1
                            );
                        } else {
                            batch.setColor(1, 1, 1, Math.min(alpha, 0.75f));
                            batch.draw(
                                    bodyRegion,
                                    drawnCell.x - size * specialCellScale,
                                    drawnCell.y - size * specialCellScale,
                                    size * 2 * specialCellScale,
                                    size * 2 * specialCellScale
                            );
                        }

                    } else {
                        // Moving cells that are not highlighted get a fixed 0.2 alpha glow only if
                        // they are the player's own.
                        if (drawnCell.isOwn) {
                            r.setColor(0.6f, 1f, 0f, 0.2f);
                            batch.draw(
                                    bodyRegion,
                                    drawnCell.x - size * specialCellScale * 1,
                                    drawnCell.y - size * specialCellScale * 1,
                                    size * 2 * specialCellScale * 1,
                                    size * 2 * specialCellScale * 1
                            );
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the bodies and name labels of PLAYER_CELL entries. This must run after
     * drawPlayerHighlight() so the bodies cover the glow.
     */
    private void drawPlayerCells() {
        for (int i = 0; i < world.playerCells.size(); i++) {
            GameObject drawnCell = world.playerCells.get(i);
            if (batch == null || drawnCell == null || drawnCell.skinColor == null || drawnCell.type == null) break;

            if (drawnCell.cellType == CellType.PLAYER_CELL.id) {
                drawnCell.update();

                // Colour resets to white each cell. A cell without a texture, or a frozen one,
                // takes its skin colour instead.
                batch.setColor(GameColor.WHITE);

                if (drawnCell.texture == null) {
                    batch.setColor(drawnCell.skinColor);
                } else {
                    if (drawnCell.isFrozen) {
                        batch.setColor(drawnCell.skinColor);
                    }
                }

                // size is the drawn radius. Non-premium cells may pulse around cell.size, and
                // premium cells keep it unchanged.
                float size = drawnCell.size;
                float nextSize;

                if (!drawnCell.premium) {

                    if (AppSettings.pulseCells) {
                        // Size shrinks by shrinkFactor times the cosine: at cos = 1, a size of 100
                        // becomes 96, and at cos = -1 it becomes 104.
                        size = (float) (size - size * shrinkFactor * Math.cos(drawnCell.playerId - (drawnCell.skinIndex / rotationPeriod) + (elapsedTime * wobbleAmplitude / wobbleDivisor)));
                    }

                    if (AppSettings.flashCells) {
                        Math.abs(Math.cos(drawnCell.playerId - (drawnCell.skinIndex / rotationPeriod) + (elapsedTime * wobbleAmplitude / 2f / wobbleDivisor)));
                    }

                }

                // nextSize is the diameter. The origin (size, size) is the quad centre, so
                // rotation turns the cell about its own centre.
                nextSize = size * 2;

                // Locked cells are drawn as 45% white, which replaces any tint set above.
                if (drawnCell.locked) {
                    batch.setColor(1, 1, 1, 0.45f);
                }

                // A cell without a texture is not drawn in this pass.
                if (drawnCell.texture != null) {
                    if (drawnCell.premium) {
                        // Premium cells also apply their own scaleX and scaleY. The angle is 90
                        // minus interpolatedPos, so an interpolatedPos of 90 draws the cell
                        // unrotated.
                        batch.draw(drawnCell.texture,
                                drawnCell.x - size,
                                drawnCell.y - size,
                                size,
                                size,
                                nextSize,
                                nextSize,
                                1 * drawnCell.scaleX,
                                1 * drawnCell.scaleY,
                                -drawnCell.interpolatedPos + 90,
                                true
                        );
                    } else {
                        batch.draw(drawnCell.texture,
                                drawnCell.x - size,
                                drawnCell.y - size,
                                size,
                                size,
                                nextSize,
                                nextSize,
                                1,
                                1,
                                -drawnCell.interpolatedPos + 90,
                                true
                        );
                    }
                }

                // Names are drawn only on heads, and only when the label texture exists and either
                // showAllNames is set or the name is not hidden. The label is twice as wide as it
                // is tall.
                if (drawnCell.premium) {
                    if (GameSettings.namesShown) {
                        if (drawnCell.overlayTexture != null && (Config.showMyName || drawnCell.showName)) {
                            if (drawnCell.isOwn) {
                                // Own names use the accent colour, and other names use 80% white.
                                batch.setColor(accentColor);
                            } else {
                                batch.setColor(1, 1, 1, 0.8f);
                            }
                            // The label starts 2.5 radii left of the centre and 0.7 radii below
                            // it, since y grows downward.
                            batch.draw(
                                    drawnCell.overlayTexture,
                                    drawnCell.x - size * 2.5f,
                                    drawnCell.y + size * 0.7f,
                                    drawnCell.drawSize * 2.5f,
                                    drawnCell.drawSize / 2 * 2.5f
                            );
                        }
                    }
                }
            }
        }
    }

    /**
     * Used as the TextureLoader callback. A downloaded texture needs the same Repeat wrap as one
     * loaded from a file, or tiling would fail.
     */
    private void setBackgroundTexture(Texture texture) {
        backgroundTexture = texture;
        if (AppSettings.Background.repeat) {
            texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        }
    }

    /**
     * When this is set, render() passes it to pointerRenderer.drawTexture() instead of drawing the
     * normal pointer.
     */
    private void setOverlayTexture(Texture texture) {
        overlayTexture = texture;
    }

    /**
     * Builds the world first, then notifies the listener, then creates the minimap (which reads
     * world.minimapUsers) and the pointer. If the GameWorld constructor throws, world stays null
     * and none of the later objects are created.
     */
    private void initWorld() {
        try {
            world = new GameWorld(this);
            if (listener != null) {
                listener.onWorldReady(world);
            }
            if (AppSettings.minimapEnabled) {
                minimap = new WorldRenderer(this, world.minimapUsers);
            }
            pointerRenderer = new DirPointerRenderer(this);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dispose() {
        // Returns at once if no world was ever built.
        if (world == null) return;
        // render() holds this same lock for its whole draw, so dispose() waits until a frame in
        // progress has finished drawing cells before it frees their textures.
        synchronized (world.allCells) {
            System.out.println("dispose");
            world.shutdown();
            if (batch != null) batch.dispose();
            if (hudRenderer != null) hudRenderer.dispose();
            SkinCache.getInstance().dispose();
            if (backgroundTexture != null) backgroundTexture.dispose();
            // cellTexture is a region, so the texture behind it is what gets disposed.
            if (GameObject.cellTexture != null) GameObject.cellTexture.getTexture().dispose();
            if (minimap != null) minimap.dispose();
            if (snakeShader != null) snakeShader.dispose();
            if (pointerRenderer != null) pointerRenderer.dispose();
        }
        if (shapeRenderer != null) shapeRenderer.dispose();
    }

    public void onClose() {
        System.out.println("close");
    }

    /**
     * Does nothing when no world exists.
     */
    public void restartWorld() {
        if (world != null) world.reset();
    }


    /**
     * postRunnable runs the minimap resize on the render thread before a later frame. The pulse
     * circle is sized to the spawn width: left -7000 and right 7000 give 14000.
     */
    public void updateBorder() {
        if (minimap != null) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    minimap.resize();
                }
            });
        }
        pulseEffect.scale = Math.abs(world.spawnArea.left) + world.spawnArea.right;
    }

    @Override
    public void resume() {

    }

    @Override
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;

        // Each resize builds a new batch and, if enabled, a new shader.
        createBatch();
        // hudRenderer is only created in create(), so resize must not run before it.
        hudRenderer.resize(width, height);
        if (world != null) {

            // setup minimap
            if (minimap != null) {
                minimap.resize();
            }
            if (pointerRenderer != null) {
                pointerRenderer.onReset();
            }

            // Tells the network thread the new screen size, but only once a world exists.
            world.networkThread.setScreenSize(width, height);
        }

        int WORLD_SIZE = 1280;

        // The division is integer division: height 720 gives 1280 / 720 = 1 and h = 720, while
        // height 600 gives 2 and h = 1200.
        int h = height * (WORLD_SIZE / height);

        camera = new OrthographicCamera(WORLD_SIZE, h);
        // setToOrtho(true) makes y point down and sizes the viewport from the current Gdx.graphics
        // width and height.
        camera.setToOrtho(true);
    }

    @Override
    public void pause() {
    }

    @Override
    public void create() {
        width = Gdx.graphics.getWidth();
        height = Gdx.graphics.getHeight();

        shapeRenderer = new ShapeRenderer();

        // The background comes from the image URL through Picasso, which blocks until the download
        // finishes, or else from an internal asset file.
        if (AppSettings.Background.enabled) {
            try {
                if (GameSettings.BackgroundImage.enabled) {
                    TextureLoader.load(Picasso.with(AppController.getInstance())
                                    .load((GameSettings.BackgroundImage.url))
                                    .config(Bitmap.Config.ARGB_8888)
                                    .get(),
                            Pixmap.Format.RGB565,
                            texture -> setBackgroundTexture(texture)
                    );
                } else {
                    // highQuality chooses 24-bit RGB888; otherwise the texture uses 16-bit RGB565.
                    Pixmap.Format format = AppSettings.Background.highQuality ? Pixmap.Format.RGB888 : Pixmap.Format.RGB565;

                    backgroundTexture = new Texture(Gdx.files.internal(AppSettings.Background.path), format, false);
                    if (AppSettings.Background.repeat) {
                        backgroundTexture.setWrap(
                                Texture.TextureWrap.Repeat,
                                Texture.TextureWrap.Repeat);
                    }
                }
            } catch (Exception e) {
                // Any failure turns the background off for the rest of the session and shows the
                // message as a toast.
                AppSettings.Background.enabled = false;
                e.printStackTrace();
                ToastDispatcher.showShort(e.getMessage());
            }
        }

        if (GameSettings.OverlayImage.enabled) {
            try {
                TextureLoader.load(Picasso.with(AppController.getInstance())
                                .load((GameSettings.OverlayImage.url))
                                .config(Bitmap.Config.ARGB_8888)
                                .get(),
                        Pixmap.Format.RGB565,
                        texture -> setOverlayTexture(texture)
                );
            } catch (Exception e) {
                // As with the background, a failure turns the overlay off and shows a toast.
                GameSettings.OverlayImage.enabled = false;
                e.printStackTrace();
                ToastDispatcher.showShort(e.getMessage());
            }
        }

        SkinCache.getInstance().getSystemSkin("_snake_eyes");
        hudRenderer = new HudRenderer(AppSettings.lightTheme ? GameColor.WHITE : GameColor.SECONDARY);
        SkinCache.getInstance();
        // This static region is shared by every GameObject and must exist before any cell is
        // drawn; dispose() frees it.
        GameObject.cellTexture = BlankRegionFactory.createBlankRegion();

        bodyRegion = SkinCache.getInstance().getRegion("bl");

        createBatch();
        // Palette entry 1 supplies the clear colour read in render().
        clearColor = ColorPalette.getColor(1);
        ColorPalette.getColor(2);
        (accentColor = ColorPalette.getColor(7)).a = 0.8f;
        new GameColor(1f, 1f, 1f, 0.85f);

        // initWorld() runs last, after the batch, HUD and shared cell texture exist.
        initWorld();
    }

    @Override
    public void render() {
        // No world means no drawing at all, not even the clear.
        if (world == null) return;

        Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, 1);
        // GL_COLOR_BUFFER_BIT
        Gdx.gl.glClear(16384);

        // Accumulated before drawing, so every animation in this frame uses the same time.
        elapsedTime += Gdx.graphics.getDeltaTime();

        GameObject myCell = null;

        float posX, posY, s;

        boolean isNotDown = false;

        // The whole update-and-draw runs under the lock on world.allCells, the same lock dispose()
        // takes.
        synchronized (world.allCells) {

            world.updateCamera();

            // The first visible cell is taken as the player's cell for the pointer and minimap.
            // With no visible cells and an empty allCells, the frame ends after the clear, and the
            // return releases the lock.
            if (world.visibleCells.size() > 0)
                myCell = world.visibleCells.get(0);
            else {
                if (world.allCells.size() == 0) return;
            }

            Vec3 cameraPosition = world.center;

            posX = cameraPosition.x;
            posY = cameraPosition.y;
            // z is the world's zoom factor; camera.zoom = 1 / z, so z = 2 gives zoom 0.5 and
            // everything looks twice as large.
            s = cameraPosition.z;

            if (viewMatrix != null) {
                combinedMatrix.set(viewMatrix);
                combinedMatrix.scale(s, s, 0);
            }

            camera.zoom = 1 / s;
            camera.position.set(posX, posY, 0);
            camera.update();
            // The projection is set before begin() so the whole pass uses this frame's camera.
            batch.setProjectionMatrix(camera.combined);

            // Reset each frame so the debug log shows this frame's count.
            batch.renderCalls = 0;
            batch.begin();
            // Items drawn later cover earlier ones, so the order runs from background up to player
            // cells.
            drawBackground();

            drawFood();

            drawEjectedMass();

            drawPlayerHighlight();

            drawPlayerCells();

            CircleRenderer effect = pulseEffect;
            // The pulse circle is centred on the world origin with a side of pulseEffect.scale.
            if (effect.keepTexture) {
                effect.applyUniforms(batch.getShader(), 0.0016f, false);
                batch.setColor(pulseEffect.color);
                batch.draw(
                        GameObject.cellTexture,
                        -pulseEffect.scale / 2f, -pulseEffect.scale / 2f,
                        pulseEffect.scale, pulseEffect.scale);
            }

            // The batch ends before the pointer renderer draws on its own.
            batch.end();

            Texture favicon = overlayTexture;
            if (favicon != null) {
                pointerRenderer.drawTexture(posX, posY, favicon);
            } else {
                pointerRenderer.draw(posX, posY, s, myCell);
            }
        }

        if (AppSettings.Debug.logRenderCalls) {
            System.out.println(batch.renderCalls + " | " + batch.totalRenderCalls);
        }

        // The minimap is drawn outside the lock with this frame's centre. Its last argument is
        // true when a player cell was found.
        if (minimap != null) {
            minimap.render(posX, posY, myCell != null || isNotDown);
        }

        // The HUD shows fps, ping, food eaten and booster timers on top of everything else.
        if (AppSettings.Hud.enabled) {
            hudRenderer.updateFps();
            hudRenderer.drawFps(world.ping, world.foodEaten.get());
            hudRenderer.drawEntries(world.boosterTimers);
        }
    }

    /**
     * Called once from initWorld() right after the world is built, before the minimap and pointer
     * exist.
     */
    public interface WorldListener {
        void onWorldReady(GameWorld world);
    }
}
