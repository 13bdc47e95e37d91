// Stand-in for pikolo's com.madrapps.pikolo.HSLColorPicker (library not served): the colour is
// picked with three bars (hue, saturation, lightness) instead of the library's rings.
package com.madrapps.pikolo;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.madrapps.pikolo.listeners.OnColorSelectionListener;

/**
 * Three SeekBars hold hue (0 to 360) and saturation and lightness (0 to 100). setColor converts
 * RGB to HSL onto the bars, ignoring alpha, and getColor converts back to an opaque colour. The
 * listener hears getColor only when the user drags a bar. The constructor starts at red: r=1 and
 * g=b=0 give lightness 50, saturation 100 and hue 0.
 */
public class HSLColorPicker extends LinearLayout {

    private final SeekBar hueBar;
    private final SeekBar saturationBar;
    private final SeekBar lightnessBar;
    private OnColorSelectionListener listener;

    public HSLColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        hueBar = addBar(360);
        saturationBar = addBar(100);
        lightnessBar = addBar(100);
        setColor(Color.RED);
    }

    private SeekBar addBar(int max) {
        SeekBar bar = new SeekBar(getContext());
        bar.setMax(max);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && listener != null) {
                    listener.onColorSelected(getColor());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return bar;
    }

    public void setColorSelectionListener(OnColorSelectionListener listener) {
        this.listener = listener;
    }

    /** Shows the colour on the bars; the listener is not told. */
    public void setColor(int color) {
        float r = Color.red(color) / 255f;
        float g = Color.green(color) / 255f;
        float b = Color.blue(color) / 255f;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float lightness = (max + min) / 2;
        float hue = 0;
        float saturation = 0;
        if (max != min) {
            float d = max - min;
            saturation = d / (1 - Math.abs(2 * lightness - 1));
            if (max == r) {
                hue = 60 * (((g - b) / d + 6) % 6);
            } else if (max == g) {
                hue = 60 * ((b - r) / d + 2);
            } else {
                hue = 60 * ((r - g) / d + 4);
            }
        }
        hueBar.setProgress(Math.round(hue));
        saturationBar.setProgress(Math.round(saturation * 100));
        lightnessBar.setProgress(Math.round(lightness * 100));
    }

    /** The opaque colour the bars show. */
    public int getColor() {
        float hue = hueBar.getProgress();
        float saturation = saturationBar.getProgress() / 100f;
        float lightness = lightnessBar.getProgress() / 100f;
        float c = (1 - Math.abs(2 * lightness - 1)) * saturation;
        float x = c * (1 - Math.abs((hue / 60) % 2 - 1));
        float m = lightness - c / 2;
        float r;
        float g;
        float b;
        if (hue < 60) {
            r = c; g = x; b = 0;
        } else if (hue < 120) {
            r = x; g = c; b = 0;
        } else if (hue < 180) {
            r = 0; g = c; b = x;
        } else if (hue < 240) {
            r = 0; g = x; b = c;
        } else if (hue < 300) {
            r = x; g = 0; b = c;
        } else {
            r = c; g = 0; b = x;
        }
        return Color.rgb(Math.round((r + m) * 255), Math.round((g + m) * 255), Math.round((b + m) * 255));
    }
}
