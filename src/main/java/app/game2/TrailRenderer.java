/*
 * Draws a marker at the input target on a batch supplied by the caller. The marker is rotated by
 * the camera-to-target angle and scaled against the camera's z. reset stores the view height as
 * the base size and enables drawing. draw does nothing before reset or while no cells are visible.
 */
package app.game2;

import com.badlogic.gdx.utils.Disposable;

import app.helpers.AppHelper;
import app.server.Vec3;
import app.ui2.GameSettings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class TrailRenderer implements Disposable {

    private final GameWorld world;
    private final GameRenderer gameRenderer;
    private final Texture texture;
    private int size;

    private boolean enabled = false;

    public TrailRenderer(GameRenderer gameRenderer) {
        this.gameRenderer = gameRenderer;
        world = gameRenderer.world;
        size = gameRenderer.viewHeight;
        texture = new Texture(Gdx.files.internal(GameSettings.darkDialogs ? "pointer_white2.png" : "pointer2.png"));
    }

    @Override
    public void dispose() {
        if (texture != null) {
            texture.dispose();
        }
    }

    public void reset() {
        this.size = gameRenderer.viewHeight;
        enabled = true;
    }

    public void draw(SpriteBatch batch, Texture customTexture) {
        if (world.visibleCells.size() == 0)
            return;

        if (!enabled) return;
        Vec3 camera = world.camera;
        float angle = AppHelper.angleBetween(camera.x, camera.y, InputSendThread.targetX, InputSendThread.targetY) - 90;
        float size;
        if(GameSettings.PointerSettings.enabled) {
            // The base is 10% of the view height, for example 100 for height 1000. A sizeFactor of
            // 0.5 raises it to 250.
            size = this.size * 0.1f * (1 + GameSettings.PointerSettings.sizeFactor * 3f);
        } else {
            size = this.size * 0.1f;
        }

        float sizex = size / 2f;
        // The drawn side is half that size, and subtracting half the side centres the marker on
        // the target.
        float x = InputSendThread.targetX - sizex / 2f;
        float y = InputSendThread.targetY - sizex / 2f;
        // This tint stays on the caller's batch after the draw.
        batch.setColor(1, 1, 1, 0.69f);
        Texture texture = customTexture != null ? customTexture : this.texture;
        float origin = sizex/2f;
        float rotation = angle;
        if(GameSettings.PointerSettings.enabled && !GameSettings.PointerSettings.rotatePointer) {
            rotation = 0;
        }
        // Both scales are 1/camera.z, so a z of 2 draws the marker at half its side. The rotation
        // origin is its centre, and flipY is true.
        batch.draw(texture, x, y, origin, origin, sizex, sizex, 1f / camera.z, 1f / camera.z, rotation, 0, 0, texture.getWidth(), texture.getHeight(), false, true);
    }

}
