/*
 * Callable that runs a sign operation synchronously and packages the proof-of-possession request,
 * its sign result and the web token's serial into an unpair request.
 */
package app.pairing;

import com.talronor.security.tpromobile.model.ProofOfPossessionSignRequest;
import com.talronor.security.tpromobile.model.webdatatransfer.UnpairTokenRequestData;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.sign.data.SignResult;

import app.sign.SignOperation;

import java.util.concurrent.Callable;

public final class ProofOfPossessionTask implements Callable {

	public final WebSignSession session;
	public final SignOperation operation;
	public final ProofOfPossessionSignRequest request;

	public ProofOfPossessionTask(WebSignSession session, SignOperation operation, ProofOfPossessionSignRequest request) {
		this.session = session;
		this.operation = operation;
		this.request = request;
	}

	@Override
	public final Object call() throws ErrorResult {
		// Signing finishes before the payload is built; an ErrorResult from run propagates, and no
		// request data is produced.
		SignResult result = operation.run();
		return new UnpairTokenRequestData(request, result, session.getWebToken().getSerial());
	}
}
