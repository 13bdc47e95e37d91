/*
 * Encodes text as an Aztec barcode with ZXing and scales the symbol into a bit matrix of the
 * requested size. encode reads the charset, error-correction percent and layer count from the
 * hints, falling back to ISO-8859-1, 33 and 0. It passes them to encodeWithParams, which turns the
 * text into bytes, runs the ZXing encoder and hands the symbol to scaleMatrix.
 */
package app.aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;
import com.google.zxing.common.BitMatrix;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class AztecWriter implements Writer {


    static private BitMatrix encodeWithParams(String content, BarcodeFormat format,
                                                     int width, int height,
                                                     Charset charset,
                                                     int eccPercent,
                                                     int layers) {
        // Any format other than AZTEC is rejected before encoding.
        if (format != BarcodeFormat.AZTEC) {
            throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
        }
        byte[] bytes= content.getBytes(charset);
        AztecCode aztec = Encoder.encode(bytes, eccPercent, layers);
        return scaleMatrix(aztec, width, height);
    }

    static private BitMatrix scaleMatrix(AztecCode aztec, int width, int height) {
        BitMatrix input = aztec.getMatrix();
        if (input == null) {
            throw new IllegalStateException();
        }
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();

        // The output is never smaller than the symbol, and each module becomes a centred square
        // block of one integer size. For a 15-module symbol and a 100×80 request, multiple is
        // min(6, 5) = 5. The 75-pixel image then gets left padding 12 and top padding 2, and the
        // output stays 100×80.
        int outputWidth = Math.max(width, inputWidth);
        int outputHeight = Math.max(height, inputHeight);

        int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);

        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

        BitMatrix output = new BitMatrix(outputWidth, outputHeight);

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
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format,
                                    int width, int height,
                                    Map<EncodeHintType,?> hints) {

        Charset charset = StandardCharsets.ISO_8859_1;
        int eccPercent = 33;
        int layers = 0;

        // Hint values are read through toString, so a number or its text both work. A non-numeric
        // error-correction or layer value throws NumberFormatException, and an unknown charset
        // name throws from Charset.forName.
        if(hints != null){
            if( hints.containsKey(EncodeHintType.CHARACTER_SET))
            {
                charset =  Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());

            }

            if( hints.containsKey(EncodeHintType.ERROR_CORRECTION))
            {
                eccPercent = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());

            }

            if( hints.containsKey(EncodeHintType.AZTEC_LAYERS))
            {
                layers = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
            }
        }


        return encodeWithParams(contents, format, width, height, charset, eccPercent, layers);
    }
}
