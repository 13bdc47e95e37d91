package app.ui2;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Singleton wrapper around DecimalFormat that groups digits with spaces.
 */
public class NumberFormatter {

    private static NumberFormatter instance;
    private DecimalFormat format;

    public NumberFormatter() {
        format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols syms = format.getDecimalFormatSymbols();
        // With Locale.US symbols and a space grouping separator, 1234567 formats as "1 234 567".
        syms.setGroupingSeparator(' ');
        format.setDecimalFormatSymbols(syms);
    }

    /** Returns the singleton DecimalFormat, creating it on first call. */
    public static DecimalFormat getFormat() {
        // The formatter is created once on the first call, and every later call returns the same
        // DecimalFormat.
        if (instance == null) instance = new NumberFormatter();
        return instance.format;
    }
}
