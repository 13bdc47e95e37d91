/*
 * Splits touch input between the game's joystick pad and the pointer the snake heads for. A finger
 * that goes down inside game.viewBounds is remembered in joystickPointerId, and its down, moves
 * and lift go to the pad. Every other finger's position goes to the InputSender through steerTo,
 * and pointerEnabled marks that steering. Mouse hover and controller sticks steer through the same
 * steerTo.
 */
package com.zalritra.ixsavex.Snake;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import app.game.GameWorld;
import app.game.InputSender;

/**
 * Transparent view over the snake game (layout id touch_view). Touches inside the joystick square
 * go to the joystick pad, any other touch point becomes the pointer the snake heads for.
 */
public class SnakeTouchView extends View {

    /** The direction pointer is drawn while a finger steers directly. */
    public static volatile boolean pointerEnabled;

    private GameWorld game;
    /**
     * This is -1 while no finger holds the pad.
     */
    private int joystickPointerId = -1;

    public SnakeTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGame(GameWorld game) {
        this.game = game;
        pointerEnabled = false;
        // Reset so that a finger id from the previous game is not routed to the new pad.
        joystickPointerId = -1;
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For moves the action index is 0, so these values serve only down and up; moves read
        // every pointer in the loop below.
        int index = event.getActionIndex();
        int pointerId = event.getPointerId(index);
        float x = event.getX(index);
        float y = event.getY(index);
        // Checked once per event; without a pad, or before the bounds are known, every touch
        // steers.
        boolean hasPad = game != null && game.joystickPad != null && game.viewBounds != null;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                if (hasPad && game.viewBounds.contains(x, y)) {
                    joystickPointerId = pointerId;
                    // The pad gets a plain down even for a second finger, since this view passes
                    // it only its own pointer.
                    game.joystickPad.onTouch(x, y, MotionEvent.ACTION_DOWN);
                } else {
                    pointerEnabled = true;
                    steerTo(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getPointerCount(); i++) {
                    if (hasPad && event.getPointerId(i) == joystickPointerId) {
                        game.joystickPad.onTouch(event.getX(i), event.getY(i), MotionEvent.ACTION_MOVE);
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
                    if (hasPad) {
                        // The pad gets the lift at the point where its finger left the screen.
                        game.joystickPad.onTouch(x, y, MotionEvent.ACTION_UP);
                    }
                } else {
                    // Any lifted steering finger clears the flag, even while another steering
                    // finger stays down.
                    pointerEnabled = false;
                }
                break;
        }
        // Consuming every event, the down included, keeps the rest of each gesture coming to this
        // view.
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
            // Axis values run from -1 to 1; on a 1000x600 view, X 0.5 and Y -1 give the point
            // (750, 0).
            steerTo(halfWidth + event.getAxisValue(MotionEvent.AXIS_X) * halfWidth,
                    halfHeight + event.getAxisValue(MotionEvent.AXIS_Y) * halfHeight);
            return true;
        }
        return super.dispatchGenericMotionEvent(event);
    }

    private void steerTo(float x, float y) {
        InputSender inputSender = InputSender.getInstance();
        // Without a sender the input is dropped.
        if (inputSender != null) {
            inputSender.updatePointer(x, y);
        }
    }
}
