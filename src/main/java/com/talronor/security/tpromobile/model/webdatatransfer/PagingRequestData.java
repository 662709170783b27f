package com.talronor.security.tpromobile.model.webdatatransfer;

import com.talronor.security.tpromobile.model.BaseData;
import com.talronor.security.tpromobile.model.Paging;

import com.google.gson.annotations.SerializedName;

/**
 * Base class for paged data read requests.
 */
public abstract class PagingRequestData extends BaseData {

    /**
     * Fields are public and set directly; lastDaysFilter is 0 unless a subclass assigns it, as
     * DraftsRequestData does.
     */
    private static final long serialVersionUID = 6481282754480251814L;

    /**
     * Filter by number of last days
     */
    @SerializedName("lastDaysFilter")
    public int lastDaysFilter;

    /**
     * Paging
     */
    @SerializedName("paging")
    public Paging paging;

}
