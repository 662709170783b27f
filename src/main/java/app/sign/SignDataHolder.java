package app.sign;

import com.talronor.security.tpromobile.model.SignRequestLog;
import com.talronor.security.tpromobile.operations.sign.data.SignResult;

import app.operation.Operation;

/**
 * Signing input. SignStrategy appends signLog, when set, after data.
 */
public abstract class SignDataHolder implements Operation.Data<SignResult> {
    public byte[] data;
    public SignRequestLog signLog;
}
