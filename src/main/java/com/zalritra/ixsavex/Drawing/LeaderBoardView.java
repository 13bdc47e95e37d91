package com.zalritra.ixsavex.Drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.evnotec.PlayerBoard;
import app.server.BatteryItem;
import app.server.CountLabel;
import app.ui2.GameSettings;

/**
 * The in-game leaderboard (layout id leaderbroad): up to ten ranked names, the own rank below them
 * when it is outside the top ten, then the running timers (boosters and the like). The arrays are
 * the world's own and are filled by the packet parsers, which lock them while writing.
 */
public class LeaderBoardView extends View {

    private static final int OWN_COLOR = Color.rgb(255, 140, 0);
    private static final int FRIEND_COLOR = Color.rgb(0, 150, 255);

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    private final float lineHeight;
    private final float padding;

    private CountLabel[] rows;
    private BatteryItem[] timers;

    public LeaderBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        lineHeight = textSize * 1.3f;
        padding = textSize / 2;
        backgroundPaint.setColor(GameSettings.darkDialogs ? Color.argb(60, 255, 255, 255) : Color.argb(40, 0, 0, 0));
    }

    public void setData(CountLabel[] rows, BatteryItem[] timers) {
        this.rows = rows;
        this.timers = timers;
        postInvalidate();
    }

    /** The text of timer row i, or null when that row is empty. */
    protected String timerText(int i) {
        BatteryItem item = timers[i];
        return item != null ? item.getLabel() : null;
    }

    protected int timerCount() {
        return timers != null ? timers.length : 0;
    }

    protected Object timerLock() {
        return timers;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rows == null) {
            return;
        }
        int textColor = GameSettings.darkDialogs ? Color.WHITE : Color.BLACK;
        float y = padding + lineHeight;
        int lines = 0;
        boolean ownShown = false;

        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        synchronized (rows) {
            for (CountLabel row : rows) {
                if (row == null) {
                    continue;
                }
                textPaint.setColor(row.active ? OWN_COLOR : row.enabled ? FRIEND_COLOR : textColor);
                ownShown |= row.active;
                canvas.drawText(fit(row.name), padding, y, textPaint);
                y += lineHeight;
                lines++;
            }
        }
        String ownLine = PlayerBoard.getTopLabel();
        if (!ownShown && PlayerBoard.getRank() > lines && ownLine != null && !ownLine.isEmpty()) {
            textPaint.setColor(OWN_COLOR);
            canvas.drawText(fit(ownLine), padding, y, textPaint);
            y += lineHeight;
        }
        if (timerLock() == null) {
            return;
        }
        y += lineHeight / 2;
        textPaint.setColor(textColor);
        synchronized (timerLock()) {
            for (int i = 0; i < timerCount(); i++) {
                String text = timerText(i);
                if (text != null) {
                    canvas.drawText(fit(text), padding, y, textPaint);
                    y += lineHeight;
                }
            }
        }
    }

    /** Cuts the text so that it fits the view's width. */
    private String fit(String text) {
        int count = textPaint.breakText(text, true, getWidth() - 2 * padding, null);
        return count < text.length() ? text.substring(0, Math.max(0, count - 1)) + "…" : text;
    }
}
