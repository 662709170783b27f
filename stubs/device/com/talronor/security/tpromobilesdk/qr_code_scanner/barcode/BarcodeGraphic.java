/*
 * Stand-in for the scanner overlay's graphic of one detected code (part of the camera device):
 * its box drawn in the colours the scanner sets, with the accepted or invalid message under it.
 */
package com.talronor.security.tpromobilesdk.qr_code_scanner.barcode;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.google.mlkit.vision.barcode.common.Barcode;

/** One detected code on the overlay. */
public class BarcodeGraphic {
    public final View view;
    public Barcode barcode;
    public String message;
    public final Paint fillPaint = new Paint();
    public final Paint borderPaint = new Paint();
    public final Paint strokePaint = new Paint();

    public BarcodeGraphic(GraphicOverlay<?> overlay) {
        this.view = overlay;
        fillPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4f);
        strokePaint.setTextSize(36f);
    }

    public void draw(Canvas canvas) {
        Rect box = barcode != null ? barcode.getBoundingBox() : null;
        if (box == null) {
            return;
        }
        canvas.drawRect(box, fillPaint);
        canvas.drawRect(box, borderPaint);
        if (message != null) {
            canvas.drawText(message, box.left, box.bottom + strokePaint.getTextSize(), strokePaint);
        }
    }
}
