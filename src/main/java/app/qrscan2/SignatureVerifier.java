/*
 * Checks a scanned JWS against the parser's signer and returns it unchanged when it validates.
 */
package app.qrscan2;

import com.talronor.security.tpromobilesdk.base.UnknownFormatException;

import java.security.SignatureException;

import com.talronor.security.tpromobilesdk.qr_code_scanner.QrCodeParser;

import app.pairing2.SignDataValidator;

public final class SignatureVerifier implements QrCodeParser.PayloadDecoder {

    public final QrCodeParser parser;

    public SignatureVerifier(final QrCodeParser parser) {
        this.parser = parser;
    }

    @Override
    public String decode(final String jws) throws UnknownFormatException, SignatureException {
        // Any runtime failure during validation is rewrapped as UnknownFormatException, so callers
        // see a checked format error instead.
        try {
            SignDataValidator.validatePairingResponse(jws, parser.signer);

            return jws;
        } catch (final RuntimeException e) {
            throw new UnknownFormatException(e);
        }
    }
}
