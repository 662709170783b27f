/*
 * Decodes a scanned QR payload by offering it to each handler in the handlers map, keyed by
 * DataType name. The no-argument constructor registers the offline and registration handlers, and
 * the one-argument constructor also stores the verifier in signer. A handler declines with
 * UnknownFormatException and rejects with SignatureException.
 */
package com.talronor.security.tpromobilesdk.qr_code_scanner;

import com.talronor.security.tpromobilesdk.base.ErrorInvalidSignature;
import com.talronor.security.tpromobilesdk.base.ErrorQrCodeDataReadFailed;
import com.talronor.security.tpromobilesdk.base.UnknownFormatException;

import app.crypto.SignatureVerifier;

import java.security.SignatureException;
import java.util.HashMap;
import java.util.Map;

import app.qrscan.QrDataValidator;

import app.qrscan2.QrCodeDecoder;
// qrscan.RegistrationPayloadDecoder is app.qrscan2.SignatureVerifier, named in full below.

import app.keys.KeyStore2;

public class QrCodeParser implements QrCodeDecoder {
    @FunctionalInterface
    public interface PayloadDecoder {
        String decode(String payload) throws UnknownFormatException, SignatureException;
    }

    public HashMap<String, PayloadDecoder> handlers;
    /**
     * Null when built with the no-argument constructor; set by the one-argument constructors here
     * and in OfflineQrCodeParser.
     */
    public KeyStore2 signer;

    public QrCodeParser(SignatureVerifier signature) {
        // this() runs first so the handlers are registered before signer is assigned.
        this();
        this.signer = signature;
    }

    public QrCodeParser() {
        this.handlers = new HashMap<>();
        this.handlers.put(QRCodeDataTPro.DataType.TProMobileSDK_OFFLINE.name(), new QrDataValidator(this, 1));
        this.handlers.put(QRCodeDataTPro.DataType.TProMobileSDK_REGISTRATION.name(), new app.qrscan2.SignatureVerifier(this));
    }

    @Override
    public final QrCodeData decode(String payload) throws ErrorQrCodeDataReadFailed, ErrorInvalidSignature {
        // HashMap iteration order is unspecified, so the order handlers are tried in is not fixed.
        // The first handler that returns wins. A SignatureException stops the search at once as
        // ErrorInvalidSignature with the cause attached. If every handler declines, or the map is
        // empty, ErrorQrCodeDataReadFailed is thrown.
        for (Map.Entry<String, PayloadDecoder> entry : handlers.entrySet()) {
            try {
                return new QrCodeData(entry.getKey(), entry.getValue().decode(payload));
            } catch (UnknownFormatException e) {
                // not this decoder's format, try the next one
            } catch (SignatureException e) {
                ErrorInvalidSignature error = new ErrorInvalidSignature();
                error.setOriginalThrowable(e);
                throw error;
            }
        }

        throw new ErrorQrCodeDataReadFailed();
    }

}
