/*
 * Draws a game world with libGDX each frame and owns the GL resources it needs. create() loads the
 * background and pointer images through Picasso and TextureLoader, takes atlas regions from
 * SkinLoader, builds the batch and palette colours, then initWorld() builds the GameWorld, hands
 * it to the Listener and, unless a replay plays, makes the trail and pointer renderers. Each
 * render() clears the screen and advances elapsedTime. Under the world.cellList lock it moves the
 * camera and draws grid, overlay, trails, background, cells, pulse overlay and direction lines.
 * After the lock it draws the minimap, pointer and FPS HUD. resize() rebuilds batch and camera,
 * and dispose() tears down under the same lock.
 */
package app.game2;

import android.graphics.Bitmap;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.zalritra.ixsavex.Activities.GameActivity;
import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.GameMode;
import com.zalritra.ixsavex.Models.Hat;
import com.zalritra.ixsavex.Models.SeasonalEvent;

import java.net.URISyntaxException;

import app.server.CircleRenderer;

import app.ui2.ColorPalette;
import app.ui2.Pulse;
import app.ui2.SkinCatalog;
import app.ui2.GameSettings;

import app.helpers.ToastDispatcher;
import app.game.BlankRegionFactory;

import com.squareup.picasso.Picasso;

import graphics.GameColor;

/**
 * Draws one GameWorld each frame: grid, trails, background, cells, labels, hats and HUD layers.
 * The world only exists after create() has run; before that, the render and dispose methods return
 * early.
 */
public class GameRenderer implements ApplicationListener {

    /**
     * render() reads keepTexture, color and scale from this effect; refresh() sets its scale from
     * the viewport.
     */
    public CircleRenderer pulseEffect = new CircleRenderer();
    /**
     * Stays null until initWorld() succeeds; render(), dispose() and updateWorld() check for that,
     * while setMode() and refresh() dereference it directly.
     */
    public GameWorld world;
    public SpriteBatch batch;
    private Listener listener;
    private OrthographicCamera camera;
    /**
     * worldTransform is the batch's own screen-space projection, copied in createBatch().
     * combinedMatrix is reset from it each frame and scaled by camera.z, and only drawGrid() uses
     * it.
     */
    private Matrix4 worldTransform, combinedMatrix;
    /**
     * All four come from ColorPalette in create(); setMode() may later replace clearColor.
     */
    private Color clearColor, gridColor, shadowColor, borderColor;
    private ShapeRenderer shapeRenderer;
    private PointerRenderer pointerRenderer;
    /**
     * Set in create() and resize(); drawGrid() divides them by the world zoom to get its span in
     * grid units.
     */
    public int viewWidth,
            viewHeight;

    /**
     * Label tints, with 0–255 channel values divided by 255 and alpha 0.85: red for marked cells,
     * gold for animating ones, white otherwise.
     */
    private final Color goldColor = new Color(255 / 255f, 222 / 255f, 79 / 255f, .85f);
    private final Color redColor = new Color(255 / 255f, 75 / 255f, 75 / 255f, .85f);
    private final Color whiteColor = new Color(255 / 255f, 255 / 255f, 255 / 255f, .85f);

    /**
     * Filled later by TextureLoader callbacks, so either may still be null while frames are drawn;
     * the foreground is passed on to the trail and pointer renderers.
     */
    private Texture backgroundTexture, foregroundTexture;

    /**
     * Stays null unless useShaders is set; drawOverlay() reinstalls whatever this holds.
     */
    private ShaderProgram shader;
    private TextureAtlas.AtlasRegion glowTexture, bodyTexture, halloweenTextureA, halloweenTextureB;
    /**
     * Seconds of frame time, wrapped in render() and fed to the shader's "u_time".
     */
    private float elapsedTime = 0;

    /**
     * Indexed directly by Hat id, as create() stores each hat region at its id.
     */
    private TextureAtlas.AtlasRegion[] hatTextures = new TextureAtlas.AtlasRegion[5];

    public MiniMap minimap;
    private TrailRenderer trailRenderer;
    private FpsOverlay fpsOverlay;

    /**
     * The listener may be null; initWorld() only calls onReady() when it is set.
     */
    public GameRenderer(Listener listener) {
        this.listener = listener;
    }

