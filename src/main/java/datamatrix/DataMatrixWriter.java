package datamatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Dimension;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import java.util.Map;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.datamatrix.encoder.DefaultPlacement;
import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.HighLevelEncoder;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import com.google.zxing.qrcode.encoder.ByteMatrix;

/**
 * This object renders a Data Matrix code as a BitMatrix.
 */
public final class DataMatrixWriter implements Writer {

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
    return encode(contents, format, width, height, null);
  }

  /**
   * Encodes the given contents as a Data Matrix symbol.
   *
   * @return {@link BitMatrix} holding the rendered symbol.
   */
  @Override
  public BitMatrix encode(String contents,
                                BarcodeFormat format,
                                int width,
                                int height,
                                Map<EncodeHintType,?> hints) {

    // Empty input is rejected here, before any encoding work starts.
    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }

    if (format != BarcodeFormat.DATA_MATRIX) {
      throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
    }

    // Zero is allowed: scaleMatrix then falls back to the symbol's natural size.
    if (width < 0 || height < 0) {
      throw new IllegalArgumentException(
          "Requested dimensions can't be negative: " + width + 'x' + height);
    }

    // Try to get force shape & min / max size
    SymbolShapeHint shape = SymbolShapeHint.FORCE_NONE;
    // Null here means no size limit is passed to the encoder or to the symbol lookup.
    Dimension minSize = null;
    Dimension maxSize = null;
    if (hints != null) {
      // A hint value of the wrong type fails with ClassCastException at this cast.
      SymbolShapeHint requestedShape = (SymbolShapeHint) hints.get(EncodeHintType.DATA_MATRIX_SHAPE);
      if (requestedShape != null) {
        shape = requestedShape;
      }
      Dimension requestedMinSize = (Dimension) hints.get(EncodeHintType.MIN_SIZE);
      if (requestedMinSize != null) {
        minSize = requestedMinSize;
      }
      Dimension requestedMaxSize = (Dimension) hints.get(EncodeHintType.MAX_SIZE);
      if (requestedMaxSize != null) {
        maxSize = requestedMaxSize;
      }
    }

    //1. step: Data encodation
    String encoded = HighLevelEncoder.encodeHighLevel(contents, shape, minSize, maxSize);

    // Uses the same shape and size limits as the encoder, so the chosen symbol fits the encoded
    // codewords.
    SymbolInfo symbolInfo = SymbolInfo.lookup(encoded.length(), shape, minSize,
        maxSize, true);

    //2. step: ECC generation
    String codewords = ErrorCorrection.encodeECC200(encoded, symbolInfo);

    //3. step: Module placement in Matrix
    DefaultPlacement placement =
        new DefaultPlacement(codewords, symbolInfo.getSymbolDataWidth(), symbolInfo.getSymbolDataHeight());
    // Must run before layoutModules, which reads the placed bits through getBit.
    placement.place();

    //4. step: low-level encoding
    return layoutModules(placement, symbolInfo, width, height);
  }

  /**
   * Places the module bits into a matrix, framing every data region with its
   * alignment patterns, and then scales the result to the requested dimensions.
   *
   * @param placement bit placement
   * @param symbolInfo The symbol size and other symbol information
   * @param width The preferred intrinsic width of the symbol
   * @param height The preferred intrinsic height of the symbol
   * @return The symbol scaled to the requested resolution
   */
  private static BitMatrix layoutModules(DefaultPlacement placement, SymbolInfo symbolInfo, int width, int height) {
    // The data size excludes alignment patterns; the matrix below uses the full symbol size, which
    // includes them.
    int symbolWidth = symbolInfo.getSymbolDataWidth();
    int symbolHeight = symbolInfo.getSymbolDataHeight();
    ByteMatrix matrix =
        new ByteMatrix(symbolInfo.getSymbolWidth(), symbolInfo.getSymbolHeight());

    // matrixY advances apart from y because each region adds a top and a bottom row. For example,
    // data height 16 with region height 8 gives 16 + 2 * 2 = 20 rows.
    int matrixY = 0;
    // Each data region is framed by alignment patterns on all four sides.
    for (int y = 0; y < symbolHeight; y++) {
      int matrixX;
      // Top alignment row: alternating modules.
      if ((y % symbolInfo.matrixHeight) == 0) {
        matrixX = 0;
        for (int x = 0; x < symbolInfo.getSymbolWidth(); x++) {
          matrix.set(matrixX, matrixY, (x % 2) == 0);
          matrixX++;
        }
        matrixY++;
      }
      matrixX = 0;
      for (int x = 0; x < symbolWidth; x++) {
        // Left alignment column: solid.
        if ((x % symbolInfo.matrixWidth) == 0) {
          matrix.set(matrixX, matrixY, true);
          matrixX++;
        }
        matrix.set(matrixX, matrixY, placement.getBit(x, y));
        matrixX++;
        // Right alignment column: alternating modules.
        if ((x % symbolInfo.matrixWidth) == symbolInfo.matrixWidth - 1) {
          // The pattern alternates by data row y, not by output row matrixY.
          matrix.set(matrixX, matrixY, (y % 2) == 0);
          matrixX++;
        }
      }
      matrixY++;
      // Bottom alignment row: solid.
      if ((y % symbolInfo.matrixHeight) == symbolInfo.matrixHeight - 1) {
        matrixX = 0;
        for (int x = 0; x < symbolInfo.getSymbolWidth(); x++) {
          matrix.set(matrixX, matrixY, true);
          matrixX++;
        }
        matrixY++;
      }
    }

    return scaleMatrix(matrix, width, height);
  }

  private static BitMatrix scaleMatrix(ByteMatrix matrix,
                                          int width,
                                          int height) {

    int matrixWidth = matrix.getWidth();
    int matrixHeight = matrix.getHeight();

    int outputWidth = Math.max(width, matrixWidth);
    int outputHeight = Math.max(height, matrixHeight);

    // A single integer factor keeps the modules square. For example, a 10x10 symbol at 100x60
    // gives min(10, 6) = 6.
    int multiple = Math.min(outputWidth / matrixWidth, outputHeight / matrixHeight);

    // Centres the scaled symbol. With the numbers above: left (100 - 60) / 2 = 20, top 0.
    int leftPadding = (outputWidth - (matrixWidth * multiple)) / 2;
    int topPadding = (outputHeight - (matrixHeight * multiple)) / 2;

    BitMatrix output;

    // remove padding if requested width and height are too small
    if (height < matrixHeight || width < matrixWidth) {
      leftPadding = 0;
      topPadding = 0;
      output = new BitMatrix(matrixWidth, matrixHeight);
    } else {
      output = new BitMatrix(width, height);
    }

    output.clear();
    for (int matrixY = 0, outputY = topPadding;
         matrixY < matrixHeight;
         matrixY++, outputY += multiple) {
      // Write the contents of this row of the bitMatrix
      for (int matrixX = 0, outputX = leftPadding;
           matrixX < matrixWidth;
           matrixX++, outputX += multiple) {
        // Only the value 1 is drawn dark; every other cell stays light after clear().
        if (matrix.get(matrixX, matrixY) == 1) {
          output.setRegion(outputX, outputY, multiple, multiple);
        }
      }
    }

    return output;
  }

}
