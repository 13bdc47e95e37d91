/*
 * Draws the minimap: a translucent square texture of side chatHeight, a circle for the player,
 * circles for other snakes from the shared MiniMapUser list, and their hat images on top. World
 * coordinates are shifted by spawnArea.left and y-negated. A transform then maps them into the
 * square by translating to the minimap corner and scaling by scale. render does nothing until
 * resize has run, since resize builds the sprite batch and shape renderer, reads chatHeight, and
 * computes scale and snakeSize. dispose releases the renderers and the minimap texture.
 */
package app.game;

import app.server.MiniMapUser;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Disposable;
import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.Hat;
import com.zalritra.ixsavex.R;
import ixsavex.render.Config;
import ixsavex.render.GameScreen;

import java.util.ArrayList;

public class WorldRenderer implements Disposable {

    private Matrix4 combinedMatrix, transform;

    private ShapeRenderer shapeRenderer;
    private SpriteBatch spriteBatch;

    private float chatHeight, scale;

    /**
     * Marker radius in world units, recomputed in resize as 5% of the spawn area's right edge; 500
     * applies only before that.
     */
    private float snakeSize = 500, sizeRatio = 0.05f;

    private Color colorPrimary = Color.RED, colorSecondary = Color.WHITE;

    /**
     * Shared with other code, so every pass over it here locks on the list itself.
     */
    private final ArrayList<MiniMapUser> snakes;

    /**
     * Stays false until resize has run, because render needs the renderers and scale that resize
     * creates.
     */
    private boolean ready = false;

    private Color minimapBackground;

    private Texture minimapTexture;

    /**
     * Indexed by hat id, so any id drawn must be below 5 and loaded in the constructor.
     */
    private TextureAtlas.AtlasRegion[] hatTextures = new TextureAtlas.AtlasRegion[5];

    /**
     * Hatted markers are drawn at 1.6 times the normal radius, and hat images are sized from this
     * factor.
     */
    private float hatScale = 1.6f;

    private final GameWorld world;

    private final GameScreen gameContext;

    private Color minimapAccent;

    public WorldRenderer(GameScreen context, ArrayList<MiniMapUser> snakes) {
        super();
        this.gameContext = context;
        this.world = context.world;
        this.snakes = snakes;

        if (Config.altMinimapColors) {
            minimapBackground = new Color(1, 1, 1, 0.19607843f);
            minimapAccent = Color.GREEN;
        } else {
            minimapBackground = new Color(1, 1, 1, 0.29411766f);
            minimapAccent = new Color(0, 0.8f, 0.105882354f, 1);
        }

        minimapTexture = new Texture(Gdx.files.internal("snake/minimap.png"));

        Hat h = Hat.HAT_CROWN_G;
        hatTextures[h.id] = SkinCache.getInstance().getSystemSkin(h.textureSuffix);
        // Each region is flipped vertically once at load. In libGDX, flip toggles the region's
        // state, so repeating it would undo the flip.
        hatTextures[h.id].flip(false, true);

        h = Hat.HAT_CROWN_S;
        hatTextures[h.id] = SkinCache.getInstance().getSystemSkin(h.textureSuffix);
        hatTextures[h.id].flip(false, true);

        h = Hat.HAT_PIRATE;
        hatTextures[h.id] = SkinCache.getInstance().getSystemSkin(h.textureSuffix);
        hatTextures[h.id].flip(false, true);

        h = Hat.HAT_CROWN_BLOOD;
        hatTextures[h.id] = SkinCache.getInstance().getSystemSkin(h.textureSuffix);
        hatTextures[h.id].flip(false, true);

    }

    /**
     * Runs on every resize. The previous batch and shape renderer are disposed before they are
     * replaced, and transform starts as a copy taken from combinedMatrix.
     */
    private void initRenderers() {
        if (spriteBatch != null)
            spriteBatch.dispose();
        spriteBatch = new SpriteBatch();

        if (shapeRenderer != null)
            shapeRenderer.dispose();

        shapeRenderer = new ShapeRenderer();
        shapeRenderer.setAutoShapeType(true);
        // Copied so that changes to transform leave the base projection untouched; render resets
        // transform from this copy every frame.
        combinedMatrix = shapeRenderer.getProjectionMatrix().cpy();
        transform = combinedMatrix.cpy();
    }

    private void drawHat(SpriteBatch batch, float x, float y, int hatId) {
        //Draw pirate hat
        int hatSize = (int) ((snakeSize * 3) * hatScale);
        if (hatId == Hat.HAT_PIRATE.id) {
            // The pirate hat uses fixed offsets of 1280 on x and 600 on y instead of the
            // size-based offsets used for the other hats.
            batch.draw(hatTextures[Hat.HAT_PIRATE.id], x - 800 * hatScale, y - 600, hatSize, hatSize);
        } else if (hatId != Hat.NO_HAT.id) {
            batch.draw(hatTextures[hatId], x - hatSize * 0.27f, y - hatSize * 0.1875f, hatSize, hatSize);
        }
    }

