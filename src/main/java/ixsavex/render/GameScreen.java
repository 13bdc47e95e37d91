package ixsavex.render;

import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.p_2;
import com.badlogic.gdx.math.Matrix4;
import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.CellType;
import com.squareup.picasso.Picasso;

import java.net.URISyntaxException;

import core.GameListener;
import core.Platform;
import entity.EntityType;
import entity.PulseEffect;
import app.game.BlankRegionFactory;
import app.game.DirPointerRenderer;
import app.game.GameObject;
import app.game.GameWorld;
import app.game.HudRenderer;
import game.Minimap;
import app.game.SkinCache;
import gfx.Color2;
import gfx.GameTexture;
import gfx.PixelFormat;
import gfx.Viewport;
import loader.BitmapLoader;
import math.MathHelper;
import app.server.Rect2;
import app.server.Vec3;
import app.ui2.ColorPalette;
import app.ui2.Pulse;
import app.ui2.Settings2;
import app.helpers.ToastDispatcher;

public class GameScreen extends GameListener {
    private HudRenderer background;
    public Minimap minimap;

    private DirPointerRenderer worldRenderer;
    private Matrix4 viewMatrix;
    private Matrix4 combinedMatrix;
    public Color2 clearColor;
    private GameTexture backgroundTexture;
    private GameTexture overlayTexture;
    private p_2 shapeRenderer;
    private Viewport viewport;
    public int width, height;
    private ShaderProgram snakeShader;
    private Color2 accentColor;
    private com.badlogic.gdx.graphics.g2d.e_2.b_2 bodyRegion;

    public GameWorld world;
    public PulseEffect pulseEffect;

    private WorldListener listener;

    public GameScreen(WorldListener listener) {
        new com.badlogic.gdx.graphics.g2d.c_2();

        pulseEffect = new PulseEffect();

        new Color2(1f, 222 / 255f, 79 / 255f, 0.85f);
        new Color2(1f, 75 / 255f, 75 / 255f, 0.85f);
        this.listener = listener;
    }

    public com.badlogic.gdx.graphics.g2d.d_2 batch;

    /**
     * Called from create() and again on every resize(), so an earlier batch may already exist and
     * is handed off before being replaced.
     */
    private void createBatch() {
        if (batch != null) batch.a();
        batch = new com.badlogic.gdx.graphics.g2d.d_2();
        // The custom shader is compiled only when useSnakeShader is set; otherwise the batch keeps
        // its own.
        if (AppSettings.useSnakeShader) {
            snakeShader = ShaderLoader.load();
            batch.K(snakeShader);
        }
        viewMatrix = batch.B().a();
        combinedMatrix = viewMatrix.a();
    }

    private void drawBackground() {
        if (AppSettings.Background.enabled && backgroundTexture != null) {
            batch.G(1, 1, 1, 1f);
            // The width and height are twice right and bottom, with left and top as the origin, so
            // this only covers the world when the border is symmetric around zero.
            Rect2 rect2 = world.border;
            float x = rect2.left * 1f;
            float y = rect2.top * 1f;
            int w = (int) (rect2.right * 2 * 1f);
            int h = (int) (rect2.bottom * 2 * 1f);
            // Tiling needs the texture's wrap mode set to Repeat, which setBackgroundTexture() and
            // create() do under the same flag.
            if (AppSettings.Background.repeat) {
                batch.x(backgroundTexture,
                        x, y, 0, 0,
                        w, h,
                        6, 6,
                        0, 0, 0, w, h, false, true
                );
            } else {
                batch.x(backgroundTexture,
                        x, y, 0, 0,
                        w, h,
                        1, 1,
                        0, 0, 0, backgroundTexture.getWidth(), backgroundTexture.getHeight(), false, true
                );
            }
        }
    }

    /**
     * Per-cell pulse for non-head body segments in drawPlayerCells(): the radius swings by
     * ±shrinkFactor at wobbleAmplitude / wobbleDivisor = 30 / 8 = 3.75 rad/s.
     */
    float shrinkFactor = 0.04f;
    float rotationPeriod = 004.000f;
    float wobbleDivisor = 8f;
    float wobbleAmplitude = 30f;
    float ghostAlpha = 0.15f;

