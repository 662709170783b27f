/*
 * Runs device registration against a server from pairing data in the starting intent, and answers
 * the PIN and biometric prompts its key operations need. onCreate reads either a signed DTO or a
 * pairing URI and calls startPairing, which verifies the DTO, builds registrationTask with a
 * pinned HTTP client and a new token, and starts the pairing operation. Key operations request
 * user authentication through AuthMethodConsumer, which reaches handleAuthRequest on the main
 * thread; password requests go through the PIN screen and RegistrationResultHandler, which share
 * pendingAuthRequest and the cached secureDataBytes. MultiCallbackHandler mode 0 then saves the
 * token and leads to showSuccess or showConfirmation. onDestroy zeroes the PIN and disposes all Rx
 * work.
 */
package com.talronor.security.tpromobile.base;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;

import auth.AuthCallbackHandler;
import auth.AuthFragment;
import auth.ChallengeResult;
import app.stub.NoOpCallback;
import app.keygen.KeyGenerationBuilder;
import app.crypto.SignatureVerifier;
import app.network.HttpClient;
import databinding.RegistrationProgressBinding;
import app.tasks.CompositeHandler;
import tokensigning.SignRequestTask;
import app.pairing2.PairingUriParser;
import app.pairing.DeviceInfoProvider;
import app.pairing.PairingSession;
import app.pairing.WebSignSession;
import app.pairing.PairingSessionImpl;
import app.pairing.SignCallbacks;
import app.auth2.AuthUtils;
import app.auth2.AppUpdateManager;
import storage.TokenStorage;
import app.database.TaskCallback;
import app.dto.crypto.ProMobileDtoCodec;

import com.talronor.security.tpromobile.CallbackAdapter;
import com.talronor.security.tpromobile.ClickListener;
import com.talronor.security.tpromobile.OnClickDispatcher;
import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.errors.ErrorCannotRecognizeUrlFromHostname;
import com.talronor.security.tpromobile.model.webdatatransfer.PairingResponseData;
import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.talronor.security.tpromobile.operations.ErrorDtoExpired;
import com.talronor.security.tpromobile.operations.ErrorKeyNotFound;
import com.talronor.security.tpromobile.operations.authenticate.data.PasswordAuthMethod;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;
import com.talronor.security.tpromobile.result_contracts.RequestPinContract;
import com.talronor.security.tpromobile.result_contracts.RequestPinParams;
import com.talronor.security.tpromobile.token.DeviceInfoData;
import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobile.token.WebTokenDataImpl;
import com.talronor.security.tpromobilesdk.base.ErrorElementNotFoundInStorage;
import com.google.firebase.messaging.FirebaseMessaging;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.CompletableSubject;

import java.security.SignatureException;
import java.util.Arrays;
import java.util.UUID;

public class RegistrationTProActivity extends RegistrationActivity {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Set by startPairing and null until then; aborting, key generation and the PIN request all
     * read the token through it.
     */
    public WebSignSession registrationTask;
    /**
     * Emissions are handled on the main thread by the subscription made in onCreate.
     */
    public final CompletableSubject completionSubject = CompletableSubject.create();

    /**
     * Holds the key-signing work and the completionSubject subscription; once onDestroy disposes
     * it, handleAuthRequest cancels every further auth request.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final androidx.activity.result.ActivityResultLauncher pinLauncher;
    /**
     * The password request waiting for the PIN screen; RegistrationResultHandler handles or
     * cancels it when the result arrives.
     */
    public AuthCallbackHandler pendingAuthRequest;
    /**
     * PIN bytes from the PIN screen, reused for later password requests and zeroed in onDestroy.
     */
    public byte[] secureDataBytes;
    /**
     * When true, errors show update_message instead of the registration error, and every auth
     * request is cancelled at once.
     */
    public boolean updateMode = false;
    public AppUpdateManager appUpdateManager;

    public RegistrationTProActivity() {
        // Registered in the constructor because AndroidX requires registerForActivityResult before
        // the activity is started; results go to RegistrationResultHandler.
        pinLauncher = registerForActivityResult(new RequestPinContract(), new RegistrationResultHandler(this));
    }

    @Override
    public final void onRegistrationAborted() {
        super.onRegistrationAborted();
        // Removes the token stored under this serial; if none was saved yet, the not-found error
        // is ignored and aborting still completes.
        try {
            new TokenStorage(getApplication()).delete(registrationTask.tokenManager.getTokenData().getSerial());
        } catch (ErrorElementNotFoundInStorage ignore) {
        }
    }

    @Override
    public final void onRegistrationSuccess() {
        setResult(RESULT_OK);
        voiceAssistantMode = RegistrationActivity.VoiceAssistantMode.DONE;
        generateKeyAndSave(registrationTask);
        showSuccess();
    }

