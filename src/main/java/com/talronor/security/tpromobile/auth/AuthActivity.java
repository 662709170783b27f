package com.talronor.security.tpromobile.auth;

import android.content.Intent;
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
import app.signing.AuthPackageFragment;
import app.signing.AuthTextFragment;
import app.signing.LoadingDataFragment;
import app.signing.SignInFragment;
import app.signing.TaskConsumer;
import app.signing.TransferKeyValueFragment;
import app.signing.BaseSignFragment;
import app.signing.SecureDataHandler;
import app.signing.SignViewModel;
import app.signing.SignViewModelFactory;
import app.signing.TextViewFactory;
import app.signing.TransferAuthFragment;

import com.talronor.security.tpromobile.ClickDispatcher;
import com.talronor.security.tpromobile.ClickListener;
import com.talronor.security.tpromobile.LiveDataObserver;
import com.talronor.security.tpromobile.OnClickDispatcher;
import com.talronor.security.tpromobile.RequestFailureConsumer;
import com.talronor.security.tpromobile.operations.authenticate.data.FingerprintAuthMethod;
import com.talronor.security.tpromobile.operations.authenticate.data.PasswordAuthMethod;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;
import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.base.BaseActivity;
import com.talronor.security.tpromobile.base.LaunchOptionsProvider;
import com.talronor.security.tpromobile.databinding.ActivityAuthBinding;
import com.talronor.security.tpromobile.model.SignRequest;
import com.talronor.security.tpromobile.model.enums.SignatureMode;
import com.talronor.security.tpromobile.result_contracts.RequestPinContract;
import com.talronor.security.tpromobile.result_contracts.RequestPinParams;
import com.talronor.security.tpromobile.u2f.U2FAppActivity;
import com.talronor.security.tpromobile.u2fotp.OtpActivity;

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

        // The request's actions: authorize (after a short delay, through the shown fragment's
        // back action), reject and report fraud, each behind its confirmation.
        findViewById(R.id.fabAuthorize).setOnClickListener(new ClickListener(1, this));
        findViewById(R.id.fabReject).setOnClickListener(new OnClickDispatcher(1, this));
        findViewById(R.id.fabFraud).setOnClickListener(new ClickDispatcher(1, this));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, new LoadingDataFragment()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    /** The fragment that shows a request of this mime type (build/names.md lists the types). */
    public static BaseSignFragment fragmentFor(String mimeType) {
        switch (String.valueOf(mimeType)) {
            case MIME_TEXT:
                return new AuthTextFragment();
            case MIME_LOGIN:
                return new SignInFragment();
            case MIME_TRANSFER:
            case MIME_MASKED_TRANSFER:
                return new TransferAuthFragment();
            case MIME_TRANSFER_PACKAGE:
                return new AuthPackageFragment();
            case MIME_KEY_VALUE:
                return new TransferKeyValueFragment();
            default:
                return new AuthFileFragment();
        }
    }

    public static final String MIME_TEXT = "text/plain";
    public static final String MIME_LOGIN = "application/x-authentication-request";
    public static final String MIME_TRANSFER = "application/x-money-transfer";
    public static final String MIME_MASKED_TRANSFER = "application/x-money-transfer-with-masked-data";
    public static final String MIME_TRANSFER_PACKAGE = "application/x-money-transfer-package";
    public static final String MIME_KEY_VALUE = "application/x-key-value-list";

    /** Shows the request in the fragment for its type, with this screen's title and action buttons. */
    public static void showSignRequest(AuthActivity activity, SignRequest request) {
        BaseSignFragment fragment = fragmentFor(request.getMimeType());
        fragment.titleView = activity.findViewById(R.id.authTitle);
        fragment.subtitleView = activity.findViewById(R.id.authSubtitle);
        fragment.titleView.setText(request.getTitle());
        fragment.subtitleView.setText(activity.signViewModel.tokenSerial);
        fragment.fabPrimary = activity.findViewById(R.id.fabAuthorize);
        fragment.fabSecondary = activity.findViewById(R.id.fabReject);
        fragment.fabTertiary = activity.findViewById(R.id.fabFraud);
        fragment.onBackAction = activity::authorize;
        activity.authHandler = fragment;
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commit();
    }

    public static void onSignRequest(AuthActivity activity, SignRequest request) {
        showSignRequest(activity, request);
    }

    /**
     * Signs the shown request: with the token's fingerprint key where it has one (the prompt offers
     * the PIN instead), else with its PIN key. An offline request (in and out offline) goes on to
     * the token's OTP screen, which computes the response the user types elsewhere: nothing is
     * uploaded, and this screen is done.
     */
    public void authorize() {
        SignRequest request = signViewModel.signRequestLiveData.getValue();
        if (request != null && request.getSignatureMode() == SignatureMode.IN_OFFLINE_OUT_OFFLINE) {
            startActivity(new Intent(this, OtpActivity.class).setAction(U2FAppActivity.Action.GENERATE.name())
                    .putExtra("EXTRA_APP_DATA", signViewModel.tokenSerial)
                    .putExtra("EXTRA_SIGN_REQUEST", request));
            finish();
            return;
        }
        if (signViewModel.webToken != null && signViewModel.webToken.hasKey(KeyParameters.KeyType.EC, new FingerprintAuthMethod())) {
            signViewModel.authenticate(new TaskConsumer(0, this), new FingerprintAuthMethod());
        } else {
            signViewModel.authenticate(new RequestFailureConsumer(1, this), new PasswordAuthMethod());
        }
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
