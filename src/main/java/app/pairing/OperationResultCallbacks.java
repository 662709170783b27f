package app.pairing;

import app.tasks.CompositeHandler;
import com.talronor.security.tpromobile.base.MultiCallback;
import com.talronor.security.tpromobile.base.MultiCallbackHandler;
import com.talronor.security.tpromobile.operations.ErrorResult;

/**
 * Combines separate success, cancel and error callbacks into one
 * {@link SignCallbacks.SignCallbackSet}.
 */
public final class OperationResultCallbacks implements SignCallbacks.SignCallbackSet {
    /**
     * Callback to be called on success.
     */
    public final SignCallbacks.VoidCallback successCallback;

    /**
     * Callback to be called on error.
     */
    public final SignCallbacks.ErrorCallback errorCallback;

    /**
     * Callback to be called on operation cancel.
     */
    public final SignCallbacks.VoidErrorCallback cancelCallback;

    /**
     * Instantiates a new OperationResultCallbacks instance.
     *
     * @param onError error callback.
     * @param onCancel cancel callback.
     * @param onSuccess success callback.
     */
    public OperationResultCallbacks(final MultiCallback onError, final CompositeHandler onCancel,
        final MultiCallbackHandler onSuccess) {
        // The parameters arrive in the order error, cancel, success, unlike the field order; each
        // concrete type is stored only through its callback interface.
        successCallback = onSuccess;
        errorCallback = onError;
        cancelCallback = onCancel;
    }

    @Override
    public void onSuccess(final SignCallbacks signContext, final Void result) {
        // Each method forwards its arguments unchanged and keeps no state, so how often each
        // callback fires is up to the caller.
        successCallback.onSuccess(signContext, result);
    }

    @Override
    public void onCancel(final SignCallbacks signContext, final Void result) {
        cancelCallback.onCancel(signContext, result);
    }

    @Override
    public void onError(final SignCallbacks signContext, final ErrorResult error) {
        errorCallback.onError(signContext, error);
    }
}
