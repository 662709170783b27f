/*
 * Registers payload decoders in handlers, keyed by data type name: OTP strings go to
 * OtpUriValidator and registration strings to the pairing-response check. Only these two data
 * types get a decoder here.
 */
package app.qrscan;

import android.content.Context;

import com.talronor.security.tpromobilesdk.qr_code_scanner.QRCodeDataTPro;
import com.talronor.security.tpromobilesdk.qr_code_scanner.QrCodeParser;

import java.util.HashMap;

public final class QrDataValidatorRegistry extends QrCodeParser {

    public QrDataValidatorRegistry(Context context) {
        handlers = new HashMap<>();
        handlers.put(QRCodeDataTPro.DataType.OTP.name(),
            new OtpUriValidator(context));
        // Passing this lets the validator read the signer from this parser when it decodes.
        handlers.put(QRCodeDataTPro.DataType.TProMobileSDK_REGISTRATION.name(),
            new QrDataValidator(this, 0));
    }
}
