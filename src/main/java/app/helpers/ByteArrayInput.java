/*
 * An InputStream over a given array, read up to a fixed limit with a position that only moves
 * forward. GrowableByteArrayOutput passes its buffer and count here so the bytes can be read back.
 */
package app.helpers;

import java.io.InputStream;

class ByteArrayInput extends InputStream {

    protected byte[] buffer = null;
    protected int limit = 0;
    protected int position = 0;

    public ByteArrayInput(byte[] buf, int length) {
        super();
        buffer = buf;
        limit = length;
    }


    public final int available() {
        return limit - position;
    }

    public final int read() {
        // The mask with 255 turns a byte into 0 to 255, so a stored byte of -1 is not read as end
        // of stream.
        return (position < limit) ? (buffer[position++] & 255) : -1;
    }

    public final long skip(long charsToSkip) {
        // Skipping is clamped to the bytes left, and a negative request returns 0 without moving.
        if (position + charsToSkip > limit) {
            charsToSkip = limit - position;
        }
        if (charsToSkip < 0) {
            return 0;
        } else {
            position += charsToSkip;
            return charsToSkip;
        }
    }

    public final int read(byte[] b, int off, int len) {
        if (position >= limit) {
            return -1;
        }
        // A request past the limit is cut to the bytes left; -1 is returned only when nothing is
        // left.
        if (position + len > limit) {
            len = limit - position;
        }
        System.arraycopy(buffer, position, b, off, len);
        position += len;
        return len;
    }
}
