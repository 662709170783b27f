/*
 * Deprecated key configuration request with no fields of its own; the empty constructor adds
 * nothing beyond BaseData.
 */
package com.talronor.security.tpromobile.model.webdatatransfer;

import com.talronor.security.tpromobile.model.BaseData;

/**
 * Represents a request for key configuration.
 */
@Deprecated
public final class KeyConfigurationRequestData extends BaseData {

    private static final long serialVersionUID = 6606209815010199457L;

    @SuppressWarnings("unused")
    public KeyConfigurationRequestData() {
    }

}
