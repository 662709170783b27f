/*
 * Stand-in for the scanner's camera overlay (part of the camera device): a plain view that draws
 * the graphics of the codes found in the camera's frames, as ScannerController and the observers
 * fill it.
 */
package com.talronor.security.tpromobilesdk.qr_code_scanner.barcode;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.talronor.security.tpromobilesdk.qr_code_scanner.QrCodeData;

import java.util.ArrayList;
import java.util.List;

/** Draws one graphic per detected code over the camera preview. */
public class GraphicOverlay<T extends BarcodeGraphic> extends View {
    public final Object lock = new Object();
    public final List<T> graphics = new ArrayList<>();
    public OnGraphicListener listener;

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnGraphicListener listener) {
        this.listener = listener;
    }

    /** Redraws at once (callers are on the main thread). */
    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            for (T graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }

    /** Told of a code that was read and accepted. */
    public interface OnGraphicListener {
        void onBarcodeDetected(BarcodeGraphic barcode, QrCodeData qrCodeData);
    }
}
