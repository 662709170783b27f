/*
 * An Rx Function that forwards a TProMobileDTO to the sign request service: kind 0 asks for its
 * sign status, and any other kind for the sign request. Exceptions from the service, such as
 * ErrorDtoExpired or SignatureException, propagate and fail the stream.
 */
package app.sign2;

import app.pairing.SignRequestService;

import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.talronor.security.tpromobile.operations.ErrorDtoExpired;

import java.security.SignatureException;

public final class ServiceFunction implements io.reactivex.functions.Function {
    public final int kind;

    public final SignRequestService service;

    public ServiceFunction(SignRequestService service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final Object apply(Object value) throws ErrorDtoExpired, SignatureException {
        switch (kind) {
            case 0:
                return service.getSignStatus((TProMobileDTO)value);
            default:
                return service.getSignRequest((TProMobileDTO)value);
        }
    }
}
