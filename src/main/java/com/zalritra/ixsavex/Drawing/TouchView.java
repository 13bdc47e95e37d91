package com.zalritra.ixsavex.Drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import app.game2.GameWorld;
import app.game2.InputSendThread;
import app.hud.Joystick;
import app.ui2.GameSettings;

/**
 * Transparent view over the blob game (layout id touch_view). Touches steer: inside the joystick
 * square they move the joystick, elsewhere the touch point becomes the pointer. It draws the
 * joystick. In replay mode a tap pauses or resumes the playback instead.
 */
public class TouchView extends View {

    /** Replay playback waits while this is set (ReplayManager polls it). */
    public static volatile boolean paused;

    /** True while a finger steers the pointer directly (not through the joystick). */
    public static volatile boolean touchActive;

    private GameWorld game;
    private int joystickPointerId = -1;

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGame(GameWorld game) {
        this.game = game;
        touchActive = false;
        joystickPointerId = -1;
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (GameSettings.playingReplay) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                paused = !paused;
            }
            return true;
        }

        int index = event.getActionIndex();
        int pointerId = event.getPointerId(index);
        float x = event.getX(index);
        float y = event.getY(index);
        Joystick joystick = game != null ? game.joystick : null;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                if (joystick != null && game.viewBounds != null && game.viewBounds.contains(x, y)) {
                    joystickPointerId = pointerId;
                    joystick.moveTo(x, y);
                    invalidate();
                } else {
                    touchActive = true;
                    steerTo(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getPointerCount(); i++) {
                    if (event.getPointerId(i) == joystickPointerId && joystick != null) {
                        joystick.moveTo(event.getX(i), event.getY(i));
                        invalidate();
                    } else {
                        steerTo(event.getX(i), event.getY(i));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pointerId == joystickPointerId) {
                    joystickPointerId = -1;
                } else {
                    touchActive = false;
                    // With "stop on release" the pointer goes back to the centre, so the cells stop.
                    if (GameSettings.stopOnReleaseEnabled) {
                        steerTo(getWidth() / 2f, getHeight() / 2f);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * A mouse moving over the game steers like a touch. A game controller's stick steers from the
     * centre, full deflection reaching the view's edge.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_HOVER_MOVE) {
            steerTo(event.getX(), event.getY());
            return true;
        }
        if (event.isFromSource(InputDevice.SOURCE_JOYSTICK) && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float halfWidth = getWidth() / 2f;
            float halfHeight = getHeight() / 2f;
            steerTo(halfWidth + event.getAxisValue(MotionEvent.AXIS_X) * halfWidth,
                    halfHeight + event.getAxisValue(MotionEvent.AXIS_Y) * halfHeight);
            return true;
        }
        return super.dispatchGenericMotionEvent(event);
    }

    private void steerTo(float x, float y) {
        InputSendThread inputThread = InputSendThread.getInstance();
        if (inputThread != null) {
            inputThread.setPointer(x, y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (game != null && game.joystick != null) {
            game.joystick.draw(canvas);
        }
    }
}
