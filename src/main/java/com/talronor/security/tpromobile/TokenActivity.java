/*
 * Builds the screen for one token from its start intent. It publishes the serial through an
 * activity-scoped view model for the fragments and registers the scan and sign launchers while the
 * screen is created. The scan button and the scan callback take this activity as their host, and
 * the authorization list fragment is added only on a first start.
 */
package com.talronor.security.tpromobile;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.lifecycle.ViewModelProvider;

import app.authorization.AuthListFragment;
import app.contracts.AuthContract;
import app.signing.SignViewModel;
import app.tasks.CompositeHandler;
import scanner.QrScanner;

import com.talronor.security.tpromobile.base.BaseActivity;
import com.talronor.security.tpromobile.base.LaunchOptionsProvider;
import com.talronor.security.tpromobile.camera.QRCodeScannerActivity;

/**
 * The screen of one web token (serial in "TOKEN_SERIAL"): its pending authorizations, and a scan
 * of an offline QR code to sign with it.
 */
public class TokenActivity extends BaseActivity implements LaunchOptionsProvider {
    public static int DEFAULT_FLAG;

    public StringViewModel tokenModel;
    public QrScanner qrScanner;
    public ActivityResultLauncher<Intent> scanLauncher;
    public ActivityResultLauncher<SignViewModel.DraftWithSerial> signLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_token);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // When the extra is missing this gives null, which is then published as it is.
        serialNumber = getIntent().getStringExtra("TOKEN_SERIAL");
        // The fragments of this screen read the serial from this shared model.
        tokenModel = new ViewModelProvider(this).get(StringViewModel.class);
        // ViewModelProvider(this) scopes the model to the activity, so fragments that ask with the
        // activity get this same instance and its value. setValue is allowed here because onCreate
        // runs on the main thread.
        tokenModel.liveString.setValue(serialNumber);

        qrScanner = new QrScanner(QRCodeScannerActivity.RecogniserType.OFFLINE);
        // Launchers must be registered before the activity is started, which is why they stay in
        // onCreate.
        scanLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CallbackAdapter(1, this));
        signLauncher = registerForActivityResult(new AuthContract(), new CompositeHandler(0));
        findViewById(R.id.fabScan).setOnClickListener(new ClickDispatcher(0, this));

        // After a recreation the fragment manager restores the existing fragment, and replacing it
        // again would build a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentFrame, new AuthListFragment())
                    .commit();
        }
    }

    @Override
    public ActivityOptionsCompat getLaunchOptions() {
        // Gives options for a scene transition from this activity when another screen is started
        // with them.
        return ActivityOptionsCompat.makeSceneTransitionAnimation(this);
    }
}
