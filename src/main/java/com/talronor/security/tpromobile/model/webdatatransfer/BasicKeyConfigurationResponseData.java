/*
 * Response holding key parameter data, read from the JSON key keyParameterTransferData and handed
 * out only as a copy.
 */
package com.talronor.security.tpromobile.model.webdatatransfer;

import com.talronor.security.tpromobile.model.BaseData;
import com.talronor.security.tpromobile.model.KeyParameterData;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Response data with the list of key parameters.
 */
public class BasicKeyConfigurationResponseData extends BaseData {

    @SuppressWarnings("unused")
    @SerializedName("keyParameterTransferData")
    private List<KeyParameterData> keyParameterTransferData;

    public final ArrayList<KeyParameterData> getKeyParameters() {
        // Copies the list so callers cannot change the stored one; if the field was never filled,
        // the copy constructor throws NullPointerException.
        return new ArrayList<>(keyParameterTransferData);
    }

}
