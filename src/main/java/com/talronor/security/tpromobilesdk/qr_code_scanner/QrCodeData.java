/*
 * Result of QrCodeParser.decode: dataType holds the handler-map key that accepted the payload, and
 * data holds that handler's decoded string.
 */
package com.talronor.security.tpromobilesdk.qr_code_scanner;

import java.io.Serializable;

public class QrCodeData implements Serializable {
    public String dataType;
    public String data;

    public QrCodeData(String dataType, String data) {
        this.dataType = dataType;
        this.data = data;
    }
}
