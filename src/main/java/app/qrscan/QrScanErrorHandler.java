/*
 * Ends the scanner activity when scanning fails. The error is reported, and its message goes into
 * the result Intent under "Error_message". The activity then finishes with result code 888. The
 * two-argument onError ignores its source and takes the same path.
 */
package app.qrscan;

import android.app.Activity;
import android.content.Intent;

import app.fingerprint.ErrorReporter;
import app.qrscan2.ErrorListener;

import com.talronor.security.tpromobile.camera.QRCodeScannerActivity;
import com.talronor.security.tpromobile.operations.ErrorResult;

public final class QrScanErrorHandler implements ErrorListener {
    public final QRCodeScannerActivity activity;

    public QrScanErrorHandler(QRCodeScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(ErrorResult error) {
        Activity activity = this.activity;
        ErrorReporter.reportError(error);
        Intent intent = new Intent();
        intent.putExtra("Error_message", error.getMessage());
        // 888 is also the code QrScanResultHandler uses for format errors, so the caller receives
        // both kinds of failure under one code.
        activity.setResult(888, intent);
        activity.finish();
    }

    @Override
    public final void onError(app.qrscan2.ScanBaseListener source, ErrorResult error) {
        onError(error);
    }
}
