package com.talronor.security.tpromobile.model.webdatatransfer;

import com.talronor.security.tpromobile.model.BaseData;

import com.google.gson.annotations.SerializedName;

/**
 * Base class for paged data read responses.
 */
public abstract class PagingResponseData extends BaseData {

    /**
     * Counts are boxed Integers, so any field missing from a response stays null, and unboxing it
     * throws NullPointerException.
     */
    private static final long serialVersionUID = 3557448754021682407L;

    /**
     * Number of requested page
     */
    @SerializedName("actualPage")
    public Integer actualPage;

    /**
     * Total number of pages in result
     */
    @SerializedName("numberOfPages")
    public Integer numberOfPages;

    /**
     * Total elements selected for a given filter disregarding the paging
     */
    @SerializedName("total")
    public Integer total;

}
