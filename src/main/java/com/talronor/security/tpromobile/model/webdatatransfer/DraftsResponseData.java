package com.talronor.security.tpromobile.model.webdatatransfer;

import com.talronor.security.tpromobile.model.SignRequestDraft;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Response data with list of sign request drafts.
 */
public final class DraftsResponseData extends PagingResponseData {

    private static final long serialVersionUID = 548715665365454483L;

    /** List of sign request drafts */
    @SerializedName("signRequestsDrafts")
    private List<SignRequestDraft> signRequestsDrafts;

    /** Default constructor */
    @SuppressWarnings("unused")
    public DraftsResponseData() {}

    /**
     * Returns a copy so callers cannot alter this response; throws if the list was never
     * populated.
     */
    public final ArrayList<SignRequestDraft> getSignRequestDrafts() {
        return new ArrayList<>(signRequestsDrafts);
    }

}
