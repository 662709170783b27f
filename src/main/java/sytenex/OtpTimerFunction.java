/*
 * Supplies OtpViewModel's RxJava steps, by kind. As a Function, kind 0 ignores its input and
 * builds a single-shot timer that fires when the current OTP turns 30 seconds old, and any other
 * kind wraps KeyData in a Maybe built from a TaggedCallback. As a Consumer, it forwards any
 * Throwable to onError.
 */
package sytenex;

import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;
import com.talronor.security.tpromobile.u2fotp.ui.otp.OtpViewModel;

import app.authorization.TaggedCallback;

import io.reactivex.rxjava3.internal.operators.maybe.MaybeCreate;
import io.reactivex.rxjava3.internal.operators.observable.ObservableTimer;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.functions.Function;

public final class OtpTimerFunction implements Function, io.reactivex.rxjava3.functions.Consumer {
    public final int kind;
    public final OtpViewModel viewModel;
    public OtpTimerFunction(OtpViewModel viewModel, int i) {
        this.kind = i;
        this.viewModel = viewModel;
    }

    @Override
    public final Object apply(Object o) {
        Object result;
        switch (kind) {
            case 0:
                // fires when the current OTP expires
                long delay = 30000L - (System.currentTimeMillis() - viewModel.otpTimestamp);
                TimeUnit unit = TimeUnit.MILLISECONDS;
                io.reactivex.rxjava3.core.Scheduler scheduler = io.reactivex.rxjava3.schedulers.Schedulers.computation();
                Objects.requireNonNull(unit, "unit is null");
                Objects.requireNonNull(scheduler, "scheduler is null");
                result = new ObservableTimer(Math.max(delay, 0L), unit, scheduler);
                break;
            default:
                KeyData keyData = (KeyData) o;
                TaggedCallback callback = new TaggedCallback(4, viewModel, keyData);
                result = new MaybeCreate<>(callback);
        }
        return result;
    }

    @Override
    public final void accept(Object o) {
        viewModel.onError((Throwable) o);
    }
}