    private void drawSnakeHats(float playerX, float playerY) {
        spriteBatch.begin();
        spriteBatch.setProjectionMatrix(transform);

        spriteBatch.setColor(Color.WHITE);
        synchronized (snakes) {
            for (MiniMapUser m : snakes) {
                // Hats are drawn for every listed snake, including ones the marker pass skips,
                // with y negated and shifted by spawnArea.left like the markers.
                drawHat(spriteBatch, m.drawX - world.spawnArea.left, (-m.drawY - world.spawnArea.left), m.hat);
            }
        }
        //Draw hat for player
        if (world.hatId != Hat.NO_HAT.id)
            drawHat(spriteBatch, playerX - world.spawnArea.left, playerY - world.spawnArea.left, world.hatId);
        spriteBatch.end();
    }


    @Override
    public void dispose() {
        shapeRenderer.dispose();
        // Both renderers are created in initRenderers, so disposal expects resize to have run at
        // least once.
        spriteBatch.dispose();

        if (minimapTexture != null)
            minimapTexture.dispose();
    }

    public void resize() {
        chatHeight = AppController.getInstance().getResources().getDimensionPixelOffset(R.dimen.chat_height) * 1;

        //Resize renderers
        initRenderers();

        new Rectangle(100, 100, Math.abs(world.spawnArea.left) + world.spawnArea.right, Math.abs(world.spawnArea.top) + world.spawnArea.bottom);
        // Maps spawn-area units to minimap pixels. With bottom 40000, left 0 and chatHeight 200,
        // scale is 1 / (40000 / 200) = 0.005, so the area's span fills the 200-pixel square.
        scale = 1f / ((world.spawnArea.bottom - world.spawnArea.left) / (chatHeight));

        ready = true;
        // Example: a right edge of 40000 gives a radius of 2000 world units, which the scale above
        // shrinks to 10 pixels.
        snakeSize = world.spawnArea.right * sizeRatio;
    }

    public void render(float playerX, float playerY, boolean mainPlayer) {
        if (!ready)
            return;

        // Negated to match other snakes, whose y is drawn as -m.drawY.
        playerY = -playerY;
        //Setup matrix
        if (combinedMatrix != null) {
            // Rebuilt from the base matrix every frame so the translate and scale do not
            // accumulate.
            transform.set(combinedMatrix);
            transform.translate(0, gameContext.height - chatHeight * 1 - 2, 0);
            transform.scale(scale, scale, 0);
            shapeRenderer.setProjectionMatrix(transform);
        }

        //Draw minimap background
        spriteBatch.setProjectionMatrix(combinedMatrix);
        spriteBatch.begin();
        if (Config.altMinimapColors)
            spriteBatch.setColor(1, 1, 1, 0.5294118f);
        else
            spriteBatch.setColor(1, 1, 1, 0.43137255f);
        spriteBatch.draw(minimapTexture, 0, gameContext.height - chatHeight, chatHeight, chatHeight);
        spriteBatch.end();

        //Draw player marker
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);


        shapeRenderer.setColor(minimapBackground);

        boolean playerFlag = Config.playerFlag;
        shapeRenderer.setColor(mainPlayer ? colorPrimary : colorSecondary);

        // A player wearing a hat gets a marker 1.6 times larger, matching how hatted snakes are
        // marked.
        float markSize = world.hatId != Hat.NO_HAT.id ? snakeSize * hatScale : snakeSize;

        shapeRenderer.circle(playerX - world.spawnArea.left, playerY - world.spawnArea.left, markSize);

        //Draw other markers
        if (Config.showMarkers) {
            synchronized (snakes) {
                for (int i = 0; i < snakes.size(); i++) {
                    MiniMapUser m = snakes.get(i);
                    if (m == null)
                        continue;
                    // Snakes with neither a visible hat flag nor a hat are drawn only when showAll
                    // is on.
                    if (!m.hatVisible && m.hat == Hat.NO_HAT.id) {
                        if (!Config.Minimap.showAll)
                            continue;
                    }
                    // Animation advances only for snakes that reach this point, and it runs before
                    // drawX and drawY are read.
                    m.animate();
                    shapeRenderer.setColor(m.hatVisible ? minimapAccent : Color.LIGHT_GRAY);
                    if (m.hat != Hat.NO_HAT.id) {
                        shapeRenderer.circle(m.drawX - world.spawnArea.left, -m.drawY - world.spawnArea.left, snakeSize * hatScale);
                    } else {
                        shapeRenderer.circle(m.drawX - world.spawnArea.left, -m.drawY - world.spawnArea.left, snakeSize);
                    }
                }
            }
        }
        shapeRenderer.end();

        Gdx.gl.glDisable(GL20.GL_BLEND);

        // Hats are drawn last so they appear over the markers.
        drawSnakeHats(playerX, playerY);
    }

    /**
     * Zero until resize has read the dimension resource.
     */
    public float getChatHeight() {
        return chatHeight;
    }
}
