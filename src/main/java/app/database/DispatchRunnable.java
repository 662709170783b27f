/*
 * Wraps one deferred action as a Runnable, with kind choosing the branch, target the object it
 * acts on and extra the second argument some branches need. The branches show a migration-error
 * toast and schedule a follow-up, save app data and publish its issuer, or report a cancelled
 * operation to a callback. Any kind other than 0, 1 and 2 reaches the cancellation branch. Each
 * branch casts target and extra to its own types, so kind and argument types must be paired.
 */
package app.database;

import android.os.Handler;
import android.widget.Toast;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.db.AppData;
import com.talronor.security.tpromobile.db.TProMobileDatabase;
import com.talronor.security.tpromobile.operations.ErrorOperationCancelled;
import com.talronor.security.tpromobile.u2f.U2FAppActivity;

import java.util.Collections;

import addtoken.ActivityRunnable;
import app.callback.ErrorAction;
import app.sign2.SignRequestService;
import app.ixbetec.OtpViewModel2;

/** Runs one of several deferred actions, selected by {@code kind}. */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object extra;

    public DispatchRunnable(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    ((androidx.room.QueryInterceptorDatabase) target).getClass();
                    Collections.emptyList();
                    throw null;
                }
            case 1:
                {
                    final U2FAppActivity activity = (U2FAppActivity) target;
                    int initMarker = U2FAppActivity.INIT_MARKER;
                    activity.getClass();
                    // The toast is shown first; the follow-up ActivityRunnable with code 2 is
                    // posted to the activity's main looper 100 ms later rather than run at once.
                    Toast.makeText(activity, R.string.migrationError, Toast.LENGTH_LONG).show();

                    new Handler(activity.getMainLooper()).postDelayed(new ActivityRunnable(activity, 2), 100);
                    break;
                }
            case 2:
                {
                    OtpViewModel2 viewModel = (OtpViewModel2) target;
                    AppData appData = (AppData) extra;
                    viewModel.getClass();
                    // The static instance is read directly rather than through getInstance, so the
                    // database must already exist when this runs.
                    TProMobileDatabase.instance.applicationDao().updateAppData(appData);
                    // The issuer is published only after the update returns, and postValue lets
                    // this branch run on a worker thread.
                    viewModel.message.postValue(appData.getIssuer());
                    break;
                }
            default:
                {
                    SignRequestService signRequestService = (SignRequestService) target;
                    ErrorAction errorAction = (ErrorAction) extra;
                    signRequestService.getClass();
                    // The service itself is passed as the source, together with a new cancellation
                    // error.
                    errorAction.onError(signRequestService, new ErrorOperationCancelled());
                    break;
                }
        }
    }
}
