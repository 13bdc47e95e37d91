/*
 * Checks that Pdf417Writer's output reads back: the text is encoded into a 400 by 200 area, drawn
 * as black and white pixels, and ZXing's PDF417Reader must return the same text.
 */
package app.pdf417;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Reader;

import org.junit.Test;

public class Pdf417WriterTest {

    @Test
    public void matrixDecodesBackToContents() throws Exception {
        BitMatrix matrix = new Pdf417Writer().encode("Hello PDF417 123", BarcodeFormat.PDF_417, 400, 200);

        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Indexing y * width + x matches the row-by-row pixel layout RGBLuminanceSource
                // reads; set modules are black, unset white.
                pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));

        assertEquals("Hello PDF417 123", new PDF417Reader().decode(bitmap).getText());
    }
}
