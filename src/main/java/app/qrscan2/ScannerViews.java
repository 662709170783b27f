/*
 * Bundles the activity, listeners, decoder and optional views and texts that ScannerController
 * copies in its constructor. Views left null are filled from the activity's layout there.
 */
package app.qrscan2;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.talronor.security.tpromobilesdk.qr_code_scanner.barcode.BarcodeGraphic;
import com.talronor.security.tpromobilesdk.qr_code_scanner.barcode.CameraSourcePreview;
import com.talronor.security.tpromobilesdk.qr_code_scanner.barcode.GraphicOverlay;

public final class ScannerViews {
    public Activity activity;
    public QrCodeDecoder decoder;
    public ScanResultListener resultListener;
    public ErrorListener errorListener;
    public Button cancelButton;
    public GraphicOverlay<BarcodeGraphic> overlay;
    public CameraSourcePreview preview;
    public View blendView;
    /**
     * These messages apply unless the caller overwrites them. overlayColor left at 0 selects the
     * built-in blue highlight.
     */
    public String acceptedMessage = "Barcode accepted";
    public String invalidMessage = "Barcode invalid";
    public int overlayColor;
}
