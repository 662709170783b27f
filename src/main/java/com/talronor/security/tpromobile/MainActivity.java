package com.talronor.security.tpromobile;

import android.content.IntentFilter;
import android.os.Bundle;

import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.talronor.security.tpromobile.camera.QRCodeScannerActivity;
import com.talronor.security.tpromobile.databinding.ActivityMainBinding;
import com.talronor.security.tpromobile.main_fragments.TokenListFragment;
import com.talronor.security.tpromobile.settings.SettingsActivity;

import java.util.ArrayDeque;

import app.auth2.AppUpdateManager;
import requests.PendingRequest;
import app.database.AppCallbacks;
import app.tasks2.SuccessDispatcher;
import app.tasks2.SuccessListener;
import app.tasks2.Task;
import app.tasks2.TaskExecutors;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import ntp.NtpTime;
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

    /** Hears the flexible update's download state (DOWNLOADED offers the restart). */
    public InstallStateListener installStateListener;

    /** The start-up checks running in the background: the clock and the device. */
    public final CompositeDisposable checks = new CompositeDisposable();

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

        // The store's flexible update: an available one is offered (MainActivityCallbacks), its
        // download is heard by InstallStateListener.
        updateManager = androidx.navigation.t_2.m(this);
        installStateListener = new InstallStateListener(this);
        updateManager.registerListener(installStateListener);
        MainActivityCallbacks callbacks = new MainActivityCallbacks(this);
        addOnSuccessListener(updateManager.getAppUpdateInfoTask(), callbacks);

        // The clock check asks the time server of the setting prefs_ntp_server (unset: the one the
        // query names) and warns when the device clock is too far off.
        NtpTime.host = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.prefs_ntp_server), null);
        Single<Object> networkTime = Single.create(new AppCallbacks(0));
        checks.add(networkTime.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(callbacks, error -> Log.w("MainActivity", "clock check: no network time", error)));

        // The device check: a rooted or tampered device (and only that) gets the alert.
        checks.add(Single.fromCallable(new ResultCallable(0)).filter(Boolean.TRUE::equals)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MainActivityCallback(this), error -> Log.w("MainActivity", "device check failed", error)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An update downloaded while the screen was away is offered for install again.
        addOnSuccessListener(updateManager.getAppUpdateInfoTask(), new MainActivityCallback(this));
    }

    /** Hands the task's result to the listener on the main thread once it succeeds. */
    private static void addOnSuccessListener(Task task, SuccessListener listener) {
        SuccessDispatcher dispatcher = new SuccessDispatcher<>(TaskExecutors.mainThreadExecutor, listener);
        synchronized (task.queue.lock) {
            if (task.queue.listeners == null) {
                task.queue.listeners = new ArrayDeque<>();
            }
            task.queue.listeners.add(dispatcher);
        }
        synchronized (task.lock) {
            if (!task.completed) {
                return;
            }
        }
        task.queue.drain(task);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(this);
        broadcasts.unregisterReceiver(confirmationReceiver);
        broadcasts.unregisterReceiver(deactivationReceiver);
        updateManager.unregisterListener(installStateListener);
        checks.dispose();
        super.onDestroy();
    }
}
