package app.game;

import app.server.MiniMapUser;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.Hat;
import com.zalritra.ixsavex.R;
import ixsavex.render.Config;
import ixsavex.render.GameScreen;

import java.util.ArrayList;

/**
 * Draws the minimap as a chatHeight-sized square whose top edge is chatHeight pixels below
 * gameContext.height. World positions are shifted by spawnArea.left and scaled into that square.
 */
public class WorldRenderer implements c2.c_2 {

    private Matrix4 combinedMatrix, transform;

    private ShapeRenderer shapeRenderer;
    private com.badlogic.gdx.graphics.g2d.d_2 spriteBatch;

    private float chatHeight, scale;

    /**
     * Holds 500 only until resize() sets it to spawnArea.right * sizeRatio. For example, a right
     * edge of 20000 gives a snakeSize of 1000.
     */
    private float snakeSize = 500, sizeRatio = 0.05f;

    private x1.b_2 colorPrimary = x1.b_2.E, colorSecondary = x1.b_2.e;

    /**
     * Both loops in this class lock this list, so any code that changes it has to lock the same
     * object.
     */
    private final ArrayList<MiniMapUser> snakes;

    private boolean ready = false;

    private x1.b_2 minimapBackground;

    private x1.m_2 minimapTexture;

    /**
     * Indexed by Hat id, so every id used here must be below 5.
     */
    private com.badlogic.gdx.graphics.g2d.e_2.b_2[] hatTextures = new com.badlogic.gdx.graphics.g2d.e_2.b_2[5];

    private float hatScale = 1.6f;

    private final GameWorld world;

    private final GameScreen gameContext;

    private x1.b_2 minimapAccent;

    public WorldRenderer(GameScreen context, ArrayList<MiniMapUser> snakes) {
        super();
        this.gameContext = context;
        this.world = context.world;
        this.snakes = snakes;

        if (Config.altMinimapColors) {
            minimapBackground = new x1.b_2(1, 1, 1, 0.19607843f);
            minimapAccent = x1.b_2.s;
        } else {
            minimapBackground = new x1.b_2(1, 1, 1, 0.29411766f);
            minimapAccent = new x1.b_2(0, 0.8f, 0.105882354f, 1);
        }

        minimapTexture = new x1.m_2(s1.g_2.c.b("snake/minimap.png"));

        Hat h = Hat.HAT_CROWN_G;
        hatTextures[h.id] = SkinCache.getInstance().getSystemSkin(h.textureSuffix);
        hatTextures[h.id].a(false, true);

        h = Hat.HAT_CROWN_S;
        hatTextures[h.id] = SkinCache.getInstance().getSystemSkin(h.textureSuffix);
        hatTextures[h.id].a(false, true);

    }

    /**
     * Runs on every resize. The previous batch and shape renderer get a() before they are
     * replaced, and transform starts as a copy taken from combinedMatrix.
     */
    private void initRenderers() {
        if (spriteBatch != null)
            spriteBatch.a();
        spriteBatch = new com.badlogic.gdx.graphics.g2d.d_2();

        if (shapeRenderer != null)
            shapeRenderer.a();

        shapeRenderer = new ShapeRenderer();
        shapeRenderer.F(true);
        combinedMatrix = shapeRenderer.x().a();
        transform = combinedMatrix.a();
    }

    /**
     * hatSize is snakeSize * 3 * hatScale. For example, 1000 * 3 * 1.6 gives 4800, which shifts
     * the hat 1296 left and 900 down from the snake's position.
     */
    private void drawHat(com.badlogic.gdx.graphics.g2d.d_2 batch, float x, float y, int hatId) {
        //Draw pirate hat
        int hatSize = (int) ((snakeSize * 3) * hatScale);
        if (hatId == Hat.HAT_PIRATE.id) {
            batch.u(hatTextures[Hat.HAT_PIRATE.id], x - 800 * hatScale, y - 600, hatSize, hatSize);
        } else if (hatId != Hat.NO_HAT.id) {
            batch.u(hatTextures[hatId], x - hatSize * 0.27f, y - hatSize * 0.1875f, hatSize, hatSize);
        }
    }

