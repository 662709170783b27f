package com.talronor.security.tpromobile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talronor.security.tpromobile.camera.QRCodeScannerActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper: scans a QR code through the app's QRCodeScannerActivity. The camera stand-in's frame is a PNG
 * of the text (system property "camera.frame"); returns the scanner once it has read the frame and finished.
 */
public final class Scan {
    private Scan() {
    }

    /** A PNG file of a QR code holding the text. */
    public static File qrPng(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("qrcode", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Starts the scanner the intent names (camera allowed) with the PNG as its frame; the result is on the activity. */
    public static Activity scan(Intent scannerIntent, File png) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        System.setProperty("camera.frame", png.getPath());
        try {
            Intent intent = new Intent(scannerIntent).setClass(RuntimeEnvironment.getApplication(), QRCodeScannerActivity.class);
            Activity scanner = Robolectric.buildActivity(QRCodeScannerActivity.class, intent).setup().get();
            ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
            return scanner;
        } finally {
            System.clearProperty("camera.frame");
        }
    }

    /** Scans a QR code of the text. */
    public static Activity scan(Intent scannerIntent, String text) throws Exception {
        return scan(scannerIntent, qrPng(text));
    }
}
