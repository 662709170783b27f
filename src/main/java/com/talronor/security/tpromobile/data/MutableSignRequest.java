package com.talronor.security.tpromobile.data;

import com.talronor.security.tpromobile.model.SignRequest;

import java.util.Date;

/**
 * A sign request rebuilt from another one with new data to sign (the transfer data after the user
 * completed the amount or account number); id, type, title, expiry, mode and status are kept.
 */
public final class MutableSignRequest extends SignRequest {

    public MutableSignRequest(SignRequest request, String dataForSigning) {
        super(request.getSignId(), request.getMimeType(), request.getTitle(), dataForSigning,
                new Date(request.getExpirationTimestamp()), request.getSignatureMode(), request.getStatus());
    }
}