    private void drawSnakeHats(float playerX, float playerY) {
        spriteBatch.s();
        // Uses the same transform as the markers so that hats line up with them.
        spriteBatch.J(transform);

        spriteBatch.H(x1.b_2.e);
        synchronized (snakes) {
            for (MiniMapUser m : snakes) {
                // Y is negated to match playerY, which render() has already negated.
                drawHat(spriteBatch, m.drawX - world.spawnArea.left, (-m.drawY - world.spawnArea.left), m.hat);
            }
        }
        //Draw hat for player
        if (world.hatId != Hat.NO_HAT.id)
            drawHat(spriteBatch, playerX - world.spawnArea.left, playerY - world.spawnArea.left, world.hatId);
        spriteBatch.z();
    }


    @Override
    public void a() {
        shapeRenderer.a();
        spriteBatch.a();

        if (minimapTexture != null)
            minimapTexture.a();
    }

    /**
     * Must run before render(), which draws nothing until ready is set here.
     */
    public void resize() {
        chatHeight = AppController.getInstance().getResources().getDimensionPixelOffset(R.dimen.chat_height) * 1;

        //Resize renderers
        initRenderers();

        new z1.f_2(100, 100, Math.abs(world.spawnArea.left) + world.spawnArea.right, Math.abs(world.spawnArea.top) + world.spawnArea.bottom);
        // This equals chatHeight / (bottom - left). For example, bottom 20000, left -20000 and
        // chatHeight 400 give 0.01, so the whole span fits inside chatHeight pixels.
        scale = 1f / ((world.spawnArea.bottom - world.spawnArea.left) / (chatHeight));

        ready = true;
        snakeSize = world.spawnArea.right * sizeRatio;
    }

    public void render(float playerX, float playerY, boolean mainPlayer) {
        if (!ready)
            return;

        // World Y is flipped, and every other snake's drawY is negated the same way.
        playerY = -playerY;
        //Setup matrix
        if (combinedMatrix != null) {
            transform.j(combinedMatrix);
            // Moves the origin to the minimap's corner, 2 pixels lower than the texture.
            transform.q(0, gameContext.height - chatHeight * 1 - 2, 0);
            transform.i(scale, scale, 0);
            shapeRenderer.I(transform);
        }

        //Draw minimap background
        spriteBatch.J(combinedMatrix);
        spriteBatch.s();
        if (Config.altMinimapColors)
            spriteBatch.G(1, 1, 1, 0.5294118f);
        else
            spriteBatch.G(1, 1, 1, 0.43137255f);
        // Drawn with combinedMatrix, so position and size are in screen pixels rather than scaled
        // world units.
        spriteBatch.w(minimapTexture, 0, gameContext.height - chatHeight, chatHeight, chatHeight);
        spriteBatch.z();

        //Draw player marker
        // 3042 = GL_BLEND, 770/771 = GL_SRC_ALPHA/GL_ONE_MINUS_SRC_ALPHA
        s1.g_2.d.e(3042);
        s1.g_2.d.g(770, 771);
        shapeRenderer.s(ShapeRenderer.ShapeType.Filled);


        shapeRenderer.H(minimapBackground);

        boolean playerFlag = Config.playerFlag;
        shapeRenderer.H(mainPlayer ? colorPrimary : colorSecondary);

        // A player wearing a hat gets a larger marker, for example 1000 becomes 1600.
        float markSize = world.hatId != Hat.NO_HAT.id ? snakeSize * hatScale : snakeSize;

        shapeRenderer.u(playerX - world.spawnArea.left, playerY - world.spawnArea.left, markSize);

        //Draw other markers
        if (Config.showMarkers) {
            synchronized (snakes) {
                for (int i = 0; i < snakes.size(); i++) {
                    MiniMapUser m = snakes.get(i);
                    if (m == null)
                        continue;
                    // A snake with neither a visible hat nor a hat id is drawn only when showAll
                    // is set.
                    if (!m.hatVisible && m.hat == Hat.NO_HAT.id) {
                        if (!Config.Minimap.showAll)
                            continue;
                    }
                    // animate() runs only for snakes that are actually drawn.
                    m.animate();
                    shapeRenderer.H(m.hatVisible ? minimapAccent : x1.b_2.f);
                    if (m.hat != Hat.NO_HAT.id) {
                        shapeRenderer.u(m.drawX - world.spawnArea.left, -m.drawY - world.spawnArea.left, snakeSize * hatScale);
                    } else {
                        shapeRenderer.u(m.drawX - world.spawnArea.left, -m.drawY - world.spawnArea.left, snakeSize);
                    }
                }
            }
        }
        shapeRenderer.w();

        // Blending is turned off again before the hats are drawn.
        s1.g_2.d.W(3042);

        drawSnakeHats(playerX, playerY);
    }

    public float getChatHeight() {
        return chatHeight;
    }
}
