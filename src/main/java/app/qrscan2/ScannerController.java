/*
 * Runs the QR scanner screen. It sets up the views, requests camera permission, builds the camera
 * source around an ML Kit barcode detector, and reports the outcome through the result or error
 * listener. The constructor runs first: it copies ScannerViews, falls back to the default layout
 * when needed, and registers itself as the overlay's listener. startCamera then either builds the
 * camera source or asks for permission. A detected barcode is reported once, after which the
 * overlay listener is cleared, the camera is stopped and released, and the activity finishes.
 * cancel stops the camera and reports ErrorOperationCancelled instead.
 */
package app.qrscan2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.ActionObserver;
import com.talronor.security.tpromobile.LiveDataObserver;
import com.talronor.security.tpromobile.operations.ErrorOperationCancelled;
import com.talronor.security.tpromobilesdk.base.ErrorCannotInitializeCamera;
import com.talronor.security.tpromobilesdk.qr_code_scanner.QrCodeData;
import com.talronor.security.tpromobilesdk.qr_code_scanner.barcode.BarcodeGraphic;
import com.talronor.security.tpromobilesdk.qr_code_scanner.barcode.CameraSourcePreview;
import com.talronor.security.tpromobilesdk.qr_code_scanner.barcode.GraphicOverlay;
import com.google.android.material.snackbar.Snackbar;
import com.google.mlkit.vision.barcode.BarcodeScanner;

import camera.QrCameraSource;
import androidx.core.content.ContextCompat;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import androidx.core.app.ActivityCompat;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.vision.barcode.internal.zzg;
import androidx.lifecycle.LifecycleOwner;

/**
 * Drives the QR code scanner screen: camera setup, barcode callbacks and cancellation.
 */
public final class ScannerController implements GraphicOverlay.OnGraphicListener, ScanBaseListener {
    /**
     * Public mutable state copied from ScannerViews. The constructor may replace preview, overlay,
     * cancelButton and blendView with views found in the activity.
     */
    public ScanResultListener resultListener;
    public ErrorListener errorListener;
    public Button cancelButton;
    public Activity activity;
    public Context appContext;
    public String acceptedMessage;
    public String invalidMessage;
    public GraphicOverlay<BarcodeGraphic> overlay;
    public QrCameraSource cameraSource;
    public CameraSourcePreview preview;
    public View blendView;
    public int overlayColor;

    public QrCodeDecoder decoder;

    public ScannerController(final ScannerViews views) {
        this.activity = views.activity;
        this.appContext = this.activity.getApplicationContext();
        this.resultListener = views.resultListener;
        this.errorListener = views.errorListener;
        this.cancelButton = views.cancelButton;
        this.overlay = views.overlay;
        this.preview = views.preview;
        this.blendView = views.blendView;
        this.decoder = views.decoder;
        this.acceptedMessage = views.acceptedMessage;
        this.invalidMessage = views.invalidMessage;
        this.overlayColor = views.overlayColor;

        // Without caller-supplied views the default scanner layout is used.
        if (this.preview == null && this.overlay == null) {
            // The content is replaced only when both preview and overlay are missing, which keeps
            // a caller-supplied layout intact. The layout must be set before the findViewById
            // lookups below, or they find nothing.
            this.activity.setContentView(R.layout.barcode_capture);
            this.preview = this.activity.findViewById(R.id.preview);
            this.overlay = this.activity.findViewById(R.id.graphicOverlay);

            if (this.cancelButton == null) {
                this.cancelButton = this.activity.findViewById(R.id.qr_code_cancel_button);
            }
        }

        if (this.cancelButton != null) {
            // Tapping the button runs cancel, which stops the camera and reports
            // ErrorOperationCancelled through the error listener.
            this.cancelButton.setOnClickListener(v -> this.cancel());
        }

        if (this.blendView == null) {
            // blendView is looked up in whichever layout is current, the default one or the
            // caller's.
            this.blendView = this.activity.findViewById(R.id.blendView);
        }

        // overlay must be non-null by this point. That holds when the caller supplies it or when
        // both views come from the default layout.
        this.overlay.setListener(this);
    }

