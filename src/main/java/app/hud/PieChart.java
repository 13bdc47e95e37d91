/*
 * Draws a three-slice pie chart into a square with its top-left corner at (x, x) and sides of
 * length size. The input is a float array that the caller owns and may keep updating. Each draw
 * copies the first three values under a lock on that array, converts them to sweep angles and
 * draws the slices one after another from 0 degrees in red, green and blue.
 */
package app.hud;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class PieChart {

    private final float[] values;
    private final RectF bounds;
    private final Paint paint;
    private float[] sweepAngles;
    private int[] colors;

    public PieChart(float[] values, float x, float size) {
        this.bounds = new RectF(x, x, x + size, x + size);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sweepAngles = new float[3];
        colors = new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.CYAN, Color.YELLOW};
        this.values = values;
    }

    /**
     * Scales the first two raw values to degrees and gives the third slice the remainder, so
     * together they cover the full circle: values 1, 1, 2 give a total of 4, then 90, 90 and 180.
     */
    private void computeAngles() {
        float total = 0;
        for (float sweepAngle : sweepAngles) {
            total += sweepAngle;
        }

        for (int i = 0; i < sweepAngles.length - 1; i++) {
            sweepAngles[i] = sweepAngles[i] / total * 360.0f;
        }

        sweepAngles[2] = 360.0f - sweepAngles[0] - sweepAngles[1];
    }

    /**
     * Start angle of the next slice; it is reset on each draw and advanced by the previous slice's
     * sweep.
     */
    float currentAngle = 0;

    public void draw(Canvas canvas) {
        // Code that writes to the array must synchronize on the same array for this copy to see a
        // consistent set of three values.
        synchronized (values) {
            System.arraycopy(values, 0, sweepAngles, 0, 3);
        }
        computeAngles();
        currentAngle = 0;
        for (int i = 0; i < sweepAngles.length; i++) {
            if (i == 0) {
                paint.setColor(colors[i]);
                canvas.drawArc(bounds, 0, sweepAngles[i], true, paint);
            } else {
                currentAngle += sweepAngles[i - 1];
                paint.setColor(colors[i]);
                canvas.drawArc(bounds, currentAngle, sweepAngles[i], true, paint);
            }
        }
    }
}
