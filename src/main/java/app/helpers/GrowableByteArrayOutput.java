/*
 * An OutputStream that collects bytes in an array that grows as needed, then exposes them through
 * toInputStream as a ByteArrayInput over the same array.
 */
package app.helpers;

import java.io.InputStream;
import java.io.OutputStream;

class GrowableByteArrayOutput extends OutputStream {

    protected byte[] buffer = null;
    protected int count = 0;

    public GrowableByteArrayOutput() {
        // The default capacity 0x1400 is 5120 bytes.
        this(0x1400);
    }

    public GrowableByteArrayOutput(int initialCapacity) {
        super();
        count = 0;
        buffer = new byte[initialCapacity];
    }

    private void ensureCapacity(int minCapacity) {
        if (minCapacity > buffer.length) {
            // Grows to at least double the old size. For example, a full 5120-byte buffer that
            // needs 10 more bytes becomes 10240 bytes.
            int newCapacity = Math.max(minCapacity, (buffer.length * 2));
            byte newData[] = new byte[newCapacity];
            System.arraycopy(buffer, 0, newData, 0, buffer.length);
            buffer = newData;
        }
    }

    public InputStream toInputStream() {
        // The reader covers the bytes counted at the time of this call.
        return new ByteArrayInput(buffer, count);
    }


    public final void write(byte[] b) {
        ensureCapacity(count + b.length);
        System.arraycopy(b, 0, buffer, count, b.length);
        count += b.length;
    }

    public final void write(byte[] b, int off, int len) {
        ensureCapacity(count + len);
        System.arraycopy(b, off, buffer, count, len);
        count += len;
    }

    public final void write(int b) {
        ensureCapacity(count + 1);
        buffer[count++] = (byte) b;
    }
}
