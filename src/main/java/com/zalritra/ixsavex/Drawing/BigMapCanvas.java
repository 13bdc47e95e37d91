/*
 * Draws a full-map overview with a dot for the user's own position and labelled dots for the
 * listed map users, redrawn about thirty times a second. A Timer thread posts a message every 33
 * ms to a Handler, whose callback invalidates the view so that onDraw runs on the Handler's
 * thread. onMeasure records the size and calls updateSizes, which derives the dot radius, text
 * size, stroke and world-to-pixel scale from the height. setGameMapSize and setData supply the map
 * extent and the user list, and the own position comes from whichever game activity instance is
 * live.
 */
package com.zalritra.ixsavex.Drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalritra.ixsavex.Activities.GameActivity;
import com.zalritra.ixsavex.Models.Hat;
import com.zalritra.ixsavex.R;
import com.zalritra.ixsavex.Snake.SnakeGameActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.server.MiniMapUser;
import app.server.Vec3;

import app.ui2.GameSettings;

public class BigMapCanvas extends View {

    private final int greenColor = Color.GREEN;
    private final int strokeColor = Color.argb(150, 0, 0,0);

    private final String youLabel = getContext().getString(R.string.you_title);

    private float scale;
    /**
     * Reused for every frame. Only drawX and drawY are overwritten in onDraw, and the name is
     * fixed to the localized label.
     */
    private MiniMapUser playerSnake;

    float radius = 20f;
    private float textOffset;

    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Handler handler;
    private Timer timer;
    private int width;
    private int height;
    private List<MiniMapUser> data;
    private Paint circlePaint;

    public BigMapCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);

        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        textPaint.setColor(Color.BLACK);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setAntiAlias(true);

        playerSnake = new MiniMapUser(0,0, 0,0);
        playerSnake.name = youLabel;

        // The Handler is bound to the looper of the thread that builds the view, so the timer's
        // messages are handled there and never on the Timer thread.
        handler = new Handler(msg -> onFrameMessage(msg));
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.obtainMessage().sendToTarget();
            }
        }, 33, 33);
    }

    /**
     * Each dot is a filled circle and then a translucent black outline at the same centre. The
     * name is centred horizontally and pushed down by textOffset so that it sits under the dot.
     */
    private void drawSnake(Canvas canvas, MiniMapUser snake, boolean isUser, boolean ownerHasNoCells) {

        circlePaint.setStyle(Paint.Style.FILL);
        if (!isUser)
            circlePaint.setColor(greenColor);
        else if (ownerHasNoCells)
            circlePaint.setColor(Color.LTGRAY);
        else
            circlePaint.setColor(Color.RED);
        canvas.drawCircle(snake.drawX * scale, snake.drawY * scale, radius, circlePaint);

        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(strokeColor);
        canvas.drawCircle(snake.drawX * scale, snake.drawY * scale, radius, circlePaint);
        String name = snake.name;
        // The user's own label is hidden without cells. Other snakes always get their name when it
        // is non-empty.
        if (name != null && !name.isEmpty() && (!isUser || !ownerHasNoCells))
            canvas.drawText(name, snake.drawX * scale - textPaint.measureText(name) / 2F, snake.drawY * scale + textOffset, textPaint);
    }

    private boolean onFrameMessage(Message msg) {

        // Returning false leaves the message unhandled for the Handler, which has no other work
        // for it.
        invalidate();
        return false;
    }

    /**
     * Every size is a fraction of the height. For a height of 1000 the text size is 36, the radius
     * is 19.2 and the stroke is 4.8.
     */
    private void updateSizes() {
        textPaint.setTextSize(height * 0.045f * 0.8f);
        radius = height * 0.024f * 0.8f;

        circlePaint.setStrokeWidth(height * 0.006f * 0.8f);

        Rect bounds = new Rect();
        textPaint.getTextBounds("A", 0, 1, bounds);
        // Twice the rise of an "A" above the baseline, so each label starts below its dot.
        textOffset = Math.abs(bounds.top) * 2;
        // With a height of 1000 and the default mapSize of 14000, scale is about 0.0714, so a
        // world x of 7000 lands 500 px right of centre.
        scale = (float) height / mapSize;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the 33 ms ticks. The timer cannot be rescheduled, so this view does not animate
        // again after a reattach.
        timer.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Neither game screen is running, so there is no own position to place.
        if (GameActivity.instance == null && SnakeGameActivity.instance == null)
            return;

        Vec3 userSnakePos;
        if (GameActivity.instance != null)
            userSnakePos = GameActivity.instance.gameRenderer.world.camera;
        else
            userSnakePos = SnakeGameActivity.instance.gameController.world.center;

        // Without own cells (dead or spectating) the own dot is grey and unlabelled.
        boolean hasNoCells;
        if (GameActivity.instance != null)
            hasNoCells = GameActivity.instance.gameRenderer.world.hasNoVisibleCells();
        else
            hasNoCells = SnakeGameActivity.instance.gameController.world.isEmpty();

        // Moves the origin to the view centre, so world coordinates are drawn relative to the
        // middle of the view.
        canvas.translate(width / 2F, height / 2F);

        if (data != null) {

            playerSnake.drawX = (int) userSnakePos.x;
            playerSnake.drawY = (int) userSnakePos.y;

            drawSnake(canvas, playerSnake, true, hasNoCells);

            // The list is locked on itself, so code elsewhere that edits it must hold the same
            // lock to avoid a change in the middle of this loop.
            synchronized (data) {
                for (int i = 0; i < data.size(); i++) {
                    MiniMapUser enemy = data.get(i);
                    if (enemy == null)
                        continue;

                    // Users whose hat is hidden and set to the no-hat id are not drawn.
                    if (!enemy.hatVisible && enemy.hat == Hat.NO_HAT.id)
                        continue;

                    // Positions are advanced here only while GameSettings.minimapShown is false.
                    // Otherwise the stored draw coordinates are used as they are.
                    if (!GameSettings.minimapShown) {
                        enemy.animate();
                    }

                    // With isUser false, the no-cells flag only affects colour choice for the user,
                    // so enemies stay green and keep their names.
                    drawSnake(canvas, enemy, false, true);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final float SCALE = 0.07f;
        // The margin is 7% of the offered height, so a height of 1000 gives 70 px on every side.
        int margin = (int)(MeasureSpec.getSize(heightMeasureSpec) * SCALE);

        // This cast needs a FrameLayout parent that sits inside a LinearLayout, or it throws
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)((FrameLayout)getParent()).getLayoutParams();
        params.setMargins(margin, margin, margin, margin);

        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        updateSizes();
    }

    public void setData(List<MiniMapUser> newData) {
        data = newData;
    }

    int mapSize = 14000;

    public void setGameMapSize(int newValue) {
        // Adds 5% padding to the extent, so 10000 becomes 10500. The scale is recomputed at once,
        // using the last measured height.
        mapSize = (int) (newValue * 1.05);
        scale = (float) height / mapSize;
    }
}
