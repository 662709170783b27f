/*
 * Checks that a scanned QR string is a usable OTP URI before it is accepted. decode parses the
 * string into token data and key parameters with the SDK helpers. If they pass, it returns the
 * original string unchanged; otherwise it throws UnknownFormatException.
 */
package app.qrscan;

import android.content.Context;
import android.net.Uri;

import com.talronor.security.tpromobile.operations.authenticate.data.PasswordAuthMethod;
import com.talronor.security.tpromobile.tools.ParsedOtpAuth;
import com.talronor.security.tpromobilesdk.base.UnknownFormatException;
import com.talronor.security.tpromobilesdk.qr_code_scanner.OtpUriHelper;
import com.talronor.security.tpromobilesdk.qr_code_scanner.QrCodeParser;

public final class OtpUriValidator implements QrCodeParser.PayloadDecoder {
    public final Context context;

    public OtpUriValidator(Context context) {
        this.context = context;
    }

    @Override
    public final String decode(String data) throws UnknownFormatException {
        Uri parsedUri = Uri.parse(data);
        // The parse here serves only as a check and its result is discarded; QrScanResultHandler
        // parses the same URI again to build the returned data.
        ParsedOtpAuth result = new ParsedOtpAuth(
            OtpUriHelper.createTokenData(context, parsedUri),
            OtpUriHelper.parseOtpKeyParameters(parsedUri, new PasswordAuthMethod())
        );
        // A zero-length seed or zero digits means codes can't be generated from this URI, so the
        // payload is rejected as an unknown format.
        if (result.getKeyParameters().seed.getLength() == 0 || result.getKeyParameters().getDigits() == 0) {
            throw new UnknownFormatException();
        }
        return data;
    }
}
