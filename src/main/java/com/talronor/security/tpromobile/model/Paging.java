/*
 * Holds a page size and a page number for Gson mapping. Both are set once through the constructor
 * and read through getters, and equality and hashing use both values.
 */
package com.talronor.security.tpromobile.model;

import com.talronor.security.tpromobile.converter.TproMobileGsonData;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Paging implements TproMobileGsonData {

    private static final long serialVersionUID = -6876053581610986707L;

    @SerializedName("pageSize")
    private int pageSize;

    @SerializedName("pageNumber")
    private int pageNumber;

    public Paging(int pageSize, int pageNumber) {
        this.pageSize = pageSize;
        this.pageNumber = pageNumber;
    }

    public final int getPageNumber() {
        return pageNumber;
    }

    public final int getPageSize() {
        return pageSize;
    }

    //region [equals & hashCode]
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses instanceof instead of a class check, so a subclass instance can equal a Paging, and
        // null fails the test and returns false. Since equals and hashCode are final, subclasses
        // keep this rule.
        if (!(o instanceof Paging)) {
            return false;
        }
        Paging paging = (Paging) o;
        return pageNumber == paging.pageNumber &&
                pageSize == paging.pageSize;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(pageNumber, pageSize);
    }
    //endregion
}
