/*
 * Gson-serialized request body that pairs a ProofOfPossessionSignRequest with the SignResult of
 * signing it. Both values are set once in the constructor and have no getters. Equality is by
 * value over the two fields.
 */
package com.talronor.security.tpromobile.model.webdatatransfer;

import com.talronor.security.tpromobile.model.BaseData;
import com.talronor.security.tpromobile.model.ProofOfPossessionSignRequest;
import com.talronor.security.tpromobile.operations.sign.data.SignResult;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Request data that proves possession of a token: the proof-of-possession sign request and the
 * token's signature over it.
 */
public class SelfSignedProofOfPossessionRequestData extends BaseData {

    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable while the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 3512049865170321947L;

    @SerializedName("signRequest")
    private ProofOfPossessionSignRequest signRequest;

    @SerializedName("signResult")
    private SignResult signResult;

    public SelfSignedProofOfPossessionRequestData(ProofOfPossessionSignRequest signRequest, SignResult signResult) {
        this.signRequest = signRequest;
        this.signResult = signResult;
    }

    /**
     * Equal when both fields are equal under their own equals, nulls included. The getClass()
     * check makes a subclass instance never equal to this class. hashCode uses the same two
     * fields, so equal objects hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SelfSignedProofOfPossessionRequestData that = (SelfSignedProofOfPossessionRequestData) o;
        return Objects.equals(signRequest, that.signRequest) && Objects.equals(signResult, that.signResult);
    }

    @Override
    public int hashCode() {
        return Objects.hash(signRequest, signResult);
    }
}
