package app.game2;

import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.glutils.o_2;
import com.badlogic.gdx.graphics.glutils.p_2;
import com.badlogic.gdx.math.Matrix4;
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
import app.ui2.Settings2;

import app.helpers.ToastDispatcher;

import s1.g_2;

import x1.b_2;
import x1.m_2;

import x1.k_2;

/**
 * Draws one GameWorld each frame: grid, trails, background, cells, labels, hats and HUD layers.
 * The world only exists after e() has run; before that, the render and dispose methods return
 * early.
 */
public class GameRenderer extends s1.b_2 {

    public CircleRenderer cameraShake = new CircleRenderer();
    public GameWorld world;
    public com.badlogic.gdx.graphics.g2d.d_2 batch;
    private Listener listener;
    private x1.j_2 camera;
    private Matrix4 worldTransform, combinedMatrix;
    private b_2 clearColor, gridColor, shadowColor, borderColor;
    private p_2 shapeRenderer;
    private PointerRenderer scoreBoard;
    public int viewWidth,
            viewHeight;

    private final b_2 goldColor = new b_2(255 / 255f, 222 / 255f, 79 / 255f, .85f);
    private final b_2 redColor = new b_2(255 / 255f, 75 / 255f, 75 / 255f, .85f);
    private final b_2 whiteColor = new b_2(255 / 255f, 255 / 255f, 255 / 255f, .85f);

    private m_2 backgroundTexture, foregroundTexture;

    private o_2 shader;
    private com.badlogic.gdx.graphics.g2d.e_2.b_2 glowTexture, bodyTexture, halloweenTextureA, halloweenTextureB;
    private float elapsedTime = 0;

    private com.badlogic.gdx.graphics.g2d.e_2.b_2[] hatTextures = new com.badlogic.gdx.graphics.g2d.e_2.b_2[5];

    public MiniMap minimap;
    private TrailRenderer nameTags;
    private FpsOverlay hud;

    public GameRenderer(Listener listener) {
        this.listener = listener;
    }

    /**
     * Called from e() and again on every resize. Any existing batch is released before it is
     * replaced, and both matrices are taken from the new batch. The shader is only loaded when
     * useShaders is set.
     */
    private void createBatch() {
        if (batch != null) {
            batch.a();
        }
        batch = new com.badlogic.gdx.graphics.g2d.d_2();
        if (Settings2.useShaders) {
            shader = ShaderLoader.loadShader();
            batch.K(shader);
        }
        worldTransform = batch.B().a();
        combinedMatrix = worldTransform.a();
    }

    /**
     * The "* 1" factors leave the world bounds unchanged. The size is twice the half extents, so
     * halfWidth 7000 gives a width of 14000.
     */
    private void drawBackground() {

        if (Settings2.ShopFlags.enabled && backgroundTexture != null) {
            batch.G(1, 1, 1, 0.85f);
            float x1 = world.bounds.x * 1;
            float y1 = world.bounds.y * 1;
            int width = (int) (world.bounds.halfWidth * 2 * 1);
            int height = (int) (world.bounds.halfHeight * 2 * 1);

            // When tiled, the source region is as large as the destination. Together with the
            // Repeat wrap set in setBackgroundTexture, this repeats the texture. Otherwise the
            // whole texture is stretched over the bounds.
            if (Settings2.ShopFlags.tiled) {
                batch.x(backgroundTexture, x1, y1, 0, 0, width, height, 1, 1, 0, 0, 0, width, height, false, true);
            } else {
                batch.x(backgroundTexture, x1, y1, 0, 0, width, height, 1f, 1f, 0f, 0, 0, backgroundTexture.G(), backgroundTexture.E(),
                        false, true);
            }
        }

    }

