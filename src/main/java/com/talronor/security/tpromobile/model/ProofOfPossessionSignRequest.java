/*
 * Turns web token data into a proof-of-possession sign request. It reads the host from the token
 * URL and creates a random sign id and the current time, then serializes these with the token
 * serial to JSON. That JSON, Base64-encoded, becomes the data to sign, and expiry is set relative
 * to the proof's creation time.
 */
package com.talronor.security.tpromobile.model;

import app.codec.Base64Util;

import com.talronor.security.tpromobile.token.WebTokenData;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.UUID;

/**
 * SignRequest whose data for signing is a proof of possession of the token for the server host
 * of the given web token data.
 */
public class ProofOfPossessionSignRequest extends SignRequest {

    private static final long serialVersionUID = -8812851476620420676L;

    public ProofOfPossessionSignRequest(WebTokenData data, long expirationMs)
            throws MalformedURLException {
        // A URL that cannot be parsed surfaces as IllegalStateException from createProof, not as
        // the declared MalformedURLException.
        this(createProof(data), expirationMs);
    }

    private static ProofOfPossessionData createProof(WebTokenData webTokenData) {
        String serverHostname;
        try {
            final String url = webTokenData.getUrl();
            final URL urlObject = new URL(url);
            serverHostname = urlObject.getHost();
        } catch (final MalformedURLException e) {
            throw new IllegalStateException("Cannot parse URL from webTokenData: "
                    + webTokenData.getUrl(), e);
        }
        final String signId = UUID.randomUUID().toString();
        final long creationTimestamp = System.currentTimeMillis();
        final String tokenId = webTokenData.getSerial();

        return new ProofOfPossessionData(creationTimestamp, signId, tokenId, serverHostname);
    }

    private ProofOfPossessionSignRequest(ProofOfPossessionData data, long expirationMs) {

        // The proof's sign id is reused as the request id, so both carry the same UUID. With proof
        // time T and expirationMs 60000, the request expires at T + 60000.
        super(
                data.getSignId(),
                "application/x-authn-proof-of-possession",
                "Proof of possession request",
                Base64Util.encode(data.toBytes()),
                new Date(data.getCreationTimestamp() + expirationMs)
        );
    }
}
