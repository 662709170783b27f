package com.talronor.security.tpromobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import com.talronor.security.tpromobile.camera.QRCodeScannerActivity;
import com.talronor.security.tpromobilesdk.qr_code_scanner.QRCodeDataTPro;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The QR scanner from the main screen's add button: a PNG frame through the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    @Before
    public void freshViewModelFactory() {
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    @Test
    public void otpauthCodeScannedFromTheAddButtonIsReturnedAsAnOtpApplication() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.launch(null);
        main.findViewById(R.id.fab).performClick();
        Intent scannerIntent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(QRCodeScannerActivity.class.getName(), scannerIntent.getComponent().getClassName());

        Activity scanner = Scan.scan(scannerIntent,
                "otpauth://totp/Bank:alice@bank?secret=GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ&issuer=Bank");

        ShadowActivity shadow = Shadows.shadowOf(scanner);
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        QRCodeDataTPro data = (QRCodeDataTPro) shadow.getResultIntent().getSerializableExtra(Intent.EXTRA_RETURN_RESULT);
        assertEquals(QRCodeDataTPro.DataType.OTP, data.getDataType());
        assertTrue(String.valueOf(data.getData()), String.valueOf(data.getData()).contains("alice"));
    }
}
