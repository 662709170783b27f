package com.talronor.security.tpromobile;

import android.content.IntentFilter;
import android.os.Bundle;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.talronor.security.tpromobile.camera.QRCodeScannerActivity;
import com.talronor.security.tpromobile.databinding.ActivityMainBinding;
import com.talronor.security.tpromobile.main_fragments.TokenListFragment;

import app.auth2.AppUpdateManager;
import requests.PendingRequest;
import scanner.QrScanner;

/** The main screen: the toolbar, the token list's container and the add button. */
public class MainActivity extends AppCompatActivity {
    public static int DEFAULT_FLAG;

    public ActivityMainBinding binding;

    /** The clock-skew warning and the rooted-device alert, kept while shown. */
    public AlertDialog alertDialog;
    public AlertDialog rootedDialog;

    /** A token activated or deactivated elsewhere: the screen is built again. */
    public RecreateReceiver confirmationReceiver;
    public RecreateReceiverAlt deactivationReceiver;

    /** The store's in-app update manager (flexible updates). */
    public AppUpdateManager updateManager;

    /** The token list's model: web token status refreshes and their results. */
    public TokenListViewModel viewModel;

    /** The scan's recogniser (PAIRING); the result of the add screen is routed by MainActivityCallback. */
    public QrScanner scanRequest;
    /** The add button: the add-application screen (scan or by hand). */
    public PendingRequest pendingRequest;
    public ActivityResultLauncher<Intent> requestLauncher;

    /** Starts the screen a scanned code asks for (pairing, OTP token). */
    public ActivityResultLauncher<Intent> registrationLauncher;

    public ActivityOptionsCompat launchOptions() {
        return ActivityOptionsCompat.makeBasic();
    }

    /** A flexible update has been downloaded: offers to restart into it. */
    public void onUpdateDownloaded() {
        Snackbar snackbar = Snackbar.make(binding.root, R.string.update_downloaded, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.action_restart, view -> updateManager.completeUpdate());
        snackbar.show();
    }

    /** The Up arrow of a token menu entry's screen (the token details): back to the token list. */
    public void openMenuEntry(ActionBar actionBar) {
        getSupportFragmentManager().popBackStack();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        ((FloatingActionButton) binding.fab).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.root);
        setSupportActionBar((Toolbar) binding.toolbar);

        viewModel = new ViewModelProvider(this).get(TokenListViewModel.class);
        viewModel.resultLiveData.observe(this, new ObserverDispatcher(0, this));
        scanRequest = new QrScanner(QRCodeScannerActivity.RecogniserType.PAIRING);
        pendingRequest = new PendingRequest();
        requestLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MainActivityCallback(this));
        registrationLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> viewModel.reloadWebTokens());
        binding.fab.setOnClickListener(new OnClickDispatcher(0, this));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, new TokenListFragment()).commit();
        }

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(this);
        confirmationReceiver = new RecreateReceiver(this);
        broadcasts.registerReceiver(confirmationReceiver, new IntentFilter("CONFIRMATION_COMPLETE_ACTION"));
        deactivationReceiver = new RecreateReceiverAlt(this);
        broadcasts.registerReceiver(deactivationReceiver, new IntentFilter("DEACTIVATION_COMPLETE_ACTION"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(this);
        broadcasts.unregisterReceiver(confirmationReceiver);
        broadcasts.unregisterReceiver(deactivationReceiver);
        super.onDestroy();
    }
}
