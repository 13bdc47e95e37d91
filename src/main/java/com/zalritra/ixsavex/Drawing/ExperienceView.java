/*
 * Shows the player's experience as a rounded progress bar with a "current/max XP" label, plus a
 * tilted star icon with the level number on the right. Values come from a given PlayerStats, or
 * from the current user's stats when none is set. A statically stashed snapshot (stashExperience)
 * serves as a starting point. While playing, the bar animates from the stashed value to the new
 * one over 800 ms. Otherwise it shows the stashed value and keeps it. onSizeChanged builds the
 * rectangles that onDraw needs and then calls updateExperience, and each animation frame rebuilds
 * progressRect through computeProgressPercent and setProgressPercent.
 */
package com.zalritra.ixsavex.Drawing;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.zalritra.ixsavex.AppController;
import com.zalritra.ixsavex.Models.PlayerStats;
import com.zalritra.ixsavex.R;

import app.ui2.NumberFormatter;

public class ExperienceView extends View {
	
	private static final Interpolator interpolator = new DecelerateInterpolator();

	private int level = 0;
	private int currentXp = 0;
	private int maxXp = 0;
	private float insetRatio = 0.18f;

	private int barWidth, barHeight;

	private final Paint borderPaint;

	private final Paint progressPaint;

	private RectF trackRect;
	private RectF progressRect;
	private RectF iconRect;

	private final Paint barTextPaint;
	private final Paint levelTextPaint;

	private final Paint iconPaint;

	private Bitmap starBitmap;

	private PlayerStats experience = null;
	private boolean grayScale = false;

	/**
	 * Static, so one desaturating filter is built once and shared by every instance.
	 */
	private static ColorFilter grayFilter;

	/**
	 * Static, so a snapshot stashed on one screen is seen by any ExperienceView created later.
	 */
	private static PlayerStats pendingExperience;

	private boolean showBar;
	private boolean showStar;
	private boolean showXpLabel;

