package com.zalritra.ixsavex.Drawing;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line TextView whose text shrinks until it fits the view's width. setTextSize(float) sets
 * the largest size in pixels; the text never gets smaller than the minimum size (8sp).
 */
public class AutoResizeTextView extends TextView {

    private final float minTextSize;
    private float maxTextSize;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
        maxTextSize = getTextSize();
        setMaxLines(1);
    }

    @Override
    public void setTextSize(float size) {
        maxTextSize = size;
        fitText(getWidth());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText(getWidth());
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (width != oldWidth) {
            fitText(width);
        }
    }

    private void fitText(int viewWidth) {
        // Called from TextView's constructor through onTextChanged, before the fields are set.
        if (maxTextSize == 0) {
            return;
        }
        float size = Math.max(maxTextSize, minTextSize);
        int available = viewWidth - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (available > 0) {
            Paint paint = new Paint(getPaint());
            String text = getText().toString();
            paint.setTextSize(size);
            while (size > minTextSize && paint.measureText(text) > available) {
                size = Math.max(minTextSize, size - 1);
                paint.setTextSize(size);
            }
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
