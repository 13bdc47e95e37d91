/*
 * Wraps an input stream and passes every read, skip, mark, reset and close straight through to it.
 * The only override that differs is available(), which always reports the fixed limit given at
 * construction, however many bytes have been read.
 */
package app.image;

import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends InputStream {

	private final InputStream wrapped;

	/**
	 * Only available() reports this count; reads are not bounded by it.
	 */
	private final int limit;

	public LimitedInputStream(final InputStream wrapped, final int limit) {
		this.wrapped = wrapped;
		this.limit = limit;
	}

	@Override
	public int available() {
		return this.limit;
	}

	@Override
	public void close() throws IOException {
		this.wrapped.close();
	}

	@Override
	public void mark(final int limit) {
		this.wrapped.mark(limit);
	}

	@Override
	public boolean markSupported() {
		return this.wrapped.markSupported();
	}

	@Override
	public int read() throws IOException {
		return this.wrapped.read();
	}

	@Override
	public void reset() throws IOException {
		this.wrapped.reset();
	}

	@Override
	public long skip(final long n) throws IOException {
		return this.wrapped.skip(n);
	}

	@Override
	public int read(final byte[] b) throws IOException {
		return this.wrapped.read(b);
	}

	@Override
	public int read(final byte[] b, final int off, final int len) throws IOException {
		return this.wrapped.read(b, off, len);
	}
}