    /**
     * Called from create() and again on every resize. Any existing batch is released before it is
     * replaced, and both matrices are taken from the new batch. The shader is only loaded when
     * useShaders is set.
     */
    private void createBatch() {
        if (batch != null) {
            batch.dispose();
        }
        batch = new SpriteBatch();
        if (GameSettings.useShaders) {
            shader = ShaderLoader.loadShader();
            batch.setShader(shader);
        }
        // The copy is taken before any camera projection is set, so it holds the batch's default
        // screen-space ortho; copying keeps the per-frame scaling of combinedMatrix from altering
        // it.
        worldTransform = batch.getProjectionMatrix().cpy();
        combinedMatrix = worldTransform.cpy();
    }

    /**
     * Runs inside the batch begin/end pair in render(), between the grid and the cells.
     */
    private void drawBackground() {

        if (GameSettings.BackgroundSettings.enabled && backgroundTexture != null) {
            batch.setColor(1, 1, 1, 0.85f);
            // The "* 1" factors leave the values unchanged. The size is twice viewport.right by
            // twice viewport.bottom, truncated to int; right 3000.7 gives width 6001.
            float x1 = world.viewport.left * 1;
            float y1 = world.viewport.top * 1;
            int width = (int) (world.viewport.right * 2 * 1);
            int height = (int) (world.viewport.bottom * 2 * 1);

            // When tiled, the source rectangle is as large as the drawn area, so the Repeat wrap
            // set in setBackgroundTexture() repeats the image. Otherwise the whole texture is
            // stretched over it. The final true flips it vertically to suit the y-down camera.
            if (GameSettings.BackgroundSettings.tiled) {
                batch.draw(backgroundTexture, x1, y1, 0, 0, width, height, 1, 1, 0, 0, 0, width, height, false, true);
            } else {
                batch.draw(backgroundTexture, x1, y1, 0, 0, width, height, 1f, 1f, 0f, 0, 0, backgroundTexture.getWidth(), backgroundTexture.getHeight(),
                        false, true);
            }
        }

    }

