package auth;

import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;

/**
 * A pending authentication of an operation: the dialog reports its outcome through handle, or
 * the operation is cancelled.
 */
public interface AuthCallbackHandler {

    void handle(AuthMessage message);

    KeyParameters getKeyParameters();

    void cancel();
}