    private void drawCircles() {

        // GL_BLEND, GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
        g_2.d.e(3042);
        g_2.d.g(770, 771);

        // Begin draw triangle shape
        if (shapeRenderer.y())
            shapeRenderer.w();
        shapeRenderer.I(camera.f);
        shapeRenderer.s(p_2.a_2.Filled);

        // With no own cells there is no pointer line to draw.
        if (world.ownCells.size() == 0) {
            return;
        }
        // draw a line from each own cell to the touch target
        shapeRenderer.G(borderColor.a, borderColor.b, borderColor.c, Settings2.HudLayout.borderAlpha);
        // In restricted mode only cells whose showsPointer() is true get a line; otherwise every
        // own cell does. The width is camera.m, which f() sets to 1/zoom, times 2 times
        // borderWidth. Zoom 0.5 therefore gives 4 × borderWidth.
        for (Cell cell : world.ownCells) {
            if (AppController.restrictedMode) {
                if (AppController.restrictedMode && cell.showsPointer()) {
                    shapeRenderer.C(cell.posX, cell.posY, InputSendThread.targetX, InputSendThread.targetY, (camera.m * 2) * (Settings2.HudLayout.borderWidth));

                }
            } else {
                shapeRenderer.C(cell.posX, cell.posY, InputSendThread.targetX, InputSendThread.targetY, (camera.m * 2) * (Settings2.HudLayout.borderWidth));

            }

        }
        // End shape
        shapeRenderer.w();

    }

