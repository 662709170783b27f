package app.qrscan2;

import com.talronor.security.tpromobilesdk.qr_code_scanner.QrCodeData;

import actions.CompletionAction;

/**
 * Receives the decoded QR data; ScannerController then releases the camera and finishes the
 * activity.
 */
@FunctionalInterface
public interface ScanResultListener extends CompletionAction<ScanBaseListener, QrCodeData> {
    void onResult(QrCodeData result);
}
