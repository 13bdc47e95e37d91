/*
 * Draws a virtual thumbstick as a base circle plus a knob and turns knob drags into pointer
 * positions for its listeners. moveTo and release clamp the knob offset to the travel radius, and
 * each clamp notifies every listener with a point around the layout center. The stick is hidden
 * from the start on television and stays hidden once released.
 */
package app.hud;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.zalritra.ixsavex.Drawing.TouchView;

import java.util.LinkedList;
import java.util.List;

import app.helpers.AppHelper;

import app.ui2.GameSettings;

import com.badlogic.gdx.math.Vector2;

public class Joystick {

    private final TouchView touchView;

    private final Vector2 vector = new Vector2();
    private final int centerX;
    private final int centerY;
    private final Paint paint;
    private final int baseColor;
    private final int knobColor;
    private final int shadowColor;
    private final float knobRadius;
    private final float innerRadius;
    private float knobY;
    private float knobX;
    private float offsetX;
    private float offsetY;
    private boolean hidden;

    private final List<JoystickListener> listeners = new LinkedList<>();

    public interface JoystickListener {
        void setPointer(float x, float y);
    }

    /**
     * centerX and centerY are half the layout size. The base radius is size/2 - 1 and the knob a
     * third of it, so for size 364.8 that is 181.4 and 60.5, leaving 120.9 of knob travel.
     */
    public Joystick(float layoutWidth, float layoutHeight, float size, TouchView mapView) {

        hidden = AppHelper.isTelevision();

        this.touchView = mapView;
        this.centerX = (int) (layoutWidth / 2);
        this.centerY = (int) (layoutHeight / 2);

        paint = new Paint();
        paint.setAlpha(50);

        innerRadius = size / 2 - 1;
        knobRadius = innerRadius / 3;

        knobX = size / 2;
        knobY = size / 2;

        offsetX = 0;
        offsetY = 0;

        // For opacity 0, base and knob alpha is 200 and the shadow 255; lower opacity lowers both,
        // clamped to 0..255, and exactly -0.5 forces full transparency.
        int intAlpha = (int) Math.max(0, Math.min(255, GameSettings.HudLayout.opacity * 1.4 * 255 + 200));
        int shadowAlpha = (int) Math.max(0, Math.min(255, GameSettings.HudLayout.opacity * 1.4 * 255 + 255));

        if (GameSettings.HudLayout.opacity == -0.5) {
            intAlpha = 0;
            shadowAlpha = 0;
        }

        if (GameSettings.darkDialogs) {
            this.baseColor = Color.argb(intAlpha, 37, 37, 37);
            this.knobColor = Color.argb(intAlpha, 8, 90, 90);
            this.shadowColor = Color.argb(shadowAlpha, 0, 0, 0);
        } else {
            this.baseColor = Color.argb(intAlpha, 225, 225, 225);
            this.knobColor = Color.argb(intAlpha, 255, 150, 150);
            this.shadowColor = Color.argb(shadowAlpha, 255, 255, 255);
        }
    }

    /**
     * An offset beyond the travel radius is scaled back onto it, keeping its direction: with 120.9
     * of travel, (200, 0) becomes (120.9, 0).
     */
    private void clampOffset(float offsetX, float offsetY) {
        float length = (float) Math.sqrt(offsetX * offsetX + offsetY * offsetY);
        float maxDistance = innerRadius - knobRadius;

        if (length > maxDistance) {
            float scale = maxDistance / length;
            offsetX *= scale;
            offsetY *= scale;
        }

        this.offsetX = offsetX;
        this.offsetY = offsetY;

        notifyListeners();
    }

    /**
     * The offset is first divided by the travel radius. On the linear path, a vector with either
     * axis at 0.3 or more is tripled, so 0.5 of travel gives 0.6 and then 1.8. The returned vector
     * is one shared instance, overwritten by each call.
     */
    private Vector2 computeVector(float currentOffsetX, float currentOffsetY) {

        // tangent response curve instead of the linear one
        if (GameSettings.ZoomSettings.nonLinear) {
            this.vector.set((float)(1.3f * Math.tan(currentOffsetX / (this.innerRadius - this.knobRadius))), (float)(1.3f * Math.tan(currentOffsetY / (this.innerRadius - this.knobRadius))));
            return this.vector;
        }
        this.vector.set(((currentOffsetX / (this.innerRadius - this.knobRadius)) * 1.2f), ((currentOffsetY / (this.innerRadius - this.knobRadius)) * 1.2f));
        if (Math.abs(this.vector.x) < 0.3f && Math.abs(this.vector.y) < 0.3f) {
            return this.vector;
        }
        this.vector.scl(3.0f);
        return this.vector;
    }

    /**
     * Each listener gets the center plus the vector times centerX/3.5: with centerX 960 the factor
     * is 274.3, so a vector x of 1.8 gives 960 + 493.7.
     */
    private void notifyListeners() {
        float viewSizeFactor = centerX / 3.5f;
        for (JoystickListener listener : listeners) {

            Vector2 v = computeVector(offsetX, offsetY);

            float dx = centerX + v.x * viewSizeFactor;
            float dy = centerY + v.y * viewSizeFactor;
            listener.setPointer(dx, dy);
        }
    }

    public void addListener(JoystickListener listener) {
        listeners.add(listener);
    }

    public void draw(Canvas canvas) {
        if (hidden) {
            return;
        }

        paint.setColor(baseColor);

        canvas.drawCircle(knobX, knobY, innerRadius - knobRadius, paint);

        paint.setColor(shadowColor);
        canvas.drawCircle(knobX + offsetX, knobY + offsetY, knobRadius + 2.0f, paint);

        paint.setColor(knobColor);
        canvas.drawCircle(knobX + offsetX, knobY + offsetY, knobRadius, paint);
    }

    public void disable() {
        if (!hidden) {
            hidden = true;
            touchView.invalidate();
        }
    }

    /**
     * x and y are canvas positions, taken relative to the knob's resting center; release instead
     * uses its arguments as the offset itself, then hides the stick.
     */
    public void moveTo(float x, float y) {
        clampOffset(x - knobX, y - knobY);
    }

    public void release(float x, float y) {
        clampOffset(x, y);
        disable();
    }

    /**
     * Moves the resting center; initJoystick calls it once with the stick area's top-left corner.
     */
    public void translate(double dx, double dy) {
        knobX += dx;
        knobY += dy;
    }
}
