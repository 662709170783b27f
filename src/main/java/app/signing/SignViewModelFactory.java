/*
 * Builds SignViewModel from the launching Intent. The constructor reads TOKEN_SERIAL and only one
 * of SIGN_REQUEST, SIGN_REQUEST_DRAFT or SIGN_ID, in that priority, and create picks the matching
 * three-argument constructor by reflection.
 */
package app.signing;

import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.talronor.security.tpromobile.model.SignRequest;
import com.talronor.security.tpromobile.model.SignRequestDraft;
import com.talronor.security.tpromobile.model.enums.SignatureMode;

import java.lang.reflect.InvocationTargetException;

public final class SignViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {

    public final Application application;
    public final Intent intent;
    public final String stringExtra;
    public SignRequest signRequest;
    public String id;
    public SignRequestDraft signRequestDraft;

    public SignViewModelFactory(Application application, Intent intent) {
        super(application);
        this.application = application;
        this.intent = intent;
        // Null when the intent has no TOKEN_SERIAL extra; it is passed on unchanged as the serial.
        this.stringExtra = intent.getStringExtra("TOKEN_SERIAL");

        if (intent.hasExtra("SIGN_REQUEST")) {
            signRequest = (SignRequest) intent.getSerializableExtra("SIGN_REQUEST");
        } else if (intent.hasExtra("SIGN_REQUEST_DRAFT")) {
            signRequestDraft = (SignRequestDraft) intent.getSerializableExtra("SIGN_REQUEST_DRAFT");
        } else {
            // With neither a request nor a draft, SIGN_ID is used, and it may also be null.
            this.id = intent.getStringExtra("SIGN_ID");
        }
    }


    @Override
    public final <T extends ViewModel> T create(Class<T> modelClass) {
        try {
            // A passed request, in any signature mode, takes the SignRequest constructor.
            if (this.signRequest != null) {
                return modelClass.getConstructor(Application.class, SignRequest.class, String.class).newInstance(this.application, this.signRequest, this.stringExtra);
            }
            if (this.signRequestDraft != null) {
                return modelClass.getConstructor(Application.class, SignRequestDraft.class, String.class).newInstance(this.application, this.signRequestDraft, this.stringExtra);
            }

            // The order matches the constructor: a request is preferred over a draft, and the id
            // is the last choice.
            return modelClass.getConstructor(Application.class, String.class, String.class).newInstance(this.application, this.id, this.stringExtra);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            // Exceptions thrown inside the chosen constructor arrive wrapped in
            // InvocationTargetException, so they also end in this fallback to the parent factory.
            return super.create(modelClass);
        }
    }


    public final boolean isOfflineSignature() {
        // True only for a request from SIGN_REQUEST in IN_OFFLINE_OUT_OFFLINE mode; a draft or id
        // flow always gives false.
        return signRequest != null
                && intent.hasExtra("SIGN_REQUEST")
                && signRequest.getSignatureMode().equals(SignatureMode.IN_OFFLINE_OUT_OFFLINE);
    }
}
