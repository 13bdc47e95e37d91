package app.aztec;

import com.google.zxing.a_2;
import com.google.zxing.c_2;
import com.google.zxing.e_2;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.encoder.AztecEncoder;
import app.encoder.AztecSymbol;

import app.matrix.BitGrid;

public final class AztecWriter implements e_2 {


    static private BitGrid encodeWithParams(String content, a_2 format,
                                                     int width, int height,
                                                     Charset charset,
                                                     int eccPercent,
                                                     int arrayId) {
        if (format != a_2.AZTEC) {
            throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
        }
        // Characters the charset cannot represent are replaced by String.getBytes rather than
        // rejected.
        byte[] bytes= content.getBytes(charset);
        AztecSymbol aztec = AztecEncoder.encode(bytes, eccPercent, arrayId);
        return scaleMatrix(aztec, width, height);
    }

    static private BitGrid scaleMatrix(AztecSymbol aztec, int width, int height) {
        BitGrid input = aztec.getMatrix();
        if (input == null) {
            throw new IllegalStateException();
        }
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();
        int qrWidth = inputWidth;
        int qrHeight = inputHeight;

        // A requested size smaller than the symbol, including zero or negative, is raised to the
        // symbol size, so the multiple is always at least 1.
        int outputWidth = Math.max(width, qrWidth);
        int outputHeight = Math.max(height, qrHeight);

        // The symbol is scaled by a whole-number factor, the smallest that fits both axes. For
        // example, a 15x15 symbol in a 100x80 request gives a multiple of min(6, 5) = 5, a left
        // padding of (100 - 75) / 2 = 12 and a top padding of (80 - 75) / 2 = 2.
        int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);

        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

        BitGrid output = new BitGrid(outputWidth, outputHeight);

        for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
            // Write the contents of this row of the barcode
            for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
                if (input.get(inputX, inputY)) {
                    output.setRegion(outputX, outputY, multiple, multiple);
                }
            }
        }
        return output;
    }

    @Override
    public BitGrid a(String contents, a_2 format,
                                    int width, int height,
                                    Map<c_2,?> hints) {

        // Defaults when no hint overrides them: ISO-8859-1, 33 percent error correction and layer
        // value 0.
        Charset charset = StandardCharsets.ISO_8859_1;
        int eccPercent = 33;
        int arrayId = 0;

        if(hints != null){
            if( hints.containsKey(c_2.CHARACTER_SET))
            {
                // An unknown charset name throws from Charset.forName before any encoding starts.
                charset =  Charset.forName(hints.get(c_2.CHARACTER_SET).toString());

            }

            if( hints.containsKey(c_2.ERROR_CORRECTION))
            {
                // These hints are read through toString and parsed as integers. A non-numeric
                // value throws NumberFormatException.
                eccPercent = Integer.parseInt(hints.get(c_2.ERROR_CORRECTION).toString());

            }

            if( hints.containsKey(c_2.AZTEC_LAYERS))
            {
                arrayId = Integer.parseInt(hints.get(c_2.AZTEC_LAYERS).toString());
            }
        }


        return encodeWithParams(contents, format, width, height, charset, eccPercent, arrayId);
    }
}
