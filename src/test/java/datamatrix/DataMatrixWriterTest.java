package datamatrix;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixReader;

import org.junit.Test;

public class DataMatrixWriterTest {

    @Test
    public void matrixDecodesBackToContents() throws Exception {
        BitMatrix matrix = new DataMatrixWriter().encode("Hello Matrix 123", BarcodeFormat.DATA_MATRIX, 200, 200);

        // A white border of 10 pixels around the symbol, as a printed code has.
        int width = matrix.getWidth() + 20;
        int height = matrix.getHeight() + 20;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = x >= 10 && y >= 10 && x < width - 10 && y < height - 10 && matrix.get(x - 10, y - 10);
                pixels[y * width + x] = dark ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));

        assertEquals("Hello Matrix 123", new DataMatrixReader().decode(bitmap).getText());
    }
}
