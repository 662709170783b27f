package com.talronor.security.tpromobile.model.webdatatransfer;

import com.talronor.security.tpromobile.model.BaseData;
import com.talronor.security.tpromobile.model.ChangeKeySignRequest;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;
import com.talronor.security.tpromobile.operations.sign.data.SignResult;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Request data for changing a key, with its sign request and sign result.
 */
public final class ChangeKeyRequestData extends BaseData {

    private static final long serialVersionUID = 2371127150798059812L;

    /**
     * KeyData of old key to be removed
     */
    @SerializedName("oldKey")
    private KeyData oldKey;

    /**
     * KeyData of new key to be added
     */
    @SerializedName("newKey")
    private KeyData newKey;

    /**
     * Signature request
     */
    @SerializedName("signRequest")
    private ChangeKeySignRequest signRequest;

    /**
     * Signature result
     */
    @SerializedName("signResult")
    private SignResult signResult;

    /**
     * Creates new instance of {@link ChangeKeyRequestData}
     */
    public ChangeKeyRequestData(KeyData oldKey, KeyData newKey,
                                ChangeKeySignRequest signRequest, SignResult signResult) {
        // Old key, new key, sign request and sign result are all mandatory. Checks run in argument
        // order, so the message names the first null argument.
        this.oldKey = Objects.requireNonNull(oldKey, "Old key data cannot be null");
        this.newKey = Objects.requireNonNull(newKey, "New key data cannot be null");
        this.signRequest = Objects.requireNonNull(signRequest, "Sign request cannot be null");
        this.signResult = Objects.requireNonNull(signResult, "Sign result cannot be null");
    }

    /**
     * The sign request and result have no getters; they are held only to travel with the keys.
     */
    public final KeyData getNewKey() {
        return newKey;
    }

    public final KeyData getOldKey() {
        return oldKey;
    }

}
