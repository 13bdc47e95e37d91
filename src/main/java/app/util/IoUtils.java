/*
 * Closes a resource; when a primary throwable t is given, a close failure is added to t as
 * suppressed instead of being thrown.
 */
package app.util;

import java.io.Closeable;
import java.io.IOException;

import kotlin.ExceptionsKt;

public final class IoUtils {

	public static final void closeSuppressed(final Closeable closeable, final Throwable t) throws IOException {
		if (closeable == null) {
			return;
		}
		if (t == null) {
			closeable.close();
			return;
		}
		try {
			closeable.close();
		} catch (final Throwable closeFailure) {
			ExceptionsKt.addSuppressed(t, closeFailure);
		}
	}
}
