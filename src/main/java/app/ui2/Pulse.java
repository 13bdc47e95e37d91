package app.ui2;

import timing.Timer2;

public class Pulse {
    private static long startTime = Timer2.now();

    public static float getPhase() {
        return Timer2.elapsed(startTime);
    }

    // absolute sine of the elapsed time, capped at 0.7
    public static float getPulse() {
        // |sin| repeats every 300π, about 942 elapsed units; the cap flattens peaks at 0.7.
        return (float) Math.min(Math.abs(Math.sin(getPhase() / 300)), 0.7f);
    }
}
