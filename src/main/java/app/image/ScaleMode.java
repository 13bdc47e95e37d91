/*
 * Reduces an ImageView's scale type to two modes: the fitting types map to FIT_INSIDE, all others
 * to CROP.
 */
package app.image;

import android.widget.ImageView;

public enum ScaleMode {
	FIT_INSIDE,
	CROP;

	public static ScaleMode fromImageView(final ImageView imageView) {
		switch (imageView.getScaleType()) {
			case FIT_CENTER:
			case FIT_XY:
			case FIT_START:
			case FIT_END:
			case CENTER_INSIDE:
				return FIT_INSIDE;
			default:
				return CROP;
		}
	}
}