    /**
     * Glow timing for drawPlayerHighlight(): the phase advances at pulseAmplitude / pulsePeriod ≈
     * 49.02 / 8.972 ≈ 5.46 rad/s.
     */
    float orbitPeriod = 4.474f;
    float pulsePeriod = 8.972f;
    float pulseAmplitude = 49.02f;
    float specialCellScale = 1.2536f;
    float alphaDivisor = 4f;
    /**
     * Seconds of frame time added up in render(); every sin/cos animation below is driven by it,
     * so it starts at zero with each new screen.
     */
    float elapsedTime = 0;

    private void drawEjectedMass() {
        // blend GL_ONE / GL_ONE_MINUS_SRC_COLOR while drawing ejected mass
        batch.E(1, 769);
        for (int i = 0; i < world.cells.size(); i++) {
            GameObject rItem = world.cells.get(i);
            // Any null entry, or one without colour or sprite, ends the whole pass, so later items
            // are not drawn this frame.
            if (batch == null || rItem == null || rItem.skinColor == null || rItem.sprite == null) return;

            if (rItem.type == EntityType.EJECT.code) {
                rItem.update();

                batch.G(rItem.skinColor.red, rItem.skinColor.green, rItem.skinColor.blue, 0.85f);

                // The orbit radius grows with cell size: radius 30 gives s = 1, so the piece moves
                // up to 6 units from its start.
                float s = rItem.radius / 30f;

                float f = rItem.wobbleSpeed * 355f;

                // moving pieces circle around their start position
                if (!rItem.stationary) {
                    // Even and odd seeds swap sin and cos, so neighbouring pieces circle in
                    // opposite directions. The int casts snap positions to whole units.
                    if (rItem.seed % 2 == 0) {
                        rItem.x = ((int) (rItem.startX + 6 * Math.sin(elapsedTime * 35f / rItem.period * 1.5f * f) * s));
                        rItem.y = ((int) (rItem.startY + 6 * Math.cos(elapsedTime * 35f / rItem.period * 1.5f * f) * s));
                    } else {
                        rItem.x = ((int) (rItem.startX + 6 * Math.cos(elapsedTime * 35f / rItem.period * 1.5f * f) * s));
                        rItem.y = ((int) (rItem.startY + 6 * Math.sin(elapsedTime * 35f / rItem.period * 1.5f * f) * s));
                    }
                }

                // Ejected mass is drawn 1.5 times its diameter and centred on x, y.
                batch.u(
                        GameObject.cellTexture,
                        rItem.x - rItem.radius * 1.5f,
                        rItem.y - rItem.radius * 1.5f,
                        rItem.diameter * 1.5f,
                        rItem.diameter * 1.5f
                );

            } else if (rItem.type == EntityType.FEED.code) {
                rItem.update();

                batch.G(rItem.skinColor.red, rItem.skinColor.green, rItem.skinColor.blue, 0.85f);

                batch.u(
                        GameObject.cellTexture,
                        rItem.x - rItem.radius,
                        rItem.y - rItem.radius,
                        rItem.diameter,
                        rItem.diameter
                );

            }

        }

        // 770 and 771 are GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA, the ordinary alpha blend,
        // restored so that later passes are not drawn additively.
        batch.E(770, 771);
    }

