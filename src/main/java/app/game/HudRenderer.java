/*
 * Draws heads-up text in screen space: an FPS line with an optional ping, and a column of entries
 * in which those with a known booster type show an icon beside short text. resize sets the y-down
 * projection, uiScale and row spacing; before it runs, uiScale is 0, so the text scale is 0.
 * updateFps, called each frame, refreshes the shown FPS value about once per second.
 */
package app.game;

import app.ui2.GameSettings;

import boosters.BoosterType;
import app.cells.Renderer;

import graphics.GameColor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.HashMap;

import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Disposable;

public class HudRenderer implements Disposable {
	/**
	 * Last sampled frames-per-second value, shown as text.
	 */
	private float fpsText;
	/**
	 * Milliseconds accumulated since the last FPS sample.
	 */
	private float elapsedMs;
	
	
	/**
	 * Top offset of the first entry row. It is static, so a resize on any instance changes it for
	 * all instances.
	 */
	private static float scaleFactor = 10f;
	private SpriteBatch batch;
	private BitmapFont font;
	/**
	 * Row spacing in pixels: 17 until resize scales it.
	 */
	private float lineHeight = 17f;
	private final GameColor fontColor;
	long lastFrameTime;
	private float uiScale;
	
	private OrthographicCamera viewport;
	/**
	 * Icons keyed by booster type id, loaded once from SkinCache for a fixed list of nine types.
	 */
	private final HashMap<Integer, TextureAtlas.AtlasRegion> boosterIcons;
	
	
	
	public HudRenderer(GameColor colorFontText) {
		this.fontColor = colorFontText;
		this.lastFrameTime = TimeUtils.millis();
		this.elapsedMs = 0;
		fpsText = Gdx.graphics.getFramesPerSecond();
		font = new BitmapFont(true);
		font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// The font is created flipped, and its texture region is then flipped vertically as well.
		font.getRegion().flip(false, true);
		font.setColor(this.fontColor);
		batch = new SpriteBatch();
		viewport = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		
		boosterIcons = new HashMap<>();
		for (BoosterType boosterType : new BoosterType[]{BoosterType.SPEED_BOOSTER, BoosterType.MAGNET_BOOSTER, BoosterType.MASS_BOOSTER, BoosterType.CONTROL_BOOSTER, BoosterType.VISION_BOOSTER, BoosterType.GHOST_BOOSTER, BoosterType.COIN_CELL, BoosterType.EXP_CELL, BoosterType.KILLS}) {
			boosterIcons.put(boosterType.id, SkinCache.getInstance().getSystemSkin(boosterType.skinName));
		}
	}
	
	@Override
	public void dispose() {
		font.dispose();
		batch.dispose();
	}
	
	public void drawFps(int ping, int pellets) {
		font.setColor(this.fontColor);
		batch.begin();
		// fpsText is a float, so the line reads like "60.0 fps".
		String fps = fpsText + " fps";
		
		if (GameSettings.HudLayout.showPing && !GameSettings.playingReplay) {
			fps += (" | ping:" + ping);
		}
		
		font.getData().setScale(uiScale);
		// X starts at 80 percent of the screen width; under resize's y-down camera, a y of height
		// minus lineHeight sits one row above the bottom edge.
		font.draw(batch, fps, Gdx.graphics.getWidth() - (Gdx.graphics.getWidth() * 0.20f), Gdx.graphics.getHeight() - lineHeight);
		batch.end();
	}
	
	
	public void drawEntries(Renderer[] items) {
		batch.begin();

		font.getData().setScale(uiScale * 1.15f);
		for (int i = 0; i < items.length; i++) {
			Renderer e = items[i];
			// A null entry ends the list, so later entries are not drawn.
			if (e == null)
				break;
			
			// The icon side is 18 * uiScale, and with an icon the text is shifted 1.2 icon widths
			// to the right.
			float dst = uiScale * 18.0f;
			float x = Gdx.graphics.getWidth() * 0.65f;
			// Rows stack downward from scaleFactor, so at uiScale 1 row 2 is at about 5.67 + 2 *
			// 17 = 39.67.
			float y = scaleFactor + (i * lineHeight);
			
			TextureAtlas.AtlasRegion icon = boosterIcons.get(e.type.id);
			if (icon != null) {
				font.draw(batch, e.getShortText(), x + 1.2f * dst, y);
				// The icon is raised by a tenth of its size relative to the text baseline.
				batch.draw(icon, x , y - 0.1f * dst, dst, dst);
			} else {
				font.draw(batch, e.getText(), x, y);
			}
		}
		batch.end();
	}
	
	/**
	 * Rebuilds the camera for the new size and rescales the HUD text.
	 */
	public void resize(final int width, final int height) {
		viewport = new OrthographicCamera(width, height);
		viewport.setToOrtho(true);
		viewport.update();
		
		batch.setProjectionMatrix(viewport.combined);
		
		// The scale comes from Gdx.graphics width, not from the width argument; a width of
		// 1024 gives scale 1.
		uiScale = Gdx.graphics.getWidth() / 1024f;
		font.getData().setScale(uiScale);
		
		lineHeight = 17f * uiScale;
		// At uiScale 1 the first row sits about 5.67 pixels from the top.
		scaleFactor = 5.66666666667f * uiScale;
	}
	
	public void updateFps() {
		// delta is the time since the previous call, so elapsedMs sums real time; the first
		// interval is measured from construction.
		long delta = TimeUtils.timeSinceMillis(this.lastFrameTime);
		this.lastFrameTime = TimeUtils.millis();
		elapsedMs += (float) delta;
		// Once 1000 ms have passed the counter is reset to 0, dropping any overshoot, and a fresh
		// FPS value is read.
		if (elapsedMs >= 1000) {
			elapsedMs = 0;
			fpsText = Gdx.graphics.getFramesPerSecond();
		}
	}
	
}
