/*
 * Turns one object into many different callbacks, each used by a different screen or background
 * source. The constructor fixes kind and target. Each interface method switches on kind where it
 * has more than one branch, then casts target to the type that branch expects and acts on it. The
 * branches cover app startup, signing, app-update registration, dialog dismissal, QR scan results,
 * token refresh, sign-request expiry, speech, events, token lookup in storage and biometric
 * cancellation. Both fields are final, so an instance keeps one behaviour for its whole life.
 */
package com.talronor.security.tpromobile;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.biometric.BiometricPrompt;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import addtoken.ActivityRunnable;
import app.dto.crypto.ProMobileDtoCodec;
import androidx.fragment.app.DialogFragment;
import fingerprint.ExpiryListener;
import app.fingerprint.FingerprintActivator;
import signing.SigningResult;
import app.pairing.PairingSession2;
import app.token.provision.TokenTransferHandler;
import signing.SignStrategyFactory;
import app.signing.BaseSignFragment;
import app.signing.SignInFragment;
import app.signing.SignViewModel;
import storage.TokenStorage;

import com.talronor.security.tpromobile.auth.AuthActivity;
import com.talronor.security.tpromobile.base.RegistrationResultHandler;
import com.talronor.security.tpromobile.base.RegistrationTProActivity;
import com.talronor.security.tpromobile.db.TProMobileDatabase;
import com.talronor.security.tpromobile.main_fragments.TokenListFragment;
import com.talronor.security.tpromobile.model.ChangeKeySignRequest;
import com.talronor.security.tpromobile.model.SignRequest;
import com.talronor.security.tpromobile.model.SignRequestDraft;
import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.talronor.security.tpromobile.operations.ErrorDtoExpired;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.u2f.AddApplicationActivity;
import com.talronor.security.tpromobile.u2f.U2FAppActivity;
import com.talronor.security.tpromobile.u2fotp.ui.otp.OtpViewModel;
import com.talronor.security.tpromobile.voiceassistant.VoiceAssistant;
import com.talronor.security.tpromobile.voiceassistant.VoiceAssistantController;
import com.talronor.security.tpromobilesdk.base.ErrorCannotReadFromStorage;
import com.talronor.security.tpromobilesdk.base.ErrorElementNotFoundInStorage;
import com.talronor.security.tpromobilesdk.qr_code_scanner.QRCodeDataTPro;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import io.reactivex.internal.util.AtomicThrowable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.nio.charset.StandardCharsets;
import java.security.SignatureException;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Set;

/**
 * An instance is only useful through the interface whose branch matches its kind. A mismatched
 * kind and target pair fails with ClassCastException at the first cast.
 */
