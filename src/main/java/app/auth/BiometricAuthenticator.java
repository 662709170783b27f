/*
 * Runs a biometric prompt as a blocking call, and checks beforehand whether biometric sign-in can
 * be used on the device. authenticateBlocking wraps a BiometricSigner in an Observable, drives it
 * on the main thread and pumps its events on the calling thread until the stream ends. It then
 * turns any recorded failure into an ErrorResult. AuthenticationErrorCallback is the prompt
 * callback that feeds such a stream, mapping prompt errors to SDK error types and success to
 * completion. checkBiometryAvailable throws a specific error for each unusable state and returns
 * normally otherwise.
 */
package app.auth;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;

import androidx.biometric.BiometricPrompt;

import com.talronor.security.tpromobile.CallbackAdapter;
import com.talronor.security.tpromobile.base.MultiCallback;
import com.talronor.security.tpromobile.operations.ErrorAuthenticationFailed;
import com.talronor.security.tpromobile.operations.ErrorOperationCancelled;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.ErrorUnknownError;
import com.talronor.security.tpromobilesdk.base.ErrorBiometryNotAvailable;
import com.talronor.security.tpromobilesdk.base.ErrorBiometryNotEnrolled;
import com.talronor.security.tpromobilesdk.base.ErrorDeviceLockScreenNotSet;
import com.talronor.security.tpromobilesdk.base.ErrorFingerprintTooManyAttepmts;
import com.talronor.security.tpromobilesdk.base.ErrorOperationTimeout;

import app.authorization.BiometricSigner;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import auth.ChallengeResult;
import app.cancellation.ResultHolder;
import app.operation.AuthOperation;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Scheduler;
import io.reactivex.functions.Action;
import io.reactivex.internal.functions.Functions;

import io.reactivex.internal.observers.BlockingObserver;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.internal.operators.observable.ObservableSubscribeOn;
import io.reactivex.internal.util.AtomicThrowable;
import io.reactivex.internal.util.NotificationLite;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

public final class BiometricAuthenticator {
    public final Context context;

    /**
     * Bridges BiometricPrompt results into an emitter: a success completes it and each error
     * terminates it with an ErrorResult, so the stream ends after the first outcome either way.
     */
    public static final class AuthenticationErrorCallback extends BiometricPrompt.AuthenticationCallback {
        public final ObservableEmitter<AuthOperation.Listener> callback;

        public AuthenticationErrorCallback(ObservableEmitter<AuthOperation.Listener> emitter) {
            this.callback = emitter;
        }

        @Override
        public final void onAuthenticationError(int errorCode, CharSequence errString) {
            if (errorCode != 3) {
                if (errorCode != 5) {
                    if (errorCode == 7) {
                        this.callback.onError(new ErrorFingerprintTooManyAttepmts());
                        return;
                    } else if (errorCode != 10 && errorCode != 13) {
                        this.callback.onError(new ErrorAuthenticationFailed(errorCode, errString.toString()));
                        return;
                    }
                }
                this.callback.onError(new ErrorOperationCancelled());
                return;
            }
            this.callback.onError(new ErrorOperationTimeout());
        }

