/*
 * Draws a rotated direction-pointer sprite, or a given icon, at InputSender's pointer position,
 * using its own SpriteBatch. The rotation comes from the angle between the given point and
 * InputSender's target. Nothing is drawn until onReset rebuilds the batch from the current screen
 * size and sets visible. Both draw methods also return early unless SnakeTouchView.pointerEnabled
 * is set. dispose releases only the batch.
 */
package app.game;

import app.helpers.AppHelper;
import app.ui2.GameSettings;

import com.badlogic.gdx.math.Matrix4;
import com.zalritra.ixsavex.Snake.SnakeTouchView;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import ixsavex.render.GameScreen;
import com.badlogic.gdx.utils.Disposable;

public class DirPointerRenderer implements Disposable {
	private final GameScreen screen;
	/**
	 * Pointer side length in pixels, recomputed by each rebuildBatch.
	 */
	private float size;
	/**
	 * False until onReset, so neither draw method renders before the first reset.
	 */
	private boolean visible = false;
	
	private Matrix4 baseMatrix, transformMatrix;
	private TextureAtlas.AtlasRegion texture;
	private SpriteBatch batch;
	/**
	 * segmentCount holds screen.height as of the last onReset and drives the zoom-scaled icon size
	 * in drawTexture; it stays 0 before then.
	 */
	private int scale = 1, segmentCount;
	
	
	
	/**
	 * screen must be assigned before rebuildBatch, which reads screen.height.
	 */
	public DirPointerRenderer(GameScreen screen) {
		new Vector2();
		this.screen = screen;
		GameWorld world = screen.world;
		
		rebuildBatch();
		
		this.texture = SkinCache.getInstance().getSystemSkin("dir_pointer");
	}
	
	/**
	 * Disposes the previous batch before replacing it. The size is 8 percent of the screen height,
	 * so a height of 1000 gives 80.
	 */
	private void rebuildBatch() {
		if (batch != null) {
			batch.dispose();
		}
		this.batch = new SpriteBatch();
		this.batch.setColor(1, 1, 1, 1);
		// baseMatrix copies the batch's default projection, and transformMatrix is a second copy
		// that every draw call installs.
		this.baseMatrix = this.batch.getProjectionMatrix().cpy();
		this.transformMatrix = baseMatrix.cpy();
		this.size = screen.height * 0.08f;
	}
	
	@Override
	public void dispose() {
		batch.dispose();
	}
	
	public void onReset() {
		int width = screen.width;
		segmentCount = screen.height;
		// The batch and size are rebuilt so that they follow the screen height after a size
		// change.
		rebuildBatch();
		visible = true;
	}
	
	public void draw(float x, float y, float size, GameObject followingCell) {
		if (!visible || followingCell == null)
			return;
		if (!SnakeTouchView.pointerEnabled)
			return;
		
		// The sprite is turned by the negative of the angle plus 90 degrees.
		final float angle = AppHelper.angleBetween(x, y, InputSender.targetX, InputSender.targetY);
		float drawAngle = angle + 90f;
		batch.setProjectionMatrix(transformMatrix);
		batch.begin();
		
		float dst;
		dst = this.size;
		float halfDst = dst/2f;
		
		// Y is converted from the pointer's top-down coordinates to Gdx's bottom-up ones, and the
		// origin at halfDst rotates the sprite about its center; flipY is true.
		batch.draw(texture, InputSender.getInstance().pointerX - halfDst, Gdx.graphics.getHeight() - InputSender.getInstance().pointerY - halfDst, halfDst, halfDst, dst, dst, 1, 1, -drawAngle, true);
		batch.end();
	}
	
	
	public void drawTexture(float x, float y, Texture icon) {
		if (!visible)
			return;
		
		if (!SnakeTouchView.pointerEnabled)
			return;
		
		final float angle = AppHelper.angleBetween(x, y, InputSender.targetX, InputSender.targetY);
		float drawAngle = angle + 90f;
		batch.setProjectionMatrix(transformMatrix);
		batch.begin();
		
		float dst;
		
		// When scaled with zoom, the size is 0.16 of the last reset height times 1 + 3 * zoom, so
		// height 1000 and zoom 0.5 give 160 * 2.5 = 400.
		if (GameSettings.PointerSettings.scaleWithZoom) {
			dst = 0.16f * segmentCount;
			dst *= 1f + 3f * GameSettings.PointerSettings.zoom;
			
		} else {
			dst = this.size;
		}
		float halfDst = dst/2f;
		
		// The icon is drawn at half the pointer size, centered on the pointer
		float w = halfDst / 2f;
		// The whole icon texture is the source region, drawn flipped vertically and rotated about
		// its center.
		batch.draw(icon, InputSender.getInstance().pointerX - w, Gdx.graphics.getHeight() - InputSender.getInstance().pointerY - w, w, w, halfDst, halfDst, 1, 1, -drawAngle, 0, 0, icon.getWidth(), icon.getHeight(), false, true);
		batch.end();
	}
	
	
}
