/*
 * Categorizes image-loading failures by kind, accepted alongside the causing throwable.
 */
package app.image;

public class ImageException {

	public enum ErrorKind{
		IO_ERROR,
		DECODING_ERROR,
		NETWORK_DENIED,
		OUT_OF_MEMORY,
		UNKNOWN,
	}

	public ImageException(final ErrorKind errorKind, final Throwable throwable) {
	}
}
