/*
 * Runs a sign request. execute installs the result and error forwarders, marks the operation
 * running, and starts the authentication step, whose listener is given this operation. run returns
 * the result built by the base class. The auth method is read from the key's parameters.
 */
package signing;

import app.signrequest.flow.CallbackForwarder;
import operation.OperationListener;
import signbase.AbstractSignOperation;
import signparams.SignParameters;

import com.talronor.security.tpromobile.base.MultiCallbackHandler;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.authenticate.data.AuthMethod;
import com.talronor.security.tpromobile.operations.sign.data.SignResult;

public final class SignOperation extends AbstractSignOperation {
    public SignParameters signParameters;

    public SignOperation(SignParameters signParameters) {
        this.signParameters = signParameters;
    }

    @Override
    public final AuthMethod getAuthMethod() {
        return signParameters.keyData.getKeyParameters().getAuthMethod();
    }

    @Override
    public final SignResult run() throws ErrorResult {
        return buildResult();
    }

    @Override
    public final void execute(ResultCallback resultCallback, ErrorCallback errorCallback) {
        resultForwarder = new CallbackForwarder(3, resultCallback);
        errorHandler = new MultiCallbackHandler(5, errorCallback);

        running = true;
        createAuthOperation().start(new OperationListener(this));
    }
}
