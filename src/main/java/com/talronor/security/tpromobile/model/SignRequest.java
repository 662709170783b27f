/*
 * Extends the draft with the string to be signed. Each constructor stamps the current time as the
 * creation time, sets a status and a signature mode (NEW and offline mode where none is given),
 * and chooses an expiration. It then rejects null data for signing. Equality adds the data for
 * signing to the draft's fields.
 */
package com.talronor.security.tpromobile.model;

import com.talronor.security.tpromobile.model.enums.SignRequestStatus;
import com.talronor.security.tpromobile.model.enums.SignatureMode;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.Objects;

public class SignRequest extends SignRequestDraft {

    private static final long serialVersionUID = 5594316483810842226L;

    // data to be signed
    @SerializedName("dataForSigning")
    private String dataForSigning;

    /**
     * With a null expiration the fallback is now plus 946080000000 ms, which is 30 × 365 ×
     * 86,400,000. The null check on dataForSigning runs after super, so the draft part is already
     * built when the NullPointerException is thrown.
     */
    public SignRequest(String signId, String mimeType, String title, String dataForSigning,
            Date expirationTimestamp) {
        super(
                signId,
                mimeType,
                title,
                (new Date()).getTime(),
                SignRequestStatus.NEW,
                SignatureMode.IN_OFFLINE_OUT_OFFLINE,
                // without an expiration date the request expires after 30 years of 365 days
                expirationTimestamp != null ? expirationTimestamp.getTime() :
                        new Date().getTime() + 946080000000L);

        Objects.requireNonNull(dataForSigning,"DataForSigning cannot be null");
        this.dataForSigning = dataForSigning;
    }

    /**
     * Like the five-argument form but with a signature mode chosen by the caller. Status stays
     * NEW, and a null mode is stored as given.
     */
    public SignRequest(String signId, String mimeType, String title, String dataForSigning,
            Date expirationTimestamp,
            SignatureMode signatureMode) {
        super(
                signId,
                mimeType,
                title,
                (new Date()).getTime(),
                SignRequestStatus.NEW,
                signatureMode,
                expirationTimestamp != null ? expirationTimestamp.getTime() :
                        new Date().getTime() + 946080000000L);

        Objects.requireNonNull(dataForSigning,"DataForSigning cannot be null");
        this.dataForSigning = dataForSigning;
    }

    /**
     * Lets the caller set both the mode and the status, so a request can be built in a status
     * other than NEW. The creation time is still the moment of construction.
     */
    public SignRequest(String signId, String mimeType, String title, String dataForSigning,
            Date expirationTimestamp,
            SignatureMode signatureMode, SignRequestStatus signRequestStatus) {
        super(
                signId,
                mimeType,
                title,
                (new Date()).getTime(),
                signRequestStatus,
                signatureMode,
                expirationTimestamp != null ? expirationTimestamp.getTime() :
                        new Date().getTime() + 946080000000L);

        Objects.requireNonNull(dataForSigning,"DataForSigning cannot be null");
        this.dataForSigning = dataForSigning;
    }


    //region [equals & hashCode]
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SignRequest)) {
            return false;
        }
        // The draft's equals requires the same runtime class, so this passes only when o has
        // exactly this object's class, despite the broader instanceof check above.
        if (!super.equals(o)) {
            return false;
        }
        SignRequest that = (SignRequest) o;
        return Objects.equals(getDataForSigning(), that.getDataForSigning());
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getDataForSigning());
    }
    //endregion

    // region getters & setters

    public String getDataForSigning() {
        return dataForSigning;
    }

    // endregion



}
