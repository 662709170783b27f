/*
 * Reacts to the outcome of authentication in an AuthActivity by updating its status view and
 * moving to the next step. As a Consumer with kind 1, it receives a ServerResponse, colours and
 * labels the status banner, and runs a finish callback, after key activation if the activity holds
 * a FingerprintActivator. With any other kind, it receives an ErrorResult and either restarts
 * authentication with a password method or shows the error. As an activity-result callback it
 * ignores kind: AUTHORIZED loads the web token, builds the signer and hands the token to the view
 * model's pending callback, and any other response closes the activity.
 */
package app.signing;

import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;


import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.auth.AuthActivity;
import com.talronor.security.tpromobile.model.ServerResponse;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.authenticate.data.PasswordAuthMethod;
import com.talronor.security.tpromobilesdk.base.ErrorCannotReadFromStorage;
import com.talronor.security.tpromobilesdk.base.ErrorElementNotFoundInStorage;

import app.auth2.AuthUtils;
import app.database.AppCallbacks;
import app.database.ContextualCallback;
import app.database.TaskCallback;
import androidx.core.content.ContextCompat;
import app.fingerprint.ErrorMessages;
import app.fingerprint.FingerprintActivator;

import com.talronor.security.tpromobile.RequestFailureConsumer;
import com.talronor.security.tpromobile.RequestResultConsumer;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.internal.operators.completable.CompletableDoFinally;

public final class AuthResultHandler implements androidx.activity.result.ActivityResultCallback, Consumer {
  /**
   * Selects the accept branch: 1 expects ServerResponse values, anything else expects ErrorResult
   * values, and a value of the wrong type fails the cast.
   */
  public final int kind;
  public final AuthActivity activity;

  public AuthResultHandler(AuthActivity activity, int kind) {
    this.kind = kind;
    this.activity = activity;
  }

  @Override
  public final void accept(Object value) {
    switch (kind) {
      case 1: {
        final AuthActivity authActivity = this.activity;
        ServerResponse serverResponse = (ServerResponse) value;
        // A cancelled operation hides the banner (visibility 4 is INVISIBLE, which keeps its
        // space) and leaves the rest to handleCancellation; no finish callback runs.
        if (ServerResponse.OPERATION_CANCELLED.equals(serverResponse)) {
          ((RelativeLayout) authActivity.binding.statusView.statusLayout).setVisibility(4);
          authActivity.handleCancellation();
        } else {
          ((RelativeLayout) authActivity.binding.statusView.statusLayout).setVisibility(0);
          // AUTHORIZED is shown on the accent colour, every other response on red. The text is
          // picked from server_response by the response's ordinal, so that array needs one string
          // per constant in enum order; a response with ordinal 2 shows the third entry.
          if (ServerResponse.AUTHORIZED.equals(serverResponse)) {
            ((RelativeLayout) authActivity.binding.statusView.statusLayout).setBackgroundColor(ContextCompat.getColor(authActivity, R.color.color_accent));
          }
          else {
            ((RelativeLayout) authActivity.binding.statusView.statusLayout).setBackgroundColor(ContextCompat.getColor(authActivity, R.color.color_red));
          }

          ((TextSwitcher) authActivity.binding.statusView.statusText).setText(authActivity.getResources().getStringArray(R.array.server_response)[serverResponse.ordinal()]);
          // The same callback serves both paths below: it runs directly when there is no
          // activator, or after activation otherwise.
          ContextualCallback finishCallback = new ContextualCallback(1, authActivity, serverResponse);
          FingerprintActivator activator = authActivity.fingerprintActivator;
          if (activator != null) {
            // the callback runs once the key activation has finished, whatever its outcome
            CompositeDisposable disposables = authActivity.disposables;
            Completable activation = new CompletableDoFinally(activator.prepareActivation(), finishCallback);
            // Completion and error are routed to the AppCallbacks and TaskCallback handlers; the
            // finish callback is attached through doFinally, not here.
            CallbackCompletableObserver observer = new CallbackCompletableObserver(new AppCallbacks(5), new TaskCallback(5));
            activation.subscribe(observer);
            // Keeping the observer in the activity's CompositeDisposable cancels the activation
            // when that composite is cleared or disposed; disposal also triggers doFinally.
            disposables.add(observer);
          }
          else {
            finishCallback.run();
          }
        }

        break;
      }
      default: {
        final AuthActivity authActivity = this.activity;
        ErrorResult errorResult = (ErrorResult) value;
        // When handleAuthError returns true, authentication starts again with a
        // PasswordAuthMethod. Otherwise the progress bar is hidden and the banner shows the error
        // text in red.
        if (AuthUtils.handleAuthError(errorResult, authActivity, new RequestResultConsumer(1, authActivity))) {
          authActivity.signViewModel.authenticate(new RequestFailureConsumer(1, authActivity), new PasswordAuthMethod());
        } else {
          ((ProgressBar) authActivity.binding.statusView.progressBar).setVisibility(4);
          ((RelativeLayout) authActivity.binding.statusView.statusLayout).setVisibility(0);
          ((RelativeLayout) authActivity.binding.statusView.statusLayout).setBackgroundColor(ContextCompat.getColor(authActivity, R.color.color_red));
          ((TextSwitcher) authActivity.binding.statusView.statusText).setText(ErrorMessages.getErrorMessage(errorResult, authActivity));
        }
        break;
      }
    }
  }

  @Override
  public final void onActivityResult(Object value) {
    // kind is not consulted here; the value must be a ServerResponse.
    ServerResponse response = (ServerResponse) value;
    AuthActivity authActivity = this.activity;
    if (ServerResponse.AUTHORIZED.equals(response)) {
      SignViewModel signViewModel = authActivity.signViewModel;
      try {
        // The token is assigned before the signer is created and before the pending callback
        // receives it.
        signViewModel.webToken = signViewModel.loadToken(signViewModel.tokenSerial);
      } catch (ErrorElementNotFoundInStorage | ErrorCannotReadFromStorage e) {
        // If storage cannot supply the token, the method returns quietly: signer keeps its old
        // value and pendingCallback is not called.
        return;
      }
      signViewModel.signer = signViewModel.createSigner();
      signViewModel.pendingCallback.accept(signViewModel.webToken);
    }
    else {
      // Any response other than AUTHORIZED calls o() on the root layout, then posts the activity's finish() on the
      // main looper after 500 ms.
      authActivity.binding.rootLayout.getClass();
      new Handler(authActivity.getMainLooper()).postDelayed(authActivity::finish, 500L);
    }
  }
}
