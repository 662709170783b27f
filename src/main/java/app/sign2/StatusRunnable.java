/*
 * An Rx Action with two unrelated jobs chosen by kind. Kind 0 schedules a DispatchRunnable, built
 * with the service and error callback, on the Android main thread and returns at once. Any other
 * kind sets the given TokenStatus on the session's web token synchronously, on the calling thread.
 */
package app.sign2;

import app.callback.ErrorAction;
import app.database.DispatchRunnable;
import app.pairing.PairingSession;

import com.talronor.security.tpromobile.model.enums.TokenStatus;

public final class StatusRunnable implements io.reactivex.functions.Action {
    public final int kind;

    public final Object first;
    public final Object second;

    public StatusRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    SignRequestService service = (SignRequestService)first;
                    ErrorAction callback = (ErrorAction)second;
                    // scheduleDirect only posts the work, so run returns before the dispatch
                    // executes on the main thread.
                    io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(new DispatchRunnable(3, service, callback));
                    break;
                }
            default:
                ((PairingSession)first).getWebToken().setStatus((TokenStatus)second);
                break;
        }
    }
}