    /**
     * Draw cells to the screen
     */
    private void drawCells() {

        // Draw player cells
        for (int iLcv = 0; iLcv < world.cells.size(); iLcv++) {
            // Set cell color
            Cell cell = world.cells.get(iLcv);

            if (batch == null)
                return;

            if (cell == null)
                continue;

            // A cell without colour or type gets no body, name tag or hat.
            if (cell.color == null || cell.type == null) {
                continue;
            }

            // update() runs for every drawn cell before its position and size are read, at every
            // graphics level.
            cell.update();

            batch.H(b_2.e);

            // Graphics level 5 and above draws per cell type. Lower levels use drawCellBody, which
            // only tells virus bodies apart.
            if (AppController.graphicsLevel >= 5) {

                switch (cell.type) {
                    case PLAYER_CELL:
                        //player cells
                        if (cell.virusSkin) {

                            cell.color.d = 1;
                            batch.H(cell.color);
                            batch.u(bodyTexture, cell.posX - cell.radius, (cell.posY - cell.radius), (cell.size), (cell.size));

                        } else {

                            if (cell.skin == null) {
                                cell.color.d = .75f;
                                batch.H(cell.color);
                                batch.u(Cell.defaultSkin, cell.posX - cell.radius, (cell.posY - cell.radius), (cell.size), (cell.size));
                            } else {

                                com.badlogic.gdx.graphics.g2d.e_2.b_2 skin = cell.skin;

                                // Once ratingPrompted is set, other players' skins are replaced by
                                // the default skin. Own and friend cells keep theirs.
                                if (Settings2.ratingPrompted && !cell.ownCell && !cell.friendCell) {

                                    cell.color.d = .75f;
                                    skin = Cell.defaultSkin;

                                }

                                // The "u_time" value is twice elapsedTime, which wraps below
                                // 6.2725472, so it runs from 0 to about 12.55.
                                if (Settings2.showLeaderboard && cell.leader && !AppController.restrictedMode) {

                                    cell.color.d = .8f;
                                    batch.C().Q("u_time", elapsedTime * 2);

                                }

                                batch.H(cell.color);
                                if (skin == Cell.defaultSkin) {
                                    cell.color.d = .75f;
                                }
                                batch.u(skin, cell.posX - cell.radius, (cell.posY - cell.radius), (cell.size), (cell.size));
                            }


                        }

                        break;
                    case VIRUS:
                    case MOTHER_CELL:

                        // mothers
                        if (cell.virusBody) {
                            if (cell.skin != null) {

                                com.badlogic.gdx.graphics.g2d.e_2.b_2 tex = cell.skin;
                                if (Settings2.currentPlan == SeasonalEvent.HALLOWEEN) {
                                    // Mass 150 and above gets the second Halloween texture.
                                    if (cell.mass > 149) {
                                        tex = halloweenTextureB;
                                    } else {
                                        tex = halloweenTextureA;
                                    }

                                    batch.H(b_2.e);

                                } else {

                                    batch.H(cell.color);

                                }

                                batch.u(tex, cell.posX - cell.radius, (cell.posY - cell.radius), (cell.size), (cell.size));

                            }
                        } else if (Settings2.currentPlan == SeasonalEvent.HALLOWEEN) {

                            batch.H(b_2.e);
                            if (cell.skin != null) {
                                batch.u(cell.skin, cell.posX - cell.radius, (cell.posY - cell.radius), (cell.size), (cell.size));
                            }
                        } else {

                            batch.H(cell.color);
                            batch.u(bodyTexture, cell.posX - cell.radius, (cell.posY - cell.radius), (cell.size), (cell.size));

                        }

                        break;
                    case COIN_CELL:

                        if (cell.skin == null) {
                            // This continue leaves the switch and moves on to the next cell, so a
                            // coin or booster without a skin also gets no name tag or hat.
                            continue;
                        }

                        // The glow colour is refreshed from Pulse on every frame. The glow is
                        // drawn at twice the size, offset by twice the radius, before the skin so
                        // the skin lies on top.
                        cell.glowColor.d = Pulse.getPulse();
                        batch.H(cell.glowColor);
                        batch.u(glowTexture, cell.posX - (cell.radius * 2), (cell.posY - cell.radius * 2), (cell.size * 2), (cell.size * 2));
                        batch.H(cell.color);
                        batch.u(cell.skin, cell.posX - cell.radius, (cell.posY - cell.radius), (cell.size), (cell.size));
                        break;
                    case SIZE_BOOSTER:
                    case SPEED_BOOSTER:
                    case VIRUS_BOOSTER:
                    case MERGE_BOOSTER:

                        if (cell.skin == null) {
                            continue;
                        }
                        batch.H(b_2.e);
                        batch.u(cell.skin, cell.posX - cell.radius, (cell.posY - cell.radius), (cell.size), (cell.size));
                        break;
                    case FOOD:
                    case UNKNOWN:
                    case EJECT:

                        cell.color.d = .75f;
                        batch.H(cell.color);
                        batch.u(Cell.defaultSkin, cell.posX - cell.radius, (cell.posY - cell.radius), (cell.size), (cell.size));
                        break;

                }

            } else {

                drawCellBody(cell);

            }

            // Label tint: flagged cells take red before leaders take gold, and everything else is
            // white.
            if (cell.flagged)
                batch.H(redColor);
            else if (cell.leader)
                batch.H(goldColor);
            else
                batch.H(whiteColor);

            // draw name tags
            if (Settings2.showLabels && cell.name != null && cell.showName && (cell.nameTexture != null)) {


                // For own cells, shadowLabels replaces the tint chosen above.
                if (Settings2.shadowLabels && cell.ownCell) {

                    batch.H(shadowColor);

                }

                if (world.hexaMode) {


                    // The label colour is built from the cell colour on first use and then reused
                    // for the rest of the cell's life.
                    if (cell.labelColor == null) {

                        cell.labelColor = new b_2(cell.color);
                        cell.labelColor.d = 1f;

                    }

                    batch.H(cell.labelColor);
                    // In hexa mode labels are drawn at three times the cell size.
                    batch.u(cell.nameTexture, cell.posX - (cell.radius * 3), (cell.posY - (cell.radius * 3.5f)), (cell.size * 3), (cell.size / 2 * 3));

                } else {


                    // Flagged and leader labels use a different vertical offset, posY + 0.15 ×
                    // radius instead of posY − radius / 2.
                    if (cell.flagged || (cell.leader)) {

                        batch.u(cell.nameTexture, cell.posX - cell.radius, (cell.posY + (cell.radius * .15f)), cell.size, (cell.size / 2));
                    } else {

                        batch.u(cell.nameTexture, cell.posX - cell.radius, (cell.posY - (cell.radius / 2)), cell.size, (cell.size / 2));
                    }
                }

            }

            // hatId indexes hatTextures, which has five slots; e() fills only four of them. The
            // pirate hat has its own offsets.
            if (cell.hatId != Hat.NO_HAT.id) {

                batch.G(1, 1, 1, 0.85f);

                if (cell.hatId == Hat.HAT_PIRATE.id) {
                    batch.u(hatTextures[Hat.HAT_PIRATE.id], cell.posX - (cell.radius / 3.6f) - cell.radius, cell.posY - (cell.size / 1.1f),
                            cell.size / 1, cell.size / 1);
                } else {

                    batch.u(hatTextures[cell.hatId], cell.posX - (cell.radius / 2.8f), cell.posY - (cell.size / 0.95f),
                            cell.size / 1, cell.size / 1);
                }
            }
        }

    }

