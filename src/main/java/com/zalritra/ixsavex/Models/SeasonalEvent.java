/*
 * Describes seasonal events by id, day, month and duration; NONE has every field set to zero.
 */
package com.zalritra.ixsavex.Models;

public enum SeasonalEvent {
    NONE,
    HALLOWEEN(24, 9, 5, 10);

    public final int id;
    public final int day;
    public final int month;
    public final int duration;

    SeasonalEvent() {
        id = 0;
        day = 0;
        month = 0;
        duration = 0;
    }

    /**
     * Arguments come in the order id, month, day, duration, which differs from the order the
     * fields are declared in.
     */
    SeasonalEvent(int id, int month, int day, int duration) {
        this.id = id;
        this.month = month;
        this.day = day;
        this.duration = duration;
    }

}
