package app.server;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import geometry.Point2;
import gfx.Color2;

public class CircleRenderer {
    public final Point2 curPos = new Point2();
    /**
     * This must be set to a nonzero value before any setter runs, or the positions and radii
     * become infinite.
     */
    public float scale = 0;

    public boolean keepTexture = false;
    public float curRadius, nextRadius;
    public final Color2 color = new Color2(Color2.DEFAULT);
    public final Point2 nextPos = new Point2();
    public final Point2 curPosScaled = new Point2();
    public final Point2 nextPosScaled = new Point2();

    public CircleRenderer() {
        color.alpha = 0.9F;
    }

    public void setCurPos(float x, float y) {
        curPos.set(x, y);
        // For example, x 50 with scale 200 gives 0.25 + 0.5 = 0.75.
        curPosScaled.copyFrom(curPos).multiply(1 / scale).add(0.5f, 0.5f);
    }

    public void setCurRadius(float cellSize) {
        curRadius = cellSize / this.scale;
    }

    public void setNextPos(float x, float y) {
        nextPos.set(x, y);
        nextPosScaled.copyFrom(nextPos).multiply(1 / scale).add(0.5F, 0.5F);
    }

    public void setNextRadius(short nextCircleSize) {
        nextRadius = nextCircleSize / this.scale;
    }

    public void applyUniforms(ShaderProgram shader, float v, boolean keepTexture) {
        shader.setUniformf("u_curRadius", curRadius);
        shader.S("u_curPos", curPosScaled);

        shader.setUniformf("u_nextRadius", nextRadius);
        shader.S("u_nextPos", nextPosScaled);

        shader.setUniformf("u_raBorderWidth", v);
        // Uses the parameter, not the keepTexture field.
        shader.setUniformi("u_keepTexture", keepTexture ? 1 : 0);

    }

}
