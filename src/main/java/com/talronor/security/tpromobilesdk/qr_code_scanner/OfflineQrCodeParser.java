/*
 * Replaces the handler map filled by the implicit superclass constructor with one holding only an
 * offline-type validator, so decode accepts offline payloads alone, and stores the verifier.
 */
package com.talronor.security.tpromobilesdk.qr_code_scanner;

import app.crypto.SignatureVerifier;

import java.util.HashMap;

import app.qrscan.QrDataValidator;

public final class OfflineQrCodeParser extends QrCodeParser {
    public OfflineQrCodeParser(SignatureVerifier signature) {
        this.handlers = new HashMap<>();
        this.handlers.put(QRCodeDataTPro.DataType.TProMobileSDK_OFFLINE.name(), new QrDataValidator(this, 2));
        this.signer = signature;
    }

}
