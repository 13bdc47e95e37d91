/*
 * Serializable pair of start and end dates; the fields are final but the Date objects remain
 * mutable.
 */
package app.server;

import java.io.Serializable;
import java.util.Date;

public class DateRange implements Serializable {

    public final Date start, end;

    public DateRange(int id, Date start, Date end) {
        this.start = start;
        this.end = end;
    }
}
