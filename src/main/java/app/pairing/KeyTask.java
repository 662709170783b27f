/*
 * Runs one key operation synchronously for a caller that needs a plain Callable. It assembles an
 * RxJava Single chain, subscribes a blocking observer, waits for the outcome and returns it. Mode
 * 0 turns a SigningResult into change-key request data, and any other mode turns key parameters
 * stored on a ResultLayoutBinding into add-key request data. A successful result is written into
 * the shared AtomicReference before it is returned, and a failure leaves call as an ErrorResult.
 */
package app.pairing;

import android.content.Context;

import com.talronor.security.tpromobile.CallbackAdapter;
import com.talronor.security.tpromobile.base.MultiCallback;
import com.talronor.security.tpromobile.model.webdatatransfer.AddKeyRequestData;
import com.talronor.security.tpromobile.model.webdatatransfer.ChangeKeyRequestData;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.ErrorUnknownError;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;

import app.core.ResultLayoutBinding;
import app.database.TaskCallback;
import app.database.CallbackHandler;
import inputpin.DeferredTask;
import app.authorization.SigningCallbacks;
import app.keygen.KeyGenerationBuilder;
import pushsign.PushSigner;
import app.authorization.SignRequestMapper;
import signparams.SignParameters;
import signing.SigningResult;
import consumer.Repository;
import signing.SignStrategyFactory;

