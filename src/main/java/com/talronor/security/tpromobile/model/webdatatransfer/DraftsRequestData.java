package com.talronor.security.tpromobile.model.webdatatransfer;

import com.talronor.security.tpromobile.model.Paging;
import com.talronor.security.tpromobile.model.enums.SignRequestStatus;

import com.google.gson.annotations.SerializedName;

/**
 * SignRequestDraft list request.
 */
public final class DraftsRequestData extends PagingRequestData {

    private static final long serialVersionUID = 3861368673465827274L;

    /**
     * Sign request drafts are filtered to contain only drafts for sign requests in given status.
     * Null means no filter.
     */
    @SerializedName("statusFilter")
    private SignRequestStatus statusFilter;

    /**
     * Creates new instance of {@link DraftsRequestData} object with default values.
     * 
     * @param paging paging object
     */
    public DraftsRequestData(Paging paging) {
        super();
        // Paging is stored as given, with no null check; lastDaysFilter starts at -1 and
        // statusFilter at null, meaning no status filter.
        this.paging = paging;
        this.lastDaysFilter = -1;
        this.statusFilter = null;
    }

    /**
     * Passing null restores the unfiltered listing.
     */
    public final void setStatusFilter(SignRequestStatus statusFilter) {
        this.statusFilter = statusFilter;
    }
}
