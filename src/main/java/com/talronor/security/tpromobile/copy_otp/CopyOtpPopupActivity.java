/*
 * Shows the copy-OTP popup and hands each of its two buttons to a click handler built with this
 * activity and an integer argument.
 */
package com.talronor.security.tpromobile.copy_otp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talronor.security.tpromobile.ClickListener;
import com.talronor.security.tpromobile.OnClickDispatcher;
import com.talronor.security.tpromobile.R;

/** Tells about copying OTP codes: turn it on (after its warning), or close. */
public class CopyOtpPopupActivity extends AppCompatActivity {
    public static int INIT_MARKER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AppCompatActivity needs the super call first, before any view is set up.
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.activity_copy_otp_popup);
        findViewById(R.id.enableCopyButton).setOnClickListener(new OnClickDispatcher(6, this));
        findViewById(R.id.closeButton).setOnClickListener(new ClickListener(4, this));
    }
}
