package app.qrscan2;

import com.talronor.security.tpromobilesdk.qr_code_scanner.QrCodeData;

import app.callback.CompletionAction;

/**
 * Receives the decoded QR data; ScannerController then releases the camera and finishes the
 * activity.
 */
@FunctionalInterface
public interface ScanResultListener extends CompletionAction<ScanBaseListener, QrCodeData> {
    void onResult(QrCodeData result);

    /** A result reported with its source goes the same way. */
    @Override
    default void onSuccess(ScanBaseListener source, QrCodeData result) {
        onResult(result);
    }
}
