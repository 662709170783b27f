package app.sign;

import com.talronor.security.tpromobile.OperationContext;
import com.talronor.security.tpromobile.model.SignRequestLog;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.operations.sign.data.SignResult;

import app.operation.Operation;

/**
 * Signing input. SignStrategy appends signLog, when set, after data.
 */
public abstract class SignDataHolder implements Operation.Data<SignResult> {
    public byte[] data;
    public SignRequestLog signLog;

    /** Whether the user must authorize the signing (a PIN or a biometric prompt). */
    public abstract boolean requiresAuthentication();

    /** Gives the prepared step the user's authorization: the PIN, or null when it needs none. */
    public abstract void setAuthorization(SecureData authorization, OperationContext context) throws ErrorResult;
}
