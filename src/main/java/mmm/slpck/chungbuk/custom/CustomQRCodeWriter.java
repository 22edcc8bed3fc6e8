package mmm.slpck.chungbuk.custom;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Draws the ID card's QR code: the encoding itself is done by zxing's QRCodeWriter.
 */
public class CustomQRCodeWriter {

    /**
     * Created once with this object and reused for every encode call.
     */
    private final QRCodeWriter mWriter = new QRCodeWriter();

    /**
     * Encodes contents as a QR code of width x height modules, the code centred with zxing's
     * default quiet zone. The matrix is larger than asked only when the code does not fit.
     *
     * @param contents 내용
     * @param format   BarcodeFormat.QR_CODE only; zxing throws IllegalArgumentException otherwise
     * @param width    너비 (픽셀)
     * @param height   높이 (픽셀)
     * @return 흑백 매트릭스 (true = 검정)
     * @throws WriterException when the contents cannot be encoded
     */
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        // All four arguments go to zxing unchanged and no hints are passed, so the error
        // correction level and margin are zxing's defaults.
        return mWriter.encode(contents, format, width, height);
    }
}
