/*
 * Holds a current and a next circle, converts their positions and radii into shader space by
 * dividing by scale, and uploads them as uniforms to a shader program. Callers set scale first,
 * then the positions and radii, then call applyUniforms.
 */
package app.server;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.badlogic.gdx.math.Vector2;
import graphics.GameColor;

public class CircleRenderer {
    public final Vector2 curPos = new Vector2();
    /**
     * Starts at 0, so it must be set before any setter runs; otherwise positions and radii divide
     * by zero and become infinite or NaN.
     */
    public float scale = 0;

    public boolean keepTexture = false;
    public float curRadius, nextRadius;
    public final GameColor color = new GameColor(GameColor.DEFAULT);
    public final Vector2 nextPos = new Vector2();
    public final Vector2 curPosScaled = new Vector2();
    public final Vector2 nextPosScaled = new Vector2();

    public CircleRenderer() {
        color.a = 0.9F;
    }

    public void setCurPos(float x, float y) {
        curPos.set(x, y);
        // With scale 200 and x 100, the scaled x is 100 / 200 + 0.5 = 1.0; the 0.5 offset is added
        // after scaling.
        curPosScaled.set(curPos).scl(1 / scale).add(0.5f, 0.5f);
    }

    public void setCurRadius(float cellSize) {
        curRadius = cellSize / this.scale;
    }

    public void setNextPos(float x, float y) {
        nextPos.set(x, y);
        nextPosScaled.set(nextPos).scl(1 / scale).add(0.5F, 0.5F);
    }

    public void setNextRadius(short nextCircleSize) {
        nextRadius = nextCircleSize / this.scale;
    }

    public void applyUniforms(ShaderProgram shader, float borderWidth, boolean keepTexture) {
        shader.setUniformf("u_curRadius", curRadius);
        shader.setUniformf("u_curPos", curPosScaled);

        shader.setUniformf("u_nextRadius", nextRadius);
        shader.setUniformf("u_nextPos", nextPosScaled);

        shader.setUniformf("u_raBorderWidth", borderWidth);
        shader.setUniformi("u_keepTexture", keepTexture ? 1 : 0);

    }

}
