/*
 * Pairs a Region with an optional label; getDisplayName shows the label, or the region's toString
 * when the label is empty. EMPTY is one shared instance with public, writable fields.
 */
package app.server;

public class NamedUnit {

    public static final NamedUnit EMPTY = new NamedUnit(com.zalritra.ixsavex.Models.Region.UNKNOWN, "");

    public com.zalritra.ixsavex.Models.Region unit = com.zalritra.ixsavex.Models.Region.UNKNOWN;
    public String label = "";

    public NamedUnit(com.zalritra.ixsavex.Models.Region unit, String label) {
        this.unit = unit;
        this.label = label;
    }

    public String getDisplayName() {
        if (label.isEmpty())
            return unit.toString();

        return label;
    }
}