    private void drawFood() {
        for (int i = 0; i < world.cells.size(); i++) {
            GameObject rItem = world.cells.get(i);
            if (batch == null || rItem == null || rItem.skinColor == null || rItem.sprite == null) break;

            // && binds tighter than ||, so this matches FOOD, any type from SPEED_BOOSTER.code up
            // to 15 inclusive, or UNKNOWN.
            if (rItem.type == EntityType.FOOD.code || rItem.type >= CellType.SPEED_BOOSTER.code && rItem.type <= 15 || rItem.type == EntityType.UNKNOWN.code) {
                rItem.update();

                batch.G(rItem.skinColor.red, rItem.skinColor.green, rItem.skinColor.blue, 0.75f);

                // Plain food is drawn at its own size; boosters and UNKNOWN are drawn 2.5 times
                // larger.
                float scale = 1f;

                if (rItem.type == EntityType.FOOD.code) {
                    scale = 1f;
                } else {
                    scale = 2.5f;
                }

                if (!rItem.stationary) {
                    // The wobble radius scales with period: period 14 gives s = 2, so the item
                    // drifts up to 12 units from baseX and baseY.
                    float s = rItem.period / 7f;

                    float f = rItem.wobbleSpeed * 35f;

                    if (rItem.seed % 2 == 0) {
                        rItem.x = ((int) (rItem.baseX + 6 * Math.sin((elapsedTime * 35f) / rItem.period * scale * f) * s));
                        rItem.y = ((int) (rItem.baseY + 6 * Math.cos((elapsedTime * 35f) / rItem.period * scale * f) * s));
                    } else {
                        rItem.x = ((int) (rItem.baseX + 6 * Math.cos((elapsedTime * 35f) / rItem.period * scale * f) * s));
                        rItem.y = ((int) (rItem.baseY + 6 * Math.sin((elapsedTime * 35f) / rItem.period * scale * f) * s));
                    }

                    // Moving food fades in and out, clamped to 0.2–0.75 so it never vanishes
                    // entirely.
                    float alpha = (float) Math.abs(Math.sin((elapsedTime * 65f) * f / rItem.period));
                    batch.G(rItem.skinColor.red, rItem.skinColor.green, rItem.skinColor.blue, MathHelper.clamp(alpha, 0.2f, 0.75f));
                }

                if (rItem.type == EntityType.FOOD.code) {
                    // Emoji food draws its own region untinted at 3.5 times its diameter, which
                    // replaces the coloured body sprite.
                    if (AppSettings.emojiFood) {
                        batch.G(1f, 1f, 1f, 1f);

                        batch.u(
                                rItem.region,
                                rItem.x - rItem.radius * 3.5f,
                                rItem.y - rItem.radius * 3.5f,
                                rItem.diameter * 3.5f,
                                rItem.diameter * 3.5f
                        );

                    } else {

                        batch.u(
                                bodyRegion,
                                rItem.x - rItem.radius * scale,
                                rItem.y - rItem.radius * scale,
                                rItem.diameter * scale,
                                rItem.diameter * scale
                        );

                    }
                } else if (rItem.type == EntityType.UNKNOWN.code) {

                    batch.G(rItem.skinColor.red, rItem.skinColor.green, rItem.skinColor.blue, 0.85f);

                    batch.u(
                            GameObject.cellTexture,
                            rItem.x - rItem.radius * scale,
                            rItem.y - rItem.radius * scale,
                            rItem.diameter * scale,
                            rItem.diameter * scale
                    );

                } else {
                    // Boosters get a white halo at 1.5 times the scaled size behind their icon.
                    // Items without an icon region show only the halo.
                    float alpha = Pulse.value() / 3f;

                    batch.G(1, 1, 1, alpha);
                    batch.u(
                            bodyRegion,
                            rItem.x - rItem.radius * (1.5f * scale),
                            rItem.y - rItem.radius * (1.5f * scale),
                            rItem.diameter * (1.5f * scale),
                            rItem.diameter * (1.5f * scale)
                    );
                    batch.H(Color2.WHITE);
                    if (rItem.region == null) {
                        System.out.println();
                        continue;
                    }
                    batch.u(
                            rItem.region,
                            rItem.x - rItem.radius * scale,
                            rItem.y - rItem.radius * scale,
                            rItem.diameter * scale,
                            rItem.diameter * scale
                    );
                }
            }
        }
    }

    private void drawPlayerHighlight() {
        com.badlogic.gdx.graphics.g2d.d_2 r = batch;
        // Only glowEnabled player cells get a highlight. It is drawn before drawPlayerCells() so
        // that the glow sits underneath the body.
        for (int i = 0; i < world.playerCells.size(); i++) {
            GameObject rItem = world.playerCells.get(i);
            if (r == null || rItem == null || rItem.skinColor == null || rItem.sprite == null) break;
            float size = rItem.radius;
            if (rItem.type == EntityType.PLAYER_CELL.code) {
                if (rItem.glowEnabled) {
                    if (rItem.highlighted) {
                        // Divided by alphaDivisor = 4, the alpha is at most 0.25, so with these
                        // values the 0.75 cap never takes effect.
                        float alpha = (float) Math.abs(
                                Math.cos(rItem.phase - (rItem.phaseOffset / orbitPeriod) + (elapsedTime * pulseAmplitude / pulsePeriod))
                        ) / alphaDivisor;

                        if (rItem.isOwn) {
                            // The player's own cells glow yellow-green; highlighted cells of other
                            // players glow white.
                            batch.G(0.6f, 1f, 0f, Math.min(alpha, 0.75f));
                            batch.u(
                                    bodyRegion,
                                    rItem.x - size * specialCellScale * 1,
                                    rItem.y - size * specialCellScale * 1,
                                    size * 2 * specialCellScale * 1,
                                    size * 2 * specialCellScale * 1
                            );
                        } else {
                            batch.G(1, 1, 1, Math.min(alpha, 0.75f));
                            batch.u(
                                    bodyRegion,
                                    rItem.x - size * specialCellScale,
                                    rItem.y - size * specialCellScale,
                                    size * 2 * specialCellScale,
                                    size * 2 * specialCellScale
                            );
                        }

                    } else {
                        // Own cells that are not highlighted keep a steady, faint 0.2 glow.
                        if (rItem.isOwn) {
                            r.G(0.6f, 1f, 0f, 0.2f);
                            batch.u(
                                    bodyRegion,
                                    rItem.x - size * specialCellScale * 1,
                                    rItem.y - size * specialCellScale * 1,
                                    size * 2 * specialCellScale * 1,
                                    size * 2 * specialCellScale * 1
                            );
                        }
                    }
                }
            }
        }
    }