        @Override
        public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
            // Completion carries no value; the authentication result and its crypto object are not
            // passed on.
            this.callback.onComplete();
        }
    }

    public BiometricAuthenticator(Context context) {
        this.context = context;
    }

    /**
     * Blocks until the signing stream ends and throws its failure, if any; returns normally on
     * completion. It must not run on the main thread: the subscription is scheduled there while
     * this thread waits in queue.take, so the stream could never start.
     */
    public final void authenticateBlocking(ChallengeResult challengeResult, BiometricPrompt.CryptoObject prompt, ResultHolder resultHolder) throws ErrorResult {
        // Handed to the onError callback below and read after the loop; a non-null value once the
        // stream has ended is the failure that gets thrown.
        AtomicReference<Throwable> error = new AtomicThrowable();
        BiometricSigner biometricSigner = new BiometricSigner(this, challengeResult, resultHolder, prompt);
        ObservableCreate observableCreate = new ObservableCreate<>(biometricSigner);
        Scheduler scheduler = AndroidSchedulers.mainThread();
        Observable stream = new ObservableSubscribeOn<>(observableCreate, scheduler).observeOn(AndroidSchedulers.mainThread());
        MultiCallback onNext = new MultiCallback(24, challengeResult);
        CallbackAdapter onError = new CallbackAdapter(21, error);
        Action onComplete = Functions.EMPTY_ACTION;
        // The LambdaObserver receives the events while blockingObserver only enqueues them, so
        // every callback runs on this thread as the loop drains the queue.
        LambdaObserver observer = new LambdaObserver<>(onNext, onError, onComplete, Functions.emptyConsumer());
        LinkedBlockingQueue queue = new LinkedBlockingQueue<>();
        BlockingObserver blockingObserver = new BlockingObserver<>(queue);
        // Makes blockingObserver the lambda observer's upstream, so disposing the lambda observer
        // also disposes the subscription.
        observer.onSubscribe(blockingObserver);
        stream.subscribe(blockingObserver);
        // Block the calling thread and forward queued events until the stream terminates
        while (!blockingObserver.isDisposed()) {
            // Polls first and blocks only when the queue is empty; an interrupt during the wait
            // disposes the stream and passes the InterruptedException to the observer's error
            // path.
            Object event = queue.poll();
            if (event == null) {
                try {
                    event = queue.take();
                } catch (InterruptedException e) {
                    blockingObserver.dispose();
                    observer.onError(e);
                    break;
                }
            }
            // acceptFull dispatches the event and returns true for a completion or error, which
            // ends the loop; TERMINATED is what blockingObserver enqueues when it is disposed.
            if (blockingObserver.isDisposed() || event == BlockingObserver.TERMINATED || NotificationLite.acceptFull(event, observer)) {
                break;
            }
        }
        Throwable failure = error.get();
        if (failure != null) {
            // A timeout and an ErrorResult both clear the result holder before throwing; any other
            // throwable is wrapped in ErrorUnknownError and the holder is left as it is.
            if (failure instanceof TimeoutException) {
                resultHolder.reset();
                ErrorOperationTimeout errorOperationTimeout = new ErrorOperationTimeout();
                errorOperationTimeout.setOriginalThrowable(failure);
                throw errorOperationTimeout;
            }
            if (failure instanceof ErrorResult) {
                resultHolder.reset();
                throw ((ErrorResult) failure);
            }
            throw new ErrorUnknownError(failure);
        }
    }

    public final void checkBiometryAvailable() throws ErrorResult {
        Context context = this.context;
        int sdkInt = Build.VERSION.SDK_INT;
        FingerprintManagerCompat fingerprintChecker = null;
        BiometricManager biometricManager;
        // From API 29 the platform BiometricManager answers; older releases use
        // FingerprintManagerCompat, whose two checks are folded into the same status codes below.
        if (sdkInt >= 29) {
            biometricManager = context.getSystemService(BiometricManager.class);
        } else {
            fingerprintChecker = FingerprintManagerCompat.from(context);
            biometricManager = null;
        }
        // 11: no biometrics enrolled, 12: no biometric hardware, 1: hardware unavailable
        int status;
        if (Build.VERSION.SDK_INT >= 29) {
            status = biometricManager.canAuthenticate();
        } else if (!fingerprintChecker.isHardwareDetected()) {
            status = 12;
        } else if (!fingerprintChecker.hasEnrolledFingerprints()) {
            status = 11;
        } else {
            status = 0;
        }
        // Status 1 and 12 fall through to ErrorBiometryNotAvailable and 11 means not enrolled; 0
        // and any other code still need a secure keyguard. Example: an API 26 phone with a sensor
        // but no fingerprints gets status 11 and throws ErrorBiometryNotEnrolled.
        if (status != 1) {
            if (status == 11) {
                throw new ErrorBiometryNotEnrolled();
            }
            if (status != 12) {
                if (!((KeyguardManager) context.getSystemService("keyguard")).isKeyguardSecure()) {
                    throw new ErrorDeviceLockScreenNotSet();
                }
                return;
            }
        }
        throw new ErrorBiometryNotAvailable();
    }

    public interface AuthCallback {
    }
}
