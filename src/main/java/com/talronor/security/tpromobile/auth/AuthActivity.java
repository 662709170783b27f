package com.talronor.security.tpromobile.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityOptionsCompat;
import androidx.lifecycle.ViewModelProvider;

import app.contracts.GenerateApiTokensContract;
import app.fingerprint.ContextHolder;
import app.fingerprint.FingerprintActivator;
import app.signing.AuthFileFragment;
import app.signing.AuthResultHandler;
import app.signing.AuthTextFragment;
import app.signing.BaseSignFragment;
import app.signing.SecureDataHandler;
import app.signing.SignViewModel;
import app.signing.SignViewModelFactory;
import app.signing.TextViewFactory;
import app.signing.TransferAuthFragment;

import com.talronor.security.tpromobile.LiveDataObserver;
import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.base.BaseActivity;
import com.talronor.security.tpromobile.base.LaunchOptionsProvider;
import com.talronor.security.tpromobile.databinding.ActivityAuthBinding;
import com.talronor.security.tpromobile.model.SignRequest;
import com.talronor.security.tpromobile.result_contracts.RequestPinContract;
import com.talronor.security.tpromobile.result_contracts.RequestPinParams;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * The signing screen: shows one sign request (from the SIGN_REQUEST, SIGN_REQUEST_DRAFT or SIGN_ID
 * extra, for the token of TOKEN_SERIAL) in the fragment for its type, and the progress and outcome
 * of signing it.
 */
public class AuthActivity extends BaseActivity implements LaunchOptionsProvider {
    public static int DEFAULT_FLAG;
    public static int DEFAULT_VALUE;

    public ActivityAuthBinding binding;
    public SignViewModel signViewModel;
    public FingerprintActivator fingerprintActivator;
    /** The biometric prompt shown for this request; SecureDataHandler's e() on it is not identified yet. */
    public Object authPrompt;
    public final ContextHolder contextHolder = new ContextHolder(this);
    /** The fragment showing the request; its back action runs the authorisation. */
    public BaseSignFragment authHandler;
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final ActivityResultLauncher<RequestPinParams> pinLauncher =
            registerForActivityResult(new RequestPinContract(), new SecureDataHandler(this));
    public final ActivityResultLauncher<String> webTokenHandler =
            registerForActivityResult(new GenerateApiTokensContract(), new AuthResultHandler(this, 0));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAuthBinding.inflate(getLayoutInflater());
        setContentView(binding.rootLayout);
        ((TextSwitcher) binding.statusView.statusText).setFactory(new TextViewFactory(this, 0));
        ((TextSwitcher) binding.resultLayout.textSwitcher).setFactory(new TextViewFactory(this, 0));

        signViewModel = new ViewModelProvider(this, new SignViewModelFactory(getApplication(), getIntent())).get(SignViewModel.class);
        signViewModel.signRequestLiveData.observe(this, new LiveDataObserver(1, this));
        disposables.add(signViewModel.tokenSubject.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new com.talronor.security.tpromobile.base.MultiCallback(3, this)));
        disposables.add(signViewModel.authMethodSubject.subscribe(new SecureDataHandler(this)));
        disposables.add(signViewModel.serverResponseSubject.subscribe(new AuthResultHandler(this, 1)));
        disposables.add(signViewModel.errorSubject.subscribe(new AuthResultHandler(this, 2)));
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    /** Shows the request in the fragment for its type: text, money transfer, or a file. */
    public static void showSignRequest(AuthActivity activity, SignRequest request) {
        BaseSignFragment fragment;
        if ("text/plain".equals(request.getMimeType())) {
            fragment = new AuthTextFragment();
        } else if ("application/x-money-transfer-with-masked-data".equals(request.getMimeType())) {
            fragment = new TransferAuthFragment();
        } else {
            fragment = new AuthFileFragment();
        }
        activity.authHandler = fragment;
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commit();
    }

    public static void onSignRequest(AuthActivity activity, SignRequest request) {
        showSignRequest(activity, request);
    }

    /** Turns off the request's buttons while it is being authorised. */
    public void disableActions() {
        setActionsEnabled(false);
    }

    /** The user cancelled: the progress overlay goes and the buttons work again. */
    public void handleCancellation() {
        ((RelativeLayout) binding.resultLayout.contentLayout).setVisibility(View.GONE);
        setActionsEnabled(true);
    }

    private void setActionsEnabled(boolean enabled) {
        if (authHandler == null) {
            return;
        }
        if (authHandler.fabPrimary != null) {
            authHandler.fabPrimary.setEnabled(enabled);
        }
        if (authHandler.fabSecondary != null) {
            authHandler.fabSecondary.setEnabled(enabled);
        }
        if (authHandler.fabTertiary != null) {
            authHandler.fabTertiary.setEnabled(enabled);
        }
    }

    @Override
    public ActivityOptionsCompat getLaunchOptions() {
        return ActivityOptionsCompat.makeSceneTransitionAnimation(this);
    }

    public ActivityOptionsCompat j() {
        return getLaunchOptions();
    }
}
