/*
 * Handles two results during token generation. onActivityResult stores a FingerprintActivator on
 * the activity when non-empty secure data comes back, and passes that data to the current auth
 * handler. accept later reads the stored activator. If one is present, accept waits for its
 * activation to end before running the finish action; if none is present, it finishes at once.
 */
package app.tokens;

import androidx.activity.result.ActivityResultCallback;

import com.talronor.security.tpromobile.model.ServerResponse;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;
import com.talronor.security.tpromobile.tokens.GenerateApiTokensActivity;

import app.authorization.CallbackAdapter;
import app.database.AppCallbacks;
import app.database.TaskCallback;
import app.fingerprint.FingerprintActivator;

import auth.AuthCallbackHandler;
import auth.AuthFragment;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import io.reactivex.rxjava3.functions.Consumer;

import io.reactivex.rxjava3.core.CompletableSource;

import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.internal.operators.completable.CompletableDoFinally;

/* From lambda */
public final class GenerateTokensCallback implements ActivityResultCallback, Consumer {
    public final GenerateApiTokensActivity activity;

    public GenerateTokensCallback(GenerateApiTokensActivity generateApiTokensActivity) {
        this.activity = generateApiTokensActivity;
    }

    @Override
    public final void accept(Object obj) {
        GenerateApiTokensActivity generateApiTokensActivity = this.activity;
        ServerResponse resultData = (ServerResponse) obj;
        int i = GenerateApiTokensActivity.DEFAULT_VALUE;
        // The finish action receives the server response and runs once in either branch.
        CallbackAdapter finishAction = new CallbackAdapter(3, generateApiTokensActivity, resultData);
        FingerprintActivator activator = generateApiTokensActivity.contentHelper;
        if (activator != null) {
            CompositeDisposable disposables = generateApiTokensActivity.disposables;
            CompletableSource completable = activator.prepareActivation();
            // doFinally runs the finish action after the activation completes or fails, or when
            // the subscription is disposed first.
            CompletableSource withFinally = new CompletableDoFinally(completable, finishAction);
            AppCallbacks onError = new AppCallbacks(10);
            TaskCallback onComplete = new TaskCallback(10);
            CallbackCompletableObserver observer = new CallbackCompletableObserver(onError, onComplete);
            withFinally.subscribe(observer);
            // Adding the observer to the activity's disposables lets disposing that composite
            // cancel the pending activation.
            disposables.add(observer);
        } else {
            finishAction.run();
        }
    }

    @Override
    public final void onActivityResult(Object obj) {
        GenerateApiTokensActivity activity = this.activity;
        SecureData secureData = (SecureData) obj;
        int i = GenerateApiTokensActivity.DEFAULT_VALUE;
        // Empty secure data is ignored. Any earlier activator stays in place and the auth handler
        // is not notified.
        if (secureData.getLength() != 0) {
            activity.contentHelper = new FingerprintActivator(activity, activity.viewModel.webToken, KeyParameters.KeyType.EC, secureData);
            AuthCallbackHandler authHandler = activity.viewModel.authState;
            // authState may be null. In that case the activator is still stored, but no handler is
            // told.
            if (authHandler != null) {
                authHandler.handle(new AuthFragment(secureData));
            }
        }
    }
}
