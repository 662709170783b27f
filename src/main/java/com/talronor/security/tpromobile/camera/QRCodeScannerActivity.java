package com.talronor.security.tpromobile.camera;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talronor.security.tpromobile.base.HostUtils;
import com.talronor.security.tpromobilesdk.qr_code_scanner.QrCodeParser;

import app.crypto.SignatureVerifier;
import app.qrscan.QrDataValidatorRegistry;
import app.qrscan.QrScanErrorHandler;
import app.qrscan.QrScanResultHandler;
import app.qrscan2.ScannerController;
import app.qrscan2.ScannerViews;

/**
 * The camera QR scanner. The "QRCODE_TYPE" extra picks the decoder: PAIRING reads otpauth and
 * registration codes, OFFLINE reads offline sign and registration codes. The code read is the
 * activity's result (QrScanResultHandler), an error ends it with result 888 (QrScanErrorHandler).
 */
public class QRCodeScannerActivity extends AppCompatActivity {

    public enum RecogniserType {
        PAIRING,
        OFFLINE
    }

    public ScannerController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecogniserType type = (RecogniserType) getIntent().getSerializableExtra("QRCODE_TYPE");
        ScannerViews views = new ScannerViews();
        views.activity = this;
        // The signed payloads are checked against the server keys the app trusts (the default
        // constructor leaves QrCodeParser.signer null, and no signed code would be recognised).
        SignatureVerifier trusted = new SignatureVerifier(HostUtils.certificates);
        QrCodeParser decoder = type == RecogniserType.OFFLINE ? new QrCodeParser(trusted) : new QrDataValidatorRegistry(this);
        decoder.signer = trusted;
        views.decoder = decoder;
        views.resultListener = new QrScanResultHandler(this);
        views.errorListener = new QrScanErrorHandler(this);
        controller = new ScannerController(views);
        controller.startCamera();
    }

    /** The controller asks for the camera with request code 2; once granted, it starts again. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            controller.startCamera();
        }
    }
}