    /**
     * Grid lines
     */
    private void drawGrid() {

        // Begin draw grid
        if (shapeRenderer.y())
            shapeRenderer.w();

        // The grid covers the view in world units: width 1280 at zoom 0.5 gives 2560.
        float cellWidth = viewWidth / world.viewport.zoom;
        float cellHeight = viewHeight / world.viewport.zoom;

        shapeRenderer.I(combinedMatrix);
        shapeRenderer.s(p_2.a_2.Line);
        shapeRenderer.H(gridColor);
        // GL_BLEND, GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
        g_2.d.e(3042);
        g_2.d.g(770, 771);
        final int gridLineSpacing = 200;
        final float halfCellWidth = (cellWidth / 2f);
        final float halfCellHeight = (cellHeight / 2f);

        // The first line starts at the view offset modulo 200, so the grid scrolls with the
        // viewport. With viewport.x 1000 and a half width of 1280, (−1000 + 1280) % 200 = 80, and
        // the line sits at 79.5. The y loop adds viewport.y where this one subtracts viewport.x;
        // flipping either sign reverses that set's scroll direction.
        for (float x = (-world.viewport.x + halfCellWidth) % gridLineSpacing + -0.5f; x < cellWidth; x += gridLineSpacing) {
            shapeRenderer.z(x, 0, x, cellHeight);
        }

        for (float y = (+world.viewport.y + halfCellHeight) % gridLineSpacing + -0.5f; y < cellHeight; y += gridLineSpacing) {
            shapeRenderer.z(0, y, cellWidth, y);
        }

        // End shape
        shapeRenderer.w();
        g_2.d.W(3042);

    }

    /**
     * Draw players trail
     */
    private void drawTrails() {
        // GL_BLEND, GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
        g_2.d.e(3042);
        g_2.d.g(770, 771);

        // Begin draw triangle shape
        shapeRenderer.I(camera.f);

        if (shapeRenderer.y())
            shapeRenderer.w();
        shapeRenderer.s(p_2.a_2.Filled);

        for (int iLcv = 0; iLcv < world.cells.size(); iLcv++) {
            Cell cell = world.cells.get(iLcv);

            if (cell.color == null) {
                continue;
            }


            // With darkDialogs set, trails are drawn at 0.85 alpha instead of 0.6.
            shapeRenderer.G(cell.color.a, cell.color.b, cell.color.c, (Settings2.darkDialogs) ? 0.85f : 0.6f);

            // A trail needs at least two points. Each segment joins point i to point i − 1 with a
            // fixed width of 55, whatever the zoom or cell size.
            if (cell.trail == null || cell.trail.size() < 2) {
                continue;
            }

            for (int cLcv = 1; cLcv < cell.trail.size(); cLcv++) {
                z1.g_2 now = cell.trail.get(cLcv);
                z1.g_2 next = cell.trail.get(cLcv - 1);
                float radius = 55;
                shapeRenderer.E(now, next, radius);

            }
        }

        // End shape
        shapeRenderer.w();

        g_2.d.W(3042);
    }