    @Override
    public void onBarcodeDetected(final BarcodeGraphic barcode, final QrCodeData qrCodeData) {
        // A non-zero overlayColor is used for the border, and for the fill with 0x33000000 added
        // to its integer value. For example, 0x0000FF00 gives a fill of 0x3300FF00. With 0, a
        // translucent blue fill and an opaque blue border are used.
        if (this.overlayColor != 0) {
            barcode.fillPaint.setColor(0x33000000 + this.overlayColor);
            barcode.borderPaint.setColor(this.overlayColor);
        } else {
            barcode.fillPaint.setColor(0x320000FF);
            barcode.borderPaint.setColor(0xFF0000FF);
        }

        barcode.message = acceptedMessage;

        final Intent data = new Intent();
        data.putExtra("android.intent.extra.RETURN_RESULT", qrCodeData);
        // The listener is told before teardown, so it runs while the camera source still exists.
        this.resultListener.onResult(qrCodeData);

        // Stop listening, then stop and release the camera before closing the screen.
        this.overlay.setListener(null);
        if (this.preview.cameraSource != null) {
            this.preview.cameraSource.stop();
        }
        if (this.preview.cameraSource != null) {
            this.preview.cameraSource.release();
            // Nulling the field after release makes cancel and any later check skip the released
            // source.
            this.preview.cameraSource = null;
        }
        this.activity.finish();
    }

    @Override
    public void cancel() {
        // cancel tolerates a null preview and a missing camera source. It only stops the camera:
        // it neither releases it nor finishes the activity.
        if (this.preview != null) {
            if (this.preview.cameraSource != null) {
                this.preview.cameraSource.stop();
            }
        }

        this.errorListener.onError(new ErrorOperationCancelled());
    }

    /**
     * Creates the camera source when the camera permission is granted,
     * otherwise asks for the permission.
     */
    public void startCamera() {
        final int code = ContextCompat.checkSelfPermission(
            this.appContext,
            Manifest.permission.CAMERA);
        // The check uses the application context, while any permission request below goes through
        // the activity.
        final boolean rc = (code == PackageManager.PERMISSION_GRANTED);

        if (rc) {
            final BarcodeScannerOptions options =
                new BarcodeScannerOptions.Builder().setBarcodeFormats(0).build();

            final zzg impl = MlKitContext.getInstance()
                .get(zzg.class);

            final BarcodeScanner detector = impl.zzb(options);

            // Check for low storage.
            final IntentFilter lowstorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            // registerReceiver with a null receiver returns the current sticky
            // ACTION_DEVICE_STORAGE_LOW broadcast, if any. A non-null result therefore means
            // storage is low.
            final boolean hasLowStorage =
                this.appContext.getApplicationContext().registerReceiver(null, lowstorageFilter) != null;

            // The error is reported, but setup continues, so the camera source is still built
            // afterwards.
            if (hasLowStorage) {
                this.errorListener.onError(new ErrorCannotInitializeCamera());
            }

            final Context context = this.appContext;
            final QrCameraSource source = new QrCameraSource();
            if (context == null) {
                throw new IllegalArgumentException("No context supplied.");
            }
            source.context = context;
            source.facing = 0;
            source.requestedPreviewWidth = 1600;
            source.requestedPreviewHeight = 1024;
            source.focusMode = "continuous-picture";
            // source.new is needed because FrameProcessor is an inner class tied to this source.
            // It wraps the detector built above.
            source.processor = source.new FrameProcessor(detector);
            this.cameraSource = source;

            // Barcode and error LiveData are observed with the activity as lifecycle owner, so the
            // activity must implement LifecycleOwner or the cast throws. Both observers follow the
            // activity's lifecycle.
            this.cameraSource.processor
                .barcodes
                .observe((LifecycleOwner) this.activity, new ActionObserver(19, this));

            this.cameraSource.processor
                .errors
                .observe((LifecycleOwner) this.activity, new LiveDataObserver(19, this));

            // new Handler() binds to the calling thread's Looper. The posted task runs there 500
            // ms later.
            new Handler().postDelayed(new androidx.emoji2.text.m_2(8, this), 500L);
        } else {
            final String[] permissions = {Manifest.permission.CAMERA};

            // If no rationale is needed, the permission is requested at once with request code 2.
            // Otherwise an indefinite Snackbar is shown first, and its OK action makes the same
            // request.
            if (!this.activity.shouldShowRequestPermissionRationale(permissions[0])) {
                ActivityCompat.requestPermissions(this.activity, permissions, 2);
                return;
            }

            final View.OnClickListener listener = __ -> ActivityCompat.requestPermissions(this.activity,
                permissions, 2);

            // The Snackbar is anchored on the overlay, so overlay must already be set.
            final Snackbar snackbar = Snackbar.make(this.overlay, "Access to the camera is needed for detection",
                Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", listener);
            snackbar.show();
        }
    }
}
