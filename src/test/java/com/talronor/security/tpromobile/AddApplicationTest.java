package com.talronor.security.tpromobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputLayout;
import com.talronor.security.tpromobile.camera.QRCodeScannerActivity;
import com.talronor.security.tpromobile.converter.gson.GsonFactory;
import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyParameters;
import com.talronor.security.tpromobile.tools.ParsedOtpAuth;
import com.talronor.security.tpromobile.u2f.AddApplicationActivity;
import com.talronor.security.tpromobilesdk.qr_code_scanner.QRCodeDataTPro;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The main screen's add button opens the add-application screen: scan a QR code, or enter an application by hand. */
@RunWith(RobolectricTestRunner.class)
public class AddApplicationTest {
    @Before
    public void freshViewModelFactory() {
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    /** The add-application screen, opened by the main screen's add button. */
    static AddApplicationActivity openAddScreen() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.launch(null);
        main.findViewById(R.id.fab).performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(AddApplicationActivity.class.getName(), next.getComponent().getClassName());
        AddApplicationActivity add = Robolectric.buildActivity(AddApplicationActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return add;
    }

    /** Opens the by-hand form and types issuer, label and secret. */
    static void fillForm(AddApplicationActivity add, String issuer, String label, String secret) {
        add.findViewById(R.id.add_manually).performClick();
        ShadowLooper.idleMainLooper();
        type(add, R.id.otp_issuer, issuer);
        type(add, R.id.otp_label, label);
        type(add, R.id.otp_secret, secret);
    }

    static void type(Activity activity, int layoutId, String text) {
        EditText edit = ((TextInputLayout) activity.findViewById(layoutId)).getEditText();
        edit.setText(text);
    }

    static ParsedOtpAuth resultOf(Activity activity) {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        QRCodeDataTPro data = (QRCodeDataTPro) shadow.getResultIntent().getSerializableExtra(Intent.EXTRA_RETURN_RESULT);
        assertEquals(QRCodeDataTPro.DataType.OTP, data.getDataType());
        return GsonFactory.create(true).gson.fromJson((String) data.getData(), ParsedOtpAuth.class);
    }

    @Test
    public void hotpSha512EnteredByHandIsTheScreensOtpResult() throws Exception {
        AddApplicationActivity add = openAddScreen();
        fillForm(add, "Bank", "alice@bank", "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ");
        add.findViewById(R.id.show_advanced).performClick();
        add.findViewById(R.id.radio_hotp).performClick();
        add.findViewById(R.id.radio_sha512).performClick();
        type(add, R.id.otp_digits, "8");
        type(add, R.id.otp_counter, "3");
        add.findViewById(R.id.accept_button).performClick();

        ParsedOtpAuth auth = resultOf(add);
        assertEquals("HOTP", auth.getTokenData().getType());
        assertEquals("Bank", auth.getTokenData().getIssuer());
        OtpKeyParameters key = auth.getKeyParameters();
        assertEquals(OtpKeyParameters.Algorithm.HmacSHA512, key.getDigest());
        assertEquals(8, key.getDigits());
        assertEquals(3, key.getCounter());
        assertEquals("12345678901234567890", new String(key.seed.getData(), "US-ASCII"));
    }

    @Test
    public void emptyOrBadSecretShowsItsErrorAndKeepsTheForm() throws Exception {
        AddApplicationActivity add = openAddScreen();
        fillForm(add, "Bank", "alice@bank", "");
        add.findViewById(R.id.accept_button).performClick();
        TextInputLayout secret = add.findViewById(R.id.otp_secret);
        assertEquals(add.getString(R.string.error_field_empty), String.valueOf(secret.getError()));

        type(add, R.id.otp_secret, "0189");
        add.findViewById(R.id.accept_button).performClick();
        assertEquals(add.getString(R.string.error_invalid_data), String.valueOf(secret.getError()));
        assertFalse(add.isFinishing());
    }

    @Test
    public void otpauthPngScannedFromTheAddScreenIsTheScreensOtpResult() throws Exception {
        AddApplicationActivity add = openAddScreen();
        add.findViewById(R.id.scan_qr_code).performClick();
        Intent scannerIntent = Shadows.shadowOf(add).getNextStartedActivity();
        assertEquals(QRCodeScannerActivity.class.getName(), scannerIntent.getComponent().getClassName());

        Activity scanner = Scan.scan(scannerIntent,
                "otpauth://totp/Shop:bob@shop?secret=GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ&issuer=Shop&digits=6&period=30");
        ShadowActivity shadowScanner = Shadows.shadowOf(scanner);
        Shadows.shadowOf(add).receiveResult(scannerIntent, shadowScanner.getResultCode(), shadowScanner.getResultIntent());

        ParsedOtpAuth auth = resultOf(add);
        assertEquals("TOTP", auth.getTokenData().getType());
        assertEquals("bob@shop", auth.getTokenData().getLabel());
    }

    @Test
    public void codeOfNoKnownFormatIsMarkedInvalidAndTheScanGoesOn() throws Exception {
        Intent intent = new Intent().putExtra("QRCODE_TYPE", QRCodeScannerActivity.RecogniserType.PAIRING);
        QRCodeScannerActivity scanner = (QRCodeScannerActivity) Scan.scan(intent, "hello, not a code of this app");
        assertFalse(scanner.isFinishing());
        java.util.List<?> graphics = scanner.controller.overlay.graphics;
        assertEquals(1, graphics.size());
        assertEquals(0xFFFF0000, ((com.talronor.security.tpromobilesdk.qr_code_scanner.barcode.BarcodeGraphic) graphics.get(0)).strokePaint.getColor());
    }
}