    /**
     * Builds a new token from the verified pairing response and wraps it in a WebSignSession that
     * talks through the given client; throws when no domain can be extracted from the server URL.
     */
    public final WebSignSession buildRegistrationTask(HttpClient authenticationDb, PairingResponseData responseDTO) throws ErrorCannotRecognizeUrlFromHostname {
        String domain = HostUtils.extractDomain(responseDTO.getServerUrl());
        String pairingLocation = responseDTO.getPairingLocation();
        // Uses the push token cached under "fb" in FcmToken; if onCreate's fetch has not stored
        // one yet, the token gets an empty push id.
        String fcmToken = getSharedPreferences("FcmToken", MODE_PRIVATE).getString("fb", "");
        DeviceInfoData deviceInfo = new DeviceInfoProvider(this).buildDeviceInfo();

        WebTokenDataImpl token = new WebTokenDataImpl();
        // Each registration gets a fresh random serial, an uppercased UUID such as
        // 3F2504E0-4F89-11D3-9A0C-0305E82C3301.
        token.setSerial(UUID.randomUUID().toString().toUpperCase());
        token.setLabel(null);
        token.setIssuer(null);
        token.setUrl(responseDTO.getServerUrl());
        token.setPairingLocation(pairingLocation);
        token.setDeviceInfo(deviceInfo);
        token.setDomain(domain);
        token.identityProviderUrl = null;
        token.setPushId(fcmToken);
        token.setCredentials(null);
        // A server-paired token is a "draco" one (TokenListViewModel, the removal screen's API tokens).
        token.setType("draco");

        // Uses the same certificate set that startPairing uses to verify the pairing DTO.
        PairingSessionImpl cert = new PairingSessionImpl(token, HostUtils.certificates);

        WebSignSession task = new WebSignSession(cert, authenticationDb);
        task.fetchSignStatus(new VersionCheckCallback(this), new ComponentCallback(0));

        return task;
    }

    /**
     * Verifies the pairing DTO and starts the pairing; on any of the caught errors it shows the
     * registration error and returns before registrationTask is used.
     */
    public final void startPairing(TProMobileDTO responseDTO) {
        String pairingDomain;
        try {
            // readDtoVerified checks the DTO against HostUtils.certificates and throws
            // SignatureException or ErrorDtoExpired, so data failing either check never reaches
            // buildRegistrationTask.
            PairingResponseData pairingResponseData = (PairingResponseData) new ProMobileDtoCodec().readDtoVerified(responseDTO,
                    new SignatureVerifier(HostUtils.certificates), null, PairingResponseData.class);

            pairingDomain = HostUtils.extractDomain(pairingResponseData.getServerUrl());
            // The pinned client is built for the same domain that buildRegistrationTask stores in
            // the token and that the progress view shows below.
            HttpClient authenticationDb = AuthUtils.buildPinnedConfig(this, pairingDomain);
            registrationTask = buildRegistrationTask(authenticationDb, pairingResponseData);
        } catch (ErrorCannotRecognizeUrlFromHostname | SignatureException
                 | ErrorDtoExpired e) {
            showRegistrationError();
            return;
        }

        KeyGenerationBuilder credentialBuilder = new KeyGenerationBuilder();
        credentialBuilder.context = this;
        // Key generation during pairing asks for user authentication through AuthMethodConsumer,
        // which forwards each request to handleAuthRequest on the main thread.
        credentialBuilder.authCallback = new AuthMethodConsumer(this, 1);
        PairingSession credentialSaver = new
                PairingSession(responseDTO, credentialBuilder);

        // MultiCallbackHandler(0, this) is one of the callbacks; its mode 0 onSuccess saves the
        // token and shows success or confirmation. The progress UI is set up right after this call
        // returns.
        registrationTask.runPairingOperation(credentialSaver, new CompositeHandler(6), new MultiCallbackHandler(0, this), new MultiCallback(0, this));

        ((TextView) ((RegistrationProgressBinding) bindings.progressLayout).domainText).setText(pairingDomain);
        ((ProgressBar) ((RegistrationProgressBinding) bindings.progressLayout).progressBar).animate().alpha(1.0f);
        showProgress(getString(R.string.message_registration_inprogress), "");

        voiceAssistantMode = RegistrationActivity.VoiceAssistantMode.IN_PROGRESS;
    }

    public final void showRegistrationError() {
        if(updateMode){
            showErrorMessage(R.string.update_message);
        } else {
            showErrorMessage(R.string.message_registration_error);
        }
    }

