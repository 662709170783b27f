/*
 * Shows a token request failure on GenerateApiTokensActivity and then restores the screen. accept
 * first offers the error to AuthUtils, and when that returns true it starts a password
 * authentication instead. Otherwise the result panel turns red with an error message, a two-second
 * timer starts, and the activity finishes with a response chosen by the error code. When the timer
 * fires, a second instance's run() shows the action button again and hides the panel.
 */
package app.tokens;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.model.ServerResponse;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.authenticate.data.PasswordAuthMethod;
import com.talronor.security.tpromobile.tokens.GenerateApiTokensActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.auth2.AuthUtils;
import app.core.ResultLayoutBinding;
import app.fingerprint.ErrorMessages;
import app.signing.TaskConsumer;
import colors.ContextColors;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty;

import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.internal.operators.completable.CompletableDelay;
import io.reactivex.rxjava3.internal.operators.completable.CompletableObserveOn;

import java.util.concurrent.TimeUnit;

/* From lambda */
public final class TokenErrorHandler implements Consumer, Action {

    public final GenerateApiTokensActivity activity;

    public TokenErrorHandler(GenerateApiTokensActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object obj) {
        GenerateApiTokensActivity activity = this.activity;
        ErrorResult errorResult = (ErrorResult) obj;
        int i = GenerateApiTokensActivity.DEFAULT_VALUE;

        // When this returns true, a new password authentication starts. The mode 0 consumer passed
        // in shows any string it receives as a long toast.
        if (AuthUtils.handleAuthError(errorResult, activity, new ToastOrPromptConsumer(activity, 0))) {
            activity.viewModel.authenticate(new TaskConsumer(3, activity), new PasswordAuthMethod());
            return;
        }

        ((ProgressBar) ((ResultLayoutBinding) activity.binding.payload).progressBar).setVisibility(View.INVISIBLE);
        ((ResultLayoutBinding) activity.binding.payload).getRoot().setVisibility(View.VISIBLE);
        View view = ((ResultLayoutBinding) activity.binding.payload).getRoot();
        Object lock = ContextColors.LOCK;
        view.setBackgroundColor(ContextColors.Resolver.getColor(activity, R.color.color_red));
        ((TextSwitcher) ((ResultLayoutBinding) activity.binding.payload).textSwitcher).setText(ErrorMessages.getErrorMessage(errorResult, activity));

        CompositeDisposable disposables = activity.disposables;
        // An empty Completable delayed by 2 seconds completes once on RxJava's default timer
        // scheduler. observeOn moves that completion to the main thread, which the view changes in
        // run() need.
        CompletableDelay delay = (CompletableDelay) CompletableEmpty.INSTANCE.delay(2L, TimeUnit.SECONDS);
        Scheduler mainThread = AndroidSchedulers.mainThread();
        CompletableSource delayedOnMain = new CompletableObserveOn(delay, mainThread);
        TokenErrorHandler hideAction = new TokenErrorHandler(activity);
        // ON_ERROR_MISSING sends any error to RxJava's global error handler.
        CallbackCompletableObserver observer = new CallbackCompletableObserver(io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING, hideAction);
        delayedOnMain.subscribe(observer);
        disposables.add(observer);

        // These finish calls run right away, before the two-second timer fires. A 404 maps to
        // OBJECT_NOT_FOUND, and every other code maps to AUTHORIZATION_ERROR.
        if (errorResult.errorCode == 404) {
            activity.finishWithResponse(ServerResponse.OBJECT_NOT_FOUND);
            return;
        }

        activity.finishWithResponse(ServerResponse.AUTHORIZATION_ERROR);
    }

    @Override
    public final void run() {
        // Undoes the busy state set by AuthenticationFlow.accept: the button becomes visible and
        // clickable again, and GONE removes the panel from the layout.
        GenerateApiTokensActivity activity = this.activity;
        ((FloatingActionButton) activity.binding.content).show();
        ((FloatingActionButton) activity.binding.content).setClickable(true);
        ((ResultLayoutBinding) activity.binding.payload).getRoot().setVisibility(View.GONE);
    }
}
