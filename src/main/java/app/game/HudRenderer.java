package app.game;

import app.ui2.Settings2;

import boosters.BoosterType;
import boosters.HudEntry;

import gfx.Color2;
import gfx.ScreenCamera;
import gfx.Texture;

import java.util.HashMap;

import platform.Platform;
import utils.Clock;
import utils.Renderable;

public class HudRenderer implements Renderable {
	private float fpsText;
	private float elapsedMs;
	
	
	/**
	 * This field is static, so a resize on any instance moves the rows for all instances.
	 */
	private static float scaleFactor = 10f;
	private com.badlogic.gdx.graphics.g2d.d_2 batch;
	private com.badlogic.gdx.graphics.g2d.a_2 font;
	/**
	 * resize recomputes this value; 17 applies only until then.
	 */
	private float lineHeight = 17f;
	private final Color2 fontColor;
	long lastFrameTime;
	private float uiScale;
	
	private ScreenCamera viewport;
	private final HashMap<Integer, com.badlogic.gdx.graphics.g2d.e_2.b_2> boosterIcons;
	
	
	
	public HudRenderer(Color2 colorFontText) {
		this.fontColor = colorFontText;
		this.lastFrameTime = Clock.now();
		this.elapsedMs = 0;
		// Holds the last sampled rate, which updateFps refreshes at most once per second.
		fpsText = Platform.graphics.getFramesPerSecond();
		font = new com.badlogic.gdx.graphics.g2d.a_2(true);
		font.u().d().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		font.u().a(false, true);
		font.y(this.fontColor);
		batch = new com.badlogic.gdx.graphics.g2d.d_2();
		viewport = new ScreenCamera(Platform.graphics.getWidth(), Platform.graphics.getHeight());
		
		boosterIcons = new HashMap<>();
		// Only these types get icons; other entries fall back to their full text in drawEntries.
		for (BoosterType boosterType : new BoosterType[]{BoosterType.SPEED_BOOSTER, BoosterType.MAGNET_BOOSTER, BoosterType.MASS_BOOSTER, BoosterType.CONTROL_BOOSTER, BoosterType.VISION_BOOSTER, BoosterType.GHOST_BOOSTER, BoosterType.COIN_CELL, BoosterType.EXP_CELL, BoosterType.KILLS}) {
			boosterIcons.put(boosterType.id, SkinCache.getInstance().getSystemSkin(boosterType.skinName));
		}
	}
	
	@Override
	public void dispose() {
		font.a();
		batch.a();
	}
	
	public void drawFps(int ping, int pellets) {
		font.y(this.fontColor);
		batch.s();
		boolean betaMode = Settings2.betaMode;
		String fps = fpsText + " fps";
		
		if (Settings2.HudLayout.showPing && !Settings2.betaMode) {
			fps += (" | ping:" + ping);
		}
		
		// uiScale is set only by resize, so resize must run before drawing.
		font.t().j(uiScale);
		// x sits at 80 percent of the width, so a width of 1000 gives 800; y is one lineHeight in
		// from the screen height.
		font.s(batch, fps, Platform.graphics.getWidth() - (Platform.graphics.getWidth() * 0.20f), Platform.graphics.getHeight() - lineHeight);
		batch.z();
	}
	
	
	public void drawEntries(HudEntry[] items) {
		batch.s();

		font.t().j(uiScale * 1.15f);
		for (int i = 0; i < items.length; i++) {
			HudEntry e = items[i];
			// Reading stops at the first null, and any entries after it are ignored.
			if (e == null)
				break;
			
			float dst = uiScale * 18.0f;
			float x = Platform.graphics.getWidth() * 0.65f;
			// Example: a width of 2048 gives uiScale 2, lineHeight 34 and scaleFactor 11.33, so
			// row 1 sits at y 45.33.
			float y = scaleFactor + (i * lineHeight);
			
			com.badlogic.gdx.graphics.g2d.e_2.b_2 icon = boosterIcons.get(e.type.id);
			if (icon != null) {
				// Short text is shifted right past an icon that is 18 times uiScale wide.
				font.s(batch, e.getShortText(), x + 1.2f * dst, y);
				batch.u(icon, x , y - 0.1f * dst, dst, dst);
			} else {
				font.s(batch, e.getText(), x, y);
			}
		}
		batch.z();
	}
	
	/**
	 * Rebuilds the camera for the new size and rescales the HUD text.
	 */
	public void resize(final int width, final int height) {
		viewport = new ScreenCamera(width, height);
		viewport.setToOrtho(true);
		viewport.update();
		
		batch.J(viewport.combined);
		
		// The scale comes from Platform.graphics width, not from the width argument; a width of
		// 1024 gives scale 1.
		uiScale = Platform.graphics.getWidth() / 1024f;
		font.t().j(uiScale);
		
		lineHeight = 17f * uiScale;
		// 5.6667 is 17 divided by 3, so the first row sits a third of a line in.
		scaleFactor = 5.66666666667f * uiScale;
	}
	
	public void updateFps() {
		long delta = Clock.elapsedSince(this.lastFrameTime);
		this.lastFrameTime = Clock.now();
		elapsedMs += (float) delta;
		// After at least 1000 ms have built up, the counter resets to 0 and any excess is dropped.
		if (elapsedMs >= 1000) {
			elapsedMs = 0;
			fpsText = Platform.graphics.getFramesPerSecond();
		}
	}
	
}
