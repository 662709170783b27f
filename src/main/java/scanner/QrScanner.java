package scanner;

import android.content.Context;
import android.content.Intent;

import com.talronor.security.tpromobile.camera.QRCodeScannerActivity;

/** Opens the QR scanner for one kind of code; the scanner returns what it read as its result. */
public final class QrScanner {
    public final QRCodeScannerActivity.RecogniserType recogniserType;

    public QrScanner(QRCodeScannerActivity.RecogniserType recogniserType) {
        this.recogniserType = recogniserType;
    }

    public final Intent createIntent(Context context) {
        Intent intent = new Intent(context, QRCodeScannerActivity.class);
        intent.putExtra("QRCODE_TYPE", recogniserType);
        return intent;
    }
}
