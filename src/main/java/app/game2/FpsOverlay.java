package app.game2;

import utils.Renderable;
import utils.Timer2;

import java.util.Locale;

import app.ui2.Settings2;

import core.Engine;

import graphics.Color2;
import graphics.Texture;

/**
 * Draws an fps counter, and ping if enabled, near the lower right of the screen.
 */
public class FpsOverlay implements Renderable {

    /**
     * The format is fixed when the object is built. In the fps-only format, String.format ignores
     * the extra ping argument.
     */
    private String format = Settings2.HudLayout.showPing ? "fps: %d | ping: %d" : "fps: %d";

    private com.badlogic.gdx.graphics.g2d.a_2 font;
    private com.badlogic.gdx.graphics.g2d.d_2 batch;
    private graphics.OrthoCamera viewport;
    long lastTime = Timer2.millis();
    private float elapsed = 0;
    private float fps = Engine.graphics.getFramesPerSecond();

    public FpsOverlay(Color2 color) {
        font = new com.badlogic.gdx.graphics.g2d.a_2();
        font.u().d().setFilter(Texture.Filter.Linear, Texture.Filter.Linear);
        font.t().j(1.3f);
        font.y(color);

        batch = new com.badlogic.gdx.graphics.g2d.d_2();
        viewport = new graphics.OrthoCamera(Engine.graphics.getWidth(), Engine.graphics.getHeight());
    }

    @Override
    public void dispose() {
        font.a();
        batch.a();
    }

    public void draw(int ping) {
        batch.s();
        // Locale.ROOT keeps the digits the same whatever the device locale is.
        String s = String.format(Locale.ROOT, format, (int) fps, ping);
        // x sits at 80% of the screen width. A width of 1080 puts the text at x = 864, y = 20.
        font.s(batch, s, Engine.graphics.getWidth() - Engine.graphics.getWidth() * 0.2f, 20);
        batch.z();
    }

    public void resize(int width, int height) {
        viewport = new graphics.OrthoCamera(width, height);
        viewport.translate(width / 2, height / 2);
        viewport.update();
        batch.J(viewport.combined);
    }

    public void update() {
        long delta = Timer2.millisSince(lastTime);
        lastTime = Timer2.millis();
        elapsed += delta;
        // The shown fps updates at most once per second of elapsed time. Any time beyond 1000 ms
        // is dropped, not carried over.
        if (elapsed >= 1000f) {
            elapsed = 0;
            fps = Engine.graphics.getFramesPerSecond();
        }
    }

}