	public ExperienceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExperienceView, 0, 0);

		// Each part defaults to shown when the layout leaves the attribute out.
		showBar = a.getBoolean(R.styleable.ExperienceView_showBar, true);
		showStar = a.getBoolean(R.styleable.ExperienceView_showStar, true);
		showXpLabel = a.getBoolean(R.styleable.ExperienceView_showXpLabel, true);

		a.recycle();

		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		
		borderPaint.setColor(Color.parseColor("#01612B"));
		borderPaint.setStrokeWidth(3);

		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setColor(Color.rgb(51,136,51));

		barTextPaint = new Paint();
		barTextPaint.setAntiAlias(true);
		barTextPaint.setColor(Color.WHITE);
		barTextPaint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics()));
		barTextPaint.setShadowLayer(1, 1, 1, Color.BLACK);

		levelTextPaint = new Paint();
		levelTextPaint.setAntiAlias(true);
		levelTextPaint.setColor(Color.WHITE);
		levelTextPaint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
		levelTextPaint.setShadowLayer(1, 1, 1, Color.BLACK);

		iconPaint = new Paint();
		iconPaint.setAntiAlias(true);

		if (starBitmap == null)
			starBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.star);

		if (grayFilter == null) {
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0);
			grayFilter = new ColorMatrixColorFilter(matrix);
		}
	}

	/**
	 * Integer arithmetic caps the fill at 88 rather than 100. For example 50 of 100 XP gives
	 * 50*88/100 = 44, and any currentXp at or above maxXp gives 88. A maxXp of 0 gives 0 and
	 * avoids dividing by zero.
	 */
	private float computeProgressPercent() {
		float percent;

		if (maxXp == 0)
			percent = 0;
		else {
			if (currentXp < maxXp) {
				percent = currentXp * 88 / maxXp;
			} else {
				percent = maxXp * 88 / maxXp;
			}
		}

		return percent;
	}

	public static void clearPendingExperience() {
		pendingExperience = null;
	}

	private void onAnimationValue(ValueAnimator valueAnimator) {
		currentXp = (Integer) valueAnimator.getAnimatedValue();
		setProgressPercent(computeProgressPercent());
		invalidate();
	}

	public static void stashExperience(PlayerStats experience) {
		try {
			// Stores a copy, so later edits to the caller's object do not change the start value.
			// If cloning throws, the earlier stash is kept.
			pendingExperience = experience.clone();
		} catch (CloneNotSupportedException e) {}
	}

	/**
	 * The bar starts at halfHeight and its right edge is barWidth*percent/100, never less than
	 * halfHeight. With barWidth 400 and 44%, the edge is at 176.
	 */
	private void setProgressPercent(float newPercent) {
		int halfHeight = barHeight / 2;
		int verticalInset = (int) (barHeight * insetRatio);
		progressRect = new RectF(halfHeight, verticalInset * 1.4f, Math.max(halfHeight, barWidth * (newPercent / 100f) - halfHeight + halfHeight), barHeight - verticalInset);
	}

	public void setExperience(PlayerStats experience, boolean isPlaying) {
		// The argument must be non-null once a value is set. Calls with an unchanged currentExp do
		// nothing.
		if (this.experience != null && this.experience.currentExp == experience.currentExp)
			return;

		this.experience = experience;
		updateExperience(isPlaying);
	}

	public void updateExperience(boolean playing) {
		// In the layout editor there is no current user, so no values are loaded.
		if (isInEditMode())
			return;

		int startXp;

		if (experience != null) {
			currentXp = experience.currentExp;
			maxXp = experience.nextLevelExp;
			// maxXp and level always take the new values, even when the shown XP is held back at
			// the stashed amount below.
			level = experience.getLevel();
		} else {
			currentXp = AppController.currentUser.stats.currentExp;
			maxXp = AppController.currentUser.stats.nextLevelExp;
			level = AppController.currentUser.stats.getLevel();
			System.out.println("curExp " + AppController.currentUser.stats.currentExp);
		}

		startXp = currentXp;

		if (pendingExperience != null) {
			startXp = pendingExperience.currentExp;
			// Outside play the stashed value is shown and kept, so a later call with playing true
			// can still animate from it.
			if (!playing) {
				currentXp = startXp;
			}
		}
		
		if (playing) {
			// The stash is used up once the gain has been shown in play. With a stash of 120 and
			// new XP of 300, the bar runs from 120 to 300.
			pendingExperience = null;
		}

		ValueAnimator xpAnimator = ValueAnimator.ofObject(new IntEvaluator(), startXp, currentXp);
		// starting value, ending value
		xpAnimator.setDuration(800); //Set time in milliseconds
		xpAnimator.addUpdateListener((animator) -> onAnimationValue(animator));
		xpAnimator.setInterpolator(interpolator);
		// No animation when not playing, or when the start is 0. The bar is set straight to the
		// final fill instead.
		if (playing && startXp != 0)
			xpAnimator.start();
		else
			setProgressPercent(computeProgressPercent());

		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// trackRect and progressRect are first set in onSizeChanged, which must run before this
		// draw.
		if (showBar) {
			canvas.drawRoundRect(trackRect, 15, 15, borderPaint);
			canvas.drawRoundRect(progressRect, 15, 15, progressPaint);

			String text = NumberFormatter.getFormat().format(currentXp) + "/" + NumberFormatter.getFormat().format(maxXp) + (showXpLabel ? " XP" : "");
			// The width of "A" serves as an estimate of glyph height to centre the text vertically
			// on the bar.
			canvas.drawText(text, barWidth / 2 - barTextPaint.measureText(text) / 2F, barHeight / 2 + barTextPaint.measureText("A") / 2F * 1.4F, barTextPaint);
		}

		// Moves the origin to the centre of a square of bar height at the bar's right end. The
		// icon is drawn there, tilted by 10 degrees and shrunk slightly.
		canvas.translate(barWidth - barHeight / 2, barHeight / 2);
		canvas.rotate(10);
		canvas.scale(0.97f,0.97f);

		if (grayScale) {
			iconPaint.setColorFilter(grayFilter);
		} else {
			iconPaint.setColorFilter(null);
		}

		if (showStar) {
			canvas.drawBitmap(starBitmap, null, iconRect, iconPaint);

			String levelText = Integer.toString(level);
			canvas.drawText(levelText, -levelTextPaint.measureText(levelText) / 2F * 1.1f, (levelTextPaint.measureText("A") / 2F) * 1.3F, levelTextPaint);
		}
	}

	@Override
	protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
		super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);

		barWidth = newWidth;
		barHeight = newHeight;

		int halfHeight = newHeight / 2;
		int verticalInset = (int) (newHeight * insetRatio);

		trackRect = new RectF(halfHeight, verticalInset * 1.4F, newWidth - halfHeight, newHeight - verticalInset);
		// This temporary 33% fill is replaced straight away by the updateExperience call below.
		progressRect = new RectF(halfHeight, verticalInset * 1.4F, newWidth * 0.33f, newHeight - verticalInset);
		// The square is centred on the origin, so it matches the translate used in onDraw.
		iconRect = new RectF(-newHeight / 2, -newHeight / 2, halfHeight, halfHeight);

		updateExperience(false);
	}

	public void setGrayScaleMode(boolean mode) {
		// There is no invalidate here, so the change shows on the next redraw.
		grayScale = mode;
	}
	
	public void setUserProgress(PlayerStats experience) {
		// Unlike setExperience, this always reloads, even when currentExp is unchanged, and it
		// never animates.
		this.experience = experience;
		updateExperience(false);
	}
}
