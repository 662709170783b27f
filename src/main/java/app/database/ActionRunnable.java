/*
 * Packs one deferred action into an object usable both as a Runnable and as an RxJava Action, with
 * run() serving both roles. The kind field picks the branch, target is the object that branch acts
 * on and extra carries its second argument. Each kind must be paired with the matching argument
 * types, or the casts fail with ClassCastException. The branches launch a voice validation
 * request, report an unknown or cancelled error to a callback, or feed a provider into a deferred
 * set.
 */
package app.database;

import app.callback.ErrorAction;
import app.components.DeferredSet;
import app.crash.CrashReporter;
import com.google.firebase.inject.Provider;
import androidx.core.app.ActivityOptionsCompat;
import app.pairing.SignCallbacks;
import app.pairing.WebSignSession;
import app.signing.TransferAuthFragment;

import app.contracts.ValidationRequest;

import addtoken.SecureMessageProvider;

import com.talronor.security.tpromobile.auth.AuthActivity;
import com.talronor.security.tpromobile.operations.ErrorOperationCancelled;
import com.talronor.security.tpromobile.operations.ErrorUnknownError;

import java.util.ArrayList;

/** Runs one of several deferred actions, selected by {@code kind}. */
public final class ActionRunnable implements Runnable, io.reactivex.functions.Action {
    public final int kind;
    /**
     * The object the chosen branch acts on; its runtime type must match what that branch casts it
     * to.
     */
    public final Object target;
    /**
     * The branch's second argument: the host activity, an error callback or a provider, depending
     * on kind.
     */
    public final Object extra;

    public ActionRunnable(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        // Values 0 to 3 have their own branches; any other value, negatives included, reaches the
        // deferred-set branch at the end.
        switch (kind) {
            case 0:
                {
                    ((androidx.room.QueryInterceptorDatabase) target).getClass();
                    new ArrayList<>(0);
                    throw null;
                }
            case 1:
                {
                    final TransferAuthFragment authActivity = (TransferAuthFragment) target;
                    final androidx.fragment.app.FragmentActivity activity = (androidx.fragment.app.FragmentActivity) extra;
                    int requestCode = TransferAuthFragment.REQUEST_CODE;
                    authActivity.getClass();
                    // Only a host that is an AuthActivity (or a subclass of it) supplies launch
                    // options; any other host gets null.
                    ActivityOptionsCompat launchOptions = activity instanceof AuthActivity
                            ? ((AuthActivity) activity).getLaunchOptions() : null;
                    // The request carries the fragment's amount, currency and transfer IBAN as
                    // they stand when this runs, not as they were when the runnable was built.
                    authActivity.voiceLauncher.launch(new ValidationRequest(authActivity.amount, authActivity.currency, authActivity.transferIban), launchOptions);
                    break;
                }
            case 2:
                {
                    final SecureMessageProvider secureMessageProvider = (SecureMessageProvider) target;
                    ErrorAction callback = (ErrorAction) extra;
                    secureMessageProvider.getClass();
                    ErrorUnknownError error = new ErrorUnknownError();
                    // The error goes to the crash reporter before the callback, so it is recorded
                    // even if the callback throws.
                    CrashReporter.getInstance().recordError(error);
                    callback.onError(secureMessageProvider, error);
                    break;
                }
            case 3:
                {
                    WebSignSession pairingSession = (WebSignSession) target;
                    ErrorAction callback2 = (SignCallbacks.ErrorCallback) extra;
                    pairingSession.getClass();
                    // Unlike the unknown-error branch, a cancellation is passed straight to the
                    // callback without being recorded.
                    callback2.onError(pairingSession, new ErrorOperationCancelled());
                    break;
                }
            default:
                {
                    DeferredSet deferredSet = (DeferredSet) target;
                    Provider provider = (Provider) extra;
                    // The null check and the add happen under one lock on the set, so the choice
                    // between queueing and resolving cannot change between them.
                    synchronized (deferredSet) {
                        // While values is still null the provider is queued unresolved; once
                        // values exists, get() is called at once and only its result is stored.
                        if (deferredSet.values == null) {
                            deferredSet.pendingProviders.add(provider);
                        } else {
                            deferredSet.values.add(provider.get());
                        }
                    }
                    break;
                }
        }
    }
}
