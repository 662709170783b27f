/*
 * Validates signed QR payloads against the parser's signer and returns the string unchanged when
 * they pass. Kind 0 checks a pairing response; kind 1 and any other kind check a sign request. A
 * RuntimeException from validation is wrapped in UnknownFormatException, so callers handle it like
 * any unrecognized payload. A SignatureException passes through as declared.
 */
package app.qrscan;

import com.talronor.security.tpromobilesdk.base.UnknownFormatException;
import com.talronor.security.tpromobilesdk.qr_code_scanner.QrCodeParser;

import app.pairing2.SignDataValidator;

import java.security.SignatureException;

public final class QrDataValidator implements QrCodeParser.PayloadDecoder {
    public final int kind;

    /**
     * Supplies the signer, which is read at each decode rather than at construction; the registry
     * passes itself here.
     */
    public final QrCodeParser validator;

    public QrDataValidator(QrCodeParser validator, int kind) {
        this.kind = kind;
        this.validator = validator;
    }

    @Override
    public final String decode(String data) throws UnknownFormatException, SignatureException {
        switch (kind) {
            case 0:
                try {
                    SignDataValidator.validatePairingResponse(data, validator.signer);
                    return data;
                } catch (RuntimeException e) {
                    throw new UnknownFormatException(e);
                }
            // Kind 1 and the default branch run identical code.
            case 1:
                try {
                    SignDataValidator.validateSignRequest(data, validator.signer);
                    return data;
                } catch (RuntimeException e) {
                    throw new UnknownFormatException(e);
                }
            default:
                try {
                    SignDataValidator.validateSignRequest(data, validator.signer);
                    return data;
                } catch (RuntimeException e) {
                    throw new UnknownFormatException(e);
                }
        }
    }
}
