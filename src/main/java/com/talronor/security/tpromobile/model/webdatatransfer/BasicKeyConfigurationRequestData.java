package com.talronor.security.tpromobile.model.webdatatransfer;

import com.talronor.security.tpromobile.model.BaseData;

/**
 * Request for basic key configuration. It carries no parameters.
 */
public class BasicKeyConfigurationRequestData extends BaseData {

    /**
     * Adds no fields, so it serializes only what BaseData holds.
     */
    private static final long serialVersionUID = -602401465163710432L;

}
