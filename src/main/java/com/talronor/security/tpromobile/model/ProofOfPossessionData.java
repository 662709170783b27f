/*
 * Holds the values a proof of possession is made from: a sign id, a creation time in epoch
 * milliseconds, a token id and a server host name. The constructor sets them once, and they are
 * serialized to JSON along with the inherited nonce.
 */
package com.talronor.security.tpromobile.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ProofOfPossessionData extends BaseData {

    private static final long serialVersionUID = 7084127850776394988L;

    @SerializedName("signId")
    private String signId;

    @SerializedName("creationTimestamp")
    private long creationTimestamp;

    @SerializedName("tokenId")
    private String tokenId;

    @SerializedName("serverHostName")
    private String serverHostName;

    /**
     * The timestamp comes first here although signId is declared first. No argument is checked for
     * null.
     */
    public ProofOfPossessionData(
            final long creationTimestamp, final String signId,
            final String tokenId, final String serverHostName) {
        this.signId = signId;
        this.creationTimestamp = creationTimestamp;
        this.tokenId = tokenId;
        this.serverHostName = serverHostName;
    }

    //region [equals & hashCode]
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ProofOfPossessionData that = (ProofOfPossessionData) o;
        // Compares only the four own fields and leaves out the random nonce. Two instances built
        // from the same values are equal even though their JSON differs in the nonce.
        return creationTimestamp == that.creationTimestamp &&
                Objects.equals(signId, that.signId) &&
                Objects.equals(tokenId, that.tokenId) &&
                Objects.equals(serverHostName, that.serverHostName);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(signId, creationTimestamp, tokenId, serverHostName);
    }
    //endregion


    public final long getCreationTimestamp() {
        return creationTimestamp;
    }

    public final String getSignId() {
        return signId;
    }
}
