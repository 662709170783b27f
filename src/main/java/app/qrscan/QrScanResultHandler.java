/*
 * Turns a decoded QR result into the scanner activity's result and finishes the activity. The
 * dataType string is matched against four DataType names, and each one builds a QRCodeDataTPro
 * from the raw data in its own way. The result goes back under RETURN_RESULT with code -1. A
 * format error instead returns code 888 with the message, matching the error handler.
 */
package app.qrscan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.qrscan2.ScanResultListener;

import com.talronor.security.tpromobile.camera.QRCodeScannerActivity;
import com.talronor.security.tpromobile.converter.gson.GsonFactory;
import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.talronor.security.tpromobile.operations.authenticate.data.PasswordAuthMethod;
import com.talronor.security.tpromobile.tools.ParsedOtpAuth;
import com.talronor.security.tpromobilesdk.base.UnknownFormatException;
import com.talronor.security.tpromobilesdk.qr_code_scanner.OtpUriHelper;
import com.talronor.security.tpromobilesdk.qr_code_scanner.QRCodeDataTPro;
import com.talronor.security.tpromobilesdk.qr_code_scanner.QrCodeData;

public final class QrScanResultHandler implements ScanResultListener {
    public final QRCodeScannerActivity activity;

    public QrScanResultHandler(QRCodeScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(app.qrscan2.ScanBaseListener source, QrCodeData result) {
        onResult(result);
    }

    @Override
    public final void onResult(QrCodeData scanResult) {
        Activity activity = this.activity;
        Intent intent = new Intent();
        QRCodeDataTPro qrCodeData;
        try {
            QRCodeDataTPro.DataType registration = QRCodeDataTPro.DataType.TProMobileSDK_REGISTRATION;
            QRCodeDataTPro.DataType otp = QRCodeDataTPro.DataType.OTP;
            QRCodeDataTPro.DataType offline = QRCodeDataTPro.DataType.TProMobileSDK_OFFLINE;
            QRCodeDataTPro.DataType transfer = QRCodeDataTPro.DataType.Transfer;
            // Registration and offline payloads are parsed as TProMobileDTO, OTP URIs become token
            // data plus key parameters stored as JSON, and transfer data goes through
            // parseTransferData.
            if (scanResult.dataType.equals(registration.name())) {
                qrCodeData = new QRCodeDataTPro(registration, TProMobileDTO.parse(scanResult.data));
            } else if (scanResult.dataType.equals(otp.name())) {
                Uri uri = Uri.parse(scanResult.data);
                ParsedOtpAuth auth = new ParsedOtpAuth(OtpUriHelper.createTokenData(activity, uri),
                        OtpUriHelper.parseOtpKeyParameters(uri, new PasswordAuthMethod()));
                qrCodeData = new QRCodeDataTPro(otp, GsonFactory.create(true).toJson(auth));
            } else if (scanResult.dataType.equals(offline.name())) {
                qrCodeData = new QRCodeDataTPro(offline, TProMobileDTO.parse(scanResult.data));
            } else if (scanResult.dataType.equals(transfer.name())) {
                qrCodeData = new QRCodeDataTPro(transfer, OtpUriHelper.parseTransferData(scanResult.data));
            } else {
                // An unmatched type is not treated as an error: the activity still finishes with
                // code -1, only with a null extra.
                qrCodeData = null;
            }
        } catch (UnknownFormatException e) {
            intent.putExtra("Error_message", e.getMessage());
            activity.setResult(888, intent);
            activity.finish();
            qrCodeData = null;
            return;
        }
        intent.putExtra("android.intent.extra.RETURN_RESULT", qrCodeData);
        // -1 is the value of Activity.RESULT_OK.
        activity.setResult(-1, intent);
        activity.finish();
    }
}
