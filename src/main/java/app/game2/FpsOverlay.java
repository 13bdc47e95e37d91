/*
 * Draws a frames-per-second readout, optionally with ping, near the lower right using its own font
 * and sprite batch. update must run each frame so the shown rate refreshes once a second. resize
 * maps the batch to pixel coordinates, and dispose frees the font and batch.
 */
package app.game2;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.Locale;

import app.ui2.GameSettings;


import graphics.GameColor;


public class FpsOverlay implements Disposable {

    /**
     * Chosen once at construction. When ping is off, String.format ignores the extra ping
     * argument.
     */
    private String format = GameSettings.HudLayout.showPing ? "fps: %d | ping: %d" : "fps: %d";

    private BitmapFont font;
    private SpriteBatch batch;
    private OrthographicCamera viewport;
    long lastTime = TimeUtils.millis();
    private float elapsed = 0;
    private float fps = Gdx.graphics.getFramesPerSecond();

    public FpsOverlay(GameColor color) {
        font = new BitmapFont();
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        font.getData().setScale(1.3f);
        font.setColor(color);

        batch = new SpriteBatch();
        viewport = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public void dispose() {
        font.dispose();
        batch.dispose();
    }

    public void draw(int ping) {
        batch.begin();
        String s = String.format(Locale.ROOT, format, (int) fps, ping);
        font.draw(batch, s, Gdx.graphics.getWidth() - Gdx.graphics.getWidth() * 0.2f, 20);
        batch.end();
    }

    public void resize(int width, int height) {
        viewport = new OrthographicCamera(width, height);
        // Moving the camera centre to (width/2, height/2) puts (0,0) at the bottom-left corner, so
        // draw coordinates are pixels. For example, a 1080x1920 screen centres at (540, 960).
        viewport.translate(width / 2, height / 2);
        viewport.update();
        batch.setProjectionMatrix(viewport.combined);
    }

    public void update() {
        long delta = TimeUtils.timeSinceMillis(lastTime);
        lastTime = TimeUtils.millis();
        // elapsed sums the milliseconds between calls. Once it reaches a second, the shown fps is
        // refreshed and elapsed restarts at 0, dropping any excess.
        elapsed += delta;
        if (elapsed >= 1000f) {
            elapsed = 0;
            fps = Gdx.graphics.getFramesPerSecond();
        }
    }

}
