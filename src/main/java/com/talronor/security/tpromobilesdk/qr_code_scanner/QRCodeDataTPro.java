/*
 * Serializable pair of a DataType tag and a serializable payload, with no setters, so both fields
 * are fixed after construction. The TProMobileSDK_OFFLINE and TProMobileSDK_REGISTRATION names key
 * the QR parsers' handler maps.
 */
package com.talronor.security.tpromobilesdk.qr_code_scanner;

import java.io.Serializable;

/**
 * QR Code data
 */
public class QRCodeDataTPro implements Serializable {
    public enum DataType {
        Unknown,
        OTP,
        Transfer,
        TProMobileSDK_REGISTRATION,
        TProMobileSDK_OFFLINE
    }

    private static final long serialVersionUID = -254039799026612708L;

    private DataType dataType;
    private Serializable data;

    public QRCodeDataTPro(DataType dataType, Serializable data) {
        this.dataType = dataType;
        this.data = data;
    }

    public final Serializable getData() {
        return this.data;
    }

    public final DataType getDataType() {
        return this.dataType;
    }
}
