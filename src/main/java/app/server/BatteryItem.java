/*
 * Pairs a cell type with a duration in seconds and builds the label once, in the constructor;
 * label stays writable while the other two fields are fixed.
 */
package app.server;

import com.zalritra.ixsavex.Models.CellType;

public class BatteryItem {
    public final CellType battery;
    public final int seconds;
    public String label;

    public BatteryItem(CellType battery, int seconds) {
        this.battery = battery;
        this.seconds = seconds;
        this.label = buildLabel();
    }

    /**
     * Uses the toString text before its first underscore; if that text is "COIN_CELL", 30 seconds
     * gives "COINS: 30", while other types get a trailing "s" instead.
     */
    protected String buildLabel() {
        if (battery == CellType.COIN_CELL) {
            return battery.toString().split("_")[0] + "S: " + seconds;
        }
        return battery.toString().split("_")[0] + ": " + seconds + "s";
    }

    public String getLabel() {
        return label;
    }
}
