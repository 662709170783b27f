/*
 * Key-generation operation that keeps the chosen auth method and builds its key data through the
 * inherited createKeyData. execute wraps the caller's handlers, marks the operation as running,
 * and starts the base class's operation with a listener bound to this object.
 */
package app.keygen;

import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.authenticate.data.AuthMethod;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;

import function.FunctionWrapper;
import keyoperation.BaseKeyOperation;
import operation.OperationListener;
import app.signing.ResultCallback;

public final class KeyGenOperation extends BaseKeyOperation {

    public final AuthMethod authMethod;

    public KeyGenOperation(AuthMethod authMethod) {
        this.authMethod = authMethod;
    }

    @Override
    public final AuthMethod getAuthMethod() {
        return authMethod;
    }

    @Override
    public final KeyData getKeyData() throws ErrorResult {
        return createKeyData();
    }

    public final void execute(final ResultHandler resultCallback, final ErrorHandler errorCallback) {
        this.resultCallback = new ResultCallback(3, resultCallback);
        this.errorFunction = new FunctionWrapper(3, errorCallback);
        // running is set before start, so it already reads true when the listener first fires.
        running = true;
        createOperation().start(new OperationListener(this));
    }
}
