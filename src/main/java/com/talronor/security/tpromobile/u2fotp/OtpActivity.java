package com.talronor.security.tpromobile.u2fotp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.base.BaseActivity;
import com.talronor.security.tpromobile.base.LaunchOptionsProvider;
import com.talronor.security.tpromobile.converter.gson.GsonFactory;
import com.talronor.security.tpromobile.copy_otp.CopyOtpPopupActivity;
import com.talronor.security.tpromobile.tools.ParsedOtpAuth;
import com.talronor.security.tpromobile.u2f.U2FAppActivity;
import com.talronor.security.tpromobile.u2fotp.ui.otp.OtpFragment;
import com.talronor.security.tpromobile.u2fotp.ui.otp.OtpViewModel;

import inputpin.InputDataFragment;

/**
 * The OTP screen of an application (intent action = U2FAppActivity.Action name): GENERATE shows the
 * code of the token whose serial is "EXTRA_APP_DATA"; OCRA first asks for the challenge
 * (InputDataFragment, which then shows OtpFragment); ADD ("MODE" INIT_PIN_MODE) saves the
 * application of the otpauth data in "EXTRA_APP_DATA" under a new PIN, then shows its code.
 */
public class OtpActivity extends BaseActivity implements LaunchOptionsProvider {
    public OtpViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        viewModel = new ViewModelProvider(this).get(OtpViewModel.class);
        String action = getIntent().getAction();
        String data = getIntent().getStringExtra("EXTRA_APP_DATA");
        boolean add = U2FAppActivity.Action.ADD.name().equals(action);
        if (!add) {
            serialNumber = data;
        }
        // The code is asked for once the OTP view exists (OtpFragment reads the OCRA challenge then).
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle state) {
                if (f instanceof OtpFragment && viewModel.token.getValue() == null) {
                    if (add) {
                        viewModel.addApplication(GsonFactory.create(true).gson.fromJson(data, ParsedOtpAuth.class));
                    } else {
                        viewModel.generateOtp(data);
                    }
                }
            }
        }, false);
        if (savedInstanceState == null) {
            // The first OTP screen tells about copying codes; the popup marks itself displayed.
            if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.prefs_copy_otp_info_displayed), false)) {
                startActivity(new Intent(this, CopyOtpPopupActivity.class));
            }
            Fragment first = U2FAppActivity.Action.OCRA.name().equals(action) ? new InputDataFragment() : new OtpFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, first).commit();
        }
    }

    @Override
    public ActivityOptionsCompat getLaunchOptions() {
        return ActivityOptionsCompat.makeBasic();
    }
}
