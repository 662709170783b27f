/*
 * Routes pairing and request outcomes to several kinds of target, with mode deciding what target
 * is cast to and what happens. On success, mode 0 finishes a registration on a
 * RegistrationTProActivity: it stores the new token, then either completes activation or asks the
 * user to confirm. Any other mode completes an RxJava CompletableEmitter. On error, the mode sends
 * the ErrorResult to a Consumer, a view-model subject, a SingleEmitter or an ErrorAction, or drops
 * it. The same mode can expect a different target type in the two methods, so target must match
 * the callback the handler is registered for.
 */
package com.talronor.security.tpromobile.base;

import app.callback.ErrorAction;
import network.ResponseListener;
import app.pairing.WebSignSession;
import app.pairing.SignCallbacks;
import app.securemessage.SecureMessageViewModel;
import storage.TokenStorage;

import com.talronor.security.tpromobile.model.ServerResponse;
import com.talronor.security.tpromobile.model.enums.TokenStatus;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.token.DeviceInfoData;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobile.voiceassistant.VoiceAssistant;
import com.talronor.security.tpromobilesdk.base.ErrorCannotSaveInStorage;

public final class MultiCallbackHandler implements SignCallbacks.VoidCallback, ResponseListener {
    /**
     * Selects the branch in both onSuccess and onError; each branch casts target to its own type,
     * so a mismatched pair throws ClassCastException.
     */
    public final int mode;
    public final Object target;

    public MultiCallbackHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onSuccess(SignCallbacks obj, Void obj2) {
        switch (mode) {
            case 0: {
                RegistrationTProActivity activity = (RegistrationTProActivity) target;
                WebTokenData tokenData = (WebTokenData) activity.registrationTask.tokenManager.getTokenData();
                WebSignSession registrationTask = activity.registrationTask;
                TokenStorage tokenStorage = new TokenStorage(activity.getApplicationContext());
                try {
                    // The token is saved whatever its status. A save failure shows the
                    // registration error and stops the flow.
                    tokenStorage.save(registrationTask.tokenManager.getTokenData());
                } catch (ErrorCannotSaveInStorage ignored) {
                    activity.showRegistrationError();
                    return;
                }

                // Reached only after a successful save; any speech is stopped before the new
                // state's text is set below.
                VoiceAssistant.getInstance(activity.voiceAssistant.context).stop();
                // ACTIVE means the server already activated the token: the result is set to -1
                // (RESULT_OK), key generation starts and success shows, the same steps as
                // onRegistrationSuccess.
                if (TokenStatus.ACTIVE == tokenData.getStatus()) {
                    activity.setResult(-1);
                    activity.voiceAssistantMode = RegistrationActivity.VoiceAssistantMode.DONE;
                    activity.generateKeyAndSave(activity.registrationTask);
                    activity.showSuccess();
                } else if (TokenStatus.WAITING_FOR_ACTIVATION == tokenData.getStatus()) {
                    activity.voiceAssistantMode = RegistrationActivity.VoiceAssistantMode.CONFIRM;
                    DeviceInfoData deviceInfo = tokenData.getDeviceInfo();
                    // The confirmation text has three lines: manufacturer, model, then the token
                    // serial.
                    activity.showConfirmation(deviceInfo.getManufacturer() + "\n" + deviceInfo.getModel() + "\n" + tokenData.getSerial());
                }
                // Runs for every status, including one that matches neither branch; in that case
                // voiceAssistantMode keeps its earlier value and its text is set again.
                activity.voiceAssistant.setMessage(activity.getVoiceAssistantText(), false);
                return;
            }
            // Any mode other than 0 treats target as a CompletableEmitter and only signals
            // completion.
            default:
                ((io.reactivex.rxjava3.core.CompletableEmitter) target).onComplete();
                return;
        }
    }

    @Override
    public void onError(Object obj, ErrorResult errorResult) {
        switch (mode) {
            // Mode 0 here expects a Consumer target and reports SIGN_REQUEST_REJECTION_ERROR
            // instead of the ErrorResult itself.
            case 0:
                ((androidx.core.util.Consumer) target).accept(ServerResponse.SIGN_REQUEST_REJECTION_ERROR);
                return;
            // Mode 1 drops the error.
            case 1:
                return;
            // Mode 2 pushes the error into the view model's errorSubject for its observers.
            case 2:
                ((SecureMessageViewModel) target).errorSubject.onNext(errorResult);
                return;
            // Mode 3 fails the Single with the ErrorResult.
            case 3:
                ((io.reactivex.rxjava3.core.SingleEmitter) target).onError(errorResult);
                return;
            // Mode 4 and every other value forward both arguments unchanged to an ErrorAction.
            case 4:
                ((ErrorAction) target).onError(obj, errorResult);
                return;
            default:
                ((ErrorAction) target).onError(obj, errorResult);
                return;
        }
    }
}
