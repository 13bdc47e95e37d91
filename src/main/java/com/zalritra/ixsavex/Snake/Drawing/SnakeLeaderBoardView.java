package com.zalritra.ixsavex.Snake.Drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.zalritra.ixsavex.Drawing.LeaderBoardView;

import app.cells.Renderer;
import app.server.CountLabel;

/**
 * The snake game's leaderboard (layout id leaderbroad): the same board as the blob game's, with the
 * snake world's timer rows.
 */
public class SnakeLeaderBoardView extends LeaderBoardView {

    private Renderer[] timers;

    public SnakeLeaderBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(CountLabel[] rows, Renderer[] timers) {
        this.timers = timers;
        setData(rows, null);
    }

    /** The packets fill the rows in place without telling anyone, so the board redraws twice a second. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        postInvalidateDelayed(500);
    }

    @Override
    protected String timerText(int i) {
        Renderer item = timers[i];
        return item != null ? item.getText() : null;
    }

    @Override
    protected int timerCount() {
        return timers != null ? timers.length : 0;
    }

    @Override
    protected Object timerLock() {
        return timers;
    }
}
