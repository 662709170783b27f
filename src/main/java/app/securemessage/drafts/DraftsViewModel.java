package app.securemessage.drafts;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import addtoken.SecureMessageProvider;

import app.authorization.ErrorCallback;
import app.authorization.ListLoadedCallback;
import app.crypto.SignatureVerifier;
import app.dto.crypto.ProMobileDtoCodec;
import app.network.OkHttpTProClient;

import com.talronor.security.tpromobile.base.HostUtils;
import com.talronor.security.tpromobile.model.securemessage.SecureMessageDraft;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobilesdk.base.ErrorCannotReadFromStorage;
import com.talronor.security.tpromobilesdk.base.ErrorElementNotFoundInStorage;

import java.util.List;

import storage.TokenStorage;

/**
 * Loads drafts once, in the constructor. The list and any error reach observers through the two
 * live data fields.
 */
public final class DraftsViewModel extends androidx.lifecycle.a_2 {
    public final MutableLiveData<List<SecureMessageDraft>> drafts;

    public final MutableLiveData<ErrorResult> error;

    public DraftsViewModel(Application application, String tokenSerial) {
        super(application);
        this.drafts = new MutableLiveData<>();
        this.error = new MutableLiveData<>();

        try {
            TokenStorage tokenStorage = new TokenStorage(this.c);
            // A token that is missing or unreadable in storage posts the exception to error, and
            // no load is started.
            WebTokenData tokenData = (WebTokenData)tokenStorage.read(tokenSerial);

            new SecureMessageProvider(new ProMobileDtoCodec(), tokenData, new OkHttpTProClient(), new SignatureVerifier(HostUtils.certificates))
                    .loadMessages(new ListLoadedCallback(this, 1), new ErrorCallback(this, 1));
        } catch (ErrorElementNotFoundInStorage | ErrorCannotReadFromStorage exception) {
            this.error.k(exception);
        }
    }
}
