/*
 * Draws a square minimap in the top corner of the screen, scaled so that the world viewport fits
 * mapSize pixels. It shows a background texture, a translucent frame, a dot for the player and
 * dots for entries in a shared list. resize must run before render does anything, because resize
 * builds the renderers and the scale. Each frame the shape projection is rebuilt from the screen
 * matrix.
 */
package app.game2;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.R;

import com.badlogic.gdx.utils.Disposable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;

import graphics.GameColor;

import java.util.List;

import app.server.CircleRenderer;
import app.server.MiniMapUser;
import app.server.Rect2;

import app.ui2.GameSettings;

public class MiniMap implements Disposable {
    private GameColor backgroundColor;
    private final GameRenderer game;
    private Matrix4 mapTransform;
    private ShapeRenderer shapeRenderer;
    private GameColor highlightColor;
    private Matrix4 viewMatrix;
    private float dotRadius = 500.0f;
    private float mapSize;
    private float scale;
    private Rectangle mapRect;
    private GameColor selfColor = GameColor.SELF_DOT;
    private GameColor otherColor = GameColor.OTHER_DOT;
    private boolean ready = false;
    private Texture bgTexture;
    private final GameWorld world;
    private SpriteBatch batch;

    private final List<MiniMapUser> snakes;

    public MiniMap(GameRenderer game, List<MiniMapUser> snakes) {
        this.game = game;
        this.world = game.world;
        this.snakes = snakes;

        if (GameSettings.darkDialogs) {
            backgroundColor = new GameColor(1, 1, 1, 50f / 255);
            highlightColor = GameColor.HIGHLIGHT_DARK;
        } else {
            backgroundColor = new GameColor(1, 1, 1, 75f / 255);
            highlightColor = new GameColor(0f, .80f, 27f / 255, 1);
        }

        bgTexture = new Texture(Gdx.files.internal(GameSettings.darkDialogs ? "minimap_bg_dark.png" : "minimap_bg.png"));

    }

    private void initRenderers() {
        if (batch != null)
            batch.dispose();

        batch = new SpriteBatch();
        batch.enableBlending();

        if (this.shapeRenderer != null)
            this.shapeRenderer.dispose();

        shapeRenderer = new ShapeRenderer();
        shapeRenderer.setAutoShapeType(true);
        // A new ShapeRenderer's projection is a screen-pixel orthographic matrix, so it is copied
        // on every resize to follow the new window size.
        viewMatrix = shapeRenderer.getProjectionMatrix().cpy();
        mapTransform = viewMatrix.cpy();
    }

    @Override
    public void dispose() {
        batch.dispose();
        shapeRenderer.dispose();
        if (bgTexture != null)
            bgTexture.dispose();
    }

    public void resize() {
        mapSize = 1 * AppController.getInstance().getResources().getDimensionPixelOffset(R.dimen.chat_height);

        initRenderers();
        Rect2 viewport = world.viewport;
        mapRect = new Rectangle(100, 100, Math.abs(viewport.left) + viewport.right, Math.abs(viewport.top) + viewport.bottom);
        // The scale maps the world span to mapSize pixels. For example, left -20000, bottom 20000
        // and mapSize 300 give 300/40000 = 0.0075.
        scale = 1 / ((viewport.bottom - viewport.left) / mapSize);
        ready = true;
    }

    public void render(float playerX, float playerY, boolean self) {
        if (!ready)
            return;

        // Y is negated to match the flip applied to each entry's drawY when its dot is drawn.
        playerY = -playerY;

        if (viewMatrix != null) {
            mapTransform.set(viewMatrix);
            // The map origin is moved to mapSize+2 pixels below the top, then world units are
            // scaled down.
            mapTransform.translate(0, game.viewHeight - mapSize * 1 - 2, 0);
            mapTransform.scale(scale, scale, 0);
            shapeRenderer.setProjectionMatrix(mapTransform);
        }

        CircleRenderer pulse = world.gameRenderer.pulseEffect;

        // The pulse path reuses the main batch's shader with pulse uniforms. Otherwise the
        // background is drawn only while chat is shown.
        if (pulse.keepTexture) {
            batch.setShader(world.gameRenderer.batch.getShader());
            batch.getShader().bind();
            pulse.applyUniforms(batch.getShader(), 0.02f, GameSettings.showChat);
            batch.begin();
            batch.setColor(0, 0.3f, 0.3f, 0.9f);
            batch.draw(bgTexture, GameSettings.showChat ? 0 : scale * 100, game.viewHeight - mapSize, mapSize, mapSize);
            batch.end();
        } else {
            if (GameSettings.showChat) {
                batch.begin();

                if (GameSettings.darkDialogs) {
                    batch.setColor(1, 1, 1, (!GameSettings.showChat ? 200f : 100f) / 255f);
                } else {
                    batch.setColor(1, 1, 1, 110f / 255f);
                }

                batch.draw(bgTexture, 0, game.viewHeight - mapSize, mapSize, mapSize);
                batch.end();
            }
        }

        // enable GL_BLEND with (GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA)
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(backgroundColor);


        if (!GameSettings.showChat)
            shapeRenderer.rect(mapRect.x, mapRect.y, mapRect.x + mapRect.width, mapRect.y + mapRect.height);

        shapeRenderer.setColor(self ? selfColor : otherColor);
        // Subtracting viewport.left on both axes shifts the world origin. With left -20000, a
        // player at (0,0) lands at 20000 units, or 150 px, the centre of a 300 px map.
        shapeRenderer.circle(playerX - world.viewport.left, playerY - world.viewport.left, dotRadius);


        if (GameSettings.friendsOnMinimap) {
            shapeRenderer.setColor(highlightColor);

            // The list is locked while iterating so that writers that also lock it cannot change
            // it mid-loop. Null entries are skipped, and each entry advances its animation before
            // its dot is drawn.
            synchronized (snakes) {
                for (int i = 0; i < snakes.size(); i++) {
                    MiniMapUser entry = snakes.get(i);
                    if (entry == null) continue;

                    entry.animate();
                    shapeRenderer.circle(entry.drawX - world.viewport.left, -entry.drawY - world.viewport.left, dotRadius);
                }
            }
        }
        shapeRenderer.end();

        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        shapeRenderer.setColor(0, 0, 0, 0.6f);

        if (!GameSettings.showChat)
            shapeRenderer.rect(mapRect.x, mapRect.y, mapRect.x + mapRect.width, mapRect.y + mapRect.height);

        shapeRenderer.end();
        // disable GL_BLEND
        Gdx.gl.glDisable(GL20.GL_BLEND);
    }

    /**
     * Returns 0 until resize has run.
     */
    public float getMapSize() {
        return mapSize;
    }
}
