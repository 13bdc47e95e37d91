/*
 * QR error-correction levels, each holding the two-bit value the QR format encodes for it.
 */
package app.qr;

public enum ErrorLevel {
    L(1),
    M(0),
    Q(3),
    H(2);

    private final int bits;

    ErrorLevel(int bits) {
        this.bits = bits;
    }

    public int getBits() {
        return this.bits;
    }
}
