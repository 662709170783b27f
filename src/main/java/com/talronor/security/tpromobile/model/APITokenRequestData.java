/*
 * Pairs a proof-of-possession sign request with its sign result. Both are passed to the
 * self-signed proof-of-possession parent, and a null for either throws a NullPointerException with
 * the given message.
 */
package com.talronor.security.tpromobile.model;

import com.talronor.security.tpromobile.model.webdatatransfer.SelfSignedProofOfPossessionRequestData;
import com.talronor.security.tpromobile.operations.sign.data.SignResult;

import java.util.Objects;

public class APITokenRequestData extends SelfSignedProofOfPossessionRequestData {

    private static final long serialVersionUID = -6012178016601765044L;

    public APITokenRequestData(final ProofOfPossessionSignRequest signReq, final SignResult signResult) {
        super(Objects.requireNonNull(signReq, "SignRequest cannot be null"),
                Objects.requireNonNull(signResult, "SignResult cannot be null"));
    }
}
