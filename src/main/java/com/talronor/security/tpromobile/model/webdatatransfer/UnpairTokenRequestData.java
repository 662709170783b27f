package com.talronor.security.tpromobile.model.webdatatransfer;

import com.talronor.security.tpromobile.model.ProofOfPossessionSignRequest;
import com.talronor.security.tpromobile.operations.sign.data.SignResult;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Data class that represents unpair token operation request data.
 * <p>
 * Request data is constructed by client and send to cloud service.
 * <p>
 *
 */
public class UnpairTokenRequestData extends SelfSignedProofOfPossessionRequestData {

    /**
     * Constructor
     *
     * @param proofOfPossessionRequest  object includes PoP request data
     * @param proofOfPossessionResponse object includes PoP response data
     *
     * @param tokenId identifier of the token which will be unpair
     *
     */
    public UnpairTokenRequestData(ProofOfPossessionSignRequest proofOfPossessionRequest, SignResult proofOfPossessionResponse, String tokenId) {
        // Java requires the parent call first, so a null tokenId is reported only after the parent
        // constructor has run.
        super(proofOfPossessionRequest, proofOfPossessionResponse);

        Objects.requireNonNull(tokenId, "tokenId cannot be null");
        this.tokenId = tokenId;
    }

    @SerializedName("tokenId")
    private String tokenId;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof: an instance of a different class is never equal, even
        // when its fields match.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        UnpairTokenRequestData that = (UnpairTokenRequestData) o;
        // tokenId is non-null for any instance built by the constructor, so no null guard is used
        // here.
        return tokenId.equals(that.tokenId);
    }

    @Override
    public final int hashCode() {
        // Mixes the parent hash with tokenId, matching the fields compared in equals.
        return Objects.hash(super.hashCode(), tokenId);
    }

}
