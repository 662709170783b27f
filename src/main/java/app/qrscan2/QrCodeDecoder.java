/*
 * Turns raw scanned QR text into QrCodeData. It fails when the data cannot be read or its
 * signature is invalid.
 */
package app.qrscan2;

import com.talronor.security.tpromobilesdk.base.ErrorInvalidSignature;
import com.talronor.security.tpromobilesdk.base.ErrorQrCodeDataReadFailed;
import com.talronor.security.tpromobilesdk.qr_code_scanner.QrCodeData;

public interface QrCodeDecoder {
    QrCodeData decode(String qrData) throws ErrorQrCodeDataReadFailed, ErrorInvalidSignature;
}