    private void drawPlayerCells() {
        for (int i = 0; i < world.playerCells.size(); i++) {
            GameObject rItem = world.playerCells.get(i);
            if (batch == null || rItem == null || rItem.skinColor == null || rItem.sprite == null) break;

            if (rItem.type == EntityType.PLAYER_CELL.code) {
                rItem.update();

                // Colour resets to white each cell. A cell without a region, or one marked tinted,
                // takes its skin colour instead.
                batch.H(Color2.WHITE);

                if (rItem.region == null) {
                    batch.H(rItem.skinColor);
                } else {
                    if (rItem.tinted) {
                        batch.H(rItem.skinColor);
                    }
                }

                float size = rItem.radius;
                float nextSize;

                // Only body segments pulse; heads keep their exact radius. With radius 50, the
                // segment size ranges from 48 to 52.
                if (!rItem.isHead) {

                    if (AppSettings.pulseCells) {
                        size = (float) (size - size * shrinkFactor * Math.cos(rItem.phase - (rItem.phaseOffset / rotationPeriod) + (elapsedTime * wobbleAmplitude / wobbleDivisor)));
                    }

                    if (AppSettings.flashCells) {
                        Math.abs(Math.cos(rItem.phase - (rItem.phaseOffset / rotationPeriod) + (elapsedTime * wobbleAmplitude / 2f / wobbleDivisor)));
                    }

                }

                nextSize = size * 2;

                // Transparent cells override any tint with white at 0.45 alpha.
                if (rItem.transparent) {
                    batch.G(1, 1, 1, 0.45f);
                }

                if (rItem.region != null) {
                    // Only heads apply the cell's own scaleX and scaleY; body segments are always
                    // drawn at scale 1.
                    if (rItem.isHead) {
                        batch.v(rItem.region,
                                rItem.x - size,
                                rItem.y - size,
                                size,
                                size,
                                nextSize,
                                nextSize,
                                1 * rItem.scaleX,
                                1 * rItem.scaleY,
                                -rItem.rotation + 90,
                                true
                        );
                    } else {
                        batch.v(rItem.region,
                                rItem.x - size,
                                rItem.y - size,
                                size,
                                size,
                                nextSize,
                                nextSize,
                                1,
                                1,
                                -rItem.rotation + 90,
                                true
                        );
                    }
                }

                // Names are drawn only on heads, and only when nameRegion exists and either
                // showAllNames is set or the name is not hidden. The label is twice as wide as it
                // is tall.
                if (rItem.isHead) {
                    if (Settings2.musicEnabled) {
                        if (rItem.nameRegion != null && (AppSettings.showAllNames || !rItem.nameHidden)) {
                            if (rItem.isOwn) {
                                // accentColor was given alpha 0.8 in create(), matching the 0.8
                                // used for other players' names.
                                batch.H(accentColor);
                            } else {
                                batch.G(1, 1, 1, 0.8f);
                            }
                            batch.u(
                                    rItem.nameRegion,
                                    rItem.x - size * 2.5f,
                                    rItem.y + size * 0.7f,
                                    rItem.diameter * 2.5f,
                                    rItem.diameter / 2 * 2.5f
                            );
                        }
                    }
                }
            }
        }
    }

