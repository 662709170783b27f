/*
 * Handles three events for an authorization list fragment: a biometric result, a stream error and
 * completion. When the activity result carries non-empty secure data, it authenticates once and
 * then signs the drafts in the adapter one after another. The per-draft responses are merged with
 * the signing chain and delivered on the main thread. An error shows a red banner with the error
 * text, hides the banner two seconds later and restarts the sign request. Completion registers a
 * listener for app update info and then finishes the activity.
 */
package app.authorization;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;


import app.core.ResultLayoutBinding;
import auth.AuthFragment;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.base.MultiCallback;
import com.talronor.security.tpromobile.model.SignRequestDraft;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;

import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.internal.operators.mixed.CompletableAndThenObservable;
import io.reactivex.rxjava3.internal.operators.mixed.ObservableConcatMapCompletable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableMergeWithCompletable;
import io.reactivex.rxjava3.internal.util.ErrorMode;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Implements ActivityResultCallback, an RxJava Consumer and an Action, so one instance can serve
 * as the result callback, the error callback and the completion callback; ViewStateObserver passes
 * the same instance as both onError and onComplete.
 */
public final class SignFlowHandler implements androidx.activity.result.ActivityResultCallback, io.reactivex.rxjava3.functions.Consumer, io.reactivex.rxjava3.functions.Action {
    public final AuthListFragment owner;

