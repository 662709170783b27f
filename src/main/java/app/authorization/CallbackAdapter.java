/*
 * Bundles many small callbacks into one class that implements RxJava 2 and 3 interfaces, a
 * preference click listener, a Firebase deferred handler and several app callbacks. Each instance
 * carries two captured objects, first and second, and each interface method casts them to the
 * types that method needs without checking. The creator must therefore pair the constructor values
 * with the callback that will actually be invoked, or the call fails with a ClassCastException.
 * Only accept also looks at kind, which selects among its cases; every other method ignores kind.
 */
package app.authorization;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import app.callback.CompletionAction;
import operations.ResultListener;
import app.callback.ErrorAction;
import app.database.CallbackHandler;
import app.database.ContextualCallback;
import app.emitter.ErrorForwarder;
import app.emitter.SuccessForwarder;
import app.operation.AuthOperation;
import app.otp.OtpCalculation;
import app.otp.crypto.LegacyOtpOperation;
import app.otp3.CopyOtpWarning;
import app.pairing.SignCallbacks;
import app.pairing.PairingCallback;
import app.pairing.PairingSession;
import app.pairing.PairingSession2;
import app.pairing.PairingSessionImpl;
import app.securechannel.SecureMessageClient;
import app.sign2.SignRequestService;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.base.BaseActivity;
import com.talronor.security.tpromobile.errors.ErrorFingerprintUnavailable;
import com.talronor.security.tpromobile.model.APITokenResponseData;
import com.talronor.security.tpromobile.model.ServerResponse;
import com.talronor.security.tpromobile.model.SignRequestDraft;
import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.talronor.security.tpromobile.model.webdatatransfer.VersionsInfoResponseData;
import com.talronor.security.tpromobile.operations.ErrorKeyNotFound;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.ErrorUnknownError;
import com.talronor.security.tpromobile.operations.authenticate.data.AuthMethod;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;
import com.talronor.security.tpromobile.settings.SettingsActivity;
import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobile.tokens.GenerateApiTokensActivity;
import com.talronor.security.tpromobile.u2fotp.ui.otp.OtpViewModel;
import com.talronor.security.tpromobile.voiceassistant.VoiceAssistant;
import com.talronor.security.tpromobilesdk.network.sign_request.ApiTokenManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Shared implementation of several callback interfaces; the captured values and, for
 * {@link #accept(Object)}, the kind select which callback this instance stands for.
 */
public final class CallbackAdapter implements io.reactivex.rxjava3.core.SingleOnSubscribe, io.reactivex.functions.Consumer, Preference.OnPreferenceClickListener, io.reactivex.rxjava3.functions.Action, AuthOperation.Listener,
        io.reactivex.rxjava3.functions.Function, app.network.HttpClient.StartCallback, io.reactivex.SingleOnSubscribe, com.google.firebase.inject.Deferred.DeferredHandler {
    /**
     * Used by every method; its meaning is fixed by the method that runs, for example the
     * preference key in onPreferenceClick.
     */
    public final Object second;
    /**
     * Read only by accept; every other method ignores it.
     */
    public final int kind;
    public final Object first;

    public CallbackAdapter(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void subscribe(io.reactivex.rxjava3.core.SingleEmitter callback) {
        AtomicReference<SignRequestService> atomicReferenceService = (AtomicReference<SignRequestService>) first;
        SignRequestService signRequestService = atomicReferenceService.get();
        SignRequestDraft draft = (SignRequestDraft) second;
        SuccessForwarder adaptedConsumer = new SuccessForwarder(callback, 2);
        ErrorForwarder adaptedOnError = new ErrorForwarder(callback, 2);
        signRequestService.h(draft, adaptedConsumer, adaptedOnError);
    }

    @Override
    public void handle(com.google.firebase.inject.Provider value) {
        com.google.firebase.inject.Deferred.DeferredHandler callback = (com.google.firebase.inject.Deferred.DeferredHandler) first;
        com.google.firebase.inject.Deferred.DeferredHandler wrapped = (com.google.firebase.inject.Deferred.DeferredHandler) second;
        callback.handle(value);
        wrapped.handle(value);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        SettingsActivity.SettingsFragment settingsFragment = (SettingsActivity.SettingsFragment) first;
        String key = (String) second;
        String expectedKey = settingsFragment.getResources().getString(R.string.prefs_voice_assistant_enabled);
        if (key.equals(expectedKey)) {
            Preference preference1 = settingsFragment.findPreference(key);
            SettingsActivity baseActivity = settingsFragment.parentActivity;
            // Any current voice output is stopped before the switch is checked.
            baseActivity.voiceAssistant.stop();
            if (preference1 instanceof SwitchPreference) {
                VoiceAssistant assistant = VoiceAssistant.getInstance(settingsFragment.parentActivity.getApplicationContext());
                boolean voiceAssistantActive = assistant.isReady();
                // If the assistant is not ready, the switch is forced off, so the welcome message
                // below is skipped.
                if (!voiceAssistantActive) {
                    VoiceAssistant assistant2 = VoiceAssistant.getInstance(settingsFragment.parentActivity.getApplicationContext());
                    assistant2.showUnavailable();
                    ((SwitchPreference) preference1).setChecked(false);
                }
                if (((SwitchPreference) preference1).isChecked()) {
                    String key2 = settingsFragment.getResources().getString(R.string.message_voice_assistant_welcome);
                    settingsFragment.parentActivity.voiceAssistant.setMessage(key2, true);
                }
            }
        }
        String copyOtpKey = settingsFragment.getResources().getString(R.string.prefs_copy_otp_enabled);
        boolean copyOtpEnabled = key.equals(copyOtpKey);
        if (copyOtpEnabled) {
            Context context = settingsFragment.getContext();
            if (context != null) {
                // Assumes the copy-OTP preference is a switch; its checked state is the value that
                // gets stored or warned about.
                boolean switchPrefValue = ((SwitchPreference) preference).isChecked();
                Context context2 = settingsFragment.getContext();
                // This file name, the package name plus "_preferences" in private mode, is the one
                // the default shared preferences use.
                SharedPreferences spControl = context2.getSharedPreferences((context2.getPackageName() + "_preferences"), 0);
                String prefKey = settingsFragment.getString(R.string.prefs_copy_otp_dont_show_again);
                boolean dontShowAgain = spControl.getBoolean(prefKey, false);
                // While the warning is still enabled, turning the switch on shows it and nothing
                // is written here. Turning the switch off writes nothing either.
                if (!dontShowAgain) {
                    if (switchPrefValue) {
                        Context context3 = settingsFragment.getContext();
                        CopyOtpWarning.showCopyOtpWarning(context3,
                                new ContextualCallback(6, settingsFragment, context3),
                                new CallbackHandler(18, settingsFragment));

                    }
                } else {
                    // Once the user has chosen not to see the warning again, the switch state is
                    // written straight to the copy-OTP preference.
                    Context context4 = settingsFragment.getContext();
                    SharedPreferences spControl2 = context4.getSharedPreferences((context4.getPackageName() + "_preferences"), 0);
                    SharedPreferences.Editor editor = spControl2.edit();
                    String prefKey2 = settingsFragment.getString(R.string.prefs_copy_otp_enabled);
                    SharedPreferences.Editor modifiedEditor = editor.putBoolean(prefKey2, switchPrefValue);
                    modifiedEditor.apply();
                }
            }
        }
        return false;
    }

    @Override
    public void onEvent(Object param1, Object param2) {
        LegacyOtpOperation operation = (LegacyOtpOperation) first;
        OtpCalculation calculation = (OtpCalculation) second;
        AuthOperation callback = (AuthOperation) param1;
        AuthOperation.Outcome consumer = (AuthOperation.Outcome) param2;
        LegacyOtpOperation.CallbackAdapter callback2 = new LegacyOtpOperation.CallbackAdapter(callback, calculation, operation.otpParameters2);
        operation.authCallback.accept(callback2);
    }

    @Override
    public Object apply(Object param) throws ErrorFingerprintUnavailable, ErrorKeyNotFound {
        OtpViewModel viewModel = (OtpViewModel) this.first;
        AuthMethod method = (AuthMethod) this.second;
        TokenData tokenData = (TokenData) param;
        // The cast requires getKeys to return an ArrayList.
        ArrayList<KeyData> keys = (ArrayList<KeyData>) tokenData.getKeys();
        Iterator<KeyData> iterator = keys.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                if ("FINGERPRINT".equals(method.name)) {
                    throw new ErrorFingerprintUnavailable();
                } else {
                    throw new ErrorKeyNotFound();
                }
            }
            KeyData keyData = iterator.next();
            KeyParameters params = keyData.getKeyParameters();
            KeyParameters.KeyType type = params.getKeyType();
            boolean isOtp = KeyParameters.KeyType.OTP.equals(type);
            if (isOtp) {
                AuthMethod method2 = params.getAuthMethod();
                boolean matchesMethod = method.equals(method2);
                if (matchesMethod) {
                    return keyData;
                }
            }
        }
    }

    @Override
    public void accept(Object param) {
        switch (this.kind) {
            case 1: {
                // The value is stored before the latch is released, so a thread waiting on the
                // latch sees it set.
                AtomicReference<Object> reference = (AtomicReference<Object>) this.first;
                CountDownLatch latch = (CountDownLatch) this.second;
                reference.set(param);
                latch.countDown();
                return;
            }
            case 6: {
                SecureMessageClient client = (SecureMessageClient) this.first;
                ErrorAction errorAction = (ErrorAction) this.second;
                Throwable throwable = (Throwable) param;
                // getClass is called only to throw a NullPointerException when the client is null.
                client.getClass();
                // Every other throwable is wrapped in ErrorUnknownError, so errorAction always
                // receives an ErrorResult.
                if (throwable instanceof ErrorResult) {
                    errorAction.onError(client, (ErrorResult) throwable);
                } else {
                    errorAction.onError(client, new ErrorUnknownError(throwable));
                }
                return;
            }
            case 7: {
                ApiTokenManager apiTokenManager = (ApiTokenManager) this.first;
                CompletionAction completionAction = (CompletionAction) this.second;
                APITokenResponseData responseData = (APITokenResponseData) param;
                // Both this case and case 9 pass the owner object and the result to the completion
                // action, after the same null check.
                apiTokenManager.getClass();
                completionAction.onSuccess(apiTokenManager, responseData);
                return;
            }
            case 9: {
                SignRequestService service = (SignRequestService) this.first;
                CompletionAction completionAction = (CompletionAction) this.second;
                List<SignRequestDraft> list = (List<SignRequestDraft>) param;
                service.getClass();
                completionAction.onSuccess(service, list);
                return;
            }
            case 11: {
                PairingSessionImpl impl = (PairingSessionImpl) first;
                PairingSession2.PairingCallbacks callback = (PairingSession2.PairingCallbacks) second;
                KeyData keyData = (KeyData) param;
                // The key is added to the token before the callback is notified, so the callback
                // already sees it in tokenData.
                impl.tokenData.addKey(keyData);
                ((PairingCallback) callback).onCancel(impl, keyData);
                return;
            }
            default: {
                // Any kind not matched above lands here and is treated as a versions callback,
                // such as VersionCheckCallback.
                SignCallbacks callback = (SignCallbacks) this.first;
                SignCallbacks.VersionsCallback versionsCallback = (SignCallbacks.VersionsCallback) this.second;
                VersionsInfoResponseData infoResponse = (VersionsInfoResponseData) param;
                callback.getClass();
                versionsCallback.onSuccess(callback, infoResponse);
            }
        }
    }

    @Override
    public void subscribe(io.reactivex.SingleEmitter param2) throws ErrorResult {
        PairingSession session = (PairingSession) this.first;
        TProMobileDTO requestData = (TProMobileDTO) this.second;
        // The emitter is handed to a PairingCallback, which settles the Single when key
        // configuration on the session's token manager reports back.
        session.owner.getTokenManager().startKeyConfiguration(requestData, session.pairingContext, new PairingCallback(session, param2));
    }

    @Override
    public void onStart() {
        ApiTokenManager apiTokenManager = (ApiTokenManager) this.first;
        ResultListener resultAction = (ResultListener) this.second;
        // Reports completion to the listener with no result, passing null as the second argument.
        resultAction.handle(apiTokenManager, null);
    }

    @Override
    public void run() {
        GenerateApiTokensActivity activity = (GenerateApiTokensActivity) this.first;
        ServerResponse response = (ServerResponse) this.second;
        // Finishes the captured activity with the captured server response.
        activity.finishWithResponse(response);
    }
}
