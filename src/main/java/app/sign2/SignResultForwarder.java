package app.sign2;

import app.pairing.SignRequestService;

import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.talronor.security.tpromobile.operations.ErrorResult;

/**
 * Hands the session's signed answer, or its error, to the Single that waits for it.
 */
public final class SignResultForwarder implements SignRequestService.SignRequestCallback {
    public final io.reactivex.SingleEmitter emitter;

    public SignResultForwarder(io.reactivex.SingleEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onSuccess(SignRequestService source, TProMobileDTO dto) {
        emitter.onSuccess(dto);
    }

    @Override
    public final void onError(SignRequestService source, ErrorResult error) {
        emitter.tryOnError(error);
    }
}
