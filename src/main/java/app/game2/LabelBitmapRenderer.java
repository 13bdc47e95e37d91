/*
 * Draws a label into a new 256x128 ARGB bitmap, centered on x 128 and around y 64, with a font
 * size that shrinks as the text gets longer. Two Paint objects are configured once from
 * newLabelFont. One style is a white Ubuntu Medium fill over a translucent black stroke. The other
 * is a bold white fill with a black shadow. isReserved checks a name against two SkinCatalog
 * collections.
 */
package app.game2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.zalritra.ixsavex.AppController;

import app.ui2.SkinCatalog;
import app.ui2.GameSettings;

/**
 * Singleton that draws a centered label on a 256x128 bitmap. The paint style is fixed by newLabelFont
 * when the instance is first built.
 */
public class LabelBitmapRenderer {

    private static LabelBitmapRenderer instance;
    private final Paint fillPaint = new Paint();
    private final Paint strokePaint = new Paint();


    /**
     * newLabelFont is read only here. Changing it later does not restyle the existing instance.
     */
    private LabelBitmapRenderer() {
        if(GameSettings.newLabelFont) {
            fillPaint.setColor(Color.WHITE);
            fillPaint.setTypeface(Typeface.DEFAULT_BOLD);
            strokePaint.setAntiAlias(true);
            strokePaint.setColor(Color.argb(190, 0, 0, 0));
            strokePaint.setTextAlign(Paint.Align.CENTER);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setTypeface(Typeface.DEFAULT_BOLD);
            strokePaint.setStrokeJoin(strokePaint.getStrokeJoin());

            // This asset typeface replaces the DEFAULT_BOLD set on both paints above.
            Typeface tf = Typeface.create(Typeface.createFromAsset(AppController.getInstance().getAssets(), "font/ubuntu_medium.ttf"), Typeface.NORMAL);
            fillPaint.setTextAlign(Paint.Align.CENTER);
            strokePaint.setTextAlign(Paint.Align.CENTER);
            fillPaint.setTypeface(tf);
            strokePaint.setTypeface(tf);
        }else{
            fillPaint.setAntiAlias(true);
            fillPaint.setTextAlign(Paint.Align.CENTER);
            fillPaint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
            fillPaint.setColor(Color.WHITE);
            fillPaint.setShadowLayer(2, 0, 0, Color.BLACK);
        }
    }



    public static LabelBitmapRenderer getInstance() {
        if (instance == null) {
            instance = new LabelBitmapRenderer();
        }
        return instance;
    }

    /**
     * Returns null for null or empty text, so callers must handle a missing bitmap.
     */
    public Bitmap renderText(String text) {
        if (text == null || text.isEmpty()) return null;

        Bitmap bitmap = Bitmap.createBitmap(256, 128, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Size is 75 minus 3 per character. For example, "Bob" gets 66 and a 20-character label
        // gets 15.
        int textSize = -text.length()*3+75;

        fillPaint.setTextSize(textSize);
        // descent plus half the ascent gives a baseline shift that roughly centers the glyphs on y
        // 64.
        float baselineOffset = fillPaint.descent() + fillPaint.ascent() / 2;

        if(!GameSettings.newLabelFont) {
            // Draws the same text three times at the same point, so the black shadow builds up
            // under the white fill.
            int x1 = 128, x2 = 128, x3 = 128;
            float y1 = 64 - baselineOffset;
            canvas.drawText(text, x1, y1, fillPaint);
            canvas.drawText(text, x2, y1, fillPaint);
            canvas.drawText(text, x3, y1, fillPaint);
        }else{
            strokePaint.setTextSize(textSize);
            // Stroke width is a tenth of the text size, but never below 4.5. A size of 66 gives
            // 6.6.
            strokePaint.setStrokeWidth(Math.max(textSize, 5*9)*0.1f);
            float x = 128, y = 64 - baselineOffset;
            // The outline is drawn first so that the white fill sits on top of it.
            canvas.drawText(text, x, y, strokePaint);
            canvas.drawText(text, x, y, fillPaint);
        }

        return bitmap;
    }

    /**
     * True when the name is in either the celebrity names or the blob skins of SkinCatalog.
     */
    public static boolean isReserved(final String playerName) {
        return SkinCatalog.celebrityNames.contains(playerName) || SkinCatalog.blobSkins.contains(playerName);
    }
}
