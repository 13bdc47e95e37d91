/*
 * Immutable label data whose display text is the compact form of countPayment, not of count.
 */
package app.server;

public class CountLabel {

    public final String text, name;
    public final int count;
    public final boolean enabled, active;

    public CountLabel(String name, boolean enabled, boolean active, int extra, int count, int countPayment) {
        this.name = name;
        this.enabled = enabled;
        this.active = active;
        this.count = count;
        this.text = formatCount(countPayment);
    }

    /**
     * Below a million it rounds to whole thousands: 1499 gives "1k", 400 gives "0k". From a
     * million up it keeps two decimals of millions: 2345678 gives "2.35m".
     */
    public static String formatCount(int count) {
        final float thousands = count / 1000f;

        if (thousands >= 1000) {
            final float millions = Math.round(thousands / 10) / 100f;

            return millions + "m";
        }
        return Math.round(thousands) + "k";
    }
}
