/*
 * ZXing Writer for PDF417. encode checks the format and reads optional hints into the PDF417
 * encoder, plus the margin and error correction level, which default to 30 and 2. encodeInternal
 * then builds the symbol, rotates it when its orientation does not match the target, and scales it
 * by the largest whole factor that fits. buildMatrix copies the result into a BitMatrix with the
 * margin on every side.
 */
package app.pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

import java.nio.charset.Charset;
import java.util.Map;

public final class Pdf417Writer implements Writer {
	
	/**
	 * The output is source width + 2 * margin by source height + 2 * margin, filled bottom-up:
	 * with 10 rows and margin 2 the height is 14, source row 0 lands at y 11 and row 9 at y 2.
	 */
	private static BitMatrix buildMatrix(byte[][] sourceBytes, int margin) {
		BitMatrix matrix = new BitMatrix(sourceBytes[0].length + (margin * 2), sourceBytes.length + (margin * 2));
		
		matrix.clear();
		for (int y = matrix.getHeight() - margin - 1, sourceY = 0; sourceY < sourceBytes.length; y--, sourceY++) {
			byte[] bytes = sourceBytes[sourceY];
			for (int sourceX = 0; sourceX < sourceBytes[0].length; sourceX++) {
				// Only bytes equal to 1 set a module; every other value stays clear.
				if (bytes[sourceX] == 1) {
					matrix.set(sourceX + margin, y);
				}
			}
		}
		return matrix;
	}
	
	private static BitMatrix encodeInternal(PDF417 enc, String contents, int errorCorrectionLevel, int width, int height, int margin) throws WriterException {
		enc.generateBarcodeLogic(contents, errorCorrectionLevel);
		// At scale 1 each row is 4 modules tall for each module of width.
		byte[][] originalScale = enc.getBarcodeMatrix().getScaledMatrix(1, 4);
		boolean rotated = false;
		// Rotate when the symbol's orientation does not match the target area
		if (height > width ? originalScale[0].length >= originalScale.length : originalScale[0].length < originalScale.length) {
			originalScale = rotateMatrix(originalScale);
			rotated = true;
		}
		
		// Integer division picks the largest whole factor that fits both axes: a 140 by 30 symbol
		// in a 500 by 200 target gives scaleX 3, scaleY 6 and scale 3.
		int scaleX = width / originalScale[0].length;
		int scaleY = height / originalScale.length;
		int scale = scaleX < scaleY ? scaleX : scaleY;
		// At scale 1 or 0 the unscaled matrix is used, so the result can be larger than the
		// requested size.
		if (scale > 1) {
			// The matrix is regenerated at the new scale, keeping the 1:4 ratio, and rotated again
			// if the first one was.
			byte[][] scaledMatrix = enc.getBarcodeMatrix().getScaledMatrix(scale, scale << 2);
			if (rotated) {
				scaledMatrix = rotateMatrix(scaledMatrix);
			}
			return buildMatrix(scaledMatrix, margin);
		}
		return buildMatrix(originalScale, margin);
	}
	
	/**
	 * Rotates 90 degrees: source row y becomes column rows - y - 1, so 2 rows by 3 columns become
	 * 3 by 2, and source [0][0] ends at [0][1].
	 */
	private static byte[][] rotateMatrix(byte[][] sourceBytes) {
		byte[][] result = new byte[sourceBytes[0].length][sourceBytes.length];
		
		for (int y = 0; y < sourceBytes.length; y++) {
			int offset = sourceBytes.length - y - 1;
			for (int x = 0; x < sourceBytes[0].length; x++) {
				result[x][offset] = sourceBytes[y][x];
			}
		}
		return result;
	}
	
	
	@Override
	public BitMatrix encode(String content, BarcodeFormat format, int width, int height) throws WriterException {
		// Delegates with null hints, so every default applies.
		return encode(content, format, width, height, null);
	}
	
	@Override
	public BitMatrix encode(String content, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
		if (format != BarcodeFormat.PDF_417) {
			throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
		}
		
		PDF417 encoder = new PDF417();
		int margin = 30;
		int errorCorrectionLevel = 2;
		if (hints != null) {
			if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
				// Compact and compaction are read through toString, so either the typed value or
				// its string name is accepted; Compaction.valueOf throws on an unknown name.
				encoder.setCompact(Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
			}
			if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
				encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
			}
			if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
				// Unlike the other hints, this one must already be a Dimensions; any other type
				// throws ClassCastException.
				Dimensions dimensions = (Dimensions) hints.get(EncodeHintType.PDF417_DIMENSIONS);
				encoder.setDimensions(dimensions.getMaxCols(), dimensions.getMinCols(), dimensions.getMaxRows(), dimensions.getMinRows());
			}
			if (hints.containsKey(EncodeHintType.MARGIN)) {
				// Margin and error correction accept any value whose string parses as an int;
				// anything else throws NumberFormatException.
				margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
			}
			if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
				errorCorrectionLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
			}
			if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
				// The charset name must be one that Charset.forName recognizes, or it throws.
				encoder.setEncoding(Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString()));
			}
		}
		return encodeInternal(encoder, content, errorCorrectionLevel, width, height, margin);
	}
}
