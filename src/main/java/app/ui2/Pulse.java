package app.ui2;

import com.badlogic.gdx.utils.TimeUtils;

public class Pulse {
    private static long startTime = TimeUtils.millis();

    public static float getPhase() {
        return TimeUtils.timeSinceMillis(startTime);
    }

    // absolute sine of the elapsed time, capped at 0.7
    public static float getPulse() {
        // |sin| repeats every 300π, about 942 elapsed units; the cap flattens peaks at 0.7.
        return (float) Math.min(Math.abs(Math.sin(getPhase() / 300)), 0.7f);
    }
}
