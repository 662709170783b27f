package network;

import app.callback.ErrorAction;

import com.talronor.security.tpromobile.operations.ErrorResult;

/** Told of a failed server call: the source of the call and the error the server returned. */
public interface ResponseListener extends ErrorAction<Object, ErrorResult> {
}