    private void drawOverlay() {

        if (world.board != null) {

            // The board is drawn in its own pass with null in place of the shader. The shader is
            // passed back afterwards.
            batch.K(null);
            batch.s();
            world.board.draw(batch);
            batch.z();
            batch.K(shader);
        }

    }

    private void setBackgroundTexture(m_2 texture) {
        backgroundTexture = texture;
        // Repeat wrapping is only set for tiled mode, which matches the tiled branch of
        // drawBackground.
        if (Settings2.ShopFlags.tiled) {
            texture.w(m_2.b_2.Repeat, m_2.b_2.Repeat);
        }
    }

    private void setForegroundTexture(m_2 texture) {
        foregroundTexture = texture;
    }

    /**
     * Fallback drawing for graphics levels below 5. Virus bodies use the same Halloween choice as
     * drawCells; other cells without a skin use the default skin.
     */
    private void drawCellBody(Cell cell) {
        // draw body, seasonal textures replace the skin of virus bodies
        if (cell.virusBody) {

            com.badlogic.gdx.graphics.g2d.e_2.b_2 tex = cell.skin;

            if (Settings2.currentPlan == SeasonalEvent.HALLOWEEN) {

                if (cell.mass > 149) {
                    tex = halloweenTextureB;

                } else {
                    tex = halloweenTextureA;

                }
            }

            batch.H(cell.color);
            batch.u(tex, cell.posX - cell.radius, (cell.posY - cell.radius), (cell.size), (cell.size));


        } else {

            if (cell.skin != null) {

                batch.H(cell.color);
                batch.u(cell.skin, cell.posX - cell.radius, (cell.posY - cell.radius), (cell.size), (cell.size));
            } else {

                cell.color.d = .75f;
                batch.H(cell.color);
                batch.u(Cell.defaultSkin, cell.posX - cell.radius, (cell.posY - cell.radius), (cell.size), (cell.size));

            }
        }
    }

    @Override
    public void a() {

        // Nothing is released when no world was ever created.
        if (world == null)
            return;


        // Holding the cells lock keeps f(), which takes the same lock, from drawing while these
        // are torn down.
        synchronized (world.cells) {
            System.out.println("dispose");
            world.destroy();

            if (batch != null)
                batch.a();

            if (hud != null)
                hud.a();

            this.bodyTexture = null;
            this.glowTexture = null;

            TextureManager.getInstance().clear();

            if (Cell.defaultSkin != null)
                Cell.defaultSkin.d().a();

            if (minimap != null)
                minimap.a();

            if (scoreBoard != null)
                scoreBoard.a();

            if (nameTags != null)
                nameTags.a();
        }

        if (this.shapeRenderer != null)
            this.shapeRenderer.a();

        if (world.board != null)
            world.board.a();

        if (this.backgroundTexture != null)
            backgroundTexture.a();


    }

