/*
 * Converts touch positions into pointer coordinates for listeners. A touch-down places an origin
 * 10 px beyond the touch point, in the direction away from the view centre, and later moves
 * measure the knob from that origin. Each event sends the centre plus 1.3 times the knob offset to
 * every listener.
 */
package app.input;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import app.hud.Joystick;

import java.util.LinkedList;
import java.util.List;

import app.ui2.GameSettings;

import com.badlogic.gdx.math.Vector2;

public class JoystickPad {

    private final float radius;
    private final int centerY;
    private final int centerX;
    private float offsetY;
    private final Vector2 dragVector = new Vector2();
    private Paint paint;
    private float offsetX;
    private final Vector2 origin = new Vector2();
    private final Vector2 knobPosition = new Vector2();
    private List<Joystick.JoystickListener> listeners = new LinkedList<>();

    public JoystickPad(float viewWidth, float viewHeight, float size) {
        centerX = (int) (viewWidth / 2f);
        centerY = (int) (viewHeight / 2f);
        // For a side of 364.8 the radius is 181.4.
        radius = Math.min(size, size) / 2.0f - 1;
        paint = new Paint();
        // Offsets start at half the side, and shift adds the pad's screen position to them.
        offsetY = offsetX = size/2.0f;
        paint.setAlpha(50);

        double alpha = GameSettings.HudLayout.alpha;
        // Both values are clamped to 0–255. An alpha of 0 gives 200 and 255, and an alpha of
        // exactly -0.5 forces both to 0.
        int shipColor = (int) Math.max(0, Math.min(255, 200 + alpha * 1.4  * 255));
        int color = (int) Math.max(0, Math.min(255, 255 + alpha * 1.4 *  255));
        if(GameSettings.HudLayout.alpha == (float) -.5) {
            shipColor = 0;
            color = 0;
        }

        if (GameSettings.darkDialogs) {
            Color.argb(shipColor, 37, 37, 37);
            Color.argb(shipColor, 8, 90, 90);
            Color.argb(color, 0, 0, 0);
        } else {
            Color.argb(shipColor, 225, 225, 225);
            Color.argb(shipColor, 255, 150, 150);
            Color.argb(color, 255, 255, 255);
        }
    }

    private void notifyListeners() {
        for (Joystick.JoystickListener l : listeners) {
            l.setPointer(centerX + knobPosition.x * 1.3f, centerY + knobPosition.y * 1.3f);
        }
    }

    public boolean addListener(Joystick.JoystickListener listener) {
        return listeners.add(listener);
    }

    public void onTouch(float x, float y, int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Touching (100, 540) with the centre at (960, 540) gives a drag of (-10, 0), an
                // origin of (90, 540) and a knob of (10, 0), so listeners receive (973, 540).
                dragVector.set(x, y);
                dragVector.sub(centerX, centerY);
                dragVector.nor().scl(10.0f);
                origin.set(x, y);
                origin.add(dragVector);
                knobPosition.set(x, y);
                knobPosition.sub(origin);
                notifyListeners();
                break;
            case MotionEvent.ACTION_MOVE:
                this.knobPosition.set(x, y);
                this.knobPosition.sub(origin);
                notifyListeners();
                break;
            // Releasing does not reset the knob, so listeners receive the last position again.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                notifyListeners();
                break;
            default:
                notifyListeners();
                break;
        }
    }

    public void shift(double x, double y) {
        offsetX += x;
        offsetY += y;

    }

}