    /**
     * Answers one auth request from a key operation: fingerprint requests get a biometric prompt,
     * password requests get the PIN, and any other method is cancelled and shows the registration
     * error. It must run on the main thread, which AuthMethodConsumer ensures by posting to the
     * main looper.
     */
    public static void handleAuthRequest(RegistrationTProActivity activity, AuthCallbackHandler authRequest) {
        if(activity.updateMode){
            authRequest.cancel();
            return;
        }
        // A screen closed meanwhile has wiped its cached PIN: the key work it started is cancelled.
        if (activity.disposables.isDisposed()) {
            authRequest.cancel();
            return;
        }

        // The method is matched by its name string, so only the exact names FINGERPRINT and
        // PASSWORD get a prompt.
        String protectionTypeName = authRequest.getKeyParameters().getAuthMethod().name;

        if (protectionTypeName.equals("FINGERPRINT")) {

            BiometricPrompt.PromptInfo.Builder promptInfoBuilder = new BiometricPrompt.PromptInfo.Builder();
            promptInfoBuilder.setTitle(activity.getString(R.string.message_fp_authenticate));
            promptInfoBuilder.setSubtitle(activity.getString(R.string.app_name));
            promptInfoBuilder.setDescription(activity.getString(R.string.registration_finger_sign_csr));
            promptInfoBuilder.setNegativeButtonText(activity.getString(R.string.action_cancel));
            BiometricPrompt.PromptInfo promptInfo = promptInfoBuilder.build();

            ChallengeResult fingerprintAuthCallback = new ChallengeResult(activity, promptInfo, new
                    NoOpCallback());
            authRequest.handle(fingerprintAuthCallback);
        } else if (protectionTypeName.equals("PASSWORD")) {
            // Stored before the PIN screen opens so RegistrationResultHandler can answer this
            // request when the result comes back.
            activity.pendingAuthRequest = authRequest;

            // The first password request opens the PIN screen in INIT_PIN mode for the new serial;
            // later ones are answered from the cached PIN without a screen.
            if (activity.secureDataBytes == null) {
                activity.pinLauncher.launch(new RequestPinParams(
                        RequestPinParams.TokenType.NEW_TOKEN_TYPE,
                        activity.registrationTask.tokenManager.getTokenData().getSerial(),
                        RequestPinParams.PinMode.INIT_PIN
                ), activity.getLaunchOptions());
            } else {
                AuthFragment promptTask = new AuthFragment(SecureData.copyOf(activity.secureDataBytes));
                activity.pendingAuthRequest.handle(promptTask);
            }
        } else {
            authRequest.cancel();
            activity.showRegistrationError();
        }
    }

    /**
     * Starts signing with the token's EC key on the io scheduler; if the token has no such key,
     * ErrorKeyNotFound is swallowed and nothing runs.
     */
    public final void generateKeyAndSave(SignCallbacks registrationTask) {
        final TokenData tokenData = (WebTokenData) registrationTask.getTokenManager().getTokenData();

        try {
            KeyData keyData = tokenData.getKey(KeyParameters.KeyType.EC, new PasswordAuthMethod());

            // Added to disposables so onDestroy stops the work; this task's auth requests also
            // come back through AuthMethodConsumer to handleAuthRequest.
            disposables.add(Completable.create(new SignRequestTask(
                            new tokensigning.TokenStorage(registrationTask, keyData, this),
                            new AuthMethodConsumer(this, 0)))
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            new TaskCallback(7),
                            new CompositeHandler(5)
                    ));

        } catch (ErrorKeyNotFound ignored) {
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        proceedListener = new ClickListener(3, this);
        restartListener = new OnClickDispatcher(4, this);

        SharedPreferences prefs = getSharedPreferences("FcmToken", MODE_PRIVATE);

        // The push token is fetched only when none is cached; the listener is bound to this
        // activity, so the Task API drops it when the activity stops.
        if (prefs.getString("fb", "").isEmpty()) {
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(this, new MultiCallback(5, prefs));
        }

        //RxJava initialization
        disposables.add(completionSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new CallbackAdapter(5, this)
                ));

        // PAIRING_INIT_DATA wins when both extras are present; with neither, the registration
        // error shows.
        if (getIntent().hasExtra("PAIRING_INIT_DATA")) {
            try {
                TProMobileDTO pairingData = (TProMobileDTO) getIntent().getSerializableExtra("PAIRING_INIT_DATA");
                startPairing(pairingData);
            } catch (Exception parseErr) {
                // Any exception while reading the extra or inside startPairing, including a wrong
                // extra type, shows the registration error.
                showRegistrationError();
            }
        } else if (getIntent().hasExtra("EXTRA_PAIRING_URI")) {
            try {
                String uri = (String) getIntent().getSerializableExtra("EXTRA_PAIRING_URI");

                TProMobileDTO pairingData = PairingUriParser.parsePairingUri(uri);

                startPairing(pairingData);
            } catch (Exception e) {
                // A URI parse failure, or any exception thrown by startPairing in this branch,
                // shows the URI-specific message instead.
                showErrorMessage(R.string.message_registration_uri);
            }
        } else {
            showRegistrationError();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // wipe the cached PIN from memory
        if(secureDataBytes != null) {
            Arrays.fill(secureDataBytes, (byte)0);
        }
        // Disposing after zeroing stops the Rx work and marks disposables disposed, which makes
        // handleAuthRequest cancel any late request.
        disposables.dispose();
    }

}