    /**
     * Used as the BitmapLoader callback. A downloaded texture needs the same Repeat wrap as one
     * loaded from a file, or tiling would fail.
     */
    private void setBackgroundTexture(GameTexture texture) {
        backgroundTexture = texture;
        if (AppSettings.Background.repeat) {
            texture.setWrap(GameTexture.Wrap.Repeat, GameTexture.Wrap.Repeat);
        }
    }

    private void setOverlayTexture(GameTexture texture) {
        overlayTexture = texture;
    }

    private void initWorld() {
        try {
            world = new GameWorld(this);
            if (listener != null) {
                // The listener hears about the world before the minimap and pointer renderer
                // exist.
                listener.onWorldReady(world);
            }
            if (AppSettings.minimapEnabled) {
                minimap = new Minimap(this, world.mapData);
            }
            worldRenderer = new DirPointerRenderer(this);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dispose() {
        if (world == null) return;
        // Teardown holds the same lock render() holds, so a frame cannot draw while resources are
        // released.
        synchronized (world.cells) {
            System.out.println("dispose");
            world.close();
            if (batch != null) batch.a();
            if (background != null) background.dispose();
            SkinCache.getInstance().clear();
            if (backgroundTexture != null) backgroundTexture.dispose();
            if (GameObject.cellTexture != null) GameObject.cellTexture.d().a();
            if (minimap != null) minimap.dispose();
            if (snakeShader != null) snakeShader.dispose();
            if (snakeShader != null) snakeShader.dispose();
            if (worldRenderer != null) worldRenderer.dispose();
        }
        if (shapeRenderer != null) shapeRenderer.a();
    }

    public void close() {
        System.out.println("close");
    }

    public void reconnect() {
        if (world != null) world.reconnect();
    }


    public void updateBorder() {
        if (minimap != null) {
            // The minimap resize is deferred through postRunnable rather than called directly
            // here.
            Platform.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    minimap.onResize();
                }
            });
        }
        // This needs world to be non-null. A border from -7000 to 7000 gives a pulse size of
        // 14000, the full world width.
        pulseEffect.size = Math.abs(world.border.left) + world.border.right;
    }

    @Override
    public void resume() {

    }

    @Override
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;

        createBatch();
        // background is only created in create(), so resize must not run before it.
        background.resize(width, height);
        if (world != null) {

            // setup minimap
            if (minimap != null) {
                minimap.onResize();
            }
            if (worldRenderer != null) {
                worldRenderer.onResize();
            }

            world.inputHandler.resize(width, height);
        }

        int WORLD_SIZE = 1280;

        // Integer division: a height of 720 gives 720 × (1280 / 720) = 720, and 600 gives 600 × 2
        // = 1200.
        int h = height * (WORLD_SIZE / height);

        viewport = new Viewport(WORLD_SIZE, h);
        viewport.setToOrtho(true);
    }

    @Override
    public void pause() {
    }

    @Override
    public void create() {
        width = Platform.graphics.getWidth();
        height = Platform.graphics.getHeight();

        shapeRenderer = new p_2();

        if (AppSettings.Background.enabled) {
            try {
                if (Settings2.BackgroundImage.enabled) {
                    // The image is decoded as ARGB_8888 but uploaded as RGB565, which has no alpha
                    // channel.
                    BitmapLoader.load(Picasso.with(AppController.getAppContext())
                                    .load((Settings2.BackgroundImage.url))
                                    .config(Bitmap.Config.ARGB_8888)
                                    .get(),
                            PixelFormat.Format.RGB565,
                            texture -> setBackgroundTexture(texture)
                    );
                } else {
                    PixelFormat.Format format = AppSettings.Background.highQuality ? PixelFormat.Format.RGB888 : PixelFormat.Format.RGB565;

                    backgroundTexture = new GameTexture(Platform.files.internal(AppSettings.Background.path), format, false);
                    if (AppSettings.Background.repeat) {
                        backgroundTexture.setWrap(
                                GameTexture.Wrap.Repeat,
                                GameTexture.Wrap.Repeat);
                    }
                }
            } catch (Exception e) {
                // On failure the setting is switched off so drawBackground() skips it, and the
                // error is shown to the user.
                AppSettings.Background.enabled = false;
                e.printStackTrace();
                ToastDispatcher.show(e.getMessage());
            }
        }

        if (Settings2.OverlayImage.enabled) {
            try {
                BitmapLoader.load(Picasso.with(AppController.getAppContext())
                                .load((Settings2.OverlayImage.url))
                                .config(Bitmap.Config.ARGB_8888)
                                .get(),
                        PixelFormat.Format.RGB565,
                        texture -> setOverlayTexture(texture)
                );
            } catch (Exception e) {
                // Same rule as the background: a failed overlay is disabled for the rest of the
                // run.
                Settings2.OverlayImage.enabled = false;
                e.printStackTrace();
                ToastDispatcher.show(e.getMessage());
            }
        }

        SkinCache.getInstance().load("_snake_eyes");
        background = new HudRenderer(AppSettings.lightTheme ? Color2.WHITE : Color2.SECONDARY);
        SkinCache.getInstance();
        // A static texture shared by all GameObjects. It must exist before initWorld() and
        // render(), and dispose() releases it.
        GameObject.cellTexture = BlankRegionFactory.create();

        bodyRegion = SkinCache.getInstance().findRegion("bl");

        createBatch();
        clearColor = ColorPalette.get(1);
        ColorPalette.get(2);
        (accentColor = ColorPalette.get(7)).alpha = 0.8f;
        new Color2(1f, 1f, 1f, 0.85f);

        initWorld();
    }

    @Override
    public void render() {
        if (world == null) return;

        // Alpha is forced to 1 so the cleared frame is always opaque.
        Platform.gl.clearColor(clearColor.red, clearColor.green, clearColor.blue, 1);
        // GL_COLOR_BUFFER_BIT
        Platform.gl.clear(16384);

        elapsedTime += Platform.graphics.getDeltaTime();

        GameObject myCell = null;

        float posX, posY, s;

        boolean isNotDown = false;

        // The whole update-and-draw runs under the lock on world.cells, the same lock dispose()
        // takes.
        synchronized (world.cells) {

            world.update();

            // myCell stays null while spectating. The frame is skipped, and nothing is drawn, only
            // when there are no cells at all.
            if (world.myCells.size() > 0)
                myCell = world.myCells.get(0);
            else {
                if (world.cells.size() == 0) return;
            }

            Vec3 cameraPosition = world.camera;

            posX = cameraPosition.x;
            posY = cameraPosition.y;
            s = cameraPosition.z;

            if (viewMatrix != null) {
                combinedMatrix.j(viewMatrix);
                combinedMatrix.i(s, s, 0);
            }

            // The camera's z is the scale, so a larger z means a smaller zoom value and a closer
            // view.
            viewport.zoom = 1 / s;
            viewport.position.j(posX, posY, 0);
            viewport.update();
            batch.J(viewport.combined);

            // Reset here before drawing; logRenderCalls prints it after the frame.
            batch.I = 0;
            batch.s();
            // Draw order sets layering: background, food, ejected mass, highlights, cells, then
            // the pulse on top.
            drawBackground();

            drawFood();

            drawEjectedMass();

            drawPlayerHighlight();

            drawPlayerCells();

            PulseEffect effect = pulseEffect;
            if (effect.active) {
                // The step is a fixed 0.0016 per frame, not the frame delta, so the pulse's speed
                // follows the frame rate.
                effect.update(batch.C(), 0.0016f, false);
                batch.H(pulseEffect.color);
                batch.u(
                        GameObject.cellTexture,
                        -pulseEffect.size / 2f, -pulseEffect.size / 2f,
                        pulseEffect.size, pulseEffect.size);
            }

            batch.z();

            // When an overlay texture is loaded, it replaces the normal pointer drawing.
            GameTexture favicon = overlayTexture;
            if (favicon != null) {
                worldRenderer.drawOverlay(posX, posY, favicon);
            } else {
                worldRenderer.draw(posX, posY, s, myCell);
            }
        }

        if (AppSettings.Debug.logRenderCalls) {
            System.out.println(batch.I + " | " + batch.G);
        }

        // This runs outside the lock and uses the camera position captured inside it. The last
        // argument is true whenever the player has a cell.
        if (minimap != null) {
            minimap.draw(posX, posY, myCell != null || isNotDown);
        }

        // The HUD is drawn last so it covers the world and the minimap.
        if (AppSettings.Hud.enabled) {
            background.draw();
            background.drawStats(world.stats, world.counter.get());
            background.drawLeaders(world.leaders);
        }
    }

    public interface WorldListener {
        void onWorldReady(GameWorld world);
    }
}
