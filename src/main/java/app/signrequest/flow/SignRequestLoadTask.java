package app.signrequest.flow;

import app.sign2.SignRequestService;

/**
 * The service and the id of the sign request it is to load (CallbackHandler tag 9).
 */
public final class SignRequestLoadTask {
    public final SignRequestService service;
    public final String requestId;

    public SignRequestLoadTask(SignRequestService service, String requestId) {
        this.service = service;
        this.requestId = requestId;
    }
}
