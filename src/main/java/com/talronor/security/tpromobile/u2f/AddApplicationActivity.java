/*
 * Hosts AddApplicationFragment in contentFrame and registers scanLauncher, which starts another
 * activity for a result handled by CallbackAdapter kind 12. scanLauncher is public and can be used
 * through this activity.
 */
package com.talronor.security.tpromobile.u2f;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.talronor.security.tpromobile.CallbackAdapter;
import com.talronor.security.tpromobile.R;

import addtoken.AddApplicationFragment;

/**
 * Add an application: QR scan or manual entry (AddApplicationFragment). The scan's result is
 * this screen's result.
 */
public class AddApplicationActivity extends AppCompatActivity {

    public ActivityResultLauncher<Intent> scanLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_application);
        // Registered on every creation, before the activity is started, as the Activity Result API
        // requires; a result that arrives after re-creation is then still delivered.
        scanLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CallbackAdapter(12, this));
        // On re-creation the fragment manager restores the fragment, and replacing it again would
        // discard that state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, new AddApplicationFragment()).commit();
        }
    }
}
