package com.talronor.security.tpromobile.model.webdatatransfer;

import com.talronor.security.tpromobile.model.AddKeySignRequest;
import com.talronor.security.tpromobile.model.BaseData;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;
import com.talronor.security.tpromobile.operations.sign.data.SignResult;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Request data for adding a new key, with its sign request and sign result.
 */
public final class AddKeyRequestData extends BaseData {

    private static final long serialVersionUID = 2371127150798059812L;

    /**
     * KeyData of new key to be added
     */
    @SerializedName("newKey")
    private KeyData newKey;

    /**
     * Signature request
     */
    @SerializedName("signRequest")
    private AddKeySignRequest signRequest;

    /**
     * Signature result
     */
    @SerializedName("signResult")
    private SignResult signResult;

    /**
     * Creates new instance of {@link AddKeyRequestData}
     */
    @SuppressWarnings("unused")
    public AddKeyRequestData(KeyData newKey, AddKeySignRequest signRequest, SignResult signResult) {
        // All three parts are mandatory. Each null check throws NullPointerException at
        // construction, so an incomplete request is never built.
        this.newKey = Objects.requireNonNull(newKey, "New key data cannot be null");
        this.signRequest = Objects.requireNonNull(signRequest, "Sign request cannot be null");
        this.signResult = Objects.requireNonNull(signResult, "Sign result cannot be null");
    }

    /**
     * Only the new key has a getter; the sign request and result are held just to be serialized.
     */
    public final KeyData getNewKey() {
        return newKey;
    }

}
