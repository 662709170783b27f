package app.fingerprint;

import android.widget.Toast;

import com.talronor.security.tpromobile.CallbackAdapter;
import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;

import io.reactivex.rxjava3.internal.operators.completable.CompletableObserveOn;

import rx.android.MainSchedulers;
import rx.completable.CompletableWrapper;
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty;
import rx.completable.PeekingCompletable;
import rx.core.CompletableTask;
import rx.functions.ValueConsumer;
import rx.functions.ValueMapper;
import rx.internal.EmptyCallbacks;
import rx.schedulers.SchedulerHolder;

/**
 * Plays two roles. As a mapper it turns the user's answer into the activation task. As a consumer
 * it shows the error toast when activation fails.
 */
public final class FingerprintEnableHandler implements ValueConsumer, ValueMapper {
    public final FingerprintActivator owner;

    @Override
    public final void accept(Object obj) {
        Toast.makeText(this.owner.activity,
                R.string.fingerprint_enable_error, Toast.LENGTH_LONG).show();
    }

    public FingerprintEnableHandler(FingerprintActivator activator) {
        owner = activator;
    }

    /**
     * Any value other than Boolean.TRUE, null included, returns the empty completable, so
     * declining ends without activating anything.
     */
    @Override
    public final Object apply(Object bool) {
        CompletableTask outer = CompletableEmpty.INSTANCE;
        FingerprintActivator activator = this.owner;
        if (Boolean.TRUE.equals(bool)) {
            SecureData secureData = activator.secureData;
            FingerprintViewModel fingerprintViewModel = activator.viewModel;
            // getClass() acts as a null check and throws NullPointerException when there is no
            // view model.
            fingerprintViewModel.getClass();
            ActivationAction completable = new ActivationAction(fingerprintViewModel, secureData);
            // Runs the activation on the I/O scheduler and delivers the result on the main thread
            CompletableTask subscribed = new CompletableWrapper<>(completable)
                    .runOn(SchedulerHolder.ioScheduler);
            // Later callbacks, including the toast, run on the main thread.
            CompletableObserveOn observed = new CompletableObserveOn(subscribed, MainSchedulers.main());
            PeekingCompletable withCompletion = new PeekingCompletable(observed,
                    EmptyCallbacks.NO_OP_CONSUMER, new CallbackAdapter(11, activator));
            // A fresh instance is used as the error consumer; its accept() shows the toast.
            outer = new PeekingCompletable(withCompletion,
                    new FingerprintEnableHandler(activator), EmptyCallbacks.NO_OP_ACTION);
        }
        return outer;
    }
}
