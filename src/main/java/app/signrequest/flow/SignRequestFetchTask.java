package app.signrequest.flow;

import app.sign2.SignRequestService;

import com.talronor.security.tpromobile.model.SignRequestDraft;

/**
 * The service and the id of the draft whose full sign request it is to fetch (CallbackHandler
 * tag 8).
 */
public final class SignRequestFetchTask {
    public final SignRequestService service;
    public final String requestId;

    public SignRequestFetchTask(SignRequestDraft draft, SignRequestService service) {
        this.service = service;
        this.requestId = draft.getSignId();
    }
}
