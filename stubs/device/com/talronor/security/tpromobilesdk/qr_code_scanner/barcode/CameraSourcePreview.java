/*
 * Stand-in for the scanner's camera preview (part of the camera device): the view that holds the
 * running camera source.
 */
package com.talronor.security.tpromobilesdk.qr_code_scanner.barcode;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import camera.QrCameraSource;

/** Shows the camera; start() sets the source running. */
public class CameraSourcePreview extends FrameLayout {
    public QrCameraSource cameraSource;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(QrCameraSource source) {
        this.cameraSource = source;
        source.start();
    }
}
