package app.ui2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Utility that crops an arbitrary bitmap into a circular shape
 * at a fixed 512×512 output size. The canvas and paints are reused
 * between calls.
 */
public class CircleBitmapMaker {

    private final int SIZE = 512;
    private final Paint maskPaint;
    private final Paint circlePaint;
    private final Rect srcRect;
    private final Canvas canvas;

    public CircleBitmapMaker() {
        maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        circlePaint = new Paint();
        srcRect = new Rect(0, 0, SIZE, SIZE);
        canvas = new Canvas();
    }

    /**
     * Redraws the given bitmap inside a circle of radius 256 on a new transparent canvas.
     * Thread-safe (synchronized to avoid concurrent Canvas reuse).
     *
     * @param source bitmap to clip — must not be null
     * @return circular version at SIZE×SIZE
     */
    public synchronized Bitmap makeCircular(Bitmap source) {
        // A new bitmap is made on every call. The shared canvas is rebound to it, which is why the
        // method is synchronized.
        Bitmap out = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(out);
        // Clearing to fully transparent keeps everything outside the circle at alpha 0.
        canvas.drawARGB(0, 0, 0, 0);
        // 128 × 2 = 256 gives the center and the radius, so the circle exactly fills the 512×512
        // output.
        canvas.drawCircle(128.0F * 2, 128.0F * 2, 128.0F * 2, circlePaint);
        // SRC_IN keeps source pixels only where the circle was drawn, so the circle must be drawn
        // first. A null source rect scales the whole source into 512×512.
        canvas.drawBitmap(source, null, srcRect, maskPaint);
        return out;
    }

    /** @return the fixed output dimension in pixels. */
    public int getSize() {
        return SIZE;
    }
}
