/*
 * Draws a direction pointer on a circle around the screen centre, aimed from the camera toward the
 * input target, on its own sprite batch. Until reset copies the view size and sets active, draw
 * does nothing. The circle grows with the player's cell count and size, and PointerSettings can
 * enlarge the pointer or stop its rotation.
 */
package app.game2;

import com.badlogic.gdx.utils.Disposable;

import app.helpers.AppHelper;
import app.ui2.GameSettings;

import com.badlogic.gdx.math.Matrix4;
import com.zalritra.ixsavex.Drawing.TouchView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import com.badlogic.gdx.math.Vector3;

public class PointerRenderer implements Disposable {

    private final Vector3 axis;
    private Matrix4 projection;
    private Matrix4 transform;
    private final GameWorld world;
    private final GameRenderer gameRenderer;
    private Texture texture;
    private int width, height;
    private SpriteBatch batch;
    private boolean active = false;
    private float size, radius;
    private int scale = 1;

    public PointerRenderer(GameRenderer gameRenderer) {
        axis = new Vector3();
        this.gameRenderer = gameRenderer;
        this.world = gameRenderer.world;
        createBuffers();
        texture = new Texture(Gdx.files.internal(GameSettings.darkDialogs ? "pointer_white.png" : "pointer.png"));
    }

    private void createBuffers() {
        // Recreate the batch and recompute the pointer sizes
        if (batch != null) {
            batch.dispose();
        }
        batch = new SpriteBatch();
        batch.enableBlending();
        batch.setColor(1, 1, 1, 0.47058f);
        // Copy of the batch's default projection. Each draw rebuilds transform from it.
        projection = batch.getProjectionMatrix().cpy();
        transform = projection.cpy();
        radius = gameRenderer.viewHeight * 0.075f * scale;
        size = gameRenderer.viewHeight * 0.04f;

        if(GameSettings.PointerSettings.enabled) {
            // With settings on, take viewHeight 1000, scale 1 and sizeFactor 0.2: radius is 75*1.2
            // = 90 and size is 40*2 = 80. size reads the height field, which stays 0 until reset.
            size = height * 0.04f * (1 + GameSettings.PointerSettings.sizeFactor * 5f);
            radius = gameRenderer.viewHeight * 0.075f * scale * (1 + GameSettings.PointerSettings.sizeFactor / 1);
        }

    }

    @Override
    public void dispose() {
        batch.dispose();
        if (texture != null) {
            texture.dispose();
        }
    }

    /**
     * width and height are set before createBuffers because the PointerSettings size reads height.
     */
    public void reset() {
        this.width = gameRenderer.viewWidth;
        this.height = gameRenderer.viewHeight;
        createBuffers();
        active = true;
    }

    public void draw(float cameraX, float cameraY, float gameScale, Cell mainCell, Texture customTexture) {
        if (!active) return;
        if (mainCell == null || (!TouchView.touchActive && GameSettings.stopOnReleaseEnabled)) return;
        // Angle in degrees from camera to target, negated and offset by 180 before use.
        float angle = -AppHelper.angleBetween(cameraX, cameraY, InputSendThread.targetX, InputSendThread.targetY) + 180;

        // One cell gives 1.08 times its size plus radius. Several cells give
        // averageSize*count^0.85 + radius, so 4 cells averaging 50 with radius 75 give 50*3.25+75
        // ≈ 237 before gameScale.
        float r = (world.spatialIndex.size == 1) ? mainCell.size * 1.08f + radius : (float) world.averageSize * ((float) Math.pow(world.spatialIndex.size, 0.85)) + radius;
        r *= gameScale;
        // Prepare to use transform 3D matrix
        if(transform != null) {
            transform.set(projection);
            // Moves the origin to the screen centre, then r along angle, so the pointer sits on
            // that circle.
            transform.translate(width / 2, height / 2, 0);
            transform.translate((float) (r * Math.cos(angle * Math.PI / 180)), (float) (r * Math.sin(angle * Math.PI / 180)), 0);
            axis.set(0, 0, 1);
            float rotation = angle;
            if(GameSettings.PointerSettings.enabled && !GameSettings.PointerSettings.rotatePointer) {
                rotation = 0;
            }
            // The texture turns by rotation-90 degrees about z, so with rotatePointer off it
            // always sits at -90.
            transform.rotate(axis, rotation - 90);
        }

        batch.setProjectionMatrix(transform);
        batch.begin();

        // Render pointer texture in center
        float s = size / 2f;
        Texture texture = customTexture == null ? this.texture : customTexture;
        // Drawing from (-s,-s) centres the square pointer on the translated origin.
        batch.draw(texture, -s, -s, size, size);

        batch.end();

    }

    public void setScale(int scale) {
        this.scale = scale;
        // Recomputes only the base radius. The PointerSettings enlargement is applied again at the
        // next reset.
        radius = gameRenderer.viewHeight * 0.075f * scale;
    }
}
