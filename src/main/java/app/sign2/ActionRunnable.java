/*
 * An Rx Action that performs one of three completion steps, chosen by kind. Kind 0 tells the sign
 * request service that the request finished and then checks the response, throwing if it failed.
 * Kind 1 passes a null result to a SignCallbackSet's success callback, and any other kind does the
 * same for a VoidCallback.
 */
package app.sign2;

import app.network.ResponseData;
import app.network.TProRequestFactory;
import app.pairing.PairingSession;
import app.pairing.SignCallbacks;

import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.talronor.security.tpromobile.operations.ErrorResult;

public final class ActionRunnable implements io.reactivex.functions.Action {
    public final int kind;

    /**
     * Their types depend on kind; a pair that doesn't match the branch throws ClassCastException
     * in run.
     */
    public final Object first;
    public final Object second;

    public ActionRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() throws ErrorResult {
        switch (kind) {
            case 0:
                {
                    SignRequestService service = (SignRequestService)first;
                    ResponseData response = (ResponseData)second;
                    // onRequestFinished comes before the check, so the service is told the request
                    // ended even when checkSuccess throws.
                    service.onRequestFinished();
                    TProRequestFactory.checkSuccess(response);
                    break;
                }
            case 1:
                ((SignCallbacks.SignCallbackSet)first).onSuccess((SignCallbacks)second, null);
                break;
            default:
                ((SignCallbacks.VoidCallback)first).onSuccess((SignCallbacks)second, null);
                break;
        }
    }
}