    public SignFlowHandler(AuthListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object value) {
        AuthListFragment fragment = this.owner;
        // This Consumer is used only for errors, so the value is cast to Throwable without a
        // check; any other value fails with ClassCastException.
        Throwable error = (Throwable) value;
        ((RelativeLayout) ((ResultLayoutBinding) fragment.binding.detailView).contentLayout).setVisibility(View.VISIBLE);
        ((ProgressBar) ((ResultLayoutBinding) fragment.binding.detailView).progressBar).setVisibility(View.INVISIBLE);
        // The content is made visible and the spinner hidden first, so the red banner takes the
        // place of the progress state.
        RelativeLayout contentView = (RelativeLayout) ((ResultLayoutBinding) fragment.binding.detailView).contentLayout;
        Context context = fragment.requireContext();
        Object obj = androidx.core.content.ContextCompat.class;
        contentView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.color_red));
        ((TextSwitcher) ((ResultLayoutBinding) fragment.binding.detailView).textSwitcher).setText(error.getLocalizedMessage());
        // The hide is posted to the main looper 2000 ms later, whatever thread accept runs on; the
        // captured fragment is used then, so the banner hides even if more errors arrive in
        // between.
        new Handler(Looper.getMainLooper()).postDelayed(() -> ((RelativeLayout) ((ResultLayoutBinding) fragment.binding.detailView).contentLayout).setVisibility(View.GONE), 2000L);
        // The sign request restarts at once, without waiting for the banner to hide.
        fragment.viewModel.startSignRequest();
    }

    @Override
    public final void onActivityResult(Object value) {
        AuthListFragment fragment = this.owner;

        SecureData secureData = (SecureData) value;
        // A zero-length SecureData counts as no authentication data; that case skips signing and
        // only restarts the sign request.
        boolean ownAuth = secureData.getLength() != 0;
        if (ownAuth) {
            AuthFragment authFragment = new AuthFragment(secureData);
            SignRequestViewModel signRequestViewModel = fragment.viewModel;
            // The adapter's draft list is read once; the array emitted below and DraftSignChain
            // both come from this same list reference.
            java.util.List<SignRequestDraft> drafts = fragment.adapter.drafts;


            // Both references start empty and are shared by BiometricSigner and DraftSignChain;
            // because the biometric step completes before any draft is emitted, whatever the
            // signer stores is in place for every draft step.
            AtomicReference atomicSignOperation = new AtomicReference<>();
            AtomicReference signingKey = new AtomicReference<>();
            // DraftSignChain receives this subject for its per-draft responses; the subject is
            // also the visible stream merged with the chain below.
            PublishSubject signResponsesSubject = PublishSubject.create();

            BiometricSigner biometricSigner = new BiometricSigner(signRequestViewModel, atomicSignOperation, authFragment, signingKey);

            // Wraps the signer as a Completable, so authentication runs once, at subscription,
            // before any draft is emitted.
            io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction biometricFlow = new io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction(biometricSigner);
            SignRequestDraft[] requestArray = drafts.toArray(new SignRequestDraft[0]);
            Objects.requireNonNull(requestArray, "items is null");
            io.reactivex.rxjava3.core.Observable signRequestsObservable;


            // Mirrors Observable.fromArray's shortcuts: zero drafts give an empty source, so the
            // chain completes right after authentication; one draft uses just; more are emitted in
            // list order.
            if (requestArray.length == 0) {
                signRequestsObservable = io.reactivex.rxjava3.internal.operators.observable.ObservableEmpty.INSTANCE;
            } else if (requestArray.length == 1) {
                SignRequestDraft draft = (SignRequestDraft) requestArray[0];
                Objects.requireNonNull(draft, "item is null");
                signRequestsObservable = new io.reactivex.rxjava3.internal.operators.observable.ObservableJust<>(draft);
            } else {
                signRequestsObservable = new io.reactivex.rxjava3.internal.operators.observable.ObservableFromArray<>(requestArray);
            }

            Objects.requireNonNull(signRequestsObservable, "next is null");
            // andThen: drafts are emitted only after biometricFlow completes; if it fails, no
            // draft is emitted and the error goes downstream.
            CompletableAndThenObservable biometricAuthFlow = new CompletableAndThenObservable<>(biometricFlow, signRequestsObservable);

            DraftSignChain draftSignMapper = new DraftSignChain(signResponsesSubject, drafts, signingKey, atomicSignOperation);

            io.reactivex.rxjava3.internal.functions.ObjectHelper.verifyPositive(2, "capacityHint");
            // concatMapCompletable turns each draft into a Completable and runs them one at a time
            // in order; IMMEDIATE ends the chain on the first error, and 2 is the prefetch hint
            // checked positive above.
            ObservableConcatMapCompletable chain = new ObservableConcatMapCompletable<>(biometricAuthFlow, draftSignMapper, ErrorMode.IMMEDIATE, 2);

            MultiCallback callback1 = new MultiCallback(7, signResponsesSubject);
            io.reactivex.rxjava3.functions.Action onComplete = io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION;
            // CompletablePeek's slots are onSubscribe, onError, onComplete, onTerminate,
            // onAfterTerminate and onDispose, so MultiCallback runs with the subject only when
            // every draft step has completed; the other hooks do nothing.
            io.reactivex.rxjava3.internal.operators.completable.CompletablePeek signChain = new io.reactivex.rxjava3.internal.operators.completable.CompletablePeek(chain, io.reactivex.rxjava3.internal.functions.Functions.emptyConsumer(), io.reactivex.rxjava3.internal.functions.Functions.emptyConsumer(), callback1, onComplete, onComplete, onComplete);
            // Subscribing to the merged stream is what starts authentication and signing; it emits
            // the subject's items, completes only after both the subject and the chain complete,
            // and ends on an error from either.
            io.reactivex.rxjava3.core.Observable mergedResponses = new ObservableMergeWithCompletable<>(signResponsesSubject, signChain);



            // Work starts on the IO scheduler, while results arrive on the main thread because
            // every callback touches views.
            io.reactivex.rxjava3.core.Observable signResponseObservable = mergedResponses
                    .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
            FragmentCallback successCallback = new FragmentCallback(fragment,1);
            // Errors go to a fresh SignFlowHandler, so a failed signing run shows the red banner
            // and restarts the request; responses go to FragmentCallback mode 1 and completion to
            // AuthenticationListCallbacks.
            SignFlowHandler errorCallback = new SignFlowHandler(fragment);
            AuthenticationListCallbacks completeCallback = new AuthenticationListCallbacks(fragment);
            LambdaObserver biometricFlowSubscription = new LambdaObserver(successCallback, errorCallback, completeCallback, io.reactivex.rxjava3.internal.functions.Functions.emptyConsumer());
            signResponseObservable.subscribe(biometricFlowSubscription);
            // Added to the fragment's disposables so it is disposed together with the fragment's
            // other subscriptions.
            fragment.disposables.add(biometricFlowSubscription);

        } else {
            // Without authentication data the request is only restarted; nothing is signed.
            fragment.viewModel.startSignRequest();
        }
    }

    @Override
    public final void run() {
        AuthListFragment fragment = this.owner;

        androidx.fragment.app.FragmentActivity s = fragment.getActivity();
        // With no activity attached the update check is skipped, and the finish step below is
        // skipped too because it checks the activity again.
        if (s != null) {
            // appUpdateManager is stored before the listener is registered, because
            // TaggedCallback.b() reads it when the task result arrives.
            app.tasks2.Task task = (fragment.appUpdateManager = androidx.navigation.t_2.m(s)).getAppUpdateInfoTask();
            TaggedCallback taggedCallback = new TaggedCallback(0, fragment, s);

            java.util.concurrent.Executor executor = app.tasks2.TaskExecutors.mainThreadExecutor;

            app.tasks2.ListenerQueue listenerQueue = task.queue;

            app.tasks2.SuccessDispatcher successCallbackTask = new app.tasks2.SuccessDispatcher<>(executor, taggedCallback);
            // The listener is queued under the queue's lock, and the deque is created on first
            // use.
            synchronized (listenerQueue.lock) {
                if (listenerQueue.listeners == null) {
                    listenerQueue.listeners = new ArrayDeque<>();
                }

                listenerQueue.listeners.add(successCallbackTask);
            }
            Object lock;
            lock = task.lock;

            boolean completed;
            // Completion is read under the task's own lock, which is separate from the queue lock.
            synchronized (lock) {
                completed = task.completed;
            }
            // A listener added after completion is notified right away
            if (completed) {
                task.queue.drain(task);
            }
        }

        // The activity is finished right after the listener is registered, without waiting for the
        // update info; the listener keeps its own reference to the activity.
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