    /**
     * Uses camera.combined, so line ends are in world coordinates and each line runs from a cell
     * centre to InputSendThread's target point.
     */
    private void drawCircles() {

        // Blending is enabled so the borderAlpha set below shows through.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        // Begin draw triangle shape
        if (shapeRenderer.isDrawing())
            shapeRenderer.end();
        shapeRenderer.setProjectionMatrix(camera.combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

        if (world.visibleCells.size() == 0) {
            return;
        }
        // draw a line from each own cell to the touch target
        shapeRenderer.setColor(borderColor.r, borderColor.g, borderColor.b, GameSettings.HudLayout.borderAlpha);
        // In restricted mode only cells whose showsPointer() is true get a line; otherwise every
        // own cell does. The width is camera.zoom, which render() sets to 1/zoom, times 2 times
        // borderWidth. Zoom 0.5 therefore gives 4 × borderWidth.
        for (Cell cell : world.visibleCells) {
            if (AppController.restrictedMode) {
                if (AppController.restrictedMode && cell.isFullyVisible()) {
                    shapeRenderer.rectLine(cell.x, cell.y, InputSendThread.targetX, InputSendThread.targetY, (camera.zoom * 2) * (GameSettings.HudLayout.borderWidth));

                }
            } else {
                shapeRenderer.rectLine(cell.x, cell.y, InputSendThread.targetX, InputSendThread.targetY, (camera.zoom * 2) * (GameSettings.HudLayout.borderWidth));

            }

        }
        // End shape
        shapeRenderer.end();

    }

    /**
     * Draw cells to the screen
     */
    private void drawCells() {

        // Draw player cells
        for (int iLcv = 0; iLcv < world.cellList.size(); iLcv++) {
            // Set cell color
            Cell cell = world.cellList.get(iLcv);

            // A null batch ends the whole loop, not just this cell.
            if (batch == null)
                return;

            if (cell == null)
                continue;

            // These checks come before interpolate(), so skipped cells are neither moved nor
            // drawn, and get no label or hat.
            if (cell.skin == null || cell.type == null) {
                continue;
            }

            // interpolate() runs for every drawn cell before its position and size are read, at every
            // graphics level.
            cell.interpolate();

            // Resets the tint so the label or hat colour of the previous cell does not carry over.
            batch.setColor(Color.WHITE);

            // From level 5 the body depends on cell.type. Lower levels use drawCellBody(), which
            // ignores the type.
            if (AppController.graphicsLevel >= 5) {

                switch (cell.type) {
                    case PLAYER_CELL:
                        //player cells
                        if (cell.texture != null && SkinCatalog.virusNames.contains(cell.texture.name)) {

                            // The alpha is written into cell.skin itself, so it stays on the cell
                            // for later frames.
                            cell.skin.a = 1;
                            batch.setColor(cell.skin);
                            // The quad's corner is the centre less size on both axes, the same
                            // placement used for every body below.
                            batch.draw(bodyTexture, cell.x - cell.size, (cell.y - cell.size), (cell.drawDiameter), (cell.drawDiameter));

                        } else {

                            if (cell.texture == null) {
                                cell.skin.a = .75f;
                                batch.setColor(cell.skin);
                                batch.draw(Cell.defaultSkin, cell.x - cell.size, (cell.y - cell.size), (cell.drawDiameter), (cell.drawDiameter));
                            } else {

                                TextureAtlas.AtlasRegion skin = cell.texture;

                                // Once onlyFriendsSkinsEnabled is set, other players' skins are replaced by
                                // the default skin. Own and friend cells keep theirs.
                                if (GameSettings.onlyFriendsSkinsEnabled && !cell.isMyCell && !cell.isHighlighted) {

                                    cell.skin.a = .75f;
                                    skin = Cell.defaultSkin;

                                }

                                // The "u_time" value is twice elapsedTime, which wraps below
                                // 6.2725472, so it runs from 0 to about 12.55. Only the loaded
                                // shader has it; the batch's default one does not.
                                if (GameSettings.cellBordersEnabled && cell.shouldAnimate && !AppController.restrictedMode) {

                                    cell.skin.a = .8f;
                                    if (GameSettings.useShaders)
                                        batch.getShader().setUniformf("u_time", elapsedTime * 2);

                                }

                                batch.setColor(cell.skin);
                                if (skin == Cell.defaultSkin) {
                                    cell.skin.a = .75f;
                                }
                                batch.draw(skin, cell.x - cell.size, (cell.y - cell.size), (cell.drawDiameter), (cell.drawDiameter));
                            }


                        }

                        break;
                    case VIRUS:
                    case MOTHER_CELL:

                        // mothers
                        if (cell.hasDarkSkin) {
                            if (cell.texture != null) {

                                TextureAtlas.AtlasRegion tex = cell.texture;
                                // In the Halloween event a dark virus swaps to one of two regions
                                // by mass: mass 150 picks halloweenTextureB, mass 149 picks
                                // halloweenTextureA. White leaves the region untinted.
                                if (GameSettings.holidayEvent == SeasonalEvent.HALLOWEEN) {
                                    if (cell.getMass() > 149) {
                                        tex = halloweenTextureB;
                                    } else {
                                        tex = halloweenTextureA;
                                    }

                                    batch.setColor(Color.WHITE);

                                } else {

                                    batch.setColor(cell.skin);

                                }

                                batch.draw(tex, cell.x - cell.size, (cell.y - cell.size), (cell.drawDiameter), (cell.drawDiameter));

                            }
                        } else if (GameSettings.holidayEvent == SeasonalEvent.HALLOWEEN) {

                            batch.setColor(Color.WHITE);
                            if (cell.texture != null) {
                                batch.draw(cell.texture, cell.x - cell.size, (cell.y - cell.size), (cell.drawDiameter), (cell.drawDiameter));
                            }
                        } else {

                            batch.setColor(cell.skin);
                            batch.draw(bodyTexture, cell.x - cell.size, (cell.y - cell.size), (cell.drawDiameter), (cell.drawDiameter));

                        }

                        break;
                    // The glow is twice the body's size and centred on it, and its alpha follows
                    // Pulse.getPulse() each frame.
                    case COIN_CELL:

                        // Inside the switch this continue moves on to the next cell, so a coin
                        // without a texture also gets no label or hat.
                        if (cell.texture == null) {
                            continue;
                        }

                        cell.coinSkin.a = Pulse.getPulse();
                        batch.setColor(cell.coinSkin);
                        batch.draw(glowTexture, cell.x - (cell.size * 2), (cell.y - cell.size * 2), (cell.drawDiameter * 2), (cell.drawDiameter * 2));
                        batch.setColor(cell.skin);
                        batch.draw(cell.texture, cell.x - cell.size, (cell.y - cell.size), (cell.drawDiameter), (cell.drawDiameter));
                        break;
                    case SIZE_BOOSTER:
                    case SPEED_BOOSTER:
                    case VIRUS_BOOSTER:
                    case MERGE_BOOSTER:

                        // As with coins, a booster without a texture skips its label and hat too.
                        if (cell.texture == null) {
                            continue;
                        }
                        batch.setColor(Color.WHITE);
                        batch.draw(cell.texture, cell.x - cell.size, (cell.y - cell.size), (cell.drawDiameter), (cell.drawDiameter));
                        break;
                    // Food, ejected mass and unknown types all share the blank default region at
                    // 0.75 alpha.
                    case FOOD:
                    case UNKNOWN:
                    case EJECT:

                        cell.skin.a = .75f;
                        batch.setColor(cell.skin);
                        batch.draw(Cell.defaultSkin, cell.x - cell.size, (cell.y - cell.size), (cell.drawDiameter), (cell.drawDiameter));
                        break;

                }

            } else {

                drawCellBody(cell);

            }

            // This tint applies to the label drawn next unless the shadow or zoom branch below
            // replaces it; the hat sets its own colour.
            if (cell.isMarked)
                batch.setColor(redColor);
            else if (cell.shouldAnimate)
                batch.setColor(goldColor);
            else
                batch.setColor(whiteColor);

            // draw name tags
            if (GameSettings.showLabels && cell.name != null && !cell.isHidden && (cell.nameTexture != null)) {


                // For own cells the shadow colour replaces the tint; in zoom mode secondarySkin
                // replaces it again.
                if (GameSettings.shadowLabels && cell.isMyCell) {

                    batch.setColor(shadowColor);

                }

                if (world.useZoom) {


                    // Made the first time a label is drawn in zoom mode and kept on the cell with
                    // full alpha.
                    if (cell.secondarySkin == null) {

                        cell.secondarySkin = new GameColor(cell.skin);
                        cell.secondarySkin.a = 1f;

                    }

                    batch.setColor(cell.secondarySkin);
                    // Zoom-mode labels are three diameters wide and one and a half tall. For size
                    // 20 the corner is at x − 60, y − 70.
                    batch.draw(cell.nameTexture, cell.x - (cell.size * 3), (cell.y - (cell.size * 3.5f)), (cell.drawDiameter * 3), (cell.drawDiameter / 2 * 3));

                } else {


                    // With the y-down camera a larger y is lower, so marked or animating labels
                    // start below the centre. For size 40 that is y + 6, against y − 20 otherwise.
                    if (cell.isMarked || (cell.shouldAnimate)) {

                        batch.draw(cell.nameTexture, cell.x - cell.size, (cell.y + (cell.size * .15f)), cell.drawDiameter, (cell.drawDiameter / 2));
                    } else {

                        batch.draw(cell.nameTexture, cell.x - cell.size, (cell.y - (cell.size / 2)), cell.drawDiameter, (cell.drawDiameter / 2));
                    }
                }

            }

            // hatId indexes hatTextures, which has five slots; create() fills only four of them. The
            // pirate hat has its own offsets.
            if (cell.hatType != Hat.NO_HAT.id) {

                // Hats are drawn at the cell's diameter with a white tint at 0.85 alpha.
                batch.setColor(1, 1, 1, 0.85f);

                if (cell.hatType == Hat.HAT_PIRATE.id) {
                    // For size 36 and drawDiameter 72, the pirate hat's corner is x − 10 − 36 = x
                    // − 46 and y − 72/1.1 ≈ y − 65.5.
                    batch.draw(hatTextures[Hat.HAT_PIRATE.id], cell.x - (cell.size / 3.6f) - cell.size, cell.y - (cell.drawDiameter / 1.1f),
                            cell.drawDiameter / 1, cell.drawDiameter / 1);
                } else {

                    batch.draw(hatTextures[cell.hatType], cell.x - (cell.size / 2.8f), cell.y - (cell.drawDiameter / 0.95f),
                            cell.drawDiameter / 1, cell.drawDiameter / 1);
                }
            }
        }

    }

    /**
     * Grid lines
     */
    private void drawGrid() {

        // Begin draw grid
        if (shapeRenderer.isDrawing())
            shapeRenderer.end();

        // The view size divided by the world zoom gives the span in grid units. Since
        // combinedMatrix is the screen projection scaled by the same zoom, 0..cellWidth covers the
        // full width; 1280 px at zoom 0.5 gives 2560.
        float cellWidth = viewWidth / world.camera.z;
        float cellHeight = viewHeight / world.camera.z;

        shapeRenderer.setProjectionMatrix(combinedMatrix);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        shapeRenderer.setColor(gridColor);
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        final int gridLineSpacing = 200;
        final float halfCellWidth = (cellWidth / 2f);
        final float halfCellHeight = (cellHeight / 2f);

        // Lines fall every 200 units and shift with the camera. With camera.x 1000 and
        // halfCellWidth 640, Java's remainder of −360 by 200 is −160, so the first line sits at
        // −160.5 just off the left edge.
        for (float x = (-world.camera.x + halfCellWidth) % gridLineSpacing + -0.5f; x < cellWidth; x += gridLineSpacing) {
            shapeRenderer.line(x, 0, x, cellHeight);
        }

        // The y offset adds camera.y while x subtracts camera.x, because this matrix is y-up while
        // the world camera is y-down.
        for (float y = (+world.camera.y + halfCellHeight) % gridLineSpacing + -0.5f; y < cellHeight; y += gridLineSpacing) {
            shapeRenderer.line(0, y, cellWidth, y);
        }

        // End shape
        shapeRenderer.end();
        // Blending is switched off again, so anything drawn next starts without it unless it
        // enables blending itself.
        Gdx.gl.glDisable(GL20.GL_BLEND);

    }

    /**
     * Draw players trail
     */
    private void drawTrails() {
        // Each trail is a chain of filled rectangles 55 units wide in world coordinates, tinted
        // with the cell's skin at 0.85 alpha with darkDialogs and 0.6 without.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        // Begin draw triangle shape
        shapeRenderer.setProjectionMatrix(camera.combined);

        if (shapeRenderer.isDrawing())
            shapeRenderer.end();
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

        for (int iLcv = 0; iLcv < world.cellList.size(); iLcv++) {
            Cell cell = world.cellList.get(iLcv);

            if (cell.skin == null) {
                continue;
            }


            // The colour is set before the trail length check; a skipped cell just leaves it to be
            // overwritten by the next one.
            shapeRenderer.setColor(cell.skin.r, cell.skin.g, cell.skin.b, (GameSettings.darkDialogs) ? 0.85f : 0.6f);

            if (cell.trail == null || cell.trail.size() < 2) {
                continue;
            }

            // Each point is joined to the one before it, so a trail of n points gives n − 1
            // segments.
            for (int cLcv = 1; cLcv < cell.trail.size(); cLcv++) {
                Vector2 now = cell.trail.get(cLcv);
                Vector2 next = cell.trail.get(cLcv - 1);
                float radius = 55;
                shapeRenderer.rectLine(now, next, radius);

            }
        }

        // End shape
        shapeRenderer.end();

        Gdx.gl.glDisable(GL20.GL_BLEND);
    }

    /**
     * Called from render() before batch.begin(), so it can run a batch pass of its own.
     */
    private void drawOverlay() {

        if (world.renderer != null) {

            // With a null shader SpriteBatch uses its default one, so world.renderer draws without
            // the custom uniforms.
            batch.setShader(null);
            batch.begin();
            world.renderer.draw(batch);
            batch.end();
            // Puts back the shader from createBatch(), which is null when useShaders is off, again
            // meaning the default.
            batch.setShader(shader);
        }

    }

    /**
     * Runs as the TextureLoader callback from create(). The Repeat wrap is needed because tiled
     * mode draws a source area larger than the texture.
     */
    private void setBackgroundTexture(Texture texture) {
        backgroundTexture = texture;
        if (GameSettings.BackgroundSettings.tiled) {
            texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        }
    }

    private void setForegroundTexture(Texture texture) {
        foregroundTexture = texture;
    }

    /**
     * Below graphics level 5 this replaces the per-type switch. Unlike level 5, a dark body keeps
     * the skin tint even when swapped to a Halloween region.
     */
    private void drawCellBody(Cell cell) {
        // draw body, seasonal textures replace the skin of virus bodies
        if (cell.hasDarkSkin) {

            TextureAtlas.AtlasRegion tex = cell.texture;

            if (GameSettings.holidayEvent == SeasonalEvent.HALLOWEEN) {

                if (cell.getMass() > 149) {
                    tex = halloweenTextureB;

                } else {
                    tex = halloweenTextureA;

                }
            }

            batch.setColor(cell.skin);
            // As at level 5, a dark body whose skin has not loaded yet is not drawn.
            if (tex != null)
                batch.draw(tex, cell.x - cell.size, (cell.y - cell.size), (cell.drawDiameter), (cell.drawDiameter));


        } else {

            if (cell.texture != null) {

                batch.setColor(cell.skin);
                batch.draw(cell.texture, cell.x - cell.size, (cell.y - cell.size), (cell.drawDiameter), (cell.drawDiameter));
            } else {

                cell.skin.a = .75f;
                batch.setColor(cell.skin);
                batch.draw(Cell.defaultSkin, cell.x - cell.size, (cell.y - cell.size), (cell.drawDiameter), (cell.drawDiameter));

            }
        }
    }

    @Override
    public void dispose() {

        // With no world nothing is released here, not even the batch or shape renderer.
        if (world == null)
            return;


        // Holding the cells lock keeps render(), which takes the same lock, from drawing while these
        // are torn down.
        synchronized (world.cellList) {
            System.out.println("dispose");
            // The world disconnects first, inside the lock, before its GL resources go.
            world.disconnect();

            if (batch != null)
                batch.dispose();

            if (fpsOverlay != null)
                fpsOverlay.dispose();

            // These regions live in SkinLoader's atlas, so the references are dropped here and the
            // atlas is cleared next rather than disposed region by region.
            this.bodyTexture = null;
            this.glowTexture = null;

            SkinLoader.getInstance().clear();

            // The blank default region owns its own texture; create() builds a new one each time.
            if (Cell.defaultSkin != null)
                Cell.defaultSkin.getTexture().dispose();

            if (minimap != null)
                minimap.dispose();

            if (pointerRenderer != null)
                pointerRenderer.dispose();

            if (trailRenderer != null)
                trailRenderer.dispose();
        }

        // These are released after the lock is left, as render() ends its shape-renderer and
        // overlay passes inside it.
        if (this.shapeRenderer != null)
            this.shapeRenderer.dispose();

        if (world.renderer != null)
            world.renderer.dispose();

        if (this.backgroundTexture != null)
            backgroundTexture.dispose();


    }

    /**
     * A URISyntaxException from the GameWorld constructor is only printed, leaving world null, so
     * render() and dispose() return early from then on.
     */
    private void initWorld() {


        try {

            world = new GameWorld(this);

            // The listener gets the world before the minimap, trail and pointer renderers exist.
            if (listener != null) {
                listener.onReady(world);
            }

            if (GameSettings.minimapShown)
                minimap = new MiniMap(this, world.minimapUsers);

            // While a replay plays, trailRenderer and pointerRenderer stay null, and their null checks in render() skip
            // them.
            if (GameSettings.playingReplay)
                return;

            trailRenderer = new TrailRenderer(this);

            pointerRenderer = new PointerRenderer(this);

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {
    }

    @Override
    public void resize(int width, int height) {
        viewWidth = width;
        viewHeight = height;

        // The batch is rebuilt so worldTransform matches the new surface size.
        createBatch();

        // fpsOverlay is created in create(), so this must not run before create().
        fpsOverlay.resize(width, height);

        if (world != null) {

            if (minimap != null) {
                minimap.resize();
            }

            if (pointerRenderer != null) {
                pointerRenderer.reset();
            }

            if (trailRenderer != null) {
                trailRenderer.reset();
            }

            // The game thread gets the new size too, so its view of the screen matches the
            // renderer.
            world.gameThread.setViewSize(width, height);
        }

        // setToOrtho(true) makes y grow downward, which the flipped background draw and the label
        // and hat offsets depend on.
        camera = new OrthographicCamera(1280, height * (1280 / height));
        camera.setToOrtho(true);
    }

    @Override
    public void create() {
        // Steps run in order: shapes, remote images, FPS overlay, atlas regions, batch, colours,
        // then the world. initWorld() comes last because GameWorld is given this renderer.
        viewWidth = Gdx.graphics.getWidth();
        viewHeight = Gdx.graphics.getHeight();

        shapeRenderer = new ShapeRenderer();


        if (GameSettings.BackgroundSettings.enabled) {
            try {
                // ARGB_8888 is used in high quality, RGB_565 otherwise. Picasso's get() downloads
                // synchronously here, and any failure turns the background setting off for later
                // use and shows the message in a toast.
                final Bitmap.Config config = (GameSettings.BackgroundSettings.highQuality) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;

                TextureLoader.load(Picasso.with(AppController.getInstance())
                        .load(GameSettings.BackgroundSettings.url)
                        .config(config)
                        .get(), Pixmap.Format.RGB565, texture -> setBackgroundTexture(texture));

            } catch (Exception e) {
                GameSettings.BackgroundSettings.enabled = false;
                e.printStackTrace();
                ToastDispatcher.showLong(e.getMessage());

            }
        }

        if (GameSettings.PointerSettings.enabled) {
            try {
                final Bitmap.Config config = Bitmap.Config.ARGB_8888;


                TextureLoader.load(Picasso.with(AppController.getInstance())
                        .load(GameSettings.PointerSettings.url)
                        .config(config)
                        .get(), Pixmap.Format.RGB565, texture -> setForegroundTexture(texture));

            } catch (Exception e) {
                // As with the background, a failed pointer download turns the setting off and
                // shows the error.
                GameSettings.PointerSettings.enabled = false;
                e.printStackTrace();
                ToastDispatcher.showLong(e.getMessage());

            }
        }

        // FPS text is white on dark dialogs and black otherwise.
        fpsOverlay = new FpsOverlay(new GameColor((GameSettings.darkDialogs) ? Color.WHITE : Color.BLACK));

        SkinLoader.getInstance();


        // defaultSkin is static, so every cell shares this one blank region.
        Cell.defaultSkin = BlankRegionFactory.createBlankRegion();

        bodyTexture = SkinLoader.getInstance().getRegion("_virus");

        hatTextures[Hat.HAT_PIRATE.id] = SkinLoader.getInstance().getRegion(Hat.HAT_PIRATE.textureSuffix);
        hatTextures[Hat.HAT_CROWN_G.id] = SkinLoader.getInstance().getRegion(Hat.HAT_CROWN_G.textureSuffix);
        hatTextures[Hat.HAT_CROWN_S.id] = SkinLoader.getInstance().getRegion(Hat.HAT_CROWN_S.textureSuffix);
        hatTextures[Hat.HAT_CROWN_BLOOD.id] = SkinLoader.getInstance().getRegion(Hat.HAT_CROWN_BLOOD.textureSuffix);

        // The glow region sits behind each coin cell.
        glowTexture = SkinLoader.getInstance().getRegion("_glow_mask");

        // The Halloween regions are loaded only when the event is active at create() time.
        if (GameSettings.holidayEvent == SeasonalEvent.HALLOWEEN) {

            halloweenTextureA = SkinLoader.getInstance().getRegion(SkinCatalog.mcNames[0]);
            halloweenTextureB = SkinLoader.getInstance().getRegion(SkinCatalog.mcNames[1]);

        }


        // create batch
        createBatch();

        this.clearColor = ColorPalette.getColor(1);
        this.gridColor = ColorPalette.getColor(2);
        this.shadowColor = ColorPalette.getColor(7);
        this.borderColor = ColorPalette.getColor(8);

        initWorld();
    }

    @Override
    public void render() {

        // Nothing is drawn until initWorld() has produced a world.
        if (world == null)
            return;

        Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, 1.f);
        // GL_COLOR_BUFFER_BIT
        Gdx.gl.glClear(16384);

        // elapsedTime wraps at 6.2725472, so the value fed to the shader stays bounded however
        // long the game runs.
        elapsedTime += Gdx.graphics.getDeltaTime();
        elapsedTime %= 6.2725472;


        float x, y, s;
        Cell c = null;

        // Update and all world drawing share the cells lock with dispose().
        synchronized (world.cellList) {
            world.updateCamera();

            // c is the first visible cell, if any. If none is visible and the list is empty, the
            // frame ends here, skipping minimap, pointer and HUD. With cells but none visible,
            // drawing goes on with c null.
            if (world.visibleCells.size() > 0) {
                c = world.visibleCells.iterator().next();
            } else if (world.cellList.size() == 0) {
                return;
            }

            x = world.camera.x;
            y = world.camera.y;
            s = world.camera.z;

            // combinedMatrix is rebuilt from the unscaled copy each frame, so the zoom is applied
            // once rather than building up.
            if (worldTransform != null) {
                combinedMatrix.set(worldTransform);
                combinedMatrix.scale(s, s, 0);
            }

            // A world zoom of 2 gives camera.zoom 0.5, showing half as much of the world.
            camera.zoom = 1f / (s);
            camera.position.set(x, y, 0);
            camera.update();

            // The grid is drawn only when gridShown is set and there is no shop background.
            if (GameSettings.gridShown) {

                //bg 1
                if (!GameSettings.BackgroundSettings.enabled)
                    drawGrid();

            }


            batch.setProjectionMatrix(camera.combined);

            // useZoom is turned on by setMode(HEXA); only then are the overlay and the shape-based
            // trails drawn, both before the batch begins.
            if (world.useZoom) {

                drawOverlay();
                drawTrails();
            }

            // Uniforms go to the batch's current shader after binding it, before begin().
            if (pulseEffect.keepTexture) {

                batch.getShader().bind();
                pulseEffect.applyUniforms(batch.getShader(), 0.0016f, false);

            }

            batch.begin();

            // bg 2
            drawBackground();
            // cells
            drawCells();

            // The trail renderer draws inside the batch for touch controls; the pointer renderer
            // below draws after it otherwise, so only one of them runs per frame.
            if (trailRenderer != null && GameSettings.touchControls && GameSettings.showHud)
                trailRenderer.draw(batch, foregroundTexture);

            if (pulseEffect.keepTexture) {

                batch.setColor(pulseEffect.color);
                // The shake overlay is centred on the origin; refresh() sets its size to span the world
                // bounds.
                batch.draw(bodyTexture, -pulseEffect.scale / 2, -pulseEffect.scale / 2, pulseEffect.scale, pulseEffect.scale);

            }

            batch.end();

            // Pointer lines are drawn last, over the cells, and never in playingReplay.
            if (GameSettings.directionLinesEnabled) {

                if (!GameSettings.playingReplay)
                    drawCircles();

            }
        }


        // Prints the batch's draw-call counters when debug logging is on.
        if (GameSettings.PlayerFlags.debugLog)
            System.out.println(batch.renderCalls + " | " + batch.totalRenderCalls);

        // The minimap gets the camera position and whether any own cell is visible.
        if (minimap != null)
            minimap.render(x, y, (c != null));

        if (pointerRenderer != null && !GameSettings.touchControls && GameSettings.showHud)
            pointerRenderer.draw(x, y, s, c, foregroundTexture);


        // The FPS overlay also shows world.pendingCount.
        if (GameSettings.HudLayout.visible) {

            fpsOverlay.update();
            fpsOverlay.draw(world.pendingCount);
        }

    }

    /**
     * Only HEXA changes anything: zoom mode, a grey clear colour on dark dialogs, a larger pointer
     * and a fixed HUD size. world must already exist here.
     */
    public void setMode(GameMode type) {

        if (type == GameMode.HEXA) {

            world.useZoom = true;

            if (GameSettings.darkDialogs) {

                clearColor = new Color(67 / 255f, 67 / 255f, 67 / 255f, 1f);

            }

            if (this.pointerRenderer != null)
                this.pointerRenderer.setScale(3);

            GameSettings.HudLayout.alpha = 1f;
            GameSettings.HudLayout.sizeX = 35f;
            GameSettings.HudLayout.sizeY = 35f;

            // Control layout is posted with runOnUiThread, so Android views are changed on the UI
            // thread.
            if (GameActivity.instance != null) {
                GameActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        GameActivity.instance.uiController.layoutControls();

                    }
                });
            }


        }
    }

    public void onClosed() {
        System.out.println("close");
    }

    /**
     * Restarts the current world; does nothing before initWorld() has made one.
     */
    public void updateWorld() {

        if (world == null)
            return;

        world.restart();
    }

    /**
     * The minimap resize is posted to the GL thread with postRunnable. The pulse overlay spans the
     * viewport: left −3000 and right 3000 give scale 6000, drawn from −3000 to 3000.
     */
    public void refresh() {

        if (minimap != null) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    minimap.resize();
                }
            });
        }

        this.pulseEffect.scale = Math.abs(world.viewport.left) + (world.viewport.right);
    }

    /**
     * onReady() is called from initWorld() with each newly built world, before its minimap and
     * renderers exist.
     */
    public interface Listener {
        void onReady(GameWorld world);
    }

}