    /**
     * The listener gets the world before the minimap and the other renderers exist. If GameWorld
     * throws URISyntaxException, world stays null and rendering is skipped.
     */
    private void initWorld() {


        try {

            world = new GameWorld(this);

            if (listener != null) {
                listener.onReady(world);
            }

            if (Settings2.showNames)
                minimap = new MiniMap(this, world.mapState);

            // In betaMode nameTags and scoreBoard stay null, and their null checks in f() skip
            // them.
            if (Settings2.betaMode)
                return;

            nameTags = new TrailRenderer(this);

            scoreBoard = new PointerRenderer(this);

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void b() {

    }

    @Override
    public void c() {
    }

    @Override
    public void d(int width, int height) {
        viewWidth = width;
        viewHeight = height;

        createBatch();

        // hud is created in e(), so this must not run before e().
        hud.resize(width, height);

        if (world != null) {

            if (minimap != null) {
                minimap.refresh();
            }

            if (scoreBoard != null) {
                scoreBoard.refresh();
            }

            if (nameTags != null) {
                nameTags.refresh();
            }

            world.overlay.resize(width, height);
        }

        // 1280 / height is integer division. Height 720 gives 1 and a 1280×720 camera; height 500
        // gives 2 and 1280×1000.
        camera = new x1.j_2(1280, height * (1280 / height));
        camera.b(true);
    }

    @Override
    public void e() {
        viewWidth = g_2.b.getWidth();
        viewHeight = g_2.b.getHeight();

        shapeRenderer = new p_2();


        if (Settings2.ShopFlags.enabled) {
            try {
                // highQuality chooses ARGB_8888; otherwise RGB_565 is used.
                final Bitmap.Config config = (Settings2.ShopFlags.highQuality) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;

                TextureFactory.loadTexture(com.squareup.picasso.r_2.p(AppController.getInstance())
                        .k(Settings2.ShopFlags.url)
                        .b(config)
                        .e(), k_2.c_2.RGB565, texture -> setBackgroundTexture(texture));

            } catch (Exception e) {
                // If a load fails, the flag is turned off so later frames skip this layer, and the
                // message is shown to the user.
                Settings2.ShopFlags.enabled = false;
                e.printStackTrace();
                ToastDispatcher.showLong(e.getMessage());

            }
        }

        if (Settings2.CameraFlags.enabled) {
            try {
                final Bitmap.Config config = Bitmap.Config.ARGB_8888;


                TextureFactory.loadTexture(com.squareup.picasso.r_2.p(AppController.getInstance())
                        .k(Settings2.CameraFlags.url)
                        .b(config)
                        .e(), k_2.c_2.RGB565, texture -> setForegroundTexture(texture));

            } catch (Exception e) {
                Settings2.CameraFlags.enabled = false;
                e.printStackTrace();
                ToastDispatcher.showLong(e.getMessage());

            }
        }

        hud = new FpsOverlay((Settings2.darkDialogs) ? b_2.e : b_2.i);

        TextureManager.getInstance();


        Cell.defaultSkin = TextureFactory.createDefaultSkin();

        bodyTexture = TextureManager.getInstance().getRegion("_virus");

        // Only these four hat ids get a texture; the fifth slot stays null.
        hatTextures[Hat.HAT_PIRATE.id] = TextureManager.getInstance().getRegion(Hat.HAT_PIRATE.textureSuffix);
        hatTextures[Hat.HAT_CROWN_G.id] = TextureManager.getInstance().getRegion(Hat.HAT_CROWN_G.textureSuffix);
        hatTextures[Hat.HAT_CROWN_S.id] = TextureManager.getInstance().getRegion(Hat.HAT_CROWN_S.textureSuffix);
        hatTextures[Hat.HAT_CROWN_BLOOD.id] = TextureManager.getInstance().getRegion(Hat.HAT_CROWN_BLOOD.textureSuffix);

        glowTexture = TextureManager.getInstance().getRegion("_glow_mask");

        // The Halloween regions are only loaded when HALLOWEEN is current at creation time.
        if (Settings2.currentPlan == SeasonalEvent.HALLOWEEN) {

            halloweenTextureA = TextureManager.getInstance().getRegion(SkinCatalog.mcNames[0]);
            halloweenTextureB = TextureManager.getInstance().getRegion(SkinCatalog.mcNames[1]);

        }


        // create batch
        createBatch();

        this.clearColor = ColorPalette.getColor(1);
        this.gridColor = ColorPalette.getColor(2);
        this.shadowColor = ColorPalette.getColor(7);
        this.borderColor = ColorPalette.getColor(8);

        // initWorld runs last, so the world and the listener only see a renderer whose batch,
        // textures and colours are already set.
        initWorld();
    }

    @Override
    public void f() {

        if (world == null)
            return;

        g_2.d.d(clearColor.a, clearColor.b, clearColor.c, 1.f);
        // GL_COLOR_BUFFER_BIT
        g_2.d.d0(16384);

        elapsedTime += g_2.b.a();
        // Wrapping keeps elapsedTime below 6.2725472, so the float does not grow and lose
        // precision over long sessions.
        elapsedTime %= 6.2725472;


        float x, y, s;
        Cell c = null;

        // Update and all world drawing share the cells lock with a().
        synchronized (world.cells) {
            world.update();

            if (world.ownCells.size() > 0) {
                c = world.ownCells.iterator().next();
            } else if (world.cells.size() == 0) {
                return;
            }

            x = world.viewport.x;
            y = world.viewport.y;
            s = world.viewport.zoom;

            // The grid matrix is rebuilt from worldTransform every frame before zoom scaling.
            // Scaling in place without the reset would compound the zoom frame after frame.
            if (worldTransform != null) {
                combinedMatrix.j(worldTransform);
                combinedMatrix.i(s, s, 0);
            }

            camera.m = 1f / (s);
            camera.a.j(x, y, 0);
            camera.e();

            // The grid is drawn only when showMinimap is set and there is no shop background.
            if (Settings2.showMinimap) {

                //bg 1
                if (!Settings2.ShopFlags.enabled)
                    drawGrid();

            }


            batch.J(camera.f);

            if (world.hexaMode) {

                drawOverlay();
                drawTrails();
            }

            // The shake is applied to the batch matrix before the pass begins.
            if (cameraShake.active) {

                batch.C().t();
                cameraShake.apply(batch.C(), 0.0016f, false);

            }

            batch.s();

            // bg 2
            drawBackground();
            // cells
            drawCells();

            if (nameTags != null && Settings2.touchControls && Settings2.showHud)
                nameTags.render(batch, foregroundTexture);

            if (cameraShake.active) {

                batch.H(cameraShake.color);
                // The shake overlay is centred on the origin; w() sets its size to span the world
                // bounds.
                batch.u(bodyTexture, -cameraShake.size / 2, -cameraShake.size / 2, cameraShake.size, cameraShake.size);

            }

            batch.z();

            // Pointer lines are drawn last, over the cells, and never in betaMode.
            if (Settings2.premiumActive) {

                if (!Settings2.betaMode)
                    drawCircles();

            }
        }


        if (Settings2.PlayerFlags.debugLog)
            System.out.println(batch.I + " | " + batch.G);

        if (minimap != null)
            minimap.render(x, y, (c != null));

        if (scoreBoard != null && !Settings2.touchControls && Settings2.showHud)
            scoreBoard.render(x, y, s, c, foregroundTexture);


        if (Settings2.HudLayout.visible) {

            hud.update();
            hud.render(world.stats);
        }

    }

    public void i(GameMode type) {

        if (type == GameMode.HEXA) {

            world.hexaMode = true;

            if (Settings2.darkDialogs) {

                clearColor = new b_2(67 / 255f, 67 / 255f, 67 / 255f, 1f);

            }

            if (this.world.controller.pointerRenderer != null)
                this.world.controller.pointerRenderer.setMode(3);

            // Hexa mode overwrites the shared HUD layout for the rest of the session.
            Settings2.HudLayout.alpha = 1f;
            Settings2.HudLayout.sizeX = 35f;
            Settings2.HudLayout.sizeY = 35f;

            if (GameActivity.instance != null) {
                // The activity callback is posted to the UI thread rather than called from the
                // render thread.
                GameActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        GameActivity.instance.uiController.onHexaModeEnabled();

                    }
                });
            }


        }
    }

    public void j() {
        System.out.println("close");
    }

    public void u() {

        if (world == null)
            return;

        world.reset();
    }

    public void w() {

        if (minimap != null) {
            g_2.a.j(new Runnable() {
                @Override
                public void run() {
                    minimap.refresh();
                }
            });
        }

        // The size is |bounds.x| + halfWidth: x = −7000 with halfWidth 7000 gives 14000.
        this.cameraShake.size = Math.abs(world.bounds.x) + (world.bounds.halfWidth);
    }

    public interface Listener {
        void onReady(GameWorld world);
    }

}