public final class CallbackAdapter
        implements io.reactivex.rxjava3.functions.Action, androidx.activity.result.ActivityResultCallback, io.reactivex.rxjava3.functions.Consumer, ExpiryListener, SwipeRefreshLayout.OnRefreshListener, io.reactivex.rxjava3.core.MaybeOnSubscribe,
        VoiceAssistant.SpeechListener, io.reactivex.functions.Function, androidx.core.os.CancellationSignal.OnCancelListener, io.reactivex.functions.Consumer, events.EventReceiver {
    /**
     * Chooses the branch inside each dispatcher. For example, kind 5 passed to run() registers the
     * update listener, but the same kind passed to accept() falls to the default branch and casts
     * target to AtomicThrowable.
     */
    public final int kind;
    /**
     * Receiver for every branch. The branches use it without a null check, so it must be a
     * non-null instance of the type the chosen branch casts it to.
     */
    public final Object target;

    public CallbackAdapter(int caseNumber, Object targetInstance) {
        kind = caseNumber;
        target = targetInstance;
    }

    // ===== run =====

    @Override
    public void run() {
        // Only kinds 0, 2, 5 and 10 have their own branches; any other kind, such as 1 or 7, shows
        // the fingerprint toast.
        switch (kind) {
            case 0: executeCase0(); break;
            case 2: executeCase2(); break;
            case 5: executeCase5(); break;
            case 10: executeCase10(); break;
            default: executeDefaultRun(); break;
        }
    }

    private void executeCase0() {
        SplashActivity act10 = (SplashActivity) target;
        // The returned database is discarded, so this call runs only for its side effects, using
        // the application context rather than the splash activity.
        TProMobileDatabase.getInstance(act10.getApplicationContext());
    }

    private void executeCase2() {
        ((BaseSignFragment) target).runBackAction();
    }

    private void executeCase5() {
        RegistrationTProActivity act10 = (RegistrationTProActivity) target;
        // The object returned by m is stored on the activity before the update-info task is
        // requested, so the activity keeps a reference to it after this method returns.
        app.tasks2.Task task = (act10.appUpdateManager = androidx.navigation.t_2.m(act10)).getAppUpdateInfoTask();
        RegistrationResultHandler listener = new RegistrationResultHandler(act10);
        java.util.concurrent.Executor executor = app.tasks2.TaskExecutors.mainThreadExecutor;
        app.tasks2.ListenerQueue listenerQueue = task.queue;
        // The handler is wrapped with the main-thread executor, so RegistrationResultHandler is
        // invoked through that executor when the queue drains.
        app.tasks2.SuccessDispatcher completionListener = new app.tasks2.SuccessDispatcher<>(executor, listener);
        // The deque is created lazily under the queue lock, so two concurrent registrations cannot
        // each create their own deque and lose a listener.
        synchronized (listenerQueue.lock) {
            if (listenerQueue.listeners == null) {
                listenerQueue.listeners = new ArrayDeque<>();
            }
            listenerQueue.listeners.add(completionListener);
        }
        // The completed flag is read under the task lock. If the task is still pending, the
        // listener stays queued for the task's own later drain.
        synchronized (task.lock) {
            if (!task.completed) {
                return;
            }
        }
        // the task has already completed, so the queued listener is notified right away
        task.queue.drain(task);
    }

    private void executeCase10() {
        DialogFragment fragment = (DialogFragment) target;
        try {
            fragment.dismiss();
        } catch (IllegalStateException e) {
            // the dialog cannot be dismissed in its current state; nothing to do
        }
    }

    private void executeDefaultRun() {
        FingerprintActivator activator = (FingerprintActivator) target;

        // Uses the activator's activity as the context and shows the long toast duration.
        Toast.makeText(activator.activity, R.string.fingerprint_enabled, Toast.LENGTH_LONG).show();
    }

    // ===== accept callbacks =====

    @Override
    public void accept(Object object) {
        // Kinds 3, 7, 9, 15 and 16 have their own branches. Every other kind treats the value as a
        // Throwable and stores it.
        switch (kind) {
            case 3: executeCase3(object); break;
            case 7: executeCase7(object); break;
            case 9: executeCase9(object); break;
            case 15: executeCase15(object); break;
            case 16: executeCase16(object); break;
            default: executeDefaultAccept(object); break;
        }
    }

    private void executeCase3(Object object) {
        androidx.lifecycle.MutableLiveData data = (androidx.lifecycle.MutableLiveData) target;
        // postValue rather than setValue lets this consumer run on any thread; LiveData delivers
        // the value on the main thread.
        data.postValue((SignRequest) object);
    }

    private void executeCase7(Object object) {
        androidx.lifecycle.MutableLiveData data = (androidx.lifecycle.MutableLiveData) target;
        data.postValue((List) object);
    }

    private void executeCase9(Object object) {
        TextInputEditText data = (TextInputEditText) target;
        // Changes a view directly, so this consumer must be invoked on the main thread.
        data.setText((CharSequence) object);
    }

    private void executeCase15(Object object) {
        OtpViewModel viewModel = (OtpViewModel) target;
        // The emitted value is ignored; each emission simply triggers a refresh.
        viewModel.refresh();
    }

    private void executeCase16(Object object) {
        PublishSubject data = (PublishSubject) target;
        // Forwards the value unchanged to the subject's current subscribers.
        data.onNext(object);
    }

    private void executeDefaultAccept(Object object) {
        AtomicThrowable atomicThrowable = (AtomicThrowable) target;
        Throwable exception = (Throwable) object;
        // set overwrites any throwable stored earlier, so only the latest one is kept.
        atomicThrowable.set(exception);
    }

    // ===== apply callbacks =====

    @Override
    public Object apply(Object object) throws ErrorDtoExpired, SignatureException {
        // Only kind 18 has its own branch; every other kind uploads a token.
        switch (kind) {
            case 18: return executeCase18(object);
            default: return executeDefaultApply(object);
        }
    }

    private Object executeCase18(Object object) {
        SigningResult wrapper = (SigningResult) target;
        ChangeKeySignRequest request = (ChangeKeySignRequest) object;
        SignStrategyFactory factory = wrapper.strategyFactory;
        // Writes into the factory held by the SigningResult and returns that same factory, so a
        // later request replaces the bytes of an earlier one. For example, the two characters "é1"
        // become three UTF-8 bytes.
        factory.dataToSign = request.getDataForSigning().getBytes(StandardCharsets.UTF_8);
        return factory;
    }

    private Object executeDefaultApply(Object object) throws ErrorDtoExpired, SignatureException {
        PairingSession2 fragment = (PairingSession2) target;
        TProMobileDTO dto = (TProMobileDTO) object;

        // ErrorDtoExpired and SignatureException are declared on apply, so either can pass out of
        // this branch to the caller.
        return fragment.uploadToken(dto);
    }

    // ===== c callbacks =====

    @Override
    public void onActivityResult(Object object) {
        // Kinds 1 and 12 receive an ActivityResult. Any other kind receives SecureData, so this
        // interface also serves as a plain success callback.
        switch (kind) {
            case 1: executeCase1(object); break;
            case 12: executeCase12(object); break;
            default: executeDefaultOnSuccess(object); break;
        }
    }

    private void executeCase1(Object object) {
        TokenActivity activity = (TokenActivity) target;
        androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) object;
        // Cancelled scans, and screens with no scanner, are ignored without any message.
        if (result.getResultCode() == Activity.RESULT_OK && activity.qrScanner != null) {
            Intent data = result.getData();
            if (data != null) {
                Intent intent;
                QRCodeDataTPro qrCodeDataTPro = (QRCodeDataTPro) data.getSerializableExtra("android.intent.extra.RETURN_RESULT");
                // Only offline SDK data builds the AuthActivity intent. Any other type leaves an
                // empty Intent, which leads to the snackbar below.
                switch (qrCodeDataTPro.getDataType()) {
                    default:
                        intent = new Intent();
                        break;
                    case TProMobileSDK_OFFLINE:
                        SignRequest request = null;
                        TProMobileDTO dto = (TProMobileDTO) qrCodeDataTPro.getData();
                        try {
                            ProMobileDtoCodec dtoCodec = new ProMobileDtoCodec();
                            // Verifies the DTO and decodes it into a SignRequest. If it throws,
                            // request stays null and no SIGN_REQUEST extra is added.
                            request = (SignRequest) dtoCodec.readDtoVerified(dto, null, null, SignRequest.class);
                        } catch (SignatureException | ErrorDtoExpired e) {
                            e.getMessage();
                        }
                        // The intent is never started; it only carries extras, and the presence of
                        // SIGN_REQUEST decides the path below.
                        intent = new Intent(activity, AuthActivity.class);
                        if (request != null) {
                            intent.putExtra("SIGN_REQUEST", request);
                        }
                        intent.putExtra("TOKEN_SERIAL",
                                activity.tokenModel.liveString.getValue());
                        break;
                }
                // A verified offline code goes to the sign launcher; an unverifiable offline code,
                // or any other code type, shows the snackbar.
                if (intent.hasExtra("SIGN_REQUEST")) {
                    // The draft is paired with the current token serial from the token model.
                    activity.signLauncher.launch(
                            new SignViewModel.DraftWithSerial(
                                    (SignRequestDraft) intent.getExtras().get("SIGN_REQUEST"),
                                    activity.tokenModel.liveString.getValue()),
                            null);
                } else {
                    View rootView = activity.findViewById(R.id.nav_authorization);
                    // In Snackbar, a duration of 0 equals LENGTH_LONG.
                    int duration = 0;
                    Snackbar snackbar = Snackbar.make(rootView,
                            rootView.getResources().getText(R.string.cannot_recognize_offline_qrcode), duration);
                    snackbar.show();
                }
            }
        }
    }

    private void executeCase12(Object object) {
        AddApplicationActivity activity = (AddApplicationActivity) target;
        androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) object;
        // Passes the child's result code and data back unchanged, then closes, so this activity
        // relays the result to its own caller.
        activity.setResult(result.getResultCode(), result.getData());
        activity.finish();
    }

    private void executeDefaultOnSuccess(Object object) {
        U2FAppActivity u2FAppActivity = (U2FAppActivity) target;
        SecureData secureData = (SecureData) object;
        // Only empty SecureData schedules the runnable, 100 ms later on the main looper; data with
        // any length is ignored here.
        if (secureData.getLength() == 0) {
            Handler handler = new Handler(u2FAppActivity.getMainLooper());
            handler.postDelayed(new ActivityRunnable(u2FAppActivity, 1), 100L);
        }
    }

    // ===== b callback =====

    @Override
    public void onRefresh() {
        TokenListFragment fragment = (TokenListFragment) target;
        // Reloads only when the list exists and the host is MainActivity. The spinner is cleared
        // on every path, so a pull never leaves it running.
        if (fragment.tokenList != null && fragment.getActivity() instanceof MainActivity) {
            ((MainActivity) fragment.getActivity()).viewModel.reloadWebTokens();
        }
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) fragment.binding.swipeRefresh)
                .setRefreshing(false);
    }

    // ===== expiry callback =====

    @Override
    public void onExpired() {
        SignInFragment fragment = (SignInFragment) target;
        // After expiry, the three buttons stop responding and the title and subtitle lose their
        // listeners; the grey tint below only marks this visually.
        fragment.binding.countdownText.setText(fragment.getResources().getString(R.string.label_expired));
        fragment.fabPrimary.setClickable(false);
        fragment.fabSecondary.setClickable(false);
        fragment.fabTertiary.setClickable(false);
        fragment.titleView.setOnClickListener(null);
        fragment.subtitleView.setOnClickListener(null);
        // Resources.getColor with a theme argument requires API level 23 or higher.
        int colorExpired = fragment.getResources().getColor(R.color.color_gray, null);
        ColorStateList colorExpiredStateList = ColorStateList.valueOf(colorExpired);
        fragment.fabPrimary.setBackgroundTintList(colorExpiredStateList);
        fragment.fabSecondary.setBackgroundTintList(colorExpiredStateList);
        fragment.fabTertiary.setBackgroundTintList(colorExpiredStateList);
        fragment.titleView.setBackgroundColor(colorExpired);
        fragment.subtitleView.setBackgroundColor(colorExpired);
    }

    // ===== speech callback =====

    @Override
    public void onSpeechFinished() {
        VoiceAssistantController session = (VoiceAssistantController) target;
        // Emits FALSE so observers of the speaking subject learn that speech has ended.
        session.speaking.onNext(Boolean.FALSE);
    }

    // ===== event callback =====

    @Override
    public void onEvent(Bundle bundle) {
        w7.a_2 receiverHolder = (w7.a_2) target;
        // Passes the same Bundle on without reading it.
        receiverHolder.a.onEvent(bundle);
    }

    // ===== f callback =====

    @Override
    public void subscribe(io.reactivex.rxjava3.core.MaybeEmitter callback)
            throws ErrorCannotReadFromStorage, ErrorElementNotFoundInStorage {
        TokenTransferHandler handler = (TokenTransferHandler) target;
        // A new TokenStorage is built on the handler's store for each subscription, so the keys
        // are listed afresh every time.
        TokenStorage keyStore = new TokenStorage(handler.store);
        Set<String> availableKeys = keyStore.listKeys();
        // With no serial, the first key in the set's iteration order is used. With no serial and
        // no keys, the contains check finds nothing, so callback.onComplete() runs. Storage read errors
        // propagate.
        if (handler.serial == null && !availableKeys.isEmpty()) {
            String firstKey = availableKeys.iterator().next();
            callback.onSuccess(keyStore.read(firstKey));
        } else if (availableKeys.contains(handler.serial)) {
            callback.onSuccess(keyStore.read(handler.serial));
        } else {
            callback.onComplete();
        }
    }

    // ===== onCancel callback =====

    @Override
    public void onCancel() {
        // Runs when the attached CancellationSignal is cancelled, which ties that signal to this
        // prompt.
        BiometricPrompt prompt = (BiometricPrompt) target;

        // Cancels the running authentication and dismisses the prompt.
        prompt.cancelAuthentication();
    }
}
