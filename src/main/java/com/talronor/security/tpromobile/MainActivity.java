package com.talronor.security.tpromobile;

import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.talronor.security.tpromobile.databinding.ActivityMainBinding;

import app.auth2.AppUpdateManager;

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
