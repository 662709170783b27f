/*
 * Supplies an RxJava Function for WebSignSession whose step, a response check or a request
 * execution, is fixed by the kind chosen at construction.
 */
package app.pairing;

import com.talronor.security.tpromobilesdk.base.ErrorServerResponse;

import app.network.ResponseData;
import app.network.TProRequest;

/**
 * Kinds 0 and 1 both verify a ResponseData and return io.reactivex.internal.operators.completable.CompletableEmpty.INSTANCE. Every other kind executes a
 * TProRequest through the owner session.
 */
public final class ResponseHandler implements io.reactivex.functions.Function {

    public final WebSignSession owner;

    public final int kind;

    public ResponseHandler(WebSignSession owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object apply(Object data) throws ErrorServerResponse {
        // The default branch covers negative kinds as well as those above 1.
        switch (kind) {
            default:
                return WebSignSession.executeRequest(owner, (TProRequest) data);
            case 0:
                // An exception from checkSuccess propagates out of apply, so the empty Completable
                // is returned only after the check returns normally.
                owner.apiClient.checkSuccess((ResponseData) data);
                return io.reactivex.internal.operators.completable.CompletableEmpty.INSTANCE;
            case 1:
                owner.apiClient.checkSuccess((ResponseData) data);
                return io.reactivex.internal.operators.completable.CompletableEmpty.INSTANCE;
        }
    }
}