import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class KeyTask implements Callable {

    /**
     * A ResultLayoutBinding outside mode 0; mode 0 does not read it.
     */
    public final Object owner;

    /**
     * KeyParameters outside mode 0, and a SigningResult in mode 0.
     */
    public final Object argument;

    /**
     * Receives the request data on success and is left untouched when call throws.
     */
    public final AtomicReference result;

    public final int mode;

    public KeyTask(Object owner, Object argument, AtomicReference result, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.argument = argument;
        this.result = result;
    }

    // Builds the reactive chain, runs it to completion and hands back the produced request data.
    @Override
    public final Object call() throws ErrorResult {
        switch (mode) {
            default: {
                ResultLayoutBinding binding = (ResultLayoutBinding) owner;
                KeyParameters keyParameters = (KeyParameters) argument;
                // A null argument throws NullPointerException straight out of call, before any
                // chain exists, so it is not wrapped in ErrorUnknownError.
                Objects.requireNonNull(keyParameters, "KeyParameters cannot be null");
                // This must be stored before keyBuilder is filled, because keyBuilder reads its
                // parameters back from binding.keyParameters; reversing the steps would hand it
                // the previous value.
                binding.keyParameters = keyParameters;
                SignStrategyFactory strategyFactory = new SignStrategyFactory();
                // The binding's root, contentLayout and progressBar fields are cast to the
                // collaborator types, and a field holding another type throws ClassCastException
                // here.
                strategyFactory.context = (Context) binding.root;
                strategyFactory.signParameters = (SignParameters) binding.contentLayout;
                strategyFactory.authCallback = (Repository) binding.progressBar;
                KeyGenerationBuilder keyBuilder = new KeyGenerationBuilder();
                keyBuilder.context = (Context) binding.root;
                keyBuilder.authCallback = (Repository) binding.progressBar;
                keyBuilder.keyParameters = (KeyParameters) binding.keyParameters;
                PushSigner requestContext = new PushSigner(strategyFactory, keyBuilder);
                io.reactivex.internal.observers.BlockingMultiObserver observer = new io.reactivex.internal.observers.BlockingMultiObserver<>();
                // The two captures keep values seen midway through the chain so that the last
                // mapping step, SignRequestMapper, can combine them with its own input.
                AtomicReference secondCapture = new AtomicReference<>();
                AtomicReference firstCapture = new AtomicReference<>();
                // The operators are built inside-out; once subscribed, the steps run as the
                // callable on keyBuilder, TaskCallback 17, the success hook holding firstCapture,
                // TaskCallback 15, secondCapture, MultiCallback with the push signer, TaskCallback
                // 16, TaskCallback 18, then SignRequestMapper. Nothing runs until subscribe, and
                // an exception in any step ends the chain with that error and skips the rest.
                io.reactivex.internal.operators.single.SingleFromCallable generated = new io.reactivex.internal.operators.single.SingleFromCallable<>(new DeferredTask(1, keyBuilder));
                io.reactivex.internal.operators.single.SingleMap mapped = new io.reactivex.internal.operators.single.SingleMap<>(generated, new TaskCallback(17));
                io.reactivex.internal.operators.single.SingleDoOnSuccess firstStored = new io.reactivex.internal.operators.single.SingleDoOnSuccess<>(mapped, new MultiCallback(14, firstCapture));
                io.reactivex.internal.operators.single.SingleMap remapped = new io.reactivex.internal.operators.single.SingleMap<>(firstStored, new TaskCallback(15));
                // Stores the value emitted by remapped, replacing anything held before.
                io.reactivex.internal.operators.single.SingleDoOnSuccess secondStored = new io.reactivex.internal.operators.single.SingleDoOnSuccess<>(remapped, secondCapture::set);
                io.reactivex.internal.operators.single.SingleMap requested = new io.reactivex.internal.operators.single.SingleMap<>(secondStored, new MultiCallback(15, requestContext));
                io.reactivex.internal.operators.single.SingleMap mappedAgain = new io.reactivex.internal.operators.single.SingleMap<>(requested, new TaskCallback(16));
                io.reactivex.internal.operators.single.SingleMap finalMapped = new io.reactivex.internal.operators.single.SingleMap<>(mappedAgain, new TaskCallback(18));
                new io.reactivex.internal.operators.single.SingleMap<>(finalMapped, new SignRequestMapper(firstCapture, secondCapture, 1)).subscribe(observer);
                // Waits until the chain terminates and returns its error, or null when it
                // succeeded.
                Throwable error = observer.blockingGetError();
                if (error == null) {
                    AddKeyRequestData data = (AddKeyRequestData) observer.blockingGet();
                    result.set(data);
                    return data;
                }
                // ErrorResult failures keep their type, while any other Throwable, such as a
                // runtime exception from a mapping step, is wrapped in ErrorUnknownError.
                if (error instanceof ErrorResult) {
                    throw (ErrorResult) error;
                }
                throw new ErrorUnknownError(error);
            }
            case 0: {
                // The key builder comes from the signing result, so a null signingResult or
                // keyBuilder throws NullPointerException directly from call.
                SigningResult signingResult = (SigningResult) argument;
                io.reactivex.internal.observers.BlockingMultiObserver observer = new io.reactivex.internal.observers.BlockingMultiObserver<>();
                AtomicReference secondCapture = new AtomicReference<>();
                AtomicReference firstCapture = new AtomicReference<>();
                KeyGenerationBuilder keyBuilder = signingResult.keyBuilder;
                Objects.requireNonNull(keyBuilder);
                io.reactivex.internal.operators.single.SingleFromCallable generated = new io.reactivex.internal.operators.single.SingleFromCallable<>(new DeferredTask(1, keyBuilder));
                io.reactivex.internal.operators.single.SingleMap mapped = new io.reactivex.internal.operators.single.SingleMap<>(generated, new TaskCallback(17));
                io.reactivex.internal.operators.single.SingleDoOnSuccess firstStored = new io.reactivex.internal.operators.single.SingleDoOnSuccess<>(mapped, new MultiCallback(14, firstCapture));
                // This mirrors the default chain, but the signing result is threaded into the
                // middle and final steps. A MultiCallback and a CallbackAdapter are each built
                // with it, the secondCapture hook sits between them, and SigningCallbacks receives
                // both captures.
                io.reactivex.internal.operators.single.SingleMap called = new io.reactivex.internal.operators.single.SingleMap<>(firstStored, new MultiCallback(16, signingResult));
                io.reactivex.internal.operators.single.SingleDoOnSuccess secondStored = new io.reactivex.internal.operators.single.SingleDoOnSuccess<>(called, new CallbackHandler(25, secondCapture));
                io.reactivex.internal.operators.single.SingleMap adapted = new io.reactivex.internal.operators.single.SingleMap<>(secondStored, new CallbackAdapter(18, signingResult));
                io.reactivex.internal.operators.single.SingleMap converted = new io.reactivex.internal.operators.single.SingleMap<>(adapted, new TaskCallback(16));
                io.reactivex.internal.operators.single.SingleMap remapped = new io.reactivex.internal.operators.single.SingleMap<>(converted, new TaskCallback(18));
                new io.reactivex.internal.operators.single.SingleMap<>(remapped, new SigningCallbacks(signingResult, firstCapture, secondCapture))
                        .subscribe(observer);
                // Outcome handling matches the default branch, with ChangeKeyRequestData as the
                // success type.
                Throwable error = observer.blockingGetError();
                if (error == null) {
                    ChangeKeyRequestData data = (ChangeKeyRequestData) observer.blockingGet();
                    result.set(data);
                    return data;
                }
                if (error instanceof ErrorResult) {
                    throw (ErrorResult) error;
                }
                throw new ErrorUnknownError(error);
            }
        }
    }
}
